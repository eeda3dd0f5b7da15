/**
 * Offer to retry or go to next level.
 *
 */
public class RetryPrompt extends ChallengeScreen {

    /**
     * Create a new prompt.
     * @param canvas game display
     * @param controller application object
     */
    public RetryPrompt(GameCanvas canvas, GameBase controller) {
        super(canvas, controller);
        playAgainLabel = "Do you want to try again?";
    }

    /**
     * Allow the user to retry again or move to the next level.
     * @param choice user selection
     */
    public void setState(int choice) {
        state = choice;
        //Retry?
        if(state == MODE_PLAYING) {
            // Choices 1 and 2 are exclusive; choice 3 is tested separately but cannot match either
            // of them.
            startRound();
        }
        //Continue?
        else if(state == MODE_FAILED) {
            owner.showScreen(GameCanvas.SCREEN_AGAIN);
        }
        //Continue to the next level.
        if(state == MODE_OVER) {
            //Show the result.
            table.result = table.praise(timeLeft, remaining) + "You cleared the table in " + (elapsed / 25) + " secs.";
            owner.showScreen(GameCanvas.SCREEN_NEXT);
        }
    }
}
