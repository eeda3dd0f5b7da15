import javax.microedition.lcdui.Graphics;

/**
 * Single-player challenge over a GameBase table. Mode 1 counts score down by table.bonus per
 * update, and mode 2 counts remaining down.
 */
public class ChallengeScreen extends Collider {
	static final String NEXT_LABEL = "Next:";

	GameBase table;

	int sessionPocketsA, sessionPocketsB, remaining;

	boolean finished;

	public ChallengeScreen(GameCanvas g, GameBase t) {
		super(g, t.entities, t.players, t.waves, t.callback);
		table = t;
		finished = false;
		backgroundColor = table.color;
		playAgainLabel = "Would you like to try again?";
	}

	public void startRound() {
		super.startRound();
		frameCount = table.startTime;
		sessionPocketsA = 0;
		score = table.target;
		sessionPocketsB = 0;
		remaining = table.shotsLeft;
	}

	/**
	 * State 1 restarts the round, and state 2 shows screen 1. State 3, unless finished, records
	 * the result and shows screen 3, 4 or 2.
	 */
	public void setState(int i) {
		state = i;
		if (state == 1) {
			startRound();
		} else if (state == 2) {
			owner.showScreen(1);
		}
		if (state == 3 && !finished) {
			boolean record = false;
			// Lower is better: a record is set only when the session count is strictly below
			// table.lastLevel.
			if (table.mode == 1) {
				if (sessionPocketsA < table.lastLevel) {
					table.lastLevel = sessionPocketsA;
					record = true;
				}
			} else if (table.mode == 2) {
				if (sessionPocketsB < table.lastLevel) {
					table.lastLevel = sessionPocketsB;
					record = true;
				}
			}
			// A running parent is stopped and takes precedence over the record and replay screens.
			// Result text is set only for a finishable table.
			if (table.parent != null && table.parent.running) {
				table.parent.running = false;
				if (table.isFinishable()) {
					table.result = table.praise(score, remaining)
							+ "You cleared the table in "
							+ GameBase.formatResult(table.mode,
									sessionPocketsA, sessionPocketsB);
				}
				owner.showScreen(3);
			} else if (record && table.isFinishable()) {
				newRecordLabel = table.praise(score, remaining)
						+ "You've set a new record of "
						+ GameBase.formatResult(table.mode,
								sessionPocketsA, sessionPocketsB)
						+ "\n"
						+ "Would you like another go?";
				owner.showScreen(4);
			} else {
				completedLabel = "";
				if (table.isFinishable()) {
					completedLabel += table.praise(score, remaining)
							+ "You cleared the table in "
							+ GameBase.formatResult(table.mode,
									sessionPocketsA, sessionPocketsB)
							+ "\n";
				}
				completedLabel += "Would you like another go?";
				owner.showScreen(2);
			}
		}
	}

	public void update() {
		if (table.mode == 1) {
			// Clamped at 0 so the countdown never goes below zero here.
			score -= table.bonus;
			if (score < 0)
				score = 0;
		} else if (table.mode == 2) {
			remaining -= table.bonus;
			if (remaining < 0)
				remaining = 0;
		}
	}

	public boolean isDone() {
		// Done once spawned holds table.targetCount entries, or when finished and running.
		return spawned.size() == table.targetCount || finished && running;
	}

	/**
	 * Over while not finished if running, or if the time target is used and score fell below 0, or
	 * if the shot limit is used and too few shots remain. Example: 6 targets, 2 spawned, 3 shots
	 * left gives 3 < 4, so it is over.
	 */
	public boolean isOver() {
		return (!finished)
				&& (running
						|| table.target != -1 && score < 0 && !isBusy()
						|| table.shotsLeft != -1
								&& remaining < table.targetCount
										- spawned.size() && !isBusy());
	}

	public boolean isPaused() {
		return false;
	}

