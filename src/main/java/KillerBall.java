class KillerBall extends TextUtil {
	public KillerBall(int x, int y) {
		super(x, y);
		state = 7;
	}

	/**
	 * Stays in play when hit; it only sets owner.running, which ChallengeScreen treats as over.
	 */
	public void onHitBy(Ship bumper) {
		owner.running = true;
	}

	public boolean isActive() {
		return false;
	}
}
