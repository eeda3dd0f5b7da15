/*
 * Runs a multiplayer match on a Collider. startRound resets every player, optionally shuffles or
 * reverses their order, and starts with whoever is then at index 0. Shot start, shot end and
 * pocketing are passed to the current player. After deferred balls are flushed, the turn moves to
 * the next player who is not pocketed once the current one reports isOut. The match is done when a
 * player has won or fewer than two remain unpocketed, and tick then sets the win text from winner
 * and switches to MODE_OVER.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class MatchScreen extends Collider {
	static final int STATE_PLAY = 0;

	static final int STATE_LAST = 1;

	static final String[] RULES = {
			"This game is a mini version of UK 8-Ball. "
					+ "The first player to pot a red or yellow selects "
					+ "that colour. Pot all of your colours then the black to win.",
			"Each player takes it in turn to pot a ball, miss "
					+ "and you lose a life. The last person left alive wins the game." };

	static final String WIN_SUFFIX = " Wins!\n"
			+ "Would you like to play again?";

	static final int MODE_RANDOM = 1;

	static final int MODE_REVERSE = 2;

	Player[] players;

	int currentPlayer, rulesIndex, mode;

	boolean turnPassed;

	public MatchScreen(GameCanvas g, Player[] p, Entity[] t, Ship[] e,
			Wave[] a, int m, int index) {
		super(g, t, e, a, new Callback(4096, 6144));
		players = p;
		mode = m;
		rulesIndex = index;
		initialize();
	}

	public void startRound() {
		turnPassed = false;
		for (int i = 0; i < players.length; i++) {
			// Each player is pointed at this screen and cleared before the order changes, so the
			// reordering works on fresh players.
			players[i].table = this;
			players[i].reset();
		}
		if (mode == MODE_RANDOM) {
			shuffle();
		} else if (mode == MODE_REVERSE) {
			reverse();
		}
		// The first turn goes to index 0 of the order that has just been shuffled or reversed.
		currentPlayer = 0;
		super.startRound();
	}

	public void shuffle() {
		Random rand = new Random();
		int idx1;
		Player tmp;
		for (int i = 0; i < players.length; i++) {
			// The unsigned shift clears the sign bit, so the modulo is never negative even when
			// nextInt returns a negative value.
			idx1 = (rand.nextInt() >>> 1) % players.length;
			tmp = players[i];
			players[i] = players[idx1];
			players[idx1] = tmp;
		}
	}

	public void reverse() {
		Player tmp;
		// With an odd count the middle player stays put; for example, 5 players swaps 0 with 4 and
		// 1 with 3.
		int half = players.length / 2;
		int end = players.length - 1;
		for (int i = 0; i < half; i++) {
			tmp = players[i];
			players[i] = players[end - i];
			players[end - i] = tmp;
		}
	}

	public void penalize() {
	}

	public boolean isDone() {
		boolean done = false;
		int inPlay = 0;
		for (int i = 0; i < players.length; i++)
			if (players[i].hasWon()) {
				done = true;
				break;
			} else if (!players[i].isPocketed()) {
				inPlay++;
			}
		// Example: with 3 players, none having won, one pocketed leaves inPlay 2 and the match is
		// not done; a second pocketed leaves 1 and it is done. A one-player match is therefore
		// always done.
		return done || inPlay < 2;
	}

	public boolean isOver() {
		return false;
	}

	public boolean isPaused() {
		return false;
	}

	public void render(Graphics g) {
		players[currentPlayer].draw(g);
	}

	public void onPocketed(Ship e, Entity o) {
		players[currentPlayer].onPocketed(e, o);
	}

	public void startShot() {
		super.startShot();
		players[currentPlayer].onTurnEnd();
	}

	public void endShot() {
		super.endShot();
		players[currentPlayer].onTick();
		if (isDone())
			setState(MODE_OVER);
	}

	public void flushDeferred() {
		super.flushDeferred();
		// The turn passes only when the current player reports being out, and the new player is
		// told before the update hook runs.
		if (players[currentPlayer].isOut()) {
			currentPlayer = nextPlayerIndex();
			players[currentPlayer].onTurnTaken();
		} else if (!turnPassed) {
			turnPassed = true;
		}
		players[currentPlayer].onTurnUpdate();
	}

	/**
	 * Wraps around the array and skips pocketed players; for example, with 4 players, current 3
	 * and player 0 pocketed, it returns 1.
	 */
	public int nextPlayerIndex() {
		int next = (currentPlayer + 1) % players.length;
		while (players[next].isPocketed()) {
			next = (next + 1) % players.length;
		}
		return next;
	}

	/**
	 * A player who has won takes precedence; otherwise the first unpocketed player wins. Returns
	 * null while the match is not done.
	 */
	public Player winner() {
		if (!isDone())
			return null;
		for (int i = 0; i < players.length; i++) {
			if (players[i].hasWon())
				return players[i];
		}
		for (int i = 0; i < players.length; i++) {
			if (!players[i].isPocketed())
				return players[i];
		}
		return null;
	}

	public String getRulesText() {
		return RULES[rulesIndex];
	}

	public void tick() {
		if (isDone()) {
			if (winner() != null)
				completedLabel = winner().name + WIN_SUFFIX;
			setState(MODE_OVER);
		}
	}
}
