/*
 * Draws a pool game on a full-screen canvas and turns key events into aiming, spin and cue-power
 * changes, while a timer task every 40 ms advances the phase held in the field state: 0 aiming, 1
 * setting spin and power, 2 balls rolling. Key handlers and the timer thread share fields such as
 * state, angle, charge, chargeBuffer and paused. setState is the only code that assigns state, and
 * on each change it rebuilds the guide line, clears spin or starts the shot. A Collider game must
 * be supplied through setGame before play. showScreen swaps the display to menu TextScreens built
 * on demand and pauses the timer task until a key press or restart clears paused.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas implementation of the display, responsible for
 * rendering the table and handling input.
 */
 
public class GameCanvas extends FullCanvas {

    /** softkey commands: left is the OK command, right the back/cancel one */
    Command  left, right;

    static final int DISPLAY_SIZE = 128;
    static final int GAME_BORDER = 25;

    /**
     * Fills the whole canvas at the start of paint, and is also the background passed to each menu
     * TextScreen in buildScreen.
     */
    static final int GAME_BG    = 0x003113;
    static final int SCORE_TEXT = 0x98BAA4;
    static final int MAX_CHARGE = 0x4000;
    static final int TRAIL_COL  = 0x3000;
    static final int FLASH_COL  = 0x0500;
    
    static final int STATE_MENU = 0;
    static final int CELL_SIZE = 0x0800;
    static final int STATE_PLAY = 4;
    static final int AIM_STEP = 4;
    static final int FAST_AIM_STEP = 8;
    /**
     * Each label is shared by a softkey Command and an on-screen BorderedLabel below, so the
     * button text and the command text match.
     */
    static final String START_LABEL = "Start";
    static final String YES_LABEL = "Yes";
    static final String NO_LABEL = "No";
    static final String QUIT_LABEL = "Quit";
    static final String NEXT_LABEL = "Next";
    static final String BEST_LABEL = "The current record is ";
    
    static final int TURN_NONE  = 0,
                     TURN_AIM   = 1,
                     TURN_WAIT  = 2,
                     TURN_LOOP  = 3;

    /** picture shown on the menu screens */
    Controller boardSprite = new Controller(16,
        -12, 68, 64, 46, 0, 0) ;
    /** indicator for the menu option selected */
    Controller cursorSprite = new Controller(12, 24, 87, 7,8, 0, 0) ;

    /** background image, used for the table and the menu screens */
    Controller backdrop = new Controller(14,0,16,128,96, 0, 0) ;
    /** buttons for the menu screens */
    BorderedLabel startButton = new BorderedLabel(START_LABEL, 0,115,2,2,4,4,
        Pool.boldFont, 0xffffff, -1, -1) ; 
    BorderedLabel nextButton  = new BorderedLabel(NEXT_LABEL, 0,115,2,2,4,4,
        Pool.boldFont, 0xffffff, -1, -1) ; 
    BorderedLabel yesButton   = new BorderedLabel(YES_LABEL, 0,115,2,2,4,4,
        Pool.boldFont, 0xffffff, -1, -1) ; 
    /**
     * No is placed at x 105 while every other button sits at x 0, so on the two-button screens Yes
     * and No appear at opposite edges.
     */
    BorderedLabel noButton    = new BorderedLabel(NO_LABEL, 85+20,115,2,2,4,4,
        Pool.boldFont, 0xffffff, -1, -1) ; 
    BorderedLabel quitButton  = new BorderedLabel(QUIT_LABEL, 0,115,2,2,4,4,
        Pool.boldFont, 0xffffff, -1, -1) ; 

