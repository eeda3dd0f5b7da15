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
        score = startLives;
    }

    /**
     * Decrease lives.
     */
    public void loseLife() {
        score--;
        // Clamp at zero so repeated losses never drive the count negative.
        if(score < 0) {
            score = 0;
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
        score--;
        if(score < 0) {
            score = 0;
        }
    }

    /**
     * Called when a ship collides with a ball.
     * @param ship ship that hit ball
     * @param b ball hit
     */
    public void onPocketed(Ship ship, Entity b) {
        // Hitting the cue ball costs a life; hitting any other ball earns one.
        if(b == table.cueBall) {
            loseLife();
        }
        else {
            score++;
        }
        //Trigger animation.
        b.onHitBy(ship);
        //Level complete?
        if(table.objects.size() == 0) {
            /*
             * Reset all the balls.
             */
            //Register pocketed balls again.
            synchronized(table.objects) {
                // Pocketed balls wait in table.potted; when table.objects is empty, each one is put
                // back at its start position, registered again and made active.
                int size = table.potted.size();
                for(int i = 0; i < size; i++) {
                    StandardBall sb = (StandardBall)table.potted.elementAt(i);
                    sb.resetPosition();
                    table.resolveOverlap(sb);
                    table.objects.addElement(sb);
                }
            }
            //Remove all pocketed balls.
            synchronized(table.potted) {
                // Cleared under a separate lock only after every ball has been copied back, so
                // none is lost between the two lists.
                table.potted.removeAllElements();
            }
            //Reset cue ball.
            table.cueBall.resetPosition();
            // The cue ball is never kept in either list, so it is reset and registered on its own.
            table.resolveOverlap(table.cueBall);
            //Level set up done.
            table.cueBall.ready = false;
        }
    }

    /**
     * Lose a life for the shot, and end the
     * game when no lives remain.
     */
    public void onTick() {
        // Nothing sets the table's hovered entity, so every shot costs one life; a pot earns it
        // back in onPocketed.
        if(table.hovered == null) {
            loseLife();
        }
        /*
         * If there are no more lives,
         * then game over.
         */
        if(score <= 0) {
            // Lives never go below zero, so this fires only once the count reaches exactly zero.
            finished = true;
        }
    }

    /**
     * The turn passes after every shot. While the cue ball
     * is off the table, add a life until the starting
     * count is reached instead.
     * @return true if the turn passes
     */
    public boolean isOut() {
        //At the end of a level?
        if(!table.cueBall.ready && score < startLives) {
            // Between levels each call restores one life and reports not ready, so counting back
            // up to startLives takes several calls.
            score++;
            return false;
        }
        return true;
    }

    /**
     * Paint lives.
     * @param g graphics context
     */
    public void draw(Graphics g) {
        g.setFont(GameCanvas.FONT);
        g.setColor(0xf9f900);
        // The name is drawn on the left, 4 pixels below the table.
        g.drawString(name, table.owner.offsetX, table.owner.offsetY + table.owner.viewHeight + 4, g.LEFT| g.TOP);
        if(table.cueBall.ready) {
            //Show lives remaining.
            g.drawString(LIVES_LABEL, table.owner.offsetX + table.owner.screenSize - GameCanvas.FONT.stringWidth(String.valueOf(startLives)), table.owner.offsetY + table.owner.viewHeight + 4, g.RIGHT | g.TOP);
            g.drawString(String.valueOf(score), table.owner.offsetX + table.owner.screenSize, table.owner.offsetY + table.owner.viewHeight + 4, g.RIGHT | g.TOP);
        }
    }
}
