import javax.microedition.lcdui.Graphics;

/**
 * Single-player challenge over a GameBase table. Mode 1 counts timeLeft down by table.bonus per
 * penalty, and mode 2 counts remaining down.
 */
public class ChallengeScreen extends Collider {
	static final String NEXT_LABEL = "Next:";

	GameBase table;

	int elapsed, shotsTaken, remaining;

	boolean practiceMode;

	public ChallengeScreen(GameCanvas g, GameBase t) {
		super(g, t.entities, t.pockets, t.walls, t.cueBall);
		table = t;
		practiceMode = false;
		backgroundColor = table.color;
		playAgainLabel = "Would you like to try again?";
	}

	public void startRound() {
		super.startRound();
		points = table.startPoints;
		elapsed = 0;
		timeLeft = table.target;
		shotsTaken = 0;
		remaining = table.shotsLeft;
	}

	/**
	 * State 1 restarts the round, and state 2 shows screen 1. State 3, outside practice mode, records
	 * the result and shows screen 3, 4 or 2.
	 */
	public void setState(int i) {
		state = i;
		if (state == MODE_PLAYING) {
			startRound();
		} else if (state == MODE_FAILED) {
			owner.showScreen(GameCanvas.SCREEN_AGAIN);
		}
		if (state == MODE_OVER && !practiceMode) {
			boolean record = false;
			// Lower is better: a record is set only when the session count is strictly below
			// table.best.
			if (table.mode == GameBase.MODE_TIMED) {
				if (elapsed < table.best) {
					table.best = elapsed;
					record = true;
				}
			} else if (table.mode == GameBase.MODE_SHOTS) {
				if (shotsTaken < table.best) {
					table.best = shotsTaken;
					record = true;
				}
			}
			// A locked next challenge is unlocked and takes precedence over the record and replay screens.
			// Result text is set only for a finishable table.
			if (table.next != null && table.next.locked) {
				table.next.locked = false;
				if (table.isFinishable()) {
					table.result = table.praise(timeLeft, remaining)
							+ "You cleared the table in "
							+ GameBase.formatResult(table.mode,
									elapsed, shotsTaken);
				}
				owner.showScreen(GameCanvas.SCREEN_NEXT);
			} else if (record && table.isFinishable()) {
				newRecordLabel = table.praise(timeLeft, remaining)
						+ "You've set a new record of "
						+ GameBase.formatResult(table.mode,
								elapsed, shotsTaken)
						+ "\n"
						+ "Would you like another go?";
				owner.showScreen(GameCanvas.SCREEN_RESULT);
			} else {
				completedLabel = "";
				if (table.isFinishable()) {
					completedLabel += table.praise(timeLeft, remaining)
							+ "You cleared the table in "
							+ GameBase.formatResult(table.mode,
									elapsed, shotsTaken)
							+ "\n";
				}
				completedLabel += "Would you like another go?";
				owner.showScreen(GameCanvas.SCREEN_ANOTHER);
			}
		}
	}

	public void penalize() {
		if (table.mode == GameBase.MODE_TIMED) {
			// Clamped at 0 so the countdown never goes below zero here.
			timeLeft -= table.bonus;
			if (timeLeft < 0)
				timeLeft = 0;
		} else if (table.mode == GameBase.MODE_SHOTS) {
			remaining -= table.bonus;
			if (remaining < 0)
				remaining = 0;
		}
	}

	public boolean isDone() {
		// Done once potted holds table.targetCount entries, or in practice mode once a killer ball is potted.
		return potted.size() == table.targetCount || practiceMode && killerPotted;
	}

	/**
	 * Over outside practice mode once a killer ball is potted, or if the time target is used and
	 * timeLeft fell below 0, or if the shot limit is used and too few shots remain. Example: 6
	 * targets, 2 potted, 3 shots left gives 3 < 4, so it is over.
	 */
	public boolean isOver() {
		return (!practiceMode)
				&& (killerPotted
						|| table.target != -1 && timeLeft < 0 && !isBusy()
						|| table.shotsLeft != -1
								&& remaining < table.targetCount
										- potted.size() && !isBusy());
	}

	public boolean isPaused() {
		return false;
	}

