class KillerBall extends TextUtil {
	public KillerBall(int x, int y) {
		super(x, y);
		frame = 7;
	}

	/**
	 * Stays in play when hit; it only sets owner.killerPotted, which ChallengeScreen treats as over.
	 */
	public void onHitBy(Ship bumper) {
		owner.killerPotted = true;
	}

	public boolean isActive() {
		return false;
	}
}
