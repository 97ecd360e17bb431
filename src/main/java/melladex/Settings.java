/*
 * Holds the program's user preferences as one shared, serializable instance: key bindings,
 * ethogram letters, which keys take part in calculations, timing values and last-used directories.
 * registerAll copies the current state of a SettingsPanel into these fields. Each register step
 * fires an ActionEvent whose id names the kind of setting that changed, so registered listeners
 * can react. Listeners live in a transient AWTEventMulticaster chain and are never saved.
 * savePrefs writes the object with Java serialization, and setSingleton lets a restored copy
 * replace the instance that singleton() would otherwise build with defaults.
 */
package melladex;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Every non-transient field, including both KeyVals arrays, is part of the saved preferences, so
 * adding a field changes what savePrefs writes.
 */
public class Settings implements Serializable {

    /**
     * Static, so it is never part of the serialized form; null until singleton() or setSingleton
     * fills it.
     */
    private static transient Settings settingsInstance = null;//singleton instance
    /**
     * Head of the multicaster chain, null while no listener is registered; being transient, a
     * restored instance starts with no listeners.
     */
    private transient ActionListener actionListener = null;//handle action event callbacks....
    String settingsUsed = "Settings - Default";//just used for a text string rep of current settings
    /**
     * Whether the save, calculations and quit shortcut keys are enabled, set from the panel check
     * boxes by registerKeyParams.
     */
    boolean useSaveKey = true;
    boolean useCalcsKey = true;
    boolean useQuitKey = true;
    boolean useKeyDuration = false;
    boolean useEventPrediction = true;
    /**
     * Taken from the panel as typed with no range check, unlike leadTime, which registerLeadTime
     * keeps between 0.1 and 5.
     */
    double ethoScale = 1.0;
    double leadTime = 1.0;
    boolean showEthogram = true;
    boolean playSoundWarning = true;
    boolean makeTabDelimitOutFile = true;
    boolean deleteAllowed = false;
    /**
     * Never below 1 once set through registerSoundInterval.
     */
    int soundInterval = 1;
    /**
     * Each path defaults to the user's home directory and is replaced by its setter with an
     * absolute directory path.
     */
    private String timerSavePath = System.getProperty("user.home");
    private String analysisPath = System.getProperty("user.home");
    private String fileConvertPath = System.getProperty("user.home");
    /**
     * Thirteen single-press key definitions and two down/up key pairs; the constructor fills every
     * slot, and registerKeyValues reads the same row counts from the panel tables.
     */
    KeyVals[] kv = new KeyVals[13];
    KeyVals[] kdv = new KeyVals[2];
    //event ids passed to the action listeners
    public final static int CALCS_KEY = 0;
    /**
     * Ids run consecutively from 0 to 12; TIME_WARNING is fired both for the sound interval and
     * the play-sound switch, so the id alone does not tell which of the two changed.
     */
    public final static int SAVE_KEY = CALCS_KEY + 1;
    public final static int QUIT_KEY = SAVE_KEY + 1;
    public final static int TAB_DELIMIT_OUT = QUIT_KEY + 1;
    public final static int EVENT_PREDICTION = TAB_DELIMIT_OUT + 1;
    public final static int TIME_WARNING = EVENT_PREDICTION + 1;
    public final static int ETHOGRAM = TIME_WARNING + 1;
    public final static int KEY_DURATION = ETHOGRAM + 1;
    public final static int LEAD_TIME = KEY_DURATION + 1;
    public final static int SETTINGS_STRING = LEAD_TIME + 1;
    public final static int ETHO_INTERVAL = SETTINGS_STRING + 1;
    public final static int DOWN_CALCS = ETHO_INTERVAL + 1;
    public final static int KEY_SETTINGS = DOWN_CALCS+1;
    public final static int GENERAL = 100;

    /**
     * Private so instances come only from singleton() or deserialization; every KeyVals slot must
     * exist before setKeyDefaults writes into it.
     */
    private Settings() {
        //create the key value arrays
        for (int i = 0; i < 13; i++)
            kv[i] = new KeyVals();

        for (int i = 0; i < 2; i++)
            kdv[i] = new KeyVals();

        setKeyDefaults();
        notifyOutputListeners(SETTINGS_STRING);
    }

