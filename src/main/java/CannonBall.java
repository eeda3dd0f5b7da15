/**
 * Keeps the first entity that touches it, drops that claim on any step begun while it is still,
 * and is inactive while the claim is the round's cue ball; it always reports itself alive.
 */
class CannonBall extends TextUtil {

  public CannonBall(int startX, int startY) {
    super(startX, startY);
    frame = 3;
    claimedBy = null;
  }

  Entity claimedBy;

  public void onTouch(Entity s) {
    super.onTouch(s);
    if (claimedBy == null) {
      claimedBy = s;
    }
  }

  public void step() {
    if (!isMoving()) {
      claimedBy = null;
    }
    super.step();
  }

  /**
   * Inactive while the cue ball claims it.
   */
  public boolean isActive() {
    return claimedBy != owner.cueBall;
  }

  public boolean isAlive() {
    return true;
  }
}
