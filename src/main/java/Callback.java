class Callback extends TextUtil {

  boolean ready = false;

  public Callback(int startX, int startY) {
    super(startX, startY);
  }

  public void shoot(int angle, int force, int topSpin, int sideSpin) {
    velocityX = force * Util.cosine(angle) / 128;
    velocityY = force * Util.sine(angle) / 128;
    this.topSpin = topSpin;
    this.sideSpin = sideSpin;
  }

  /**
   * Clearing ready makes flushDeferred place the cue ball again; motion stops after owner.penalize
   * runs.
   */
  public void onHitBy(Ship bullet) {
    ready = false;
    owner.penalize();
    velocityX = 0;
    velocityY = 0;
  }

  /**
   * Solid only once it has been placed.
   */
  public boolean isSolid() {
    return ready;
  }
}