    /**
     * Only the command type matters to this class: addCommand files OK commands as the left
     * softkey and CANCEL or BACK commands as the right one.
     */
    Command startCommand   = new Command(START_LABEL, Command.OK, 0) ;
    Command quitCommand    = new Command(QUIT_LABEL,  Command.CANCEL, 0) ;
    Command yesCommand     = new Command(YES_LABEL, Command.OK, 0) ;
    Command nextCommand    = new Command(NEXT_LABEL, Command.OK, 0) ;
    Command noCommand      = new Command(NO_LABEL, Command.CANCEL, 0) ;

    /** information / question screens */
    TextScreen[] screens ;
    /**
     * Each index selects the same row of screens, screenItems, screenCommands and messages;
     * SCREEN_LAST equals the row count, 5, and only sizes the screens array.
     */
    static final int SCREEN_START   = 0,
                     SCREEN_AGAIN   = 1,
                     SCREEN_ANOTHER = 2,
                     SCREEN_NEXT    = 3,
                     SCREEN_RESULT  = 4,
                     SCREEN_LAST    = 5 ;

    /** components for each screen */
    Drawable[][] screenItems = {{backdrop, boardSprite, startButton},
                                {backdrop, boardSprite, yesButton, noButton},
                                {backdrop, boardSprite, yesButton, noButton},
                                {backdrop, boardSprite, nextButton},
                                {backdrop, boardSprite, yesButton, noButton}} ;

    /** commands for each screen */
    Command[][] screenCommands = {{startCommand},
                                  {yesCommand, noCommand},
                                  {yesCommand, noCommand},
                                  {nextCommand},
                                  {yesCommand, noCommand}} ;

    /** prompts for each screen */
    String[] messages = {"",
                         "Would you like to play again?",
                         "Would you like another go?", "",
                         "That's a new record!"+"\n"
                         +"Would you like Another go?"} ;