	public void render(Graphics g) {
		g.setFont(GameCanvas.FONT);
		g.setColor(16382208);
		if (practiceMode) {
			g.drawString(
					practiceLabel,
					owner.offsetX
							+ owner.screenSize,
					owner.offsetY
							+ owner.viewHeight + 4,
					Graphics.TOP | Graphics.RIGHT);
		} else {
			if (table.mode == GameBase.MODE_SHOTS) {
				g.drawString(
						shotsLabel,
						owner.offsetX
								+ owner.screenSize
								- GameCanvas.FONT.stringWidth(String.valueOf(table.shotsLeft)),
						owner.offsetY
								+ owner.viewHeight + 4,
						Graphics.TOP | Graphics.RIGHT);
				g.drawString(
						String.valueOf(remaining),
						owner.offsetX
								+ owner.screenSize,
						owner.offsetY
								+ owner.viewHeight + 4,
						Graphics.TOP | Graphics.RIGHT);
			} else if (table.mode == GameBase.MODE_TIMED) {
				// The label sits left of the value by the width of the starting value,
				// table.target / 25, so it doesn't shift as digits drop.
				g.drawString(
						timeLabel,
						owner.offsetX
								+ owner.screenSize
								- GameCanvas.FONT.stringWidth(String.valueOf(table.target
										/ 25)),
						owner.offsetY
								+ owner.viewHeight + 4,
						Graphics.TOP | Graphics.RIGHT);
				g.drawString(
						String.valueOf(Math.max(timeLeft
								/ 25, 0)),
						owner.offsetX
								+ owner.screenSize,
						owner.offsetY
								+ owner.viewHeight + 4,
						Graphics.TOP | Graphics.RIGHT);
			}
		}
		if (points > 0) {
			g.drawString(
					pointsLabel,
					owner.offsetX
							+ owner.screenSize
							- 8
							- Math.max(
									GameCanvas.FONT.stringWidth("88"),
									GameCanvas.FONT
											.stringWidth(String.valueOf(points))),
					owner.offsetY - 4, Graphics.BOTTOM
							| Graphics.RIGHT);
			g.drawString(
					String.valueOf(points),
					owner.offsetX + owner.screenSize - 8,
					owner.offsetY - 4, Graphics.BOTTOM
							| Graphics.RIGHT);
		}
		synchronized (objects) {
			Entity e;
			// One flag per image index, so each numbered ball image appears once in the Next row,
			// 8 pixels apart. e.frame must be below 8.
			boolean[] test = new boolean[8];
			int ofs = 0;
			int width = GameCanvas.FONT.stringWidth(NEXT_LABEL);
			for (int i = objects.size() - 1; i >= 0; i--) {
				e = (Entity) objects.elementAt(i);
				if (e instanceof NumberedBall && e.frame >= 0 && e.isAlive()
						&& !test[e.frame]) {
					g
							.drawImage(
									owner.frames[e.frame],
									owner.offsetX
											+ width+ ofs,
									owner.offsetY
											+ owner.viewHeight
											+ 4+ GameCanvas.FONT.getBaselinePosition(),
									Graphics.LEFT | Graphics.BOTTOM);
					ofs += 8;
					test[e.frame] = true;
				}
			}
			// The label is drawn only if at least one ball image was drawn.
			if (ofs > 0) {
				g.drawString(NEXT_LABEL, owner.offsetX, owner.offsetY
						+ owner.viewHeight + 4, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		g.setColor(GameCanvas.SCORE_TEXT);
		Ship obj;
		for (int i = 0, j = pockets.length; i < j; i++) {
			obj = pockets[i];
			// Position is divided by 128 to get pixels and offset by the label offset, with the
			// pocket's anchor.
			if (obj.value > 0)
				g.drawString(String
						.valueOf(obj.value), owner.offsetX
						+ obj.posX
						/ 128
						+ obj.labelX, owner.offsetY
						+ obj.posY
						/ 128
						+ obj.labelY, obj.anchor);
		}
	}

	public void startShot() {
		super.startShot();
		// A shot takes one from remaining and counts toward shotsTaken. tick likewise takes one
		// from timeLeft and counts toward elapsed.
		if (!practiceMode) {
			remaining--;
			shotsTaken++;
		}
	}

	public void endShot() {
		super.endShot();
		if (selected == null)
			penalize();
	}

	public void tick() {
		if (!practiceMode) {
			timeLeft--;
			elapsed++;
		}
		// Order matters: done in practice mode restarts, otherwise done completes the round, otherwise
		// over fails it.
		if (practiceMode && isDone()) {
			restart();
		} else if (isDone()) {
			setState(MODE_OVER);
		} else if (isOver()) {
			setState(MODE_FAILED);
		}
	}
}
