/*
 * Runs a small pool game on a phone. On first start it reads app properties, builds the canvas,
 * the main menu and two chained splash screens, and then creates 18 challenges (3 venues by 6)
 * from the saved score records. After that, one CommandHandler gets every soft-key command. It
 * moves between the six menus and two text screens and starts challenge, arcade or multiplayer
 * games on the shared GameCanvas. Menus and screens are built only when shown and are set to null
 * on Back to free memory, while currentMenu and currentScreen record what is on display. Best
 * scores go back to the record store in exit, which both Quit and destroyApp call.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * startApp may run more than once, so all setup sits in initGame and runs only while display is
 * still null.
 */
public class Pool extends MIDlet {

    /* Constants */

	String appName = getAppProperty("MIDlet-Name");
    String licenceeName = getAppProperty("Atatio-Licencee-Name");
    String appVersion = getAppProperty("MIDlet-Version");
    /**
     * recordStoreName holds one best-score record per unlocked challenge, and namesStoreName is
     * only touched here by clearRecords.
     */
    static final String recordStoreName = "records", namesStoreName = "names";
    /**
     * selectLabel and backLabel are used both for the lcdui Commands and for the labels drawn on
     * screen.
     */
    static final String selectLabel = "Select", backLabel = "Back",
                        helpText = "There are 4 play modes you can use to sharpen your skills. In challenge mode you can learn how to play a variety of shots and gain control over the cue ball as you progress from your garage to the local pool halls. Arcade mode allows you to play against the clock, as you need to clear more and more balls to reach the next level. There's also a multiplayer mode where you can play a mini version of standard UK 8-Ball or up to 4 players can play the popular knockout pool game 'Killer'. Have fun!",
                        copyrightText = "Copyright Brackenfold Games Ltd. 2003. All rights reserved. For non-commercial use only. info@brackenfold.example",
                        licenceText = "Copyright Brackenfold Games Ltd. 2003. All rights reserved.\nDistributed under license by ";
    /**
     * Colours are 0xRRGGBB integers as lcdui expects.
     */
    static final int colorWhite = 0xffffff, colorBlack = 0;
    /**
     * boldFont.stringWidth is also used in initMenu to centre each menu title.
     */
    static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL),
                        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /* Global Data */

    Display display;
    /**
     * This one listener instance is set on every menu, text screen, the canvas and each name form.
     */
    CommandHandler commandHandler;
    /**
     * A single canvas serves every game mode, and setGame swaps in whatever is to be played.
     */
    GameCanvas gameCanvas;

    /**
     * commandAction tells these Commands apart by reference, so the same instances must be added
     * to every menu and screen.
     */
    Command selectCommand = new Command(selectLabel, Command.OK, 0),
            backCommand = new Command(backLabel, Command.BACK, 0);
    /**
     * Labels drawn near the bottom corners of the screen; menus and text screens share these same
     * objects.
     */
    BorderedLabel selectItem = new BorderedLabel(selectLabel, 2, 114, 2, 2, 4, 4, boldFont, colorWhite, -1, -1),
                    backItem = new BorderedLabel(backLabel, 96, 114, 2, 2, 4, 4, boldFont, colorWhite, -1, -1);

    static final int challengeMenuIndex = 3;
    /**
     * Entry v names venue v, which is row v of the challenges array.
     */
    String[] venueNames = new String[] {
        "Garage",
        "Dog and Duck",
        "Hotshots"
    };
    /**
     * Entry v of venueSprites and venueLabels goes to the venue menu as a pair, and only once the
     * first challenge of venue v is unlocked.
     */
    Drawable[][]
        venueSprites = new Drawable[][] {
            new Drawable[] { new Controller(17, 9, 33, 30, 30, 1, 1) },
            new Drawable[] { new Controller(17, 49, 33, 30, 30, 1, 33) },
            new Drawable[] { new Controller(17, 89, 33, 30, 30, 1, 65) }
        },
        venueLabels = new Drawable[][] {
            new Drawable[] {
                new Controller(17, 8, 32, 32, 32, 0, 0),
                new BorderedLabel(venueNames[0], 44, 76, 2, 2, 4, 4, boldFont, colorWhite, -1, -1)
            },
            new Drawable[] {
                new Controller(17, 48, 32, 32, 32, 0, 32),
                new BorderedLabel(venueNames[1], 29, 76, 2, 2, 4, 4, boldFont, colorWhite, -1, -1)
            },
            new Drawable[] {
                new Controller(17, 88, 32, 32, 32, 0, 64),
                new BorderedLabel(venueNames[2], 39, 76, 2, 2, 4, 4, boldFont, colorWhite, -1, -1)
            }
        };
    /**
     * These three Controllers differ only in their second argument and are drawn as extra controls
     * on the venue menu.
     */
    Drawable[] modeSprites = new Drawable[] {
        new Controller(17, 9, 33, 30, 30, 1, 97),
        new Controller(17, 49, 33, 30, 30, 1, 97),
        new Controller(17, 89, 33, 30, 30, 1, 97)
    };
    /**
     * The same cursor object is the first control of every menu.
     */
    Controller cursor = new Controller(15, 0, 0, 34, 34, 0, 0, 1);

    /**
     * Indexed like menuTitles; an entry is null until initMenu builds it or after goBack drops it.
     */
    Menu[] menus;
    int currentMenu = 0;
    /**
     * parentMenu[m] is where Back from menu m goes, for example Players (5) to Select Game (4) to
     * Select Mode (1) to Main Menu (0).
     */
    int parentMenu[] = new int[] { 0, 0, 1, 2, 1, 4 };
    String menuTitles[] = new String[] { "Main Menu", "Select Mode", "Select Venue", "Select Challenge", "Select Game", "Players" };
    /**
     * Menus 2 and 3 have empty item lists because initMenu fills them from unlocked venues and
     * challenges.
     */
    String menuItems[][] = new String[][] {
        new String[] { "Play", "Instructions", "About", "Quit" },
        new String[] { "Challenge", "Arcade", "Multiplayer", "Practice" },
        new String[0],
        new String[0],
        new String[] { "3-Ball", "Killer" },
        new String[] { "2 Player", "3 Player", "4 Player" }
    };
    /**
     * Row m holds the fixed controls of menu m; only the venue menu adds the mode sprites.
     */
    Drawable[][] menuControls = new Drawable[][] {
        new Drawable[] { cursor, selectItem },
        new Drawable[] { cursor, selectItem, backItem },
        new Drawable[] { cursor, selectItem, backItem, modeSprites[0], modeSprites[1], modeSprites[2] },
        new Drawable[] { cursor, selectItem, backItem },
        new Drawable[] { cursor, selectItem, backItem },
        new Drawable[] { cursor, selectItem, backItem }
    };
    /**
     * Non-null only while a player-name form is showing, which is how commandAction knows a
     * command came from that form.
     */
    PlayerNamesForm multiplayerScreen;

    /**
     * Entries are built by initScreen each time they are shown; currentScreen is -1 whenever a
     * menu is on display.
     */
    TextScreen[] screens;
    int currentScreen = -1;
    String infoItems[] = new String[] { "Instructions", "About" };
    /**
     * Filled in initGame after gameCanvas exists, because it uses the canvas's backdrop and
     * boardSprite.
     */
    Drawable screenCommands[][];
    Image background;

    /**
     * challenges[v][k] is global slot v * 6 + k, so slot 8 is challenges[1][2].
     */
    GameBase[][] challenges;
    static final int challengesPerVenue = 6;
    /**
     * Stays -1 until a challenge is played; after that playChallenge uses it to unload the
     * previous challenge.
     */
    int activeChallenge;
    /**
     * Kept between arcade rounds so the next round can continue; null means the next round starts
     * a new game.
     */
    ArcadeMode arcadeGame;

    /**
     * Set only when every challenge loaded from the store, so save never writes records after a
     * failed load.
     */
    boolean recordsLoaded = false;
    /**
     * Slots below this count are unlocked even if they have no saved record.
     */
    int unlockedChallenges = 1;

    /* Methods */

    private void initGame() {
        // The Unlock-Challenge property can raise the unlock count. A value of "7" unlocks slots 0
        // to 6, text that does not parse falls back to 1, and "0" wipes both stores and then uses
        // 1.
        if (getAppProperty("Unlock-Challenge") != null) {
            try { unlockedChallenges = Integer.parseInt(getAppProperty("Unlock-Challenge")); }
            catch (NumberFormatException e) { unlockedChallenges = 1; } // error parsing; use default
            if (unlockedChallenges == 0) {
                clearRecords();
                unlockedChallenges = 1;
            }
        }
        // display must exist before any screen is shown, and startApp also reads it to tell
        // whether setup has run.
        display = Display.getDisplay(this);
        commandHandler = new CommandHandler();
	    gameCanvas = new GameCanvas(display);
        gameCanvas.setCommandListener(commandHandler);
        // Only the main menu is built here; setCurrentMenu builds the rest on demand.
        menus = new Menu[6];
        initMenu(0);
        currentMenu = 0;
        // Each SplashScreen is given the displayable built just before it, and the last one built
        // is the one made current.
        SplashScreen cur = new SplashScreen(display, menus[currentMenu], 2000, 13, 0);
        cur = new SplashScreen(display, cur, 1000, 0, 0xffffff);
        display.setCurrent(cur);
        activeChallenge = -1;
        try {
            // Passing true creates the store when it is missing, so on a first run there are no
            // records and only the first unlockedChallenges slots open.
            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
            challenges = new GameBase[3][challengesPerVenue];
            // Slots must be created in ascending order, because initChallenge links slot i - 1 to
            // slot i and needs the earlier one to exist.
            for (int i = 0, n = 3 * challengesPerVenue; i < n; i++) {
                initChallenge(i, rs);
            }
            rs.closeRecordStore();
            recordsLoaded = true;
        }
        catch (Exception ex) {
            // On any failure recordsLoaded stays false, which leaves save with nothing to do.
            System.out.println(ex);
        }
        // Row 0 is the Instructions screen and row 1 the About screen, which matches the index
        // checks in initScreen.
        screenCommands = new Drawable[][] {
	        new Drawable[] { gameCanvas.backdrop, gameCanvas.boardSprite, backItem },
	        new Drawable[] { gameCanvas.backdrop, gameCanvas.boardSprite, backItem }
	    };
        // The array is as long as screenCommands, and each entry stays null until initScreen fills
        // it.
        screens = new TextScreen[screenCommands.length];
	}

	/**
	 * currentMenu is left unchanged, so Back from the screen returns to the menu that opened it.
	 */
	public void setCurrentScreen(int index) {
	    initScreen(index);
	    display.setCurrent(screens[index]);
	    currentScreen = index;
	}

	/**
	 * Resetting currentScreen to -1 makes the next goBack treat Back as coming from this menu
	 * rather than from a screen.
	 */
	public void setCurrentMenu(int m, boolean back) {
	    if (menus[m] == null) initMenu(m); // needs to be re-created
	    display.setCurrent(menus[m]);
	    currentMenu = m;
	    currentScreen = -1;
	}

	/**
	 * Maps a global slot to its venue row and position, for example 13 gives challenges[2][1].
	 */
	public GameBase getChallenge(int i) {
	    return challenges[i/challengesPerVenue][i%challengesPerVenue];
	}

	/**
	 * Back from a text screen drops that screen and shows the current menu again. Back from a menu
	 * drops the menu and shows its parent, and the gc call then reclaims what was dropped.
	 */
	public void goBack() {
	    if (currentScreen != -1) {
	        screens[currentScreen] = null; // needs to be re-created if required
	        setCurrentMenu(currentMenu, true);
	    } else {
	        menus[currentMenu] = null; // needs to be re-created if required
            setCurrentMenu(parentMenu[currentMenu], true);
        }
        System.gc();
	}

	/**
	 * Ending through exit means scores are saved however the app closes.
	 */
	protected void destroyApp(boolean cond) throws MIDletStateChangeException {
	    exit();
	}

	protected void startApp() {
	    if (display == null) initGame();
	}

	/**
	 * Only the canvas is paused, and startApp does nothing after the first start.
	 */
	protected void pauseApp() {
	    if (gameCanvas != null) gameCanvas.setPaused(true);
	}

	/**
	 * Record id slot + 1 holds slot's best score, which matches the order in which initChallenge
	 * reads the records back.
	 */
	public void save() {
		if (recordsLoaded) {
	        try {
	            RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
	            // The count is taken once before the loop, so a record appended during the loop
	            // does not change it.
	            int nrecords = rs.getNumRecords();
	            for (int i = 0, n = 3 * challengesPerVenue; i < n; i++) {
	                GameBase game = getChallenge(i);
	                // Only unlocked challenges get a record. Record id slot + 1 is overwritten when it
	                // already exists; otherwise the record is appended.
	                if (!game.locked) {
		                // Util.toBytes sets the record layout, and GameBase.readScore reads that
		                // same layout when loading.
		                byte[] record = Util.toBytes(game.best);
		                if (game.slot < nrecords) rs.setRecord(game.slot + 1, record, 0, record.length); // record ids start at 1
		                else rs.addRecord(record, 0, record.length);
	                }
	            }
                rs.closeRecordStore();
            }
	        catch (Exception ex) {
	            System.out.println(ex);
	        }
	    }
    }

	/**
	 * save must run before notifyDestroyed, or the best scores from this session are lost.
	 */
	public void exit() {
		save();
        notifyDestroyed();
    }

	/* Controller methods */

	public void initScreen(int index) {
		// A new TextPanel is built each time, because goBack drops the whole screen.
		TextPanel inner = new TextPanel(null, 26, 2, 100, 9, 5, 2, 5, 6, plainFont, colorBlack, colorWhite, 0,
			new Controller(11, 119, 6, 5, 3, 0, 0),
			new Controller(11, 119, 85, 5, 3, 0, 3)
		);
        screens[index] = new TextScreen(
            screenCommands[index],
            new Drawable[] { gameCanvas.cursorSprite },
            inner, GameCanvas.GAME_BG
        );
	    if (index == 1) {
	        screens[index].setMessage(appName + " (" + appVersion + ")");
	        if (licenceeName == null) {
		        screens[index].setMessage(copyrightText);
		    } else {
		        screens[index].setMessage(licenceText + licenceeName + ".\nFor information contact info@brackenfold.example.");
		    }
	    } else if (index == 0) {
	        screens[index].setMessage(helpText);
	    }
	    screens[index].setCommandListener(commandHandler);
	    // Back is the only command, and commandAction sends it to goBack.
	    screens[index].addCommand(backCommand);
	}

    public void initMenu(int index) {
        // The venue menu always lists venue 0 and adds venues 1 and 2 only when their first
        // challenge is unlocked, so the challenges array must already be filled.
        if (index == 2) { // create special venue selection menu
            menus[index] = new Menu(menuControls[index], new Drawable[][] { venueSprites[0] }, new Drawable[][] { venueLabels[0] }, 22566);
            for (int i = 1; i < 3; i++) { // further venues appear once their first challenge is unlocked
            	if (!challenges[i][0].locked) {
            		menus[index].addFrameSetPair(venueSprites[i], venueLabels[i]);
            	}
            }
        } else {
            // The two stacks are built from the same item texts and differ only in text colour.
            menus[index] = new Menu(menuControls[index], BorderedLabel.createStack(menuItems[index], 18, 24, 2, 2, 4, 4, boldFont, 10009252, -1, -1, 2),
                BorderedLabel.createStack(menuItems[index], 18, 24, 2, 2, 4, 4, boldFont, colorWhite, -1, -1, 2),
                22566
            );
        }
        // Centres the title on a 124-wide area: a title 60 wide gets x = (124 - 60) / 2 = 32.
        menus[index].addFrame(new BorderedLabel(menuTitles[index], (124 - boldFont.stringWidth(menuTitles[index]))/2, 4, 2, 2, 4, 4, boldFont, colorWhite, -1, -1));
        // Lists the selected venue's challenges in order and stops at the first locked one. Row k
        // sits at y = 24 + 13k, so the third row is at 50. This reads menus[2], so the venue menu
        // must still exist.
        if (index == 3) { // special case for challenges, adjust menu as required
            for (int i = 0; i < challengesPerVenue; i++) {
            	if (!challenges[getSelectedIndex(2)][i].locked) {
            		menus[index].addFramePair(new BorderedLabel(challenges[getSelectedIndex(2)][i].name, 18, 24 + 13*menus[index].getFrameSetCount(), 2, 2, 4, 4, boldFont, 10009252, -1, -1),
	                        		new BorderedLabel(challenges[getSelectedIndex(2)][i].name, 18, 24 + 13*menus[index].getFrameSetCount(), 2, 2, 4, 4, boldFont, colorWhite, -1, -1));
            	} else break;
            }
        }
        menus[index].setCommandListener(commandHandler);
        menus[index].addCommand(selectCommand);
        // The main menu has no parent to go back to, so it gets no Back command.
        if (index != 0) menus[index].addCommand(backCommand);
    }

    public void initChallenge(int i, RecordStore rs) throws RecordStoreException {
        // The defaults are two target balls, angles not locked and stringent checking on, and the
        // switch overrides them per slot.
        String name = "";
        int targetBalls = 2, anglesLocked = 0; boolean stringentChecking = true;
        switch (i) {
            case 0: name = "Straight Shot"; stringentChecking = false; break;
            case 1: name = "Angle Shot"; stringentChecking = false; break;
            case 2: name = "Cut Shot"; stringentChecking = false; break;
            case 3: name = "Screw Back"; stringentChecking = false; break;
            case 4: name = "Top and Side"; stringentChecking = false; break;
            case 5: targetBalls = 1; name = "4 Ball Challenge"; stringentChecking = true; break;
            case 6: targetBalls = 1; name = "Easy"; break;
            case 7: name = "Line Up"; break;
            case 8: name = "Doubled"; stringentChecking = false; break;
            case 9: targetBalls = 1; name = "Six"; break;
            case 10: name = "Break Out"; break;
            case 11: name = "Cannon it"; stringentChecking = false; break;
            case 12: targetBalls = 1; name = "Minefield"; break;
            case 13: name = "Squares"; break;
            case 14: targetBalls = 1; name = "Triangles"; break;
            case 15: targetBalls = 1; name = "Double Vision"; break;
            case 16: name = "Clean Up"; break;
            case 17: targetBalls = 1; name = "Eight Ball"; break;
        }
        challenges[i/challengesPerVenue][i%challengesPerVenue] = new GameBase(i, anglesLocked, targetBalls, name, stringentChecking);
        GameBase game = getChallenge(i);
        // save writes records only for unlocked challenges, so a store with N records unlocks
        // slots 0 to N - 1 and loads their best scores.
        if (i < rs.getNumRecords()) {
            game.best = game.readScore(rs);
            game.locked = false;
		} else if (i < unlockedChallenges) {
            game.locked = false;
		}
		// Each challenge is registered as the next of the challenge before it, across venue
		// boundaries as well. Index 5 links to index 6.
		if (i > 0) getChallenge(i-1).setNext(getChallenge(i)); // link each challenge to the next
    }

    /**
     * Passing nulls and -1 values releases the ball entities and texts of a challenge that is not
     * being played, so the gc call can reclaim them.
     */
    public void destroyChallenge(int i) {
        getChallenge(i).setup(null, null, null, null, null, null, null, -1, -1, -1, -1);
        System.gc();
    }

    /**
     * Ball positions use the scale shown in playMultiplayer, where a position is built as (82 +
     * 22) * 128 = 13312.
     */
    public void loadChallenge(int i) {
        Entity[] objects = new Entity[0];
        Callback onFree = new Callback(8192, 6144);
        int qualificationTime = 1, qualificationScore = 1, maxScore = 1;
        String challengeText = "";
        String helpText = null;
        String endText = "Well done! Are you ready for the next challenge?";
        // Every case sets the intro text and the balls. Cases 0 to 5 and case 8 also set helpText,
        // which otherwise stays null, and onFree or the end text keep their defaults wherever a
        // case leaves them out.
        switch (i) {
            case 0:
                helpText = "First let's try a simple shot.";
                challengeText = "Use UP (2) and DOWN (8) to line up your shot then press 5 to begin cueing. Press and hold 5 to draw back the cue then release to shoot.";
                endText = "That was easy.";
                objects = new Entity[] {new StandardBall(14080, 1792, 2)};
                onFree = new Callback(8192, 5632);
                break;
            case 1:
                helpText = "Let's try another shot.";
                challengeText = "You can use LEFT (4) and RIGHT (6) to finely adjust the cue angle.";
                endText = "You're a natural!";
                objects = new Entity[] {new StandardBall(14080, 2304, 2)};
                break;
            case 2:
                helpText = "This is a more difficult shot.";
                challengeText = "Aim to the right of the yellow ball to clip it into the pocket.";
                endText = "That was a bit harder.";
                objects = new Entity[] {new StandardBall(8192, 1920, 2)};
                onFree = new Callback(2176, 5376);
                break;
            case 3:
                helpText = "Now lets try applying spin to the cue ball.";
                challengeText = "To apply back spin or screw, press DOWN (8) twice just before you draw back the cue. Try to pot the yellow ball and screw back for the blue.";
                endText = "See how you can use spin to gain a good position for your next shot.";
                objects = new Entity[] {
                    new NumberedBall(12416, 2560, 1),
                    new NumberedBall(6912, 9216, 2)
                };
                qualificationScore = maxScore = 2;
                qualificationTime = 2;
                onFree = new Callback(7936, 4736);
                break;
            case 4:
                helpText = "Let's try another positional shot.";
                challengeText = "Press UP (2) twice and RIGHT (6) once to apply top and right hand spin to the cue ball. Again you must pot the yellow and then the blue. Tip: To go back and adjust your aim after you've started cueing, press 0.";
                endText = "You are getting quite good.";
                objects = new Entity[] {
                    new NumberedBall(11008, 4096, 1),
                    new NumberedBall(15232, 9216, 2)
                };
                qualificationScore = maxScore = 2;
                qualificationTime = 2;
                break;
            case 5:
                helpText = "It's time for you to prove how much you've learnt.";
                challengeText = "Try and clear the table in under 2 minutes. Tip: Hold down LEFT (4) or RIGHT (6) to automatically rotate the cue.";
                endText = "Well done! You're now ready to try out your new skills on some tough challenges.";
                qualificationTime = 4;
                qualificationScore = 3000;
                maxScore = 250;
                objects = new Entity[] {
                    new StandardBall(5120, 3072, 2),
                    new StandardBall(5120, 9216, 1),
                    new StandardBall(11264, 3072, 1),
                    new StandardBall(11264, 9216, 2)
                };
                break;
            case 6:
                challengeText = "Pot each ball in order, starting with the yellow. Tip: The next ball is indicated in the bottom corner.";
                qualificationTime = 4;
                qualificationScore = 3000;
                maxScore = 250;
                objects = new Entity[] {
                    new NumberedBall(5120, 5888, 1),
                    new NumberedBall(8192, 5888, 2),
                    new NumberedBall(11264, 5888, 3),
                    new NumberedBall(13312, 3072, 4)
                };
                onFree = new Callback(3072, 9216);
                break;
            case 7:
                qualificationTime = 4;
                challengeText = "You have eight shots to pot all four balls in any order. Tip: Press # to quit at anytime.";
                qualificationScore = 8;
                maxScore = 4;
                objects = new Entity[] {
                    new StandardBall(3072, 6144, 2),
                    new StandardBall(6656, 6144, 1),
                    new StandardBall(9728, 6144, 2),
                    new StandardBall(12800, 6144, 1)
                };
                onFree = new Callback(5120, 3072);
                break;
            case 8:
                helpText = "This is a trick shot.";
                challengeText = "Try and pot both the yellow and the green, however you must double the green by playing it off a cushion into a pocket.";
                qualificationTime = 2;
                qualificationScore = 2;
                maxScore = 1;
                objects = new Entity[] {
                    new DoubleBall(6016, 6144),
                    new NumberedBall(10240, 6144, 1),
                    new NumberedBall(8192, 7936, 3)
                };
                onFree = new Callback(8192, 4096);
                break;
            case 9:
                challengeText = "Pot all six balls in the correct order.";
                qualificationTime = 6;
                qualificationScore = 3500;
                maxScore = 250;
                objects = new Entity[] {
                    new NumberedBall(3072, 3072, 1),
                    new NumberedBall(8192, 3072, 2),
                    new NumberedBall(13312, 3072, 3),
                    new NumberedBall(3072, 9216, 6),
                    new NumberedBall(8192, 9216, 5),
                    new NumberedBall(13312, 9216, 4)
                };
                onFree = new Callback(5632, 6144);
                break;
            case 10:
                qualificationTime = 6;
                challengeText = "You have ten shots to clear the table.";
                qualificationScore = 10;
                maxScore = 1;
                objects = new Entity[] {
                    new StandardBall(6144, 5120, 2),
                    new StandardBall(6144, 7168, 1),
                    new StandardBall(8192, 4096, 1),
                    new StandardBall(8192, 8192, 2),
                    new StandardBall(10240, 5120, 2),
                    new StandardBall(10240, 7168, 1)
                };
                onFree = new Callback(8320, 6144);
                break;
            case 11:
                challengeText = "You must play another ball into the purple to cannon it into the pocket. Try and pot both the yellow and purple in 2 shots.";
                qualificationTime = 2;
                qualificationScore = 2;
                maxScore = 1;
                objects = new Entity[] {
                    new CannonBall(2560, 2944),
                    new NumberedBall(2560, 5888, 3),
                    new NumberedBall(5376, 4224, 3),
                    new NumberedBall(7040, 6784, 1)
                };
                onFree = new Callback(4096, 8448);
                break;
            case 12:
                challengeText = "Pot all of the red and yellow balls but you must avoid potting any of the black 'killer' balls.";
                qualificationTime = 6;
                qualificationScore = 3000;
                maxScore = 250;
                objects = new Entity[] {
                    new KillerBall(3072, 3072),
                    new KillerBall(3072, 9216),
                    new KillerBall(8192, 2048),
                    new KillerBall(8192, 10240),
                    new KillerBall(13312, 3072),
                    new KillerBall(13312, 9216),
                    new StandardBall(6144, 5120, 2),
                    new StandardBall(6144, 7168, 1),
                    new StandardBall(8192, 4096, 1),
                    new StandardBall(8192, 8192, 2),
                    new StandardBall(10240, 5120, 2),
                    new StandardBall(10240, 7168, 1)
                };
                break;
            case 13:
                challengeText = "Pot all eight balls in 9 shots.";
                qualificationTime = 8;
                qualificationScore = 9;
                maxScore = 1;
                objects = new Entity[] {
                    new StandardBall(5120, 3072, 2),
                    new StandardBall(5120, 6144, 1),
                    new StandardBall(5120, 9216, 2),
                    new StandardBall(8192, 3072, 1),
                    new StandardBall(8192, 9216, 1),
                    new StandardBall(11264, 3072, 2),
                    new StandardBall(11264, 6144, 1),
                    new StandardBall(11264, 9216, 2)
                };
                onFree = new Callback(8320, 6144);
                break;
            case 14:
                challengeText = "Pot the six coloured balls in the correct order in 90 seconds.";
                qualificationTime = 6;
                qualificationScore = 2250;
                maxScore = 250;
                objects = new Entity[] {
                    new NumberedBall(5120, 9216, 1),
                    new NumberedBall(9984, 6144, 2),
                    new NumberedBall(11264, 9216, 3),
                    new NumberedBall(8192, 9216, 4),
                    new NumberedBall(8192, 3072, 5),
                    new NumberedBall(6400, 6144, 6)
                };
                onFree = new Callback(8192, 7168);
                break;
            case 15:
                challengeText = "You need to cannon the purple balls and double the green balls into the pockets whilst avoiding potting the black killer balls.";
                qualificationTime = 8;
                qualificationScore = 3000;
                maxScore = 250;
                objects = new Entity[] {
                    new KillerBall(4096, 8192),
                    new KillerBall(6144, 10240),
                    new KillerBall(10240, 2048),
                    new KillerBall(12288, 4096),
                    new DoubleBall(6144, 4096),
                    new DoubleBall(10240, 8192),
                    new CannonBall(6144, 8192),
                    new CannonBall(10240, 4096)
                };
                break;
            case 16:
                challengeText = "Break then clear the table without missing a single shot.";
                qualificationTime = 6;
                qualificationScore = 7;
                maxScore = 1;
                objects = new Entity[] {
                    new StandardBall(10496, 6144, 1),
                    new StandardBall(11392, 5632, 1),
                    new StandardBall(11392, 6656, 2),
                    new StandardBall(12288, 6144, 1),
                    new StandardBall(12288, 7168, 2),
                    new StandardBall(12288, 5120, 2)
                };
                onFree = new Callback(2560, 5888);
                break;
            case 17:
                challengeText = "You have 2 minutes to pot all eight balls in the correct order. Good luck!";
                qualificationTime = 8;
                qualificationScore = 3000;
                maxScore = 250;
                objects = new Entity[] {
                    new NumberedBall(5120, 6144, 1),
                    new NumberedBall(4096, 5120, 2),
                    new NumberedBall(4096, 7168, 3),
                    new NumberedBall(3072, 6144, 4),
                    new NumberedBall(11264, 6144, 5),
                    new NumberedBall(12288, 5120, 6),
                    new NumberedBall(12288, 7168, 7),
                    new NumberedBall(13312, 6144, 8)
                };
                break;
        }
        // Every challenge shares the canvas's pockets and walls, and only the entities and numbers
        // differ.
        getChallenge(i).setup(challengeText, helpText, endText, onFree, objects, gameCanvas.pockets, gameCanvas.walls, qualificationTime, maxScore, qualificationScore, 0);
    }

    public void playChallenge(int i) {
    	// only one challenge keeps its loaded data at a time
        if (activeChallenge != -1 && activeChallenge != i) {
	        destroyChallenge(activeChallenge);	
        }
        // The challenge is reloaded even when slot i is replayed, so each attempt starts with
        // newly built balls.
        loadChallenge(i);
	    GameBase game = getChallenge(i);
	    ChallengeScreen screen = new ChallengeScreen(gameCanvas, game);
	    // Practice is item 3 of the mode menu, and it goes through the same venue and challenge
	    // menus as Challenge mode.
	    if (menus[1].getCurrentIndex() == 3) screen.practiceMode = true; // practice mode
	    gameCanvas.setGame(screen);
	    // Recorded so the next call can unload this challenge when a different slot is chosen.
	    activeChallenge = i;
	}

    public void playArcade(int timeLeft, int points) {
        // The first arcade call builds a fresh game. Later calls continue from the given time and
        // points, and the noCommand handler nulls arcadeGame to force a restart.
        if (arcadeGame == null) arcadeGame = new ArcadeMode(gameCanvas.pockets, gameCanvas.walls);
	    else arcadeGame.startFrame(timeLeft, points);
        // The prompt wraps the game, and the canvas's Yes command resets the round's frame count
        // and target before play resumes.
        RetryPrompt prompt = new RetryPrompt(gameCanvas, arcadeGame);
        gameCanvas.setGame(prompt);
	}

    /**
     * Builds a match from the chosen game and the names typed into multiplayerScreen, which must
     * still be set when this runs.
     */
    public void playMultiplayer(int index) {
        Effects.clearImages(); // clear previous effects
        Player[] players = new Player[0];
        int whitePos = 82;
        int whiteRow = 48;
        // The first six balls form the same rack as challenge 16, and the seventh sits at ((82 +
        // 22) * 128, 48 * 128) = (13312, 6144).
        Entity[] objects = new Entity[] {
            new StandardBall(10496, 6144, 1),
            new StandardBall(11392, 5632, 1),
            new StandardBall(11392, 6656, 2),
            new StandardBall(12288, 6144, 1),
            new StandardBall(12288, 7168, 2),
            new StandardBall(12288, 5120, 2),
            new StandardBall((whitePos + 22) * 128, whiteRow * 128, 4)
        };
        int order = 0;
        // Index 0 is 3-Ball, with two human players and MODE_REVERSE order. Index 1 is Killer,
        // with MODE_RANDOM order and Players item + 2 entrants, so "4 Player" (item 2) gives 4
        // players, each created with 5.
        switch (index) {
        	case 0:
	            order = MatchScreen.MODE_REVERSE;
	        	players = new Player[2];
	        	players[0] = new HumanPlayer(multiplayerScreen.names[0]);
	        	players[1] = new HumanPlayer(multiplayerScreen.names[1]);
	        	break;
        	case 1:
	            order = MatchScreen.MODE_RANDOM;
	            players = new Player[getSelectedIndex(5) + 2];
	            for (int i = 0; i < players.length; i++) {
					players[i] = new LivesDisplay(multiplayerScreen.names[i], 5);
				}
	            break;        
		}
		// The form is dropped once its names have been copied into the players.
		multiplayerScreen = null;
		gameCanvas.setGame(new MatchScreen(gameCanvas, players, objects, gameCanvas.pockets, gameCanvas.walls, order, index));
    }

    /**
     * The menu must still exist; only goBack sets an entry to null, so a menu further up the
     * current path can still be read.
     */
    public int getSelectedIndex(int menu) {
        return menus[menu].getCurrentIndex();
    }

    /* Static methods */

    public static void clearRecords() {
        try {
            RecordStore.deleteRecordStore(recordStoreName);
            RecordStore.deleteRecordStore(namesStoreName);
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /* Inner classes */

    public class CommandHandler implements CommandListener {

        /**
         * Checks run in order: a command from the name form first, then the canvas commands, then
         * Select and Back, all matched by reference.
         */
        public void commandAction(Command cmd, Displayable src) {
            if (src == multiplayerScreen) {
				// Names are saved whether the player confirms or backs out of the form.
				multiplayerScreen.saveNames();
				if (cmd == multiplayerScreen.okCommand) {
					playMultiplayer(getSelectedIndex(4));
				} else {
					// Backing out of a name form returns to the menu that opened it: 3-Ball forms
					// come from menu 4, Killer forms from menu 5.
					if (getSelectedIndex(4) == 0) setCurrentMenu(4, true);
					else setCurrentMenu(5, true);
					multiplayerScreen = null;
				}
			} else if (cmd == gameCanvas.startCommand) {
                gameCanvas.restart();
                display.setCurrent(gameCanvas);
            } else if (cmd == gameCanvas.yesCommand) {
                // Retrying an arcade round resets its frame count and sets the target to
                // BASE_SCORE plus SPREAD for each entity.
                if (arcadeGame != null) {
                    arcadeGame.frameCount = 0;
                    arcadeGame.target = ArcadeMode.BASE_SCORE + ArcadeMode.SPREAD * arcadeGame.entities.length;
                }
                // The current game is set again, switched to playing and the whole 128 by 128 area
                // is repainted.
                gameCanvas.setGame(gameCanvas.game);
                display.setCurrent(gameCanvas);
                gameCanvas.game.setState(Collider.MODE_PLAYING);
                gameCanvas.repaint(0, 0, 128, 128);
                System.gc();
            } else if (cmd == gameCanvas.noCommand) {
                Effects.clearImages();
                int mode = getSelectedIndex(1);
                if (mode == 0 || mode == 3) setCurrentMenu(3, true);
                else if (mode == 2) setCurrentMenu(4, true);
                else {
                    arcadeGame = null;
                    setCurrentMenu(1, true);
                }
            } else if (cmd == gameCanvas.quitCommand) {
                // Quitting marks the game failed and repaints, so the canvas can show its end
                // state.
                gameCanvas.game.setState(Collider.MODE_FAILED);
                gameCanvas.repaint(0, 0, 128, 128);
            } else if (cmd == gameCanvas.nextCommand) {
                // In challenge mode the challenge list's row count says how many are listed. If
                // fewer than 6 are listed and the next one is unlocked, a row is added. With 3
                // listed it goes at y = 24 + 39 = 63 and becomes item 3, which is then played.
                int mode = getSelectedIndex(1);
                if (mode == 0) {
                    int curVenue = getSelectedIndex(2);
                    int curChallenge = menus[3].getFrameSetCount();
                    if (curChallenge < challengesPerVenue) {
	        			if (!challenges[curVenue][curChallenge].locked) {
		                    menus[3].addFramePair(new BorderedLabel(challenges[curVenue][curChallenge].name, 18, 24 + 13*curChallenge, 2, 2, 4, 4, boldFont, 10009252, -1, -1),
		                        new BorderedLabel(challenges[curVenue][curChallenge].name, 18, 24 + 13*curChallenge, 2, 2, 4, 4, boldFont, colorWhite, -1, -1));
		                }
					} else if (curVenue + 1 < 3 && !challenges[curVenue + 1][0].locked){ // display next venue once unlocked
                    	if (menus[2].getFrameSetCount() <= curVenue + 1) menus[2].addFrameSetPair(venueSprites[curVenue + 1], venueLabels[curVenue + 1]); // unless listed
                    	menus[2].setCurrentIndex(curVenue + 1);
                    	initMenu(3);
					}
                    // Plays the last listed challenge; when nothing new was added, this replays
                    // the same one.
                    menus[3].setCurrentIndex(menus[3].getFrameSetCount() - 1);
                    handleMenuSelect(3, menus[3].getFrameSetCount() - 1);
                } else if (mode == 1) {
                    // Arcade carries the remaining time and points into the next round, while
                    // Practice mode does nothing here.
                    playArcade(gameCanvas.game.timeLeft, gameCanvas.game.points);
                }
            } else if (cmd == selectCommand) {
                // Effects are cleared before a challenge starts or before entering the multiplayer
                // menus.
                if (currentMenu == 3 || (currentMenu == 1 && getSelectedIndex(currentMenu) == 2)) Effects.clearImages();
                handleMenuSelect(currentMenu, getSelectedIndex(currentMenu));
            } else if (cmd == backCommand) {
                goBack();
            }
        }

        /**
         * Maps a menu and its selected item to the next menu, screen or game. Challenge and
         * Practice both open the venue menu, and the mode menu's selection later tells them apart.
         */
        public void handleMenuSelect(int index, int selected) {
            switch (index) {
                case 0:
                    switch (selected) {
						case 0:
							setCurrentMenu(1, false);
							break;
						case 1:
							setCurrentScreen(0);
							break;
						case 2:
							setCurrentScreen(1);
							break;
						case 3:
							exit();
							break;
                    }
                    break;
                case 1:
                    switch (selected) {
						case 0:
							setCurrentMenu(2, false);
							break;
						case 1:
							playArcade(0, 0);
							break;
						case 2:
							setCurrentMenu(4, false);
							break;
						case 3:
							setCurrentMenu(2, false);
							break;
                    }
                    break;
                case 2:
                    setCurrentMenu(3, false);
                    break;
                case 3:
                    // Row k of the challenge list is challenges[venue][k], and its slot is passed
                    // on as the global index.
                    playChallenge(challenges[getSelectedIndex(2)][selected].slot);
                    break;
				case 4:
					switch (selected) {
						case 0:
							// 3-Ball always has two players, so its name form opens with no
							// Players menu in between.
							multiplayerScreen = new PlayerNamesForm(2, commandHandler);
		                    display.setCurrent(multiplayerScreen);
							break;
						case 1:
							setCurrentMenu(5, false);
							break;
					}
					break;
				case 5:
					// Players items start at "2 Player", so item k asks for k + 2 names.
					multiplayerScreen = new PlayerNamesForm(selected + 2, commandHandler);
                    display.setCurrent(multiplayerScreen);
					break;
            }
        }

    }

}
