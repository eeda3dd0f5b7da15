import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Organize challenges into types.
 *
 */
public class GameBase {
    /*
     * Suffix for a description, used for display.
     */
    static final String SECS_SUFFIX = " secs.";
    static final String SHOTS_SUFFIX = " shots.";
    /**
     * Challenge types.
     */
    static final int MODE_ENDLESS = 0;
    static final int MODE_TIMED = 1;
    static final int MODE_SHOTS = 2;
    static final int MODE_BONUS = 4;
    /**
     * Next challenge, unlocked when this one is cleared.
     */
    GameBase next;
    /**
     * Items to clear.
     */
    Entity[] entities;
    /**
     * Pockets.
     */
    Ship[] pockets;
    /**
     * Cushions.
     */
    Wave[] walls;
    /**
     *  Cue ball.
     */
    Callback cueBall;
    /**
     * Record slot for the score.
     */
    int slot;
    /**
     * Progression and score algorithms that apply.
     */
    int mode;
    /**
     * Extra challenge specifications.
     */
    int limit;
    /**
     * A short title to display.
     */
    String name;
    /**
     * Status info displayed above the game.
     */
    String subtitle;
    /**
     * Explanation displayed on the result screen.
     */
    String status;
    String result;
    int spare;
    /**
     * Display color.
     */
    int color;
    /**
     * Number of targets.
     */
    int targetCount;
    /**
     * The bonus to play for.
     */
    int bonus;
    /**
     * Score needed to win.
     */
    int target;
    /**
     * Shots remaining.
     */
    int shotsLeft;
    /**
     * Points at the start of the round.
     */
    int startPoints;
    /**
     * Best result so far, in ticks or shots; lower is better.
     */
    int best;
    /**
     * Current level.
     */
    int level;
    /**
     * Can the user choose the next level?
     */
    boolean finishable;
    /**
     * Is the challenge still locked?
     */
    boolean locked;

    /**
     * Define the game parameters.
     * @param slot position in leaderboard
     * @param limit challenge parameter
     * @param mode mode operations
     * @param name short name for the mode
     * @param finishable can the user choose the next level?
     */
    public GameBase(int slot, int limit, int mode, String name, boolean finishable) {
        this.slot = slot;
        this.limit = limit;
        this.name = name;
        this.mode = mode;
        this.finishable = finishable;
        //Display color.
        color = 0x488460;
        //No next by default.
        next = null;
        //No best result yet.
        best = 0;
        //Locked until the challenge before it is cleared.
        locked = true;
    }

    /**
     * Indicate whether this level can be chosen by the user.
     * @return true if user can pick the level
     */
    public boolean isFinishable() {
        return finishable;
    }

    /*
     * Copy the game setup from a top level or extend a mode.
     */
    public void setup(String status, String subtitle, String result, Callback cueBall, Entity[] entities, Ship[] pockets, Wave[] walls, int targetCount, int bonus, int level, int startPoints) {
        this.status = status;
        this.subtitle = subtitle;
        this.result = result;
        this.pockets = pockets;
        this.walls = walls;
        this.entities = entities;
        this.targetCount = targetCount;
        this.bonus = bonus;
        this.level = level;
        this.cueBall = cueBall;
        this.startPoints = startPoints;
        /*
         * The shot or time limit is the level, depending on the mode.
         */
        shotsLeft = mode == MODE_SHOTS ? level : -1;
        // In timed mode, level is the target; otherwise -1.
        target = mode == MODE_TIMED ? level : -1;
        //Set the best the first time only.
        if(best == 0) {
            best = level + 1;
        }
    }

    /**
     * Set the next challenge.
     * @param next next challenge
     */
    public void setNext(GameBase next) {
        this.next = next;
    }

    /**
     * Compose an introductory string.
     * @param ticks pool table ticks
     * @param shots shots on table
     * @return description
     */
    public String praise(int ticks, int shots) {
        String prefix = "";
        // Branches are tested in order, so "Wow!" takes priority; for example, in timed mode more
        // than 1625 ticks is "Wow!" and 751 to 1625 is "Well done.".
        if((mode == MODE_TIMED && ticks > 1625) || (mode == MODE_SHOTS && shots >= 4)) {
            prefix = "Wow! ";
        }
        else if((mode == MODE_TIMED && ticks > 750)
                || (mode == MODE_SHOTS && shots >= 2)) {
            prefix = "Well done. ";
       }
        else if((mode == MODE_TIMED && ticks < 150)
                || (mode == MODE_SHOTS && shots == 0)) {
            // Any case that matches no branch returns an empty prefix.
            prefix = "That was close. ";
        }
        //Show a little encouragement.
        return prefix;
    }

    /**
     * Compose a string for the result of a clear.
     * @param mode operations
     * @param ticks completion effort
     * @param shots completion effort
     * @return short description
     */
    public static String formatResult(int mode, int ticks, int shots) {
        // Every mode other than MODE_TIMED reports shots, and timed ticks run at 25 per second.
        return mode == GameBase.MODE_TIMED ? (ticks / 25) + SECS_SUFFIX : shots + SHOTS_SUFFIX;
    }

    /**
     * Load a score from the database.
     * @param store opened record store
     * @return previous high score
     */
    public int readScore(RecordStore store) throws RecordStoreException {
        byte[] last;
        try {
            // Record IDs start at 1, so slot 0 maps to record 1.
            last = store.getRecord(slot + 1);
        }
        catch(InvalidRecordIDException e) {
            //Doesn't exist yet.
            last = null;
        }
        // A missing record passes null to fromBytes.
        return Util.fromBytes(last);
    }
}