    /**
     * Builds the default instance lazily on first call; once setSingleton has stored an instance,
     * that one is returned and defaults are never built.
     */
    public static Settings singleton() {
        if (settingsInstance == null) {
            //create new instance and initialize here if nec
            settingsInstance = new Settings();
        }
        return settingsInstance;
    }

    //this eliminates the static init of first call to singleton()
    public static void setSingleton(Settings tmpSettings) {
        // Rejecting null keeps a cleared field from making the next singleton() call silently
        // rebuild defaults.
        if (tmpSettings == null)
            throw new IllegalArgumentException("Settings cannot be null");
        settingsInstance = tmpSettings;
    }

    /**
     * Calls the whole listener chain synchronously on the caller's thread with the given id and an
     * empty command string; does nothing when no listener is registered.
     */
    public void notifyOutputListeners(int evt) {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(this, evt, ""));
        }
    }

    public synchronized void addActionListener(ActionListener l) {
        //workaround add allows multiple instances of the same listener
        actionListener = AWTEventMulticaster.remove(actionListener, l);
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {
        // Removing a listener that was never added leaves the chain unchanged.
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    private void setKeyDefaults() {
        //Standard keyboard events
        //Second value is the key code, third is the letter used in the ethogram
        kv[0].setValues("key1", 'j', '1', true);
        kv[1].setValues("key2", 'k', '2', true);
        kv[2].setValues("key3", 'l', '3', true);
        kv[3].setValues("key4", ';', '4', true);
        kv[4].setValues("key5", ' ', '5', true);
        kv[5].setValues("key6", 'u', '6', false);
        kv[6].setValues("key7", 'i', '7', false);
        kv[7].setValues("key8", 'o', '8', false);
        kv[8].setValues("key9", 'p', '9', false);
        kv[9].setValues("key10", 'n', 'n', false);
        kv[10].setValues("key11", 'm', 'm', false);
        kv[11].setValues("key12", ',', ',', false);
        kv[12].setValues("key13", '.', 'd', false);

        //Down/Up keyboard events
        kdv[0].setValues("keyd1", "keyd1", 'j', 'x', 'y', true); //first has calc on
        kdv[1].setValues("keyd2", "keyd2", 'k', 'w', 'z', true); //second has calc on
    }

    //register all values from the initialized settings panel
    public void registerAll(SettingsPanel sp) {
        // Key values come before the calc flags because registerKeyValues fires no event of its
        // own, so listeners learn of new keys when registerDoCalcs sends KEY_SETTINGS. Each later
        // step fires its own events, so one call produces many notifications.
        registerKeyValues(sp);
        registerDoCalcs(sp);
        registerKeyParams(sp);
        registerMisc(sp);
    }

    private void registerKeyParams(SettingsPanel sp) {
        registerQuitKey(sp.jCheckBoxUseQ.isSelected());
        registerSaveKey(sp.jCheckBoxUseS.isSelected());
        registerCalcsKey(sp.jCheckBoxUseC.isSelected());
        registerKeyDuration(sp.jCBUseKeyDuration.isSelected());
    }

    private void registerMisc(SettingsPanel sp) {
        registerMakeTabDelimitOut(sp.jCheckBoxTabDelimitOut.isSelected());
        registerPlaySound(sp.jCheckBoxPlaySound.isSelected());
        registerEventPrediction(sp.jCBEventPrediction.isSelected());
        // Text that does not parse is skipped: the old value stays and no event is fired for it,
        // so lead time text "abc" leaves leadTime unchanged.
        try {
            registerLeadTime(Double.parseDouble(sp.jTFLeadTime.getText()));
        } catch (Exception ex) {}
        try {
            registerSoundInterval(Integer.parseInt(sp.jTFSoundInterval.getText()));
        } catch (Exception ex) {}
        try {
            registerEthoScale(Double.parseDouble(sp.jTFEthoScale.getText()));
        } catch (Exception ex) {}
        registerShowEthogram(sp.jCBShowEthogram.isSelected());
        // Indexes 0 and 1 match the two down/up pairs in kdv.
        registerDownCalcs(sp.jCBCalcKey1Durations.isSelected(), 0);
        registerDownCalcs(sp.jCBCalcKey2Durations.isSelected(), 1);
    }

    private void registerKeyValues(SettingsPanel sp) {
        //normal key settings
        for (int i = 0; i < 13; i++) {
            // Row i of the first table maps to kv[i]: column 0 is the name, column 1 the ethogram
            // letter, column 2 the key code. Only the first character of a cell is kept, and an
            // empty cell makes charAt throw.
            kv[i].entry = (String) sp.tm1.getValueAt(i, 0);
            kv[i].ethoLetter = ((String) sp.tm1.getValueAt(i, 1)).charAt(0);
            kv[i].keyCode = ((String) sp.tm1.getValueAt(i, 2)).charAt(0);
        }

        //down/up key settings
        for (int i = 0; i < 2; i++) {
            // Columns 0 to 4 hold the down name, up name, down letter, up letter and key code of
            // pair i.
            kdv[i].downEntry = (String) sp.tm2.getValueAt(i, 0);
            kdv[i].upEntry = (String) sp.tm2.getValueAt(i, 1);

            kdv[i].ethoDownLetter = ((String) sp.tm2.getValueAt(i, 2)).charAt(0);
            kdv[i].ethoUpLetter = ((String) sp.tm2.getValueAt(i, 3)).charAt(0);
            kdv[i].keyCode = ((String) sp.tm2.getValueAt(i, 4)).charAt(0);
        }
    }

    private void registerDoCalcs(SettingsPanel sp) {
        // The panel must hold at least 18 calc check boxes: 0 to 8 here and 9 to 17 below.
        for (int i = 0; i < 9; i++) { //check boxes for the first 9 keys
            kv[i].doCalcs = sp.jCheckBoxCalcs[i].isSelected();
        }
        //9 further check boxes relate each of the first three keys to later keys
        //first key to keys 2-5
        kv[0].relateTo[1] = sp.jCheckBoxCalcs[9].isSelected();
        kv[0].relateTo[2] = sp.jCheckBoxCalcs[10].isSelected();
        kv[0].relateTo[3] = sp.jCheckBoxCalcs[11].isSelected();
        kv[0].relateTo[4] = sp.jCheckBoxCalcs[12].isSelected();

        //second key to keys 3-5
        kv[1].relateTo[2] = sp.jCheckBoxCalcs[13].isSelected();
        kv[1].relateTo[3] = sp.jCheckBoxCalcs[14].isSelected();
        kv[1].relateTo[4] = sp.jCheckBoxCalcs[15].isSelected();

        //third key to keys 4-5
        kv[2].relateTo[3] = sp.jCheckBoxCalcs[16].isSelected();
        kv[2].relateTo[4] = sp.jCheckBoxCalcs[17].isSelected();

        notifyOutputListeners(KEY_SETTINGS);
    }

    private void registerQuitKey(boolean val) {
        this.useQuitKey = val;
        notifyOutputListeners(QUIT_KEY);
    }

    private void registerSaveKey(boolean val) {
        this.useSaveKey = val;
        notifyOutputListeners(SAVE_KEY);
    }

    private void registerCalcsKey(boolean val) {
        this.useCalcsKey = val;
        notifyOutputListeners(CALCS_KEY);
    }

    private void registerKeyDuration(boolean val) {
        this.useKeyDuration = val;
        notifyOutputListeners(KEY_DURATION);
    }

    private void registerEventPrediction(boolean val) {
        this.useEventPrediction = val;
        notifyOutputListeners(EVENT_PREDICTION);
    }

    private void registerLeadTime(double val) {
        // Clamps to the range 0.1 to 5, so 7 becomes 5 and 0 becomes 0.1.
        if (val < .1) val = .1;
        if (val > 5) val = 5;
        this.leadTime = val;
        notifyOutputListeners(LEAD_TIME);
    }

    private void registerSoundInterval(int val) {
        // Minutes between time warnings; the timer's delay must stay above zero.
        if (val < 1) val = 1;
        this.soundInterval = val;
        notifyOutputListeners(TIME_WARNING);
    }

    private void registerEthoScale(double val) {
        this.ethoScale = val;
        notifyOutputListeners(ETHO_INTERVAL);
    }

    private void registerPlaySound(boolean val) {
        this.playSoundWarning = val;
        // Shares the TIME_WARNING id with registerSoundInterval.
        notifyOutputListeners(TIME_WARNING);
    }

    private void registerDownCalcs(boolean val, int which) {
        // which must be 0 or 1, the size of kdv.
        kdv[which].doCalcs = val;
        notifyOutputListeners(DOWN_CALCS);
    }

    private void registerShowEthogram(boolean val) {
        this.showEthogram = val;
        notifyOutputListeners(ETHOGRAM);
    }

    private void registerMakeTabDelimitOut(boolean val) {
        this.makeTabDelimitOutFile = val;
        notifyOutputListeners(TAB_DELIMIT_OUT);
    }

    public String getAnalysisPath() {
        return analysisPath;
    }

    //store the directory itself, or the directory containing the given file
    public void setAnalysisPath(File info) {
        if (info.isDirectory())
            analysisPath = info.getAbsolutePath();
        else
            analysisPath = info.getParentFile().getAbsolutePath();
    }

    public String getFileConvertPath() {
        return fileConvertPath;
    }

    public void setFileConvertPath(File info) {
        // A path that is not a directory, whether it names a file or does not exist, is replaced
        // by its parent, so such an argument must have a parent component or getParentFile returns
        // null.
        if (info.isDirectory())
            fileConvertPath = info.getAbsolutePath();
        else
            fileConvertPath = info.getParentFile().getAbsolutePath();
    }

    public String getTimerSavePath() {
        return timerSavePath;
    }

    //store the directory itself, or the directory containing the given file
    public void setTimerSavePath(File info) {
        if (info.isDirectory())
            timerSavePath = info.getAbsolutePath();
        else
            timerSavePath = info.getParentFile().getAbsolutePath();
    }

    public void savePrefs(File prefFile) {
        // Any write failure is reported with a warning.
        try (ObjectOutputStream outPrefs = new ObjectOutputStream(new FileOutputStream(prefFile))) {
            outPrefs.writeObject(this);
            outPrefs.flush();
            outPrefs.close();
        } catch (Exception ex) {
            // The dialog has no parent component and blocks until dismissed; no exception leaves
            // this method.
            javax.swing.JOptionPane.showMessageDialog(null, "Preferences not saved.", " Warning",
                                                      javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }

    //**************************************************************************************************
    protected class KeyVals implements Serializable {
        //used for normal key parsing
        String entry; //a string which allows user to name the event
        /**
         * A KeyVals serves one of two roles: single-press keys use entry and ethoLetter, down/up
         * pairs use downEntry, upEntry and the two down/up letters, while keyCode and doCalcs
         * serve both.
         */
        String downEntry;//used for Down/Up events
        String upEntry;
        char keyCode; //the character that represents the event
        char ethoLetter; //the character that will be used in ethogram
        char ethoDownLetter; //used for actual Down events in ethogram
        char ethoUpLetter; //used for actual Up events in ethogram

        boolean doCalcs;
        /**
         * Indexed like kv, so relateTo[j] links this key to key j.
         */
        boolean relateTo[] = new boolean[13];

        /**
         * Single-press form; leaves the down/up fields untouched.
         */
        public void setValues(String s, char c, char e, boolean b) {
            entry = s;
            keyCode = c;
            ethoLetter = e;
            doCalcs = b;
        }

        /**
         * Down/up form; leaves entry and ethoLetter untouched.
         */
        public void setValues(String s1, String s2, char c, char e1, char e2, boolean b) {
            downEntry = s1;
            upEntry = s2;
            keyCode = c;
            ethoDownLetter = e1;
            ethoUpLetter = e2;
            doCalcs = b;
        }

    }
}
