/**
 * A ball that always stays alive and counts as active only between touching a Wave that is not at
 * its edge and next coming to rest.
 */
class DoubleBall extends TextUtil {
	boolean hitPocketFlag;

	public DoubleBall(int x, int y) {
		super(x, y);
		frame = 5;
	}

	public void collide(Entity e) {
		super.collide(e);
		if (e instanceof Wave && !((Wave) e).isAtEdge())
			hitPocketFlag = true;
	}

	public void step() {
		if (!isMoving())
			hitPocketFlag = false;
		super.step();
	}

	public boolean isActive() {
		return hitPocketFlag;
	}

	public boolean isAlive() {
		return true;
	}
}
