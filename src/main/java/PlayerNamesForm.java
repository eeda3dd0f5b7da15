import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Enter names for each player.
 *
 */
class PlayerNamesForm extends Form {
    /**
     * Maximum length of a name.
     */
    static final int TEXT_CONSTRAINT = 4;
    /**
     * Form title.
     */
    static final String TITLE = "Players";
    /**
     * Default name.
     */
    static final String PLAYER_PREFIX = "P";
    /*
     * Button labels.
     */
    static final String OK_LABEL = "Ok";
    /**
     * The OK and CANCEL types let the device decide where each button goes.
     */
    static final String BACK_LABEL = "Back";
    /**
     * Commands for navigation.
     */
    Command okCommand = new Command(OK_LABEL, Command.OK, 0);
    Command backCommand = new Command(BACK_LABEL, Command.CANCEL, 0);
    /**
     * Array of names to be entered.
     */
    String[] names;
    /**
     * Number of players.
     */
    int playerCount;

    /**
     * Create a new names form.
     * @param playerCount number of players
     * @param listener receiver for button commands
     */
    public PlayerNamesForm(int playerCount, CommandListener listener) {
        super(TITLE);
        this.playerCount = playerCount;
        setCommandListener(listener);
        buildFields();
    }

    /**
     * Build a field for each player.
     */
    public void buildFields() {
        names = new String[playerCount];
        /*
         * The first player is numbered 1, not 0,
         * matching the record store index.
         */
        for(int i = 1; i <= playerCount; i++) {
            // Record IDs in the store start at 1, so player i reads record i.
            String playerName = loadName(i);
            TextField nameField = new TextField("Player" + i + " name", playerName, TEXT_CONSTRAINT, TextField.ANY);
            append(nameField);
        }
        //Let the user exit this form.
        addCommand(okCommand);
        addCommand(backCommand);
    }

    /**
     * Get the new names and save them.
     */
    public void saveNames() {
        //Order starts at 1, not 0.
        for(int i = 1; i <= playerCount; i++) {
            // Form items start at 0, so player i is the item at i - 1.
            String newName = ((TextField)get(i - 1)).getString();
            saveName(i, newName);
        }
    }

    /**
     * Save a name in the record store.
     * @param order order in list
     * @param newName new name
     */
    public void saveName(int order, String newName) {
        // The names array is zero-based, while order starts at 1.
        names[order - 1] = newName;
        try {
            //Save in the database.
            byte[] newNameCopy = newName.getBytes();
            RecordStore list = RecordStore.openRecordStore("names", true);
            // setRecord only replaces an existing ID; a missing record throws here and is only
            // printed, so the name is saved in memory but not in the store.
            try {
                list.setRecord(order, newNameCopy, 0, newNameCopy.length);
            } finally {
                list.closeRecordStore();
            }
        }
        catch(Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Load a player name from the record store.
     * @param order order in list
     * @return name
     */
    public String loadName(int order) {
        String currentField;
        byte[] nameBytes = null;
        try {
            //Read the saved name.
            RecordStore list = RecordStore.openRecordStore("names", true);
            // A record that cannot be found throws InvalidRecordIDException, which leads to the
            // default name being written below.
            try {
                nameBytes = list.getRecord(order);
            } finally {
                list.closeRecordStore();
            }
        }
        catch(InvalidRecordIDException e) {
            //Doesn't exist yet.
            nameBytes = null;
        }
        catch(Exception e) {
            // Any other store failure also leaves nameBytes null, so the default name is used.
            System.out.println(e);
        }
        //Use the starting name if none was read.
        if(nameBytes == null) {
            // The default is the prefix plus the order, for example "P2" for the second player.
            currentField = PLAYER_PREFIX + order;
            //Write the default value.
            try {
                //Save in the database.
                byte[] defaultName = currentField.getBytes();
                RecordStore list = RecordStore.openRecordStore("names", true);
                // addRecord assigns the next free ID, which matches order only when records are
                // created in sequence from 1.
                list.addRecord(defaultName, 0, defaultName.length);
                list.closeRecordStore();
            }
            catch(Exception e) {
                System.out.println(e);
            }
        }
        //Name was read from records.
        else {
            // This uses the platform's default encoding, the same one getBytes used when saving.
            currentField  = new String(nameBytes);
        }
        names[order - 1] = currentField;
        //Return the name.
        return currentField;
    }
}
