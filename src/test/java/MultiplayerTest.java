import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class MultiplayerTest {
    Pool pool;
    GameCanvas canvas;

    @Before
    public void start() throws Exception {
        pool = Phone.start();
        canvas = pool.gameCanvas;
    }

    /** Main Menu, Play, Multiplayer, then 3-Ball (game 0) or Killer (game 1) with that many players. */
    void openNames(int game, int players) throws Exception {
        // Main menu to Play, then the third entry, Multiplayer.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        for (int i = 0; i < game; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        if (game == 1) {
            // The Killer player-count menu starts at 2 players, so this needs players - 2 DOWN
            // presses.
            for (int i = 2; i < players; i++) Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
        }
    }

    TextField field(int i) {
        return (TextField) ((PlayerNamesForm) Phone.current()).get(i);
    }

    /** A soft key on the names form, which the phone turns into the form's command. */
    void command(boolean ok) throws Exception {
        PlayerNamesForm form = (PlayerNamesForm) Phone.current();
        // The form's command is sent straight to the display, and settle then lets the listener
        // run.
        Phone.display().commandAction(ok ? form.okCommand : form.backCommand, form);
        Phone.settle();
    }

    /**
     * A shot as the canvas plays it: it starts, the cue ball touches a ball first, balls drop, all
     * stop, aiming starts again while the game is on, and the tick ends.
     */
    static void shot(MatchScreen match, Entity first, Entity... potted) {
        match.startShot();
        match.selected = first;
        for (Entity ball : potted) Phone.pot(match, 0, ball);
        match.endShot();
        // Aiming only comes back, and the deferred balls are only dealt with, while the match is
        // still being played.
        if (match.state == Collider.MODE_PLAYING) match.flushDeferred();
        match.tick();
    }

    @Test
    public void namesAreSavedAndShownAgainAfterARestart() throws Exception {
        openNames(0, 2);
        assertEquals("P1", field(0).getString());
        assertEquals("P2", field(1).getString());
        field(0).setString("Ann");
        // Back still keeps the edited name, and the next restart shows it.
        command(false);
        assertSame(pool.menus[4], Phone.current());
        pool = Phone.restart();
        openNames(1, 3);
        assertEquals("Ann", field(0).getString());
        // A name that was never saved falls back to its P-number.
        assertEquals("P3", field(2).getString());
        field(2).setString("Cy");
        command(false);
        assertSame(pool.menus[5], Phone.current());
    }

    @Test
    public void threeBallPlaysToAWinnerAndAgain() throws Exception {
        openNames(0, 2);
        command(true);
        assertEquals(MatchScreen.RULES[0] + " ", Phone.text());
        Phone.press(Phone.LEFT_SOFT);
        MatchScreen match = (MatchScreen) canvas.game;
        assertEquals("P2", match.players[match.currentPlayer].name);
        // With the canvas paused, only the test's own calls move the match.
        canvas.setPaused(true); // the test takes the shots
        Entity black = match.sprites[6];
        // P2 starts and sinks the black before its colours, so P1 wins.
        shot(match, black, black);
        Phone.waitFor(() -> Phone.current() != canvas);
        assertEquals("P1 Wins! Would you like to play again? ", Phone.text());
        Phone.press(Phone.LEFT_SOFT); // Yes
        assertSame(canvas, Phone.current());
        // Yes racks all seven balls again on the same match.
        assertEquals(7, match.objects.size());
        Phone.press(Phone.POUND);
        assertEquals("Would you like to play again? ", Phone.text());
        Phone.press(Phone.RIGHT_SOFT); // No
        assertSame(pool.menus[4], Phone.current());
    }

    @Test
    public void killerGivesEachPlayerFiveLivesAndOneShotATurn() throws Exception {
        openNames(1, 3);
        command(true);
        assertEquals(MatchScreen.RULES[1] + " ", Phone.text());
        Phone.press(Phone.LEFT_SOFT);
        MatchScreen match = (MatchScreen) canvas.game;
        assertEquals(3, match.players.length);
        canvas.setPaused(true);
        Player shooter = match.players[match.currentPlayer];
        assertEquals(5, shooter.score);
        shot(match, match.sprites[0]);
        // A shot with no pot costs a life, and the turn moves on.
        assertEquals(4, shooter.score);
        assertNotSame(shooter, match.players[match.currentPlayer]);
    }

    /** A match as Pool sets it up, with the players in the order the mode gives them. */
    MatchScreen match(int mode, Player... players) {
        // There are three balls of colour 1, three of colour 2, and the black as colour 4 at index
        // 6.
        Entity[] balls = {
            new StandardBall(10496, 6144, 1), new StandardBall(11392, 5632, 1), new StandardBall(11392, 6656, 2),
            new StandardBall(12288, 6144, 1), new StandardBall(12288, 7168, 2), new StandardBall(12288, 5120, 2),
            new StandardBall(13312, 6144, 4) };
        MatchScreen match = new MatchScreen(canvas, players, balls, canvas.pockets, canvas.walls, mode, 0);
        canvas.setPaused(true);
        canvas.game = match;
        // The match starts in play as if the intro had been dismissed.
        match.setState(Collider.MODE_PLAYING);
        match.flushDeferred(); // as the canvas does when aiming starts
        return match;
    }

    @Test
    public void threeBallColoursTurnsAndFouls() {
        HumanPlayer a = new HumanPlayer("A"), b = new HumanPlayer("B");
        MatchScreen match = match(MatchScreen.MODE_REVERSE, a, b);
        HumanPlayer first = (HumanPlayer) match.players[match.currentPlayer];
        HumanPlayer second = first == a ? b : a;
        // The test relies on sprites[0] being a colour-1 ball and sprites[2] a colour-2 ball.
        Entity red = match.sprites[0], yellow = match.sprites[2];
        shot(match, red, red);
        assertEquals(1, first.phase); // red is the first player's colour
        assertEquals(2, second.phase);
        assertSame(first, match.players[match.currentPlayer]); // a legal pot keeps the turn
        // A shot with no pot hands the turn over even when it is legal.
        shot(match, red);
        assertSame(second, match.players[match.currentPlayer]);
        assertEquals(1, second.score);
        shot(match, red); // a foul: the other colour first
        assertSame(first, match.players[match.currentPlayer]);
        assertEquals(2, first.score);
        // Hitting nothing passes the turn.
        shot(match, null);
        assertSame(second, match.players[match.currentPlayer]);
        shot(match, yellow, match.cueBall); // the cue ball down is a foul too
        assertSame(first, match.players[match.currentPlayer]);
        assertEquals(2, first.score);
    }

    @Test
    public void theBlackWinsOnceTheColoursAreDownAndLosesBefore() {
        HumanPlayer a = new HumanPlayer("A"), b = new HumanPlayer("B");
        MatchScreen match = match(MatchScreen.MODE_REVERSE, a, b);
        HumanPlayer first = (HumanPlayer) match.players[match.currentPlayer];
        Entity red1 = match.sprites[0], red2 = match.sprites[1], red3 = match.sprites[3], black = match.sprites[6];
        // Each of the first player's three colour balls is potted on its own shot, which takes
        // phase from 1 to 4.
        shot(match, red1, red1);
        shot(match, red2, red2);
        shot(match, red3, red3);
        assertEquals(4, first.phase);
        shot(match, black, black);
        assertTrue(first.hasWon());
        assertSame(first, match.winner());
        // This is a fresh match with the same players.
        match = match(MatchScreen.MODE_REVERSE, a, b);
        first = (HumanPlayer) match.players[match.currentPlayer];
        // Red and black go down in one shot before the colours are cleared, which loses.
        shot(match, match.sprites[0], match.sprites[0], match.sprites[6]);
        assertTrue(first.isPocketed());
        assertNotSame(first, match.winner());
    }

    @Test
    public void killerLivesEliminationReRackAndWinner() {
        // B starts with one life, so its first miss puts it out.
        LivesDisplay a = new LivesDisplay("A", 5), b = new LivesDisplay("B", 1), c = new LivesDisplay("C", 5);
        MatchScreen match = match(0, a, b, c); // in the order given: the turn has passed to C
        shot(match, null);
        assertEquals(4, c.score); // no pot costs a life
        assertSame(a, match.players[match.currentPlayer]);
        shot(match, match.sprites[0], match.sprites[0]);
        assertEquals(5, a.score); // the shot's life is earned back by the pot
        shot(match, null);
        assertTrue(b.isPocketed()); // B missed with its one life: out
        shot(match, match.sprites[1], match.cueBall);
        assertEquals(2, c.score); // no pot, and the cue ball down
        assertSame(a, match.players[match.currentPlayer]); // B is skipped
        // Potting the other six balls leaves the table empty.
        for (int i = 1; i < 7; i++) Phone.pot(match, 0, match.sprites[i]);
        assertEquals(7, match.objects.size()); // every ball down: set out again
        assertEquals(0, match.potted.size());
        // The four misses alternate A, C, A, C, and C's two lives run out first, leaving A at 3.
        for (int i = 0; i < 4; i++) shot(match, null);
        assertTrue(c.isPocketed());
        assertTrue(match.isDone());
        assertSame(a, match.winner());
        assertEquals("A" + MatchScreen.WIN_SUFFIX, match.completedLabel);
    }
}
