/**
 * The game attacker.
 *
 */
class Ship extends Entity {
    /**
     * Bounding circle radius.
     */
    static final int RADIUS = 256;
    /**
     * Unused.
     */
    int reserved;
    /**
     * Ball speed.
     */
    int speed;
    /**
     * Initial speed direction.
     */
    int dirX;
    int dirY;

    /**
     * Create a new attacker ship.
     * @param x initial X location
     * @param y initial Y location
     * @param dirX initial speed direction
     * @param dirY initial speed direction
     * @param speed ball speed
     */
    public Ship(int x, int y, int dirX, int dirY, int speed) {
        super(null, x, y);
        this.dirX = dirX;
        this.dirY = dirY;
        this.speed = speed;
        state = 1;
        // Half of TYPE_LARGE is 512, the same as TYPE_SMALL, so a ship's grid cells line up with a
        // small entity's.
        offset = TYPE_LARGE / 2;
    }

    /**
     * The ship hit an element, register it.
     * @param target the hit element
     */
    public void onTouch(Entity target) {
        // owner is null when the ship is constructed, so it must be set before any touch happens,
        // or this throws.
        owner.onPocketed(this, target);
    }

    /**
     * Is the attacker solid?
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
