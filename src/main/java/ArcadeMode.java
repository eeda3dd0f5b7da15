import java.util.Random;

/**
 * Arcade game mode.
 *
 */
public class ArcadeMode extends GameBase {
    /**
     * Base score for a frame.
     */
    static final int BASE_SCORE = 1500;
    /**
     * Highest level score value.
     */
    static final int MAX_DIFFICULTY = 250;
    /**
     * Score added per target.
     */
    static final int SPREAD = 250;
    static final int MODE_SHOTS2 = 2;
    static final int BONUS_STEP = 3;
    /**
     * Maximum number of targets in Arcade mode.
     */
    static final int MAX_TARGETS = 8;
    /**
     * Generate targets here.
     */
    Random random;
    /**
     * Frame counter.
     */
    int frameCount;

    /**
     * Create a new arcade mode controller.
     * @param pockets pockets of the table
     * @param walls cushions of the table
     */
    public ArcadeMode(Ship[] pockets, Wave[] walls) {
        super(0, 0, MODE_TIMED, "Arcade", true);
        this.pockets = pockets;
        this.walls = walls;
        frameCount = 0;
        random = new Random();
        //Generate the first level.
        startFrame(0, 0);
        //Don't show shot stats.
        shotsLeft = -1;
    }

    /**
     * Set up the next frame.
     * @param timeLeft ticks left on the clock when the last frame was cleared
     * @param startPoints points at the start of the frame
     */
    public void startFrame(int timeLeft, int startPoints) {
        // The counter starts at 1 for the first frame, since the constructor calls this after
        // setting it to 0.
        frameCount++;
        //More targets every few frames.
        int targetCount = 2 + frameCount / 3;
        //Set limit on difficulty.
        if(targetCount > MAX_TARGETS) {
            targetCount = MAX_TARGETS;
        }
        //Decide where to put the targets.
        int maxX = 14336;
        int maxY = 10240;
        //Set the hard limit.
        if(timeLeft > MAX_DIFFICULTY) {
            timeLeft = MAX_DIFFICULTY;
        }
        //Points to clear this frame.
        target = BASE_SCORE + targetCount * SPREAD + timeLeft;
        //Set up.
        this.startPoints = startPoints;
        subtitle = null;
        status = "";
        if(frameCount == 1) {
            status += "Clear the table to progress to the next frame. ";
        }
        status +=  "Ready to play frame " + frameCount + ".";
        result = "Frame cleared";
        this.targetCount = targetCount;
        this.level = timeLeft;
        bonus = 200;
        entities = new Entity[targetCount];
        int len = entities.length;
        for(int i = 0; i < len; i++) {
            // The unsigned shift makes the value non-negative before the modulus; the extra 1024
            // keeps targets away from the left and top edges.
            int x = (random.nextInt() >>> 1) % maxX + 1024;
            int y = (random.nextInt() >>> 1)  % maxY + 1024;
            //Add the target.
            entities[i] = new Target(x, y, i + 1, pockets);
        }
    }

    /**
     * Arcade mode is never finishable.
     * @return false
     */
    public boolean isFinishable() {
        return false;
    }
}
