/*
 * Base participant in a MatchScreen. Every turn hook does nothing, isOut is always false, and
 * hasWon and isPocketed only report the inPlay and finished flags, which reset clears.
 */
import javax.microedition.lcdui.Graphics;

class Player {
	MatchScreen table;

	String name;

	int score;

	boolean inPlay, finished;

	public Player(String n) {
		name = n;
	}

	public void reset() {
		score = 0;
		inPlay = false;
		finished = false;
	}

	public void setTable(MatchScreen t) {
		table = t;
	}

	public void onTurnStart() {
	}

	public void onTurnTaken() {
	}

	public void onTurnUpdate() {
	}

	public void onTurnEnd() {
	}

	public void onPocketed(Ship bumper, Entity effect) {
	}

	public void onTick() {
	}

	public boolean isOut() {
		return false;
	}

	public boolean hasWon() {
		return inPlay;
	}

	public boolean isPocketed() {
		return finished;
	}

	public void draw(Graphics g) {
	}
}