    /** colours and fonts used in the game*/
    static final int WHITE_SHADE = 0xF9F900,
                     WHITE_LINE   = 0xffffff,
                     DARK_LINE    = 0x488460,
                     LIGHT_SHADE  = 0xA05569,
                     DARK_SHADE   = 0x55619B ;
    static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
                                Font.SIZE_SMALL) ;

    static final int FLAG_A = 0x0001,
                     FLAG_B = 0x0004,
                     FLAG_C = 0x0008,
                     FLAG_D = 0x0008,
                     FLAG_E = 0x0010,
                     FLAG_F = 0x0040,
                     FLAG_G = 0x0200,
                     FLAG_H = 0x0004,
                     FLAG_I = 0x0004,
                     FLAG_J = 0x0008,
                     FLAG_K = 0x0001,
                     FLAG_L = 0x0008,
                     FLAG_M = 0x0001,
                     FLAG_N = 0x0008 ;

    static final int
      SIZE_A = 40 ,
      SIZE_B = 48 ;

    static final int LEVEL_COUNT = 5,
                     LEVEL_A = 3,
                     LEVEL_B = 5 ;

    static final int ORIENT_A = 1,
                     ORIENT_B = 2,
                     ORIENT_C = 4,
                     ORIENT_D = 8 ;

    static final int BOARD_A = 1,
                     BOARD_B = 2 ,
                     BOARD_C = 3 ;

    static final int KEY_UP = 0,
                     KEY_DOWN = 1,
                     KEY_LEFT = 2,
                     KEY_RIGHT = 3,
                     KEY_FIRE = 4,
                     KEY_A = 5,
                     KEY_B = 6,
                     KEY_C = 7,
                     KEY_D = 8 ;

    /** cue ball, also drawn below the table while setting the spin */
    Image cueBallImage ;
    /** the cue */
    Image cueImage ;
    /** marks where the cue will strike the ball */
    Image spotImage ;
    /** ball images, indexed by the ball's frame */
    Image[] frames ;

    /**
      * Reference to the game model.
      */
    Collider game ;

    /** aiming guide line */
    CellBounds line ;

    /**
     * Filled with six entries in initialize; setGame resets the value field of each one before a
     * new game.
     */
    Ship[] pockets ;

    Wave[] walls ;

    /** reference to the display */
    Display display ;
    /** copy of the command listener */
    CommandListener listener;

    int ticks ;
    /** current bearing */
    int angle ;
    /** how far the cue is drawn back */
    int chargeBuffer ;
    /** power of the shot being charged */
    int charge ;
    /** spin applied to the cue ball */
    int topSpin, sideSpin ;
    /** aim change applied on each tick while a key is held */
    int repeatDir ;
    /** the length of the aiming ray */
    int trail ;
    /** is the fire button still down? if not,
      * stop charging the cue */
    boolean fired ;
    /** are we still charging? */
    boolean charging ;
    /**
     * True while a menu screen is up; GameRunner skips every tick while it is set, and the first
     * key press on the canvas clears it.
     */
    boolean paused ;
    /**
     * Table height in pixels; the spin and power panel in paint is drawn just below it, at offsetY
     * + viewHeight + 4.
     */
    int viewHeight ;
    /**
     * Table width in pixels, used for the guide length and to place and clip the cue in the spin
     * panel.
     */
    int screenSize ;
    /** has the game started yet? */
    boolean running ;
    // the current state: 0 aiming, 1 setting spin and power, 2 balls rolling
    int state ;
    /** what are we currently displaying */
    int currentScreen ;
    /** offset of the table on the screen */
    int offsetX, offsetY ;
    
    /**
     * Dispatches the per-phase tick; it runs on the timer's thread, not on the thread that
     * delivers key events.
     */
    GameRunner runner ;
    Timer timer ;

    /**
      * Constructor
      */
    public GameCanvas(Display d) {
        display = d ;
        // initialize also starts the timer, but the task does nothing until a game in MODE_PLAYING
        // is set.
        initialize() ;
    }

    /**
      * Initialisation.
      */
    public void initialize() {
      runner = new GameRunner(this) ;
      timer = new Timer() ;
      // quitCommand is a CANCEL command, so the overridden addCommand only stores it as the right
      // softkey.
      addCommand(quitCommand) ;
      // Entries stay null until buildScreen fills them, and showScreen drops the previous entry
      // when it switches screens.
      screens = new TextScreen[SCREEN_LAST] ;
      // -1 marks that no menu screen has been shown yet, so the first call to showScreen has
      // nothing to discard.
      currentScreen = -1 ;
      screenSize = 128 ;
      viewHeight = 96 ;
      offsetX = 0 ;
      // The table is drawn 16 pixels down, matching the backdrop Controller placed at y 16 with
      // size 128 by 96; every table draw in paint adds offsetX and offsetY.
      offsetY = 16 ;
        frames = new Image[8] ;
        // A failed load is only printed; the image that failed and every image after it in this
        // block stay null.
        try {
          cueBallImage = Util.loadImage(6) ;
          cueImage = Util.loadImage(4) ;
          spotImage = Util.loadImage(5) ;
          frames[0] = Util.loadImage(18) ;
          frames[1] = Util.loadImage(2) ;
          frames[2] = Util.loadImage(10) ;
          frames[3] = Util.loadImage(9) ;
          frames[4] = Util.loadImage(8) ;
          frames[5] = Util.loadImage(7) ;
          frames[6] = Util.loadImage(3) ;
          frames[7] = Util.loadImage(1) ;
        }
        catch (Exception e) {
          System.out.println(e) ;
        }
        running = false ;
        // Worked value: isqrt(128*128 + 96*96) = isqrt(25600) = 160, the diagonal of the 128 by 96
        // table, later passed to CellBounds as the guide length.
        trail = Util.isqrt(screenSize*screenSize + viewHeight*viewHeight) ;
        // The first run comes after 40 ms, then one every 40 ms, about 25 ticks a second.
        timer.schedule(runner, 40, 40) ;
        // pockets in the corners and the middle of the long sides
        pockets = new Ship[6] ;
        // The coordinates here and in walls run to 16384 across and 12288 down, which is the 128
        // by 96 pixel table size times 128.
        pockets[0] = new Ship(256, 256, 0, 0, 20) ;
        pockets[1] = new Ship(16128, 256, 0, 0, 24) ;
        pockets[2] = new Ship(256, 12032, 0, 0, 36) ;
        pockets[3] = new Ship(16128, 12032, 0, 0, 40) ;
        pockets[4] = new Ship(8192, -256, 0, 0, 17) ;
        pockets[5] = new Ship(8192, 12544, 0, 0, 33) ;
        // cushions between the pockets
        walls = new Wave[6] ;
        // The top and bottom runs stop at 7040 and resume at 9344, either side of the middle
        // pockets at x 8192. Each run ends 1792 short of the corners, which leaves gaps at the
        // pocket positions.
        walls[0] = new Wave(1792, 0, 7040, 0) ;
        walls[1] = new Wave(9344, 0, 14592, 0) ;
        walls[2] = new Wave(16384, 1792, 16384, 10496) ;
        walls[3] = new Wave(1792, 12288, 7040, 12288) ;
        walls[4] = new Wave(9344, 12288, 14592, 12288) ;
        walls[5] = new Wave(0, 1792, 0, 10496) ;
    }

    public void setPaused(boolean b) {
      paused = b ; 
    }
    
    /**
     * Order matters: the start screen is chosen while game.state can still be MODE_INTRO, because
     * reset then calls restart, which switches the game to MODE_PLAYING and clears paused.
     */
    public void setGame(Collider g) {
      game = g ;
      if (game.state == Collider.MODE_INTRO)
        showScreen(SCREEN_START) ;
      for (int n = pockets.length,i=0; i < n; i++) {
        pockets[i].value = 0 ;
      }
      reset() ;
      repaint(0, 0, 128, 128) ;
    }

    /**
     * Clears the aim and the cue draw-back before restart, so each game starts its first guide
     * line at angle 0.
     */
    public void reset() {
      repeatDir = 0 ;
      angle = 0 ;
      chargeBuffer = 0 ;
      restart() ;
    }

    public void setState(int s) {
      state = s ;
      // Back to aiming: deferred game work is flushed only during play, then the guide is rebuilt
      // from the cue ball's current position.
      if (state == 0) {
        if (game != null && game.state == Collider.MODE_PLAYING)
          game.flushDeferred() ;
        buildLine() ;
      }
      else if (state == 1) {
        line = null ;
        topSpin = 0 ;
        sideSpin = 0 ;
      }
      else if (state == 2) {
        // Balls rolling: tickWait now runs on each timer tick until the game is no longer busy.
        // Any other value is stored with no side effects.
        game.startShot() ;
      }
    }

    /**
     * Needs game set, since it reads the cue ball position and the table limits; trail (160) is
     * passed as the length argument.
     */
    public void buildLine() {
      line = new CellBounds(game.cueBall.posX, game.cueBall.posY, angle,
          game.maxWidth, game.maxHeight, trail) ;
    }

    public void setFired(boolean f) {
      fired = f ;
    }

    public void setCharging(boolean c) {
      charging = c ;
      chargeBuffer = 0 ;
      charge = 0 ;
      // Setting fired to the same value means setCharging(true) starts the draw-back on the next
      // tick, and setCharging(false) cancels both the draw-back and the forward stroke.
      setFired(c) ;
    }

    /**
     * Draws the cue back while fire is held, then moves it
     * forward and strikes the cue ball once it is released.
     */
    public void tickCharge() {
      // While fire is held, the cue draws back one step per 40 ms tick up to 40, and charge
      // follows chargeBuffer, so holding for 40 ticks or more gives charge 40.
      if (fired) {
        if (chargeBuffer < 40) {
          chargeBuffer++ ;
          charge = chargeBuffer ;
        }
      }
      else if (charging) {
        // Fire was released before any tick counted: charge is still 0, so the shot is cancelled.
        if (charge == 0) {
          setCharging(false) ;
        }
        else if (chargeBuffer <= 0) {
          chargeBuffer = 0 ;
          // The strike comes on the tick after the stroke reached zero. Power grows with the
          // square of charge: charge 40 gives 40*40+64 = 1664, and charge 1 gives 65. Moving to
          // state 2 means this method stops being called.
          game.cueBall.shoot(angle, charge * charge + 64, topSpin, sideSpin) ;
          setState(2) ;
          charge = 0 ;
        }
        else {
          // Forward stroke: the step grows with charge, so with charge 40 the buffer goes 40, 29,
          // 18, 7, 0 over four ticks and the shot fires on the fifth.
          chargeBuffer -= charge / 4 + 1 ;
          if (chargeBuffer < 0)
            chargeBuffer = 0 ;
        }
      }
      repaint(0, 0, 128, 128) ;
      // Blocks until the repaint above has been painted, so each step of the cue animation is
      // drawn before the next tick.
      serviceRepaints() ;
    }
    
    public void tickWait() {
      // Advances the balls one step per tick. Once the game reports nothing busy, setState(0) runs
      // after endShot, so the guide is built from the cue ball's final position.
      game.moveBalls() ;
      if (!game.isBusy()) {
        game.endShot() ;
        setState(0) ;
      }
      repaint(0, 0, 128, 128) ;
    }

    public void tickAim() {
      // repeatDir is 0 unless a direction key is held while aiming, so most ticks only repaint.
      turnAim(repeatDir) ;
      repaint(0, 0, 128, 128) ;
    }

    public void turnAim(int k) {
      if (k == 0)
        return ;
      // Example: angle 2 turned by -8 wraps to 506, since a full turn is 512 units in
      // Util.wrapAngle.
      angle = Util.wrapAngle(angle, k) ;
      buildLine() ;
    }

    /**
     * Moves the strike point on the cue ball; the bits 1, 2, 4 and 8
     * stand for up, left, right and down.
     */
    public void changeSpin(int dir) {
      // Up raises topSpin to at most 3 and down lowers it to at least -3; left and right move
      // sideSpin within -2..2. When both bits are set, up wins over down and left wins over right.
      if ((dir & 1) == 1) {
        topSpin++ ;
        if (topSpin > 3)
          topSpin = 3 ;
      }
      else if ((dir & 8) == 8) {
        topSpin-- ;
        if (topSpin < -3)
          topSpin = -3 ;
      }
      if ((dir & 2) == 2) {
        sideSpin-- ;
        if (sideSpin < -2)
          sideSpin = -2 ;
      }
      else if ((dir & 4) == 4) {
        sideSpin++ ;
        if (sideSpin > 2)
          sideSpin = 2 ;
      }
      // keep the strike point within the ball
      if (Util.abs(topSpin) + Util.abs(sideSpin) > 3) {
        // Only the axis not being moved is pulled one step toward zero. With topSpin 2 and
        // sideSpin 1, pressing up gives topSpin 3 and sideSpin 0. With topSpin 3 and sideSpin 0,
        // pressing left gives sideSpin -1 and topSpin 2.
        if ((dir & 1) == 1 || (dir & 8) == 8)
          sideSpin -= Util.sign(sideSpin) ;
        if ((dir & 2) == 2 || (dir & 4) == 4)
          topSpin -= Util.sign(topSpin) ;
      }
    }
       
    /**
      * Render the image.
      */
    protected void paint(Graphics g) {
      g.setColor(GAME_BG) ;
      g.fillRect(0, 0, getWidth(), getHeight()) ;
      // draw background
      backdrop.paint(g) ;
      // Balls, guide and cue are drawn only while the game is playing; other modes show just the
      // background and the backdrop.
      if (game != null && game.state == Collider.MODE_PLAYING) {
        // Holds the lock on game.objects, so code that synchronizes on the same vector cannot
        // change it mid-draw; balls are drawn from the last entry to the first.
        synchronized (game.objects) {
          for (int i = game.objects.size() - 1; i >= 0; i--) {
            TextUtil ball = (TextUtil) game.objects.elementAt(i) ;
            // A negative frame leaves the ball undrawn; any other value indexes the eight images
            // loaded in initialize.
            if (ball.frame >= 0)
              g.drawImage(frames[ball.frame], offsetX + ball.screenX(),
                  offsetY + ball.screenY(), Graphics.TOP | Graphics.LEFT) ;
          }
        }
        // The guide is clipped to the rectangle CellBounds reports, then the clip goes back to the
        // full 128 by 128 screen so later draws are not cut.
        if (state == 0 && line != null) {
          g.setColor(WHITE_LINE) ;
          g.setStrokeStyle(Graphics.DOTTED) ;
          g.setClip(offsetX + line.clipX(), offsetY + line.clipY(),
              line.clipWidth(), line.clipHeight()) ;
          g.drawLine(offsetX + line.startX(), offsetY + line.startY(),
              offsetX + line.endX(), offsetY + line.endY()) ;
          g.setClip(0, 0, 128, 128) ;
        }
        if (game.cueBall.ready)
          g.drawImage(cueBallImage, offsetX + game.cueBall.screenX(),
              offsetY + game.cueBall.screenY(), Graphics.TOP | Graphics.LEFT) ;
        if (state == 1) {
          // cue and ball drawn below the table while setting spin and power
          int offset = 0 ;
          // x = 128 - 64 - 8 - 1 = 55. Once chargeBuffer is back to 0 with charge still set, on
          // the tick before the strike, the ball is drawn charge pixels further left, for example
          // at 15 for charge 40.
          int x = screenSize - 64 - 8 - 1 ;
          if (chargeBuffer == 0)
            x -= charge ;
          g.drawImage(cueBallImage, offsetX + x, offsetY + viewHeight + 4 + offset,
              Graphics.TOP | Graphics.LEFT) ;
          // The strike spot appears only before charging starts. It is shifted right by sideSpin
          // and up by topSpin, so topSpin 3 raises it 3 pixels.
          if (charge == 0 && chargeBuffer == 0)
            g.drawImage(spotImage, offsetX + x + 3 + sideSpin,
                offsetY + viewHeight + 3 - topSpin + 4 + offset, Graphics.TOP | Graphics.LEFT) ;
          g.setClip(offsetX, 0, screenSize, 128) ;
          // The cue slides right by chargeBuffer as it is drawn back and is clipped to the table
          // width; Math.max draws topSpin -3 at the same height as -2.
          g.drawImage(cueImage, offsetX + screenSize - 64 + chargeBuffer,
              offsetY + viewHeight + offset - Math.max(topSpin, -2) + 4, Graphics.TOP | Graphics.LEFT) ;
          g.setClip(0, 0, 128, 128) ;
        }
        // The game's own overlay is left out while the spin panel is showing.
        if (state != 1)
          game.render(g) ;
      }
    }

    /**
     * The game is set to playing before setState(0), because setState flushes deferred work only
     * for a playing game.
     */
    public void restart() {
      game.setState(Collider.MODE_PLAYING) ;
      setState(0) ;
      setPaused(false) ;
      repaint(0, 0, 128, 128) ;
    }

    protected void keyPressed(int keyCode) {
      // Any key first unpauses, even a key that is then dispatched as a command.
      if (paused) {
        setPaused(false) ;
      }
      int key = getGameAction(keyCode) ;
      // Key code -6 fires the stored left command and -7 the right one, each only when a listener
      // and that command exist; the key press goes no further.
      if (listener!=null && left!=null && keyCode==-6) {
            listener.commandAction(left, this) ;
            return ;
      }
      if (listener!=null && right!=null && keyCode==-7) {
            listener.commandAction(right, this) ;
            return ;
      }
      // Pound also sends the right command to the listener and ends handling.
      if (keyCode == KEY_POUND) {
        listener.commandAction(right, this) ;
        return ;
      }
      // During the intro, any other key starts play through restart.
      if (game.state == Collider.MODE_INTRO) {
        restart() ;
      }
      else if (game.state == Collider.MODE_PLAYING) {
        switch (state) {
          case 0:
            // A single press turns 1 unit left or right and 8 units up or down; holding a key
            // keeps turning through keyRepeated and tickAim.
            switch (key) {
              case UP: turnAim(-8) ; break ;
              case LEFT: turnAim(-1) ; break ;
              case RIGHT: turnAim(1) ; break ;
              case DOWN: turnAim(8) ; break ;
              // Fire switches to spin and power with charging cleared, so the draw-back only
              // starts on the next fire press.
              case FIRE:
                setState(1) ;
                setCharging(false) ;
                repaint(0, 0, 128, 128) ;
              break ;
              default:
              break ;
            }
          break ;
          case 1:
            switch (key) {
              case UP: changeSpin(1) ; break ;
              case LEFT: changeSpin(2) ; break ;
              case RIGHT: changeSpin(4) ; break ;
              case DOWN: changeSpin(8) ; break ;
              case FIRE:
                // While already charging, only fired is set again, so the draw-back resumes from
                // the current chargeBuffer and charge follows it from there.
                if (!charging)
                  setCharging(true) ;
                setFired(true) ;
              break ;
              default:
                // Key 0 abandons spin and power and returns to aiming; entering state 1 again
                // zeroes the spin.
                if (keyCode == KEY_NUM0) {
                  setState(0) ;
                  setCharging(false) ;
                  repaint(0, 0, 128, 128) ;
                }
              break ;
            }
          break ;
          default:
          break ;
        }
      }
    }

    protected void keyReleased(int keyCode) {
      int key = getGameAction(keyCode) ;
      if (game.state == Collider.MODE_PLAYING) {
        switch (state) {
          case 0:
            switch (key) {
              case UP: case LEFT: case RIGHT: case DOWN:
                // Releasing a direction stops the per-tick turning that keyRepeated started.
                repeatDir = 0 ;
              break ;
              default:
              break ;
            }
          break ;
          case 1:
            switch (key) {
              // Releasing fire ends the draw-back; tickCharge then moves the cue forward and
              // strikes.
              case 0: case FIRE:
                setFired(false) ;
              break ;
              default:
              break ;
            }
          break ;
          default:
          break ;
        }
      }
    }

    protected void showNotify() {}

    protected void keyRepeated(int keyCode) {
      int key = getGameAction(keyCode) ;
      // Repeats only act while aiming: up and down turn 8 units per tick, left and right 4, until
      // keyReleased clears repeatDir.
      if (state == 0) {
        switch (key) {
          case UP: repeatDir = -8 ; break ;
          case LEFT: repeatDir = -4 ; break ;
          case RIGHT: repeatDir = 4 ; break ;
          case DOWN: repeatDir = 8 ; break ;
          default: break ;
        }
      }
    }

    public void showScreen(int index) {
      // Pausing stops GameRunner from ticking while the menu is up.
      setPaused(true) ;
      // Showing the current screen again reuses it; any other index gets a new TextScreen from
      // buildScreen.
      if (index != currentScreen) {
        buildScreen(index) ;
      }
      screens[index].clearMessage() ;

      switch (index) {
        case SCREEN_START:
          // For a challenge, practice shows only the table status. A best above the level shows
          // the subtitle, when there is one, then the status. Otherwise the status is followed by
          // the record line when the table can be finished.
          if (game != null && game instanceof ChallengeScreen) {
            ChallengeScreen cs = (ChallengeScreen)game ;
            if (cs.practiceMode) {
              screens[index].setMessage(cs.table.status) ;
            }
            else if (cs.table.best > cs.table.level) {
              if (cs.table.subtitle != null)
                screens[index].setMessage(cs.table.subtitle) ;
              screens[index].setMessage(cs.table.status) ;
            }
            else {
              screens[index].setMessage(cs.table.status) ;
              if (cs.table.isFinishable()) {
                String s =  BEST_LABEL + 
                  GameBase.formatResult(
                  cs.table.mode, cs.table.best, cs.table.best) ;
                screens[index].setMessage(s) ;
              }
            }
          }
          else if (game != null & game instanceof MatchScreen) {
            screens[index].clearMessage() ;
            MatchScreen ms = (MatchScreen)game ;
            screens[index].setMessage(ms.getRulesText()) ;
          }
        break ;
        case SCREEN_AGAIN:
            screens[index].setMessage(game.playAgainLabel) ;
        break ;
        case SCREEN_ANOTHER:
          screens[index].setMessage(game.completedLabel) ;
        break ;
        case SCREEN_NEXT:
          if (game != null && game instanceof ChallengeScreen) {
            ChallengeScreen cs = (ChallengeScreen)game ;
            screens[index].setMessage(cs.table.result) ;
          }
        break ;
        case SCREEN_RESULT:
          screens[index].setMessage(game.newRecordLabel) ;
        break ;
        default:
        break ;
      }
      display.setCurrent(screens[index]) ;
      // The previous screen is released only after the new one is current, so returning to it
      // later builds it afresh.
      if (currentScreen != -1 && currentScreen!=index) {
        screens[currentScreen] = null ;
      }
      currentScreen = index ;
    }

    public void buildScreen(int index) {
      TextPanel p = new TextPanel(null, 26,2,100,9,5,2,5,6, Pool.plainFont,
        0, 0xFFFFFF, 0, 
        new Controller(11, 119,6,5,3, 0,0), new Controller(11, 119,85,5,3, 0,3)) ;

      screens[index] = new TextScreen(screenItems[index],
          new Drawable[]{cursorSprite}, p, GAME_BG) ;
      // Commands are added from last to first, so on Yes/No screens noCommand is added before
      // yesCommand.
      for (int i=screenCommands[index].length-1; i>=0; i--) {
        screens[index].addCommand(screenCommands[index][i]) ;
      }
      // Each screen takes the listener present when it is built, so setCommandListener must be
      // called before any screen is shown.
      screens[index].setCommandListener(listener) ;
    }

    public void setCommandListener(CommandListener l) {
        // Stored only; keyPressed and buildScreen pass it on themselves.
        listener = l ;
    }

    public void hideNotify() {
    }

    /**
     * Keeps the command for the matching softkey instead of
     * adding it to the canvas.
     */
    public void addCommand(Command c) {
      // A later call replaces the stored command for the same softkey; types other than BACK,
      // CANCEL and OK are dropped.
      switch (c.getCommandType()) {
        case Command.BACK: case Command.CANCEL:
          right = c ;
        break ;
        case Command.OK:
          left = c ;
        break ;
        default:
        break ;
      }
    }

    static class GameRunner extends TimerTask {
      private final GameCanvas owner ;
      GameRunner(GameCanvas o) {
        owner = o ;
      }
      public void run() {
        // Nothing happens while paused, before a game is set, or outside MODE_PLAYING.
        if (!owner.paused && owner.game != null && owner.game.state == Collider.MODE_PLAYING) {
          switch (owner.state) {
            case 0:
              owner.tickAim() ;
            break ;
            case 1:
              owner.tickCharge() ;
            break ;
            case 2:
              owner.tickWait() ;
            break ;
            default:
            break ;
          }
          // game.tick runs on every active tick after the phase step, whatever the phase.
          owner.game.tick() ;
        }
      }
    }

}
