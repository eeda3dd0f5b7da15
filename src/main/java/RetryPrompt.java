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
        message = "Do you want to try again?";
    }

    /**
     * Allow the user to retry again or move to the next level.
     * @param choice user selection
     */
    public void handleChoice(int choice) {
        this.choice = choice;
        //Retry?
        if(this.choice == 1) {
            // Choices 1 and 2 are exclusive; choice 3 is tested separately but cannot match either
            // of them.
            retry();
        }
        //Continue?
        else if(this.choice == 2) {
            controller.showScreen(1);
        }
        //Continue to the next level.
        if(this.choice == 3) {
            //Show the result.
            TextUtil.resultText = TextUtil.describe(shotsLeft, mode) + "You cleared the table in " + (elapsed / 25) + " secs.";
            controller.showScreen(3);
        }
    }
}
