class Target extends NumberedBall {
	Ship[] slots;

	public Target(int x, int y, int t, Ship[] s) {
		super(x, y, t);
		slots = s;
	}

	/**
	 * While active, scores the pocket's value times type (5 * 4 = 20), then zeroes
	 * every slot.
	 */
	public void onHitBy(Ship bumper) {
		if (isActive()) {
			owner.points += bumper.value * type;
			for (int i = 0, j = slots.length; i < j; i++)
				slots[i].value = 0;
		}
		super.onHitBy(bumper);
	}

	public void tick() {
		if (isActive()) {
			Ship slot;
			int tminus90 = Util.atan2(
					owner.cueBall.posX - posX, owner.cueBall.posY
							- posY);
			for (int i = 0, j = slots.length; i < j; i++) {
				slot = slots[i];
				// Value = 1 + slot distance/2048 + cue ball distance/4096, plus diff/32, or 4 once
				// diff exceeds 128.
				slot.value = 1;
				slot.value += distanceTo(slot) / 2048;
				slot.value += distanceTo(owner.cueBall)
						/ 4096;
				int diff = Util.abs(Util.atan2(posX
						- slot.posX, posY
						- slot.posY)
						- tminus90);
				if (Util.abs(diff) > 128) {
					slot.value += 4;
				} else {
					slot.value += diff / 32;
				}
			}
		}
	}
}
