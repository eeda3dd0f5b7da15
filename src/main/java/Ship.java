/**
 * A pocket of the table.
 *
 */
class Ship extends Entity {
    /**
     * Bounding circle radius.
     */
    static final int RADIUS = 256;
    /**
     * Points for potting the next target here, shown beside the pocket in Arcade mode.
     */
    int value;
    /**
     * Anchor of the value's text.
     */
    int anchor;
    /**
     * Offset of the value's text from the pocket, in pixels.
     */
    int labelX;
    int labelY;

    /**
     * Create a new pocket.
     * @param x initial X location
     * @param y initial Y location
     * @param labelX offset of the value's text
     * @param labelY offset of the value's text
     * @param anchor anchor of the value's text
     */
    public Ship(int x, int y, int labelX, int labelY, int anchor) {
        super(null, x, y);
        this.labelX = labelX;
        this.labelY = labelY;
        this.anchor = anchor;
        frame = 1;
        // Half of TYPE_LARGE is 512, the same as TYPE_SMALL, so a ship's grid cells line up with a
        // small entity's.
        offset = TYPE_LARGE / 2;
    }

    /**
     * A ball touched the pocket: the round pots it.
     * @param target the hit element
     */
    public void onTouch(Entity target) {
        // owner is null when the ship is constructed, so it must be set before any touch happens,
        // or this throws.
        owner.onPocketed(this, target);
    }

    /**
     * Is the pocket solid?
     * @return true for ships
     */
    public boolean isSolid() {
        return true;
    }

    /**
     * Ships are never active.
     * @return false
     */
    public boolean isActive() {
        // Ships report inactive, so isAlive is false for them as well.
        return false;
    }
}