	public void render(Graphics g) {
		g.setFont(GameCanvas.FONT);
		g.setColor(16382208);
		if (finished) {
			g.drawString(
					practiceLabel,
					owner.offsetX
							+ owner.screenSize,
					owner.offsetY
							+ owner.angleLimit + 4,
					Graphics.TOP | Graphics.RIGHT);
		} else {
			if (table.mode == 2) {
				g.drawString(
						shotsLabel,
						owner.offsetX
								+ owner.screenSize
								- GameCanvas.FONT.stringWidth(String.valueOf(table.shotsLeft)),
						owner.offsetY
								+ owner.angleLimit + 4,
						Graphics.TOP | Graphics.RIGHT);
				g.drawString(
						String.valueOf(remaining),
						owner.offsetX
								+ owner.screenSize,
						owner.offsetY
								+ owner.angleLimit + 4,
						Graphics.TOP | Graphics.RIGHT);
			} else if (table.mode == 1) {
				// The label sits left of the value by the width of the starting value,
				// table.target / 25, so it doesn't shift as digits drop.
				g.drawString(
						timeLabel,
						owner.offsetX
								+ owner.screenSize
								- GameCanvas.FONT.stringWidth(String.valueOf(table.target
										/ 25)),
						owner.offsetY
								+ owner.angleLimit + 4,
						Graphics.TOP | Graphics.RIGHT);
				g.drawString(
						String.valueOf(Math.max(score
								/ 25, 0)),
						owner.offsetX
								+ owner.screenSize,
						owner.offsetY
								+ owner.angleLimit + 4,
						Graphics.TOP | Graphics.RIGHT);
			}
		}
		if (frameCount > 0) {
			g.drawString(
					pointsLabel,
					owner.offsetX
							+ owner.screenSize
							- 8
							- Math.max(
									GameCanvas.FONT.stringWidth("88"),
									GameCanvas.FONT
											.stringWidth(String.valueOf(frameCount))),
					owner.offsetY - 4, Graphics.BOTTOM
							| Graphics.RIGHT);
			g.drawString(
					String.valueOf(frameCount),
					owner.offsetX + owner.screenSize - 8,
					owner.offsetY - 4, Graphics.BOTTOM
							| Graphics.RIGHT);
		}
		synchronized (objects) {
			Entity e;
			// One flag per image index, so each numbered ball image appears once in the Next row,
			// 8 pixels apart. e.state must be below 8.
			boolean[] test = new boolean[8];
			int ofs = 0;
			int width = GameCanvas.FONT.stringWidth(NEXT_LABEL);
			for (int i = objects.size() - 1; i >= 0; i--) {
				e = (Entity) objects.elementAt(i);
				if (e instanceof NumberedBall && e.state >= 0 && e.isAlive()
						&& !test[e.state]) {
					g
							.drawImage(
									owner.frames[e.state],
									owner.offsetX
											+ width+ ofs,
									owner.offsetY
											+ owner.angleLimit
											+ 4+ GameCanvas.FONT.getBaselinePosition(),
									Graphics.LEFT | Graphics.BOTTOM);
					ofs += 8;
					test[e.state] = true;
				}
			}
			// The label is drawn only if at least one ball image was drawn.
			if (ofs > 0) {
				g.drawString(NEXT_LABEL, owner.offsetX, owner.offsetY
						+ owner.angleLimit + 4, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		g.setColor(10009252);
		Ship obj;
		for (int i = 0, j = effects.length; i < j; i++) {
			obj = effects[i];
			// Position is divided by 128 to get pixels and offset by dir, and speed is passed as
			// the anchor.
			if (obj.reserved > 0)
				g.drawString(String
						.valueOf(obj.reserved), owner.offsetX
						+ obj.posX
						/ 128
						+ obj.dirX, owner.offsetY
						+ obj.posY
						/ 128
						+ obj.dirY, obj.speed);
		}
	}

	public void onHide() {
		super.onHide();
		// A hide costs one shot and counts toward sessionPocketsB. onResume likewise takes one
		// from score and counts toward sessionPocketsA.
		if (!finished) {
			remaining--;
			sessionPocketsB++;
		}
	}

	public void onShow() {
		super.onShow();
		if (selected == null)
			update();
	}

	public void onResume() {
		if (!finished) {
			score--;
			sessionPocketsA++;
		}
		// Order matters: finished and done restarts, otherwise done completes the round, otherwise
		// over fails it.
		if (finished && isDone()) {
			restart();
		} else if (isDone()) {
			setState(3);
		} else if (isOver()) {
			setState(2);
		}
	}
}
