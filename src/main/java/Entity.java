/**
 * Parent of all displayed elements.
 *
 */
class Entity {
    /**
     * No type.
     */
    static final int TYPE_NONE = 0;
    /**
     * Size of the smaller elements.
     */
    static final int TYPE_SMALL = 512;
    /**
     * Size of large elements.
     */
    static final int TYPE_LARGE = 1024;
    /**
     * The owner of this entity.
     */
    Collider owner;
    /**
     * Centering position.
     */
    int offset = TYPE_SMALL;
    /**
     * Image index in the canvas's frames; -1 draws nothing.
     */
    int frame = -1;
    /**
     * Initial location on screen.
     */
    int startX;
    int startY;
    /**
     * Current location on screen.
     */
    int posX;
    int posY;

    /**
     * Construct a new entity.
     * @param owner manager that owns this entity
     * @param x initial left location
     * @param y initial top location
     */
    public Entity(Collider owner, int x, int y) {
        this.owner = owner;
        startX = x;
        startY = y;
        resetPosition();
    }

    /**
     * Set initial ball position.
     */
    public void resetPosition(){
        posX = startX;
        posY = startY;
    }

    /**
     * A ship hit the ball.
     * @param ship ship that hit ball
     */
    public void onHitBy(Ship ship) {
    }

    /**
     * Is this a ball?
     * @return false
     */
    public boolean isBall() {
        return false;
    }

    /**
     * Is the ball active?
     * @return true
     */
    public boolean isActive() {
        return true;
    }

    /**
     * Is the element solid?
     * @return false for balls
     */
    public boolean isSolid() {
        return false;
    }

    /**
     * Compute the ball's left edge on the table image.
     * @return its x in pixels
     */
    public int screenX() {
        // This rounds the position to the nearest cell of 128 units after the centering offset;
        // for example, posX 704 with offset 512 gives (704 + 64 - 512) / 128 = 2.
        return (posX + 64 - offset) / 128;
    }

    /**
     * Compute the ball's top edge on the table image.
     * @return its y in pixels
     */
    public int screenY() {
        return (posY + 64 - offset) / 128;
    }

    /**
     * Compute the distance to another entity.
     * @param e the other element
     * @return distance in LCD scaled units
     */
    public int distanceTo(Entity e) {
        // The squares are int, so gaps of more than about 46340 units per axis overflow.
        return Util.isqrt((posX - e.posX) * (posX - e.posX) + (posY - e.posY) * (posY - e.posY));
    }

    /**
     * Compute the distance to a location
     * on the screen.
     * @param x horizontal location
     * @param y vertical location
     * @return distance in scaled units
     */
    public int distanceTo(int x, int y) {
        return Util.isqrt((posX - x) * (posX-x) + (posY - y) * (posY - y));
    }

    /**
     * Called when touching another entity.
     * @param otherEntity the touched entity
     */
    public void onTouch(Entity otherEntity) {
    }

    /**
     * Called to update element state.
     */
    public void tick() {
    }

    /**
     * Is the entity alive?
     * @return same as isActive
     */
    public boolean isAlive() {
        return isActive();
    }

    /**
     * Is the ball in a region?
     * @param left left edge
     * @param top top edge
     * @param right right edge
     * @param bottom bottom edge
     * @return true if ball is inside
     */
    public boolean isInside(int left, int top, int right, int bottom) {
        // The test is strict, so a ball lying exactly on an edge is outside.
        return (posX > left && posX < right && posY > top && posY < bottom);
    }
}
