import javax.microedition.lcdui.Graphics;

/**
 * Display player lives.
 *
 */
class LivesDisplay extends Player {
    /**
     * Label for lives counter.
     */
    static final String LIVES_LABEL = "Lives:";
    /**
     * Number of lives to start.
     */
    int startLives;

    /**
     * Create a new players display.
     * @param text player name
     * @param lives lives to start
     */
    public LivesDisplay(String text, int lives) {
        super(text);
        startLives = lives;
    }

    /**
     * Reset between games.
     */
    public void reset() {
        super.reset();
        // Refill to the starting count; the lives field itself belongs to the parent, so this must
        // follow super.reset().
        lives = startLives;
    }

    /**
     * Decrease lives.
     */
    public void loseLife() {
        lives--;
        // Clamp at zero so repeated losses never drive the count negative.
        if(lives < 0) {
            lives = 0;
        }
    }

    /**
     * Turn over, nothing to do.
     */
    public void onEnter() {
    }

    /**
     * Turn end, nothing to do.
     */
    public void onExit() {
    }

    /**
     * Decrement number of lives.
     */
    public void removeLife() {
        lives--;
        if(lives < 0) {
            lives = 0;
        }
    }

    /**
     * Called when a ship collides with a ball.
     * @param ship ship that hit ball
     * @param b ball hit
     */
    public void onCollide(Ship ship, Entity b) {
        // Hitting the cue ball costs a life; hitting any other ball earns one.
        if(b == cueBall) {
            loseLife();
        }
        else {
            lives++;
        }
        //Trigger animation.
        b.onHitBy(ship);
        //Level complete?
        if(activeList.size() == 0) {
            /*
             * Reset all the balls.
             */
            //Register pocketed balls again.
            synchronized(activeList) {
                // Pocketed balls wait in pendingList; when activeList is empty, each one is put
                // back at its start position, registered again and made active.
                int size = pendingList.size();
                for(int i = 0; i < size; i++) {
                    StandardBall sb = (StandardBall)pendingList.elementAt(i);
                    sb.resetPosition();
                    register(sb);
                    activeList.addElement(sb);
                }
            }
            //Remove all pocketed balls.
            synchronized(pendingList) {
                // Cleared under a separate lock only after every ball has been copied back, so
                // none is lost between the two lists.
                pendingList.removeAllElements();
            }
            //Reset cue ball.
            cueBall.resetPosition();
            // The cue ball is never kept in either list, so it is reset and registered on its own.
            register(cueBall);
            //Level set up done.
            levelActive = false;
        }
    }

    /**
     * Lose a life when there is no board, and end the
     * game when no lives remain.
     */
    public void checkGameOver() {
        // With no board present, each call costs one life.
        if(board == null) {
            loseLife();
        }
        /*
         * If there are no more lives,
         * then game over.
         */
        if(lives <= 0) {
            // Lives never go below zero, so this fires only once the count reaches exactly zero.
            gameOver = true;
        }
    }

    /**
     * If the level is active, then this player can
     * play.  Otherwise add a life until the
     * starting count is reached.
     * @return true if player can play
     */
    public boolean isReady() {
        //At the end of a level?
        if(!levelActive && lives != startLives) {
            // Between levels each call restores one life and reports not ready, so counting back
            // up to startLives takes several calls.
            lives++;
            return false;
        }
        return true;
    }

    /**
     * Paint lives.
     * @param g graphics context
     */
    public void paint(Graphics g) {
        g.setFont(GameCanvas.FONT);
        g.setColor(0xf9f900);
        // The name is drawn on the left, 4 pixels below the angle limit.
        g.drawString(text, canvas.offsetX, canvas.offsetY + canvas.angleLimit + 4, g.LEFT| g.TOP);
        if(levelActive) {
            //Show lives remaining.
            g.drawString(LIVES_LABEL, canvas.offsetX + canvas.screenSize - GameCanvas.FONT.stringWidth(String.valueOf(startLives)), canvas.offsetY + canvas.angleLimit + 4, g.RIGHT | g.TOP);
            g.drawString(String.valueOf(lives), canvas.offsetX + canvas.screenSize, canvas.offsetY + canvas.angleLimit + 4, g.RIGHT | g.TOP);
        }
    }
}
