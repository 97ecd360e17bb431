/*
 * Builds and runs the analysis window: the user loads recorded files, picks one of three modes,
 * enters one or two keys, and reads per-file and total statistics in one shared table that can be
 * saved, copied or shown per file. Radio buttons do not change the mode directly; they fire an
 * event whose ID is the mode constant, and because the frame listens to itself, actionPerformed
 * then switches the mode field and the second entry field. AnalysisCentral owns fileData, the list
 * that table rows, selection indexes and the detail view are matched against by position.
 * analysisState carries the loaded and calculated flags that enable buttons and menu items, and
 * this frame sets those flags after loading, removing and calculating. The optional
 * AssayDisplayFrame is created on first use, then refreshed when a row is selected or an event
 * arrives while it is showing.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import syvera.MessageUtil;
import syvera.color.GUIColor;

/**
 * Acts as both event source and listener: actionListener holds the chain that
 * notifyOutputListeners fires, and the constructor adds the frame itself to that chain.
 */
public class AnalysisFrame extends JFrame implements ActionListener {
    /**
     * Head of an AWTEventMulticaster chain; it is null until the constructor adds the frame, and
     * every listener added later receives each event this frame fires.
     */
    private ActionListener actionListener = null;
    /**
     * Help window, built on the first help request and reused afterwards.
     */
    HelpFrame hp = null;
    EthoSounds sound;
    CommandCentral cc;          // command central
    AnalysisCentral analysisCentral;  // analysis manager
    TimerState timerState;      // state descriptor
    AnalysisState analysisState;
    CoreTimer ct;              // original timer
    Settings settings;          // runtime settings
    String currentPath = System.getProperty("user.home");

    /**
     * Created by the first Show Values that has a valid row, then reused; null means no value
     * window exists yet, and it is disposed when this frame closes.
     */
    AssayDisplayFrame adf;

    JPanel jPanMain = new JPanel ();
    JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Holds whatever the last fill method wrote; the column set changes with the mode, and saving
     * writes this model cell by cell.
     */
    TableModel1 tModel = new TableModel1();
    JTTable jTableData = new JTTable(tModel);
    /**
     * Limited to two fraction digits in the constructor, so 12.3456 appears as 12.35 in every
     * statistics cell.
     */
    NumberFormat nf = NumberFormat.getInstance();
    ButtonGroup bG = new ButtonGroup();
    JRadioButton jRBOneKey = new JRadioButton();
    JRadioButton jRBTwoKeys = new JRadioButton();
    JPanel jPanel1 = new JPanel();
    XYLayout xYLayout2 = new XYLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuTools = new JMenu();
    JMenuItem jMenuItemMakeEthogram = new JMenuItem();
    JMenu jMenuFiles = new JMenu();
    JMenuItem jMenuItemAddFiles = new JMenuItem();
    JMenuItem jMenuItemRemoveFiles = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuItemShowHelp = new JMenuItem();
    JMenuItem jMenuItemFileOverview = new JMenuItem();
    JMenuItem jMenuItemLoadFiles = new JMenuItem();
    JRadioButton jRBDownTime = new JRadioButton();
    PaneLayout paneLayout1 = new PaneLayout();
    JPanel jPanelButtons = new JPanel();
    JPanel jPanelEntries = new JPanel();
    JButton jButLoadFiles = new JButton();
    JButton jButCalculate = new JButton();
    JButton jButShowValues = new JButton();
    JButton jButSaveResults = new JButton();
    XYLayout xYLayout3 = new XYLayout();
    XYLayout xYLayout4 = new XYLayout();
    JLabel jLabelFirstEntry = new JLabel();
    JTextField jTFEntry1 = new JTextField();
    JLabel jLabelSecondEntry = new JLabel();
    JTextField jTFEntry2 = new JTextField();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Current analysis mode, one of the three constants below; it starts as ONE_KEY to match the
     * preselected radio button and changes only in actionPerformed.
     */
    private int type = 0;
    /**
     * These values double as ActionEvent IDs: notifyOutputListeners sends them as the event ID,
     * and actionPerformed compares the ID against them.
     */
    public static final int ONE_KEY = 0;
    public static final int TWO_KEYS = 1;
    public static final int DOWN_KEY = 2;
    private JMenuItem jMenuItemCopyToClipboard = new JMenuItem();
    private JMenuItem jMenuItemShowIntervalList = new JMenuItem();

    /**
     * Needs the CommandCentral's timer, states and settings first, because AnalysisCentral and
     * jbInit read them; the frame registers with both state objects so their events reach
     * actionPerformed.
     */
    public AnalysisFrame (CommandCentral cc) {
        this.cc = cc;
        ct = cc.getCoreTimer ();
        timerState = cc.getTimerState ();
        analysisState = cc.getAnalysisState ();
        settings = cc.getSettings ();
        sound = EthoSounds.getInstance ();
        // Created before jbInit, since the rest of the frame reads its fileData list.
        analysisCentral = new AnalysisCentral(this);
        timerState.addActionListener(this);
        analysisState.addActionListener (this);
        // Self-registration is what turns a radio button click into a mode change; without it,
        // notifyOutputListeners would reach only other listeners and the mode would never switch.
        addActionListener (this);

        nf.setMaximumFractionDigits(2);
        try {
            // A failure while building components is only printed; packing and placement still
            // run, so a partly built window can appear.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // pack gives the window its preferred size, which ensureScreenTurf needs to test the
        // screen edges.
        pack ();
        ensureScreenTurf ();
    }

    /**
     * Builds the menus, mode buttons, entry fields and action buttons, and wires each to an
     * adapter that forwards to the matching handler. Initial enablement comes from the
     * analysisState flags; Add Files and File Overview start disabled, and actionPerformed keeps
     * all of them in step afterwards.
     */
    private void jbInit() throws Exception {
        this.setTitle(" Analysis");
        this.addWindowListener (new AnalysisFrame_this_windowAdapter(this));
        this.getContentPane().setLayout(paneLayout1);
        jPanMain.setLayout(gridBagLayout1);
        jPanMain.setBackground(GUIColor.basalBlue);
        jPanMain.setPreferredSize(new Dimension(460, 360));
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setOpaque(false);
        jPanel1.setLayout(xYLayout2);
        jScrollPane1.getViewport().setBackground(Color.white);

        jScrollPane1.setOpaque(false);
        jScrollPane1.setPreferredSize(new Dimension(440, 403));
        jPanelEntries.setOpaque(false);
        jPanelButtons.setOpaque(false);
        jMenuFiles.setBackground(GUIColor.basalBlue);
        jMenuFiles.setText("Files");
        jMenuItemAddFiles.setBackground(GUIColor.basalBlue);
        jMenuItemAddFiles.setEnabled(false);
        jMenuItemAddFiles.setText("Add Files");
        jMenuItemAddFiles.addActionListener(new AnalysisFrame_jMenuItemAddFiles_actionAdapter(this));
        jMenuItemRemoveFiles.setBackground(GUIColor.basalBlue);
        jMenuItemRemoveFiles.setText("Remove Selected Files");
        jMenuItemRemoveFiles.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false));
        jMenuItemRemoveFiles.addActionListener(new AnalysisFrame_jMenuItemRemoveFiles_actionAdapter(this));
        jMenuHelp.setBackground(GUIColor.basalBlue);
        jMenuHelp.setText("Help");
        jMenuItemShowHelp.setBackground(GUIColor.basalBlue);
        jMenuItemShowHelp.setText("Analysis Help");
        jMenuItemShowHelp.addActionListener(new AnalysisFrame_jMenuItemShowHelp_actionAdapter(this));
        jMenuItemFileOverview.setBackground(GUIColor.basalBlue);
        jMenuItemFileOverview.setEnabled(false);
        jMenuItemFileOverview.setText("Show File Overview");
        jMenuItemFileOverview.addActionListener(new AnalysisFrame_jMenuItemFileOverview_actionAdapter(this));
        jMenuItemLoadFiles.setBackground(GUIColor.basalBlue);
        jMenuItemLoadFiles.setText("Load Files");
        jMenuItemLoadFiles.addActionListener(new AnalysisFrame_jMenuItemLoadFiles_actionAdapter(this));
        jMenuItemCopyToClipboard.setBackground(new Color(200, 200, 220));
        jMenuItemCopyToClipboard.setText("Copy Interval List to Clipboard");
        jMenuItemCopyToClipboard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false));
        jMenuItemCopyToClipboard.addActionListener(new AnalysisFrame_jMenuItemCopyToClipboard_actionAdapter(this));
        jMenuItemShowIntervalList.setBackground(new Color(200, 200, 220));
        jMenuItemShowIntervalList.setText("Show Interval List");
        jMenuItemShowIntervalList.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
        jMenuItemShowIntervalList.addActionListener(new AnalysisFrame_jMenuItemShowIntervalList_actionAdapter(this));
        jScrollPane1.getViewport().add(jTableData);
        jRBOneKey.setBackground(GUIColor.basalBlue);
        jRBOneKey.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jRBOneKey.setOpaque(false);
        jRBOneKey.setFocusPainted(false);
        jRBOneKey.setText("Analyze one key interval");
        jRBOneKey.addActionListener(new AnalysisFrame_jRBOneKey_actionAdapter(this));
        jRBTwoKeys.setBackground(GUIColor.basalBlue);
        jRBTwoKeys.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jRBTwoKeys.setOpaque(false);
        jRBTwoKeys.setFocusPainted(false);
        jRBTwoKeys.setText("Relate two key times");
        jRBTwoKeys.addActionListener(new AnalysisFrame_jRBTwoKeys_actionAdapter(this));
        jRBOneKey.setSelected(true);
        jRBDownTime.setBackground(GUIColor.basalBlue);
        jRBDownTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jRBDownTime.setOpaque(false);
        jRBDownTime.setFocusPainted(false);
        jRBDownTime.setText("Analyze key down time");
        jRBDownTime.addActionListener(new AnalysisFrame_jRBDownTime_actionAdapter(this));
        jButLoadFiles.setBackground(new Color(170, 180, 210));
        jButLoadFiles.setFocusPainted(false);
        jButLoadFiles.setMargin(new Insets(2, 4, 2, 4));
        jButLoadFiles.setMnemonic('L');
        jButLoadFiles.setText("Load Files");
        jButLoadFiles.addActionListener(new AnalysisFrame_jButLoadFiles_actionAdapter(this));
        jButCalculate.setBackground(new Color(170, 180, 210));
        // Calculate and Show Values depend on files being loaded, and Save Results on a
        // calculation having run; actionPerformed reapplies the same rules on each state event.
        jButCalculate.setEnabled(analysisState.getFilesLoaded ());
        jButCalculate.setFocusPainted(false);
        jButCalculate.setMargin(new Insets(2, 4, 2, 4));
        jButCalculate.setMnemonic('C');
        jButCalculate.setText("Calculate");
        jButCalculate.addActionListener(new AnalysisFrame_jButCalculate_actionAdapter(this));
        jButShowValues.setBackground(new Color(170, 180, 210));
        jButShowValues.setEnabled(analysisState.getFilesLoaded ());
        jButShowValues.setFocusPainted(false);
        jButShowValues.setMargin(new Insets(2, 4, 2, 4));
        jButShowValues.setMnemonic('V');
        jButShowValues.setText("Show Values");
        jButShowValues.addActionListener(new AnalysisFrame_jButShowValues_actionAdapter(this));
        jButSaveResults.setBackground(new Color(170, 180, 210));
        jButSaveResults.setEnabled(analysisState.getCalculationsDone ());
        jButSaveResults.setFocusPainted(false);
        jButSaveResults.setMargin(new Insets(2, 4, 2, 4));
        jButSaveResults.setMnemonic('S');
        jButSaveResults.setText("Save Results");
        jButSaveResults.addActionListener(new AnalysisFrame_jButSaveResults_actionAdapter(this));
        jPanelButtons.setLayout(xYLayout3);
        jPanelEntries.setLayout(xYLayout4);
        jLabelFirstEntry.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelFirstEntry.setForeground(Constants.LABEL_BLUE);
        jLabelFirstEntry.setText("Entry to analyze:");
        jLabelSecondEntry.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelSecondEntry.setForeground(Constants.LABEL_BLUE);
        // The second entry is used only in two-key mode, so it starts disabled and grey;
        // actionPerformed enables it and turns it white for TWO_KEYS.
        jTFEntry2.setEnabled(false);
        jTFEntry2.setBackground(new Color(220, 220, 220));
        // Grouping lets only one mode button be selected at a time, with jRBOneKey preselected
        // above to match the initial type.
        bG.add(jRBOneKey);
        bG.add(jRBTwoKeys);
        bG.add(jRBDownTime);
        jMenuTools.setBackground(GUIColor.basalBlue);
        jMenuTools.setText("Tools");
        jMenuItemMakeEthogram.setBackground(GUIColor.basalBlue);
        jMenuItemMakeEthogram.setText("Make Ethogram");
        jMenuItemMakeEthogram.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK, false));
        jMenuItemMakeEthogram.addActionListener(new AnalysisFrame_jMenuItemMakeEthogram_actionAdapter(this));
        jMenuBar1.setBackground(GUIColor.basalBlue);
        this.setJMenuBar(jMenuBar1);
        jMenuBar1.add(jMenuFiles);
        jMenuBar1.add(jMenuTools);
        jMenuBar1.add(jMenuHelp);
        jMenuFiles.add(jMenuItemLoadFiles);
        jMenuFiles.add(jMenuItemAddFiles);
        jMenuFiles.add(jMenuItemRemoveFiles);
        jMenuFiles.add(jMenuItemFileOverview);
        jMenuTools.add(jMenuItemShowIntervalList);
        jMenuTools.add(jMenuItemCopyToClipboard);
        jMenuTools.add(jMenuItemMakeEthogram);
        jMenuHelp.add(jMenuItemShowHelp);
        // With single selection, the minimum selection index that removal and the selection
        // adapter read is the one selected row.
        jTableData.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel rowSM = jTableData.getSelectionModel();
        // Each selection change goes through the adapter to updateAssayDisplay, which refreshes
        // the value window only if it is showing.
        rowSM.addListSelectionListener(new AnalysisFrame_rowSM_listSelectionAdapter(this));

        // Grid layout: the table fills row 0 across both columns and takes all spare space
        // (weights 1.0), entries sit at row 1 column 0, buttons at row 1 column 1, and the mode
        // panel at row 2.
        jPanMain.add(
            jScrollPane1, new
            GridBagConstraints (
                0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 440, 235));
        jPanMain.add(
            jPanel1,
            new GridBagConstraints(
                0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 6, 124), 4, 0));
        jPanel1.add(jRBOneKey, new XYConstraints(4, 0, -1, -1));
        jPanel1.add(jRBTwoKeys, new XYConstraints(4, 20, -1, -1));
        jPanel1.add(jRBDownTime, new XYConstraints(162, 0, -1, -1));
        jPanMain.add(
            jPanelEntries,
            new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 10, 8));
        jPanelEntries.add(jLabelFirstEntry, new XYConstraints(11, 7, 94, 20));
        jPanelEntries.add(jTFEntry1, new XYConstraints(105, 7, 78, 22));
        jPanelEntries.add(jLabelSecondEntry, new XYConstraints(78, 35, 18, 20));
        jPanelEntries.add(jTFEntry2, new XYConstraints(104, 34, 78, 22));
        jPanMain.add(
            jPanelButtons, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                new Insets(0, 30, 0, 10), 20, 8));
        this.getContentPane().add(jPanMain, new PaneConstraints("jPanMain", "jPanMain", "Root", 1.0f));
        jPanelButtons.add(jButLoadFiles, new XYConstraints(4, 7, 90, 22));
        jPanelButtons.add(jButShowValues, new XYConstraints(4, 35, 90, 22));
        jPanelButtons.add(jButCalculate, new XYConstraints(104, 7, 90, 22));
        jPanelButtons.add(jButSaveResults, new XYConstraints(104, 35, 90, 22));
    }

    /**
     * Moves the window up or left just far enough for its bottom and right edges to fit on screen.
     * On a 768-pixel-high screen, y = 600 and height 360 give 960 > 768, so y becomes 408. The
     * vertical shift is applied first, and the horizontal one keeps that new y; top and left edges
     * are not checked.
     */
    void ensureScreenTurf () {
        Dimension screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();

        if (getY () + getHeight () > screenSize.height) {
            setLocation (getX (), screenSize.height - getHeight ());
        }
        if (getX () + getWidth () > screenSize.width) {
            setLocation (screenSize.width - getWidth (), getY ());
        }
    }

    /**
     * Handles three sources: analysisState (enables controls by the loaded and calculated flags),
     * this frame (mode switch keyed on event IDs ONE_KEY, TWO_KEYS and DOWN_KEY) and any source
     * sending OpeningFrame.ICONIFIED or DEICONIFIED (minimize or restore).
     */
    public void actionPerformed (ActionEvent e) {
        // State event: every file-dependent control follows the loaded flag and Save Results
        // follows the calculated flag, so a false loaded flag disables them all and clears the
        // Show Values tooltip.
        if (e.getSource () == analysisState) {
            jButCalculate.setEnabled (analysisState.getFilesLoaded ());
            jButSaveResults.setEnabled (analysisState.getCalculationsDone ());
            jButShowValues.setEnabled (analysisState.getFilesLoaded ());
            jMenuItemMakeEthogram.setEnabled (analysisState.getFilesLoaded ());
            jMenuItemAddFiles.setEnabled (analysisState.getFilesLoaded ());
            jMenuItemRemoveFiles.setEnabled (analysisState.getFilesLoaded ());
            jMenuItemFileOverview.setEnabled (analysisState.getFilesLoaded ());
            if (analysisState.getFilesLoaded ()) {
                jButShowValues.setToolTipText ("Show assay values for selected file");
            }
            else {
                jButShowValues.setToolTipText (null);
            }
        }
        // Mode switch sent by the radio button handlers through notifyOutputListeners, with the
        // chosen mode as event ID. ONE_KEY and DOWN_KEY both blank the "To:" label and grey out
        // the second field.
        if (e.getSource () == this) {
            if (e.getID () == ONE_KEY) {
                this.type = ONE_KEY;
                this.jLabelSecondEntry.setText ("");
                this.jTFEntry2.setEnabled (false);
                this.jTFEntry2.setBackground (new Color (220, 220, 220));
            }
            if (e.getID () == TWO_KEYS) {
                this.type = TWO_KEYS;
                this.jLabelSecondEntry.setText ("To:");
                this.jTFEntry2.setEnabled (true);
                this.jTFEntry2.setBackground (Color.white);
            }
            if (e.getID () == DOWN_KEY) {
                this.type = DOWN_KEY;
                this.jLabelSecondEntry.setText ("");
                this.jTFEntry2.setEnabled (false);
                this.jTFEntry2.setBackground (new Color (220, 220, 220));
            }
        }

        // if assay value display window is showing, ensure update
        if (adf != null && adf.isShowing ()) {
            // Passing null is fine because jButShowValues_actionPerformed never reads its event;
            // it refills the window for the selected row under the current mode, so a mode change
            // shows right away.
            jButShowValues_actionPerformed (null);
        }
        // These IDs are checked for every source, not only this frame, so any notifier that sends
        // ICONIFIED minimizes the window and DEICONIFIED restores it.
        if (e.getID () == OpeningFrame.ICONIFIED) {
            setState (Frame.ICONIFIED);
        }
        else if (e.getID () == OpeningFrame.DEICONIFIED) {
            setState (Frame.NORMAL);
        }
    }

    /**
     * Fires one ActionEvent with this frame as source and the given type as ID to the whole chain,
     * which includes this frame and, once created, the AssayDisplayFrame; nothing is sent when no
     * listener is registered.
     */
    public void notifyOutputListeners (int type) {
        if (actionListener != null) {
            actionListener.actionPerformed (new ActionEvent (this, type, "Analysis state changed"));
        }
    }

    /**
     * Removing before adding keeps a listener from being registered twice, so repeated calls still
     * deliver one event per fire.
     */
    public synchronized void addActionListener (ActionListener l) {
        actionListener = AWTEventMulticaster.remove (actionListener, l);
        actionListener = AWTEventMulticaster.add (actionListener, l);
    }

    public synchronized void removeActionListener (ActionListener l) {
        actionListener = AWTEventMulticaster.remove (actionListener, l);
    }

    /**
     * Lists the loaded files with name, key-duration flag and event number, and returns without
     * touching the table when no files are loaded. Rows are removed from the top one at a time
     * before refilling, and a null fileData entry gets no row.
     */
    public void showFiles () {
        if (!analysisState.getFilesLoaded ()) {
            return;
        }
        String[] columnNames = new String[3];
        columnNames[0] = "File";
        columnNames[1] = "Key Down";
        columnNames[2] = "Event Number";
        // Setting identifiers resizes the model to three columns, replacing whatever columns a
        // calculation left.
        tModel.setColumnIdentifiers (columnNames);
        while (tModel.getRowCount () > 0) {
            tModel.removeRow (0);
        }
        for (int i = 0; i < analysisCentral.fileData.size (); i++) {
            // skip empty entries
            if (analysisCentral.fileData.get (i) == null) {
                continue;
            }
            Object[] tab = new Object[tModel.getColumnCount()];
            tab[0] = ((FileData) analysisCentral.fileData.get (i)).fileName;
            // A Boolean here makes TableModel1 report Boolean as this column's class, since it
            // reads the class from the first row.
            tab[1] = new Boolean (((FileData) analysisCentral.fileData.get (i)).keyDurationUsed);
            tab[2] = String.valueOf (((FileData) analysisCentral.fileData.get (i)).getNumber ());
            tModel.addRow (tab);
        }
        // Widths are reapplied on each call because changing the identifiers rebuilds the table's
        // columns.
        jTableData.getColumnModel ().getColumn (0).setPreferredWidth (160);
        jTableData.getColumnModel ().getColumn (1).setPreferredWidth (40);
        jTableData.getColumnModel ().getColumn (2).setPreferredWidth (60);
        jTableData.setColumnJustification (2, JLabel.CENTER);
    }

    // assume fileArray has > 0 elements
    private void loadFiles () {
        // Opens a multi-select chooser at the last analysis folder, filtered to eth files. On
        // approval, the first chosen file becomes the new analysis path, openFiles replaces the
        // loaded set, and the loaded flag is set only if fileData ends up non-empty. A cancelled
        // dialog changes nothing.
        JFileChooser jFC1 = new JFileChooser (settings.getAnalysisPath ());
        jFC1.setMultiSelectionEnabled (true);
        jFC1.setFileFilter (new EthoFileFilter ("eth"));
        if (jFC1.showOpenDialog (null) == JFileChooser.APPROVE_OPTION) {
            File[] fileArray = jFC1.getSelectedFiles ();
            if (fileArray != null) {
                settings.setAnalysisPath(fileArray[0]);
                analysisCentral.openFiles (fileArray);
                if (analysisCentral.fileData.size () > 0) {
                    analysisState.setFilesLoadedState (true);
                }
                showFiles ();
            }
        }
    }

    void jButLoadFiles_actionPerformed (ActionEvent e) {
        loadFiles ();
    }

    /**
     * Runs the calculation for the current mode. Each branch requires non-empty entry text; if it
     * is empty, it warns and returns before the done flag is set. Otherwise it computes per-file
     * results, then totals, then rewrites the table. The done flag set at the end is what Save
     * Results, the clipboard copy and the interval list depend on.
     */
    void jButCalculate_actionPerformed (ActionEvent e) {
        if (type == ONE_KEY) {
            String query = jTFEntry1.getText ();
            if (query.length () < 1) {
                JOptionPane.showMessageDialog (
                    this, "Enter a value to analyze", " Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Per-file results must exist before doTotalsCalculations runs, and before the fill
            // method reads them back from each FileData and from totalBase.
            analysisCentral.doCalculationsOn (query);
            analysisCentral.doTotalsCalculations (query);
            fillTableOneKeyCalcs (query);
        }
        else if (type == TWO_KEYS) {
            String query1 = jTFEntry1.getText ();
            String query2 = jTFEntry2.getText ();
            if (query1.length () < 1 || query2.length () < 1) {
                JOptionPane.showMessageDialog (
                    this, "Enter two values to analyze", " Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // doKeyRelateOn returns one entry per file, possibly null, and fillTableTwoKeys pairs
            // each entry with a file name by position, so the order must follow fileData.
            ArrayList keyRelate = analysisCentral.doKeyRelateOn (query1, query2);
            KeyRelate keyRelateTotal = analysisCentral.doTotalKeyRelate (keyRelate);
            fillTableTwoKeys (keyRelate, keyRelateTotal);
        }
        else if (type == DOWN_KEY) {
            String query = jTFEntry1.getText ();
            if (query.length () < 1) {
                JOptionPane.showMessageDialog (
                    this, "Enter a value to analyze", " Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Down-key mode uses its own per-file and total methods, and the fill method reads
            // totals from totalDownBase rather than totalBase.
            analysisCentral.doDownCalculationsOn (query);
            analysisCentral.doDownTotalsCalculations (query);
            fillTableDownKeyCalcs (query);
        }
        analysisState.setCalculationsDoneState ();
    }

    /**
     * Rewrites the table with four columns: one row per loaded file, then a final totals row.
     * Counts are clamped at zero, and a mean or deviation that is not positive is shown as "-"
     * rather than a number.
     */
    private void fillTableOneKeyCalcs (String query) {
        while (tModel.getRowCount () > 0) {
            tModel.removeRow (0);
        }
        String[] columnNames = new String[4];
        columnNames[0] = "File";
        columnNames[1] = "Number";
        columnNames[2] = "Mean";
        columnNames[3] = "St. Dev";
        tModel.setColumnIdentifiers (columnNames);
        jTableData.getColumnModel ().getColumn (0).setPreferredWidth (140);
        jTableData.setColumnRangeJustification (1, 3, JLabel.CENTER);
        // One row array is reused for all rows; DefaultTableModel.addRow copies the array's
        // elements into a new row vector, so later writes to tab do not alter rows already added.
        Object[] tab = new Object[tModel.getColumnCount()];
        int number;
        double value;
        for (int i = 0; i < analysisCentral.fileData.size (); i++) {
            tab[0] = ((FileData) analysisCentral.fileData.get (i)).fileName;
            // The count shown is one less than getIntervalNumber reports, clamped at zero: 5
            // becomes 4, and 0 would give -1, which becomes 0.
            number = ((FileData) analysisCentral.fileData.get (i)).getIntervalNumber (query) - 1;
            if (number < 0) {
                number = 0;
            }
            tab[1] = String.valueOf (number);
            value = ((FileData) analysisCentral.fileData.get (i)).getIntervalMean (query);
            // A mean of zero or less prints "-"; a positive mean such as 12.3456 prints as 12.35
            // under the two-digit format.
            if (value > 0) {
                tab[2] = nf.format (value);
            }
            else {
                tab[2] = "-";
            }
            value = ((FileData) analysisCentral.fileData.get (i)).getIntervalStandardDev (query);
            if (value > 0) {
                tab[3] = nf.format (value);
            }
            else {
                tab[3] = "-";
            }
            tModel.addRow (tab);
        }
        // The totals row comes from totalBase, which doTotalsCalculations filled, and its count is
        // not reduced by one like the per-file counts.
        tab[0] = "totals";
        number = analysisCentral.totalBase.getNumber ();
        if (number < 0) {
            number = 0;
        }
        tab[1] = String.valueOf (number);
        if (analysisCentral.totalBase.getMean () > 0) {
            tab[2] = nf.format (analysisCentral.totalBase.getMean ());
        }
        else {
            tab[2] = "-";
        }
        if (analysisCentral.totalBase.getStandardDev () > 0) {
            tab[3] = nf.format (analysisCentral.totalBase.getStandardDev ());
        }
        else {
            tab[3] = "-";
        }
        tModel.addRow (tab);
    }

    /**
     * Same column layout as the one-key table, but rows come from the KeyRelate list rather than
     * from FileData. The running index i picks the file name, so krl must follow fileData order
     * and be no longer than it. A null entry prints a count of 0 and dashes.
     */
    private void fillTableTwoKeys (ArrayList krl, KeyRelate totalKeys) {
        while (tModel.getRowCount () > 0) {
            tModel.removeRow (0);
        }
        // setColumnCount and then setColumnIdentifiers both leave four columns; the identifiers
        // supply the names.
        tModel.setColumnCount (4);
        String[] columnNames = new String[4];
        columnNames[0] = "File";
        columnNames[1] = "Number";
        columnNames[2] = "Mean";
        columnNames[3] = "St. Dev";
        tModel.setColumnIdentifiers (columnNames);
        jTableData.setPreferredColumnWidth (0, 140);
        jTableData.setColumnRangeJustification (1, 3, JLabel.CENTER);
        Object[] tab = new Object[tModel.getColumnCount()];
        double value;
        int i = 0;
        for (ListIterator lit = krl.listIterator (); lit.hasNext ();) {
            KeyRelate kr = (KeyRelate) lit.next ();
            tab[0] = ((FileData) analysisCentral.fileData.get (i)).fileName;
            if (kr != null) {
                tab[1] = String.valueOf (kr.getNumber ());
                value = kr.getMean ();
                if (value > 0) {
                    tab[2] = nf.format (value);
                }
                else {
                    tab[2] = "-";
                }
                value = kr.getStandardDev ();
                if (value > 0) {
                    tab[3] = nf.format (value);
                }
                else {
                    tab[3] = "-";
                }
            }
            else {
                tab[1] = "0";
                tab[2] = "-";
                tab[3] = "-";
            }
            tModel.addRow (tab);
            i++;
        }
        tab[0] = "totals";
        // The totals count is printed as given, without the zero clamp that the other modes apply.
        tab[1] = String.valueOf (totalKeys.getNumber ());
        value = totalKeys.getMean ();
        if (value > 0) {
            tab[2] = nf.format (value);
        }
        else {
            tab[2] = "-";
        }
        value = totalKeys.getStandardDev ();
        if (value > 0) {
            tab[3] = nf.format (value);
        }
        else {
            tab[3] = "-";
        }
        tModel.addRow (tab);
    }

    // down calculations

    private void fillTableDownKeyCalcs (String query) {
        // Five columns: the total down time per file comes before mean and deviation. Unlike the
        // one-key table, getDownNumber is shown without subtracting one and is only clamped at
        // zero.
        while (tModel.getRowCount () > 0) {
            tModel.removeRow (0);
        }
        Object[] columnNames = new String[5];
        columnNames[0] = "File";
        columnNames[1] = "Number";
        columnNames[2] = "Total";
        columnNames[3] = "Mean";
        columnNames[4] = "St. Dev";
        tModel.setColumnIdentifiers (columnNames);
        // The justification range runs to column 4 here because this table has one more column
        // than the other two modes.
        jTableData.setColumnRangeJustification (1, 4, JLabel.CENTER);
        jTableData.getColumnModel ().getColumn (0).setPreferredWidth (140);
        Object[] tab = new Object[tModel.getColumnCount()];
        int number;
        double value;
        for (int i = 0; i < analysisCentral.fileData.size (); i++) {
            tab[0] = ((FileData) analysisCentral.fileData.get (i)).fileName;
            number = ((FileData) analysisCentral.fileData.get (i)).getDownNumber (query);
            if (number < 0) {
                number = 0;
            }
            tab[1] = String.valueOf (number);
            value = ((FileData) analysisCentral.fileData.get (i)).getTotalDownTime (query);
            if (value > 0) {
                tab[2] = nf.format (value);
            }
            else {
                tab[2] = "-";
            }
            value = ((FileData) analysisCentral.fileData.get (i)).getDownMean (query);
            if (value > 0) {
                tab[3] = nf.format (value);
            }
            else {
                tab[3] = "-";
            }
            value = ((FileData) analysisCentral.fileData.get (i)).getDownStandardDev (query);
            if (value > 0) {
                tab[4] = nf.format (value);
            }
            else {
                tab[4] = "-";
            }
            tModel.addRow (tab);
        }
        tab[0] = "totals";
        number = analysisCentral.totalDownBase.getNumber (); // for total list, number is for all lists
        if (number < 0) {
            number = 0;
        }
        tab[1] = String.valueOf (number);
        // The totals row reads the aggregate built by doDownTotalsCalculations; each of its values
        // is shown only when positive, otherwise as "-".
        if (analysisCentral.totalDownBase.getTotalDown () > 0) {
            tab[2] = nf.format (analysisCentral.totalDownBase.getTotalDown ());
        }
        else {
            tab[2] = "-";
        }
        if (analysisCentral.totalDownBase.getMean () > 0) {
            tab[3] = nf.format (analysisCentral.totalDownBase.getMean ());
        }
        else {
            tab[3] = "-";
        }
        if (analysisCentral.totalDownBase.getStandardDev () > 0) {
            tab[4] = nf.format (analysisCentral.totalDownBase.getStandardDev ());
        }
        else {
            tab[4] = "-";
        }
        tModel.addRow (tab);
    }

    /**
     * Shows the selected file's values in the AssayDisplayFrame, and returns if no row is selected
     * or the row lies beyond fileData. On first use the window is created, registered for this
     * frame's and the opening frame's events, and placed against the right edge of this frame;
     * every call then refills it for the current mode.
     */
    void jButShowValues_actionPerformed (ActionEvent e) {
        int n = jTableData.getSelectedRow ();
        if (n < 0 || n >= analysisCentral.fileData.size ()) {
            return;
        }
        if (adf == null) {
            adf = new AssayDisplayFrame (analysisCentral, ((FileData) analysisCentral.fileData.get (n)).fileName, this);
            // Once registered, the window receives every mode event this frame fires, in addition
            // to the refresh that actionPerformed triggers.
            addActionListener (adf);
            cc.openingFrame.addActionListener(adf);
            adf.setLocation(getX () + getWidth (), getY ());
        }
        // One-key and two-key modes share the normal view; down-key mode uses the down-time view.
        if ((type == ONE_KEY) || (type == TWO_KEYS)) {
            adf.fillTableNormal ((FileData) analysisCentral.fileData.get (n));
        }
        else if (type == DOWN_KEY) {
            adf.fillTableDown ((FileData) analysisCentral.fileData.get (n));
        }
        adf.show ();
    }

    // ensure that assay display is updated
    final void updateAssayDisplay (int n) {
        // Called by the row selection adapter with the new row. It does nothing unless the value
        // window exists and is showing, ignores indexes outside fileData, and applies the same
        // mode split as Show Values, but it never creates the window.
        if (adf != null && adf.isShowing ()) {
            if (n < 0 || n >= analysisCentral.fileData.size ()) {
                return;
            }
            if ((type == ONE_KEY) || (type == TWO_KEYS)) {
                adf.fillTableNormal ((FileData) analysisCentral.fileData.get (n));
            }
            else if (type == DOWN_KEY) {
                adf.fillTableDown ((FileData) analysisCentral.fileData.get (n));
            }
        }
    }

    void jRBOneKey_actionPerformed (ActionEvent e) {
        // The radio handlers only broadcast the mode; the change happens when the event comes back
        // to actionPerformed, and a registered AssayDisplayFrame receives the same event.
        notifyOutputListeners (ONE_KEY);
    }

    void jRBTwoKeys_actionPerformed (ActionEvent e) {
        notifyOutputListeners (TWO_KEYS);
    }

    void jRBDownTime_actionPerformed (ActionEvent e) {
        notifyOutputListeners (DOWN_KEY);
    }

    /**
     * Asks for a target name and always writes to that name plus ".calc", so "run1" becomes
     * "run1.calc". An existing file is overwritten only after an explicit Yes. The output is a
     * date line, an optional mode line, then the model's headers and rows with a tab after each
     * cell, so whatever the table currently shows is saved.
     */
    void jButSaveResults_actionPerformed (ActionEvent e) {
        File f = null;
        JFileChooser jFC1 = new JFileChooser (settings.getAnalysisPath ());
        if (jFC1.showSaveDialog (null) == JFileChooser.APPROVE_OPTION) {
            f = jFC1.getSelectedFile ();
            File saveFile = new File (f.getPath () + ".calc");
            if (saveFile.exists ()) {
                // Only an explicit Yes overwrites; closing the dialog returns CLOSED_OPTION and
                // nothing is written.
                if (JOptionPane.showConfirmDialog (this,
                                                   "Overwrite existing file?", " Warning", JOptionPane.YES_NO_OPTION) !=
                    JOptionPane.YES_OPTION) {
                    return;
                }
            }
            // The chosen file, not the ".calc" one, becomes the folder remembered for the next
            // chooser.
            settings.setAnalysisPath (f);
            StringBuffer out = new StringBuffer ();
            // kk gives hours 1 to 24, so midnight prints as 24:00 rather than 00:00.
            SimpleDateFormat sdf = new SimpleDateFormat ("MM/dd/yyyy, kk:mm");
            out.append (sdf.format (new Date ()) + "\n\n");
            // Only the one-key and two-key modes write a description line; down-key output goes
            // straight to the headers.
            if (jRBOneKey.isSelected ()) {
                out.append ("Calculate " + jTFEntry1.getText () + " intervals\n\n");
            }
            else if (jRBTwoKeys.isSelected ()) {
                out.append ("Calcuate " + jTFEntry1.getText () + " to " + jTFEntry2.getText () + "\n\n");
            }
            // column headers
            for (int i = 0; i < tModel.getColumnCount (); i++) {
                out.append (tModel.getColumnName (i) + "\t");
            }
            out.append ("\n");
            // values
            for (int i = 0; i < tModel.getRowCount (); i++) {
                for (int j = 0; j < tModel.getColumnCount (); j++) {
                    // getValueAt returns the cell object, so Boolean cells print as true or false
                    // and String cells as displayed.
                    out.append (tModel.getValueAt (i, j) + "\t");
                }
                out.append ("\n");
            }
            // try-with-resources closes the writer even on failure. Success plays the core timer's
            // ping if present; any exception, including one from opening the file, plays this
            // frame's bonk if present, and no message is shown.
            try (FileWriter writer = new FileWriter (saveFile)) {
                writer.write (out.toString ());
                if (ct.sound.ping != null) {
                    ct.sound.ping.play ();
                }
                writer.close ();
            }
            catch (Exception ex) {
                if (sound.bonk != null) {
                    sound.bonk.play ();
                }
            }
        }
    }

    /**
     * Switches the table back to the file list, replacing any calculated results shown in it.
     */
    void jMenuItemFileOverview_actionPerformed (ActionEvent e) {
        showFiles ();
        repaint ();
    }

    void jMenuItemAddFiles_actionPerformed (ActionEvent e) {
        // Works only once files are loaded; otherwise no chooser appears. Chosen files go through
        // addFiles so that the earlier ones are kept.
        if (analysisCentral.fileData == null || analysisCentral.fileData.size () == 0) {
            return; // don't do anything if there are no files loaded
        }
        JFileChooser jFC1 = new JFileChooser (settings.getAnalysisPath ());
        jFC1.setFileFilter (new EthoFileFilter ("eth"));
        jFC1.setMultiSelectionEnabled (true);
        if (jFC1.showOpenDialog (null) == JFileChooser.APPROVE_OPTION) {
            addFiles (jFC1.getSelectedFiles ());
        }
        repaint ();
    }

    /**
     * Opens the chosen files after those already loaded, which openFiles alone would replace, and
     * lists them all.
     */
    void addFiles (File[] newFiles) {
        if (newFiles != null) {
            // The first new file sets the analysis path for the next chooser.
            settings.setAnalysisPath (newFiles[0]);
        }
        // Keeps a reference to the current list; after openFiles installs the new fileData, the
        // old entries are inserted at index 0, so existing files stay first and keep their
        // positions and row indexes.
        ArrayList loaded = analysisCentral.fileData;
        analysisCentral.openFiles (newFiles);
        analysisCentral.fileData.addAll (0, loaded);
        showFiles ();
    }

    void jMenuItemRemoveFiles_actionPerformed (ActionEvent e) {
        // Deletes the selected file from AnalysisCentral and does nothing when there is no
        // selection. When the list becomes empty the loaded flag is cleared, then the table is
        // rebuilt from what remains.
        int index;
        ListSelectionModel rowDel = jTableData.getSelectionModel ();
        if (rowDel.isSelectionEmpty ()) { // nothing to remove
            return;
        }
        // Under single selection mode, the minimum index is the selected row, which is used as the
        // fileData index to delete.
        index = rowDel.getMinSelectionIndex ();
        analysisCentral.deleteFile (index);
        if (analysisCentral.fileData.size () == 0) {
            analysisState.setFilesLoadedState (false); // remove all and disable view/calc buttons
        }
        showFiles ();
        repaint ();
    }

    void jMenuItemLoadFiles_actionPerformed (ActionEvent e) {
        loadFiles ();
        repaint ();
    }

    void jMenuItemMakeEthogram_actionPerformed (ActionEvent e) {
        // Opens an ethogram for the selected file, or for the first file when no row is selected;
        // an index beyond fileData does nothing. Without loaded files only the repaint runs.
        if (analysisState.getFilesLoaded ()) {
            int n = jTableData.getSelectedRow ();
            if (n < 0) {
                n = 0;
            }
            if (n >= analysisCentral.fileData.size ()) {
                return;
            }
            EthoFrame ef = new EthoFrame (analysisCentral, n);
            ef.show ();
        }
        repaint ();
    }

    void jMenuItemShowHelp_actionPerformed (ActionEvent e) {
        // The help window is built on the first request and shown by this method only on later
        // ones; its constructor receives this frame and the analysis page constant.
        if (hp == null) {
            hp = new HelpFrame (this, HelpFrame.ANALYSIS);
        }
        else {
            hp.show ();
        }
        repaint ();
    }

    protected void processWindowEvent (WindowEvent e) {
        // super runs first so normal window handling still happens. On closing, both state objects
        // return to their initial state and the value window is disposed if one was created.
        super.processWindowEvent (e);
        if (e.getID () == WindowEvent.WINDOW_CLOSING) {
            timerState.setInitialState ();
            analysisState.setInitialState ();
            if (adf != null) {
                adf.dispose ();
            }
        }
    }

    /**
     * Read-only model: no cell can be edited from the view. Column classes come from the first
     * row, so each column's type follows whatever the latest fill wrote there, such as Boolean for
     * the file list's key column.
     */
    public final class TableModel1 extends DefaultTableModel {
        public boolean isCellEditable (int x, int y) {
            return false;
        }
        // column class is taken from the value in the first row
        public Class getColumnClass (int c) {
            return getValueAt (0, c).getClass ();
        }
    }

    void this_windowOpened (WindowEvent e) {
        // When the window first opens, this asks analysisState to notify its listeners, this frame
        // included, so control enablement can match the current flags.
        analysisState.notifyOutputListeners (0);
    }

    void jMenuItemCopyToClipboard_actionPerformed (ActionEvent e) {
        // Copies the value list for the key in the first entry field to the system clipboard, one
        // value per line with the platform separator. It requires a non-empty entry and a finished
        // calculation; if either is missing, it shows a message and copies nothing.
        String query = jTFEntry1.getText ();
        if (query.length () < 1) {
            MessageUtil.showInformationDialog ("Enter a value to analyze", this);
            return;
        }
        if (!analysisState.getCalculationsDone ()) {
            MessageUtil.showInformationDialog ("Do calculations first", this);
            return;
        }
        // get value strings from analysis central
        String[] valstr = analysisCentral.getValueList (query);
        StringBuffer sbuf = new StringBuffer ();
        String nl = System.getProperty ("line.separator");
        for (int i = 0; i < valstr.length; i++) {
            sbuf.append (valstr[i] + nl);
        }
        // A throwaway Label supplies a Toolkit to reach the system clipboard; the owner passed is
        // null, so nothing is notified when other content replaces this text.
        Clipboard c = new Label ().getToolkit ().getSystemClipboard ();
        // trim drops the final separator, along with any whitespace at either end of the whole
        // text.
        StringSelection ss = new StringSelection (sbuf.toString ().trim ());
        c.setContents (ss, null);
    }

    void jMenuItemShowIntervalList_actionPerformed (ActionEvent e) {
        // Shows the same value list as the clipboard copy in a viewer titled with the key, for
        // example " A values" for key A. Here the strings are joined with no separator, so line
        // breaks appear only where the strings themselves contain them.
        String query = jTFEntry1.getText ();
        if (query.length () < 1) {
            MessageUtil.showInformationDialog ("Enter a value to analyze", this);
            return;
        }
        if (!analysisState.getCalculationsDone ()) {
            MessageUtil.showInformationDialog ("Do calculations first", this);
            return;
        }
        String[] valstr = analysisCentral.getValueList (query);
        AssayViewerFrame avf = new AssayViewerFrame (this);
        StringBuffer sbuf = new StringBuffer ();
        for (int i = 0; i < valstr.length; i++) {
            sbuf.append (valstr[i]);
        }
        avf.setEditorText (sbuf.toString ());
        avf.setTitle (" " + query + " values");
        avf.show ();
    }
}

/**
 * Forwards only the window-opened event, so the frame can sync with analysisState on first
 * display; closing is handled in processWindowEvent.
 */
class AnalysisFrame_this_windowAdapter
    extends WindowAdapter {
    private AnalysisFrame adaptee;
    AnalysisFrame_this_windowAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void windowOpened (WindowEvent e) {
        adaptee.this_windowOpened (e);
    }
}

/**
 * Keeps the value window in step with the table selection. Empty selections and indexes outside
 * fileData are ignored; otherwise the lowest selected row, which is the only one under single
 * selection, is passed on.
 */
class AnalysisFrame_rowSM_listSelectionAdapter
    implements ListSelectionListener {
    private AnalysisFrame adaptee;
    AnalysisFrame_rowSM_listSelectionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void valueChanged (ListSelectionEvent e) {
        ListSelectionModel lsm = (ListSelectionModel) e.getSource ();
        if (lsm.isSelectionEmpty ()) {
            return;
        }
        int minIndex = lsm.getMinSelectionIndex ();
        int maxIndex = lsm.getMaxSelectionIndex ();
        if ( (minIndex < 0) || (maxIndex < 0)
            || (minIndex >= adaptee.analysisCentral.fileData.size ())
            || (maxIndex >= adaptee.analysisCentral.fileData.size ())) {
            return; // outside range
        }
        adaptee.updateAssayDisplay (minIndex);
    }
}


/**
 * Each adapter below holds the frame and forwards its event to the one handler named after it; the
 * handlers are package-private, so these adapters must stay in the same package.
 */
class AnalysisFrame_jMenuItemCopyToClipboard_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemCopyToClipboard_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemCopyToClipboard_actionPerformed (e);
    }
}

class AnalysisFrame_jMenuItemShowIntervalList_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemShowIntervalList_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemShowIntervalList_actionPerformed (e);
    }
}

/**
 * Forwards to the add handler, which keeps the files already loaded and appends the new ones.
 */
class AnalysisFrame_jMenuItemAddFiles_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;

    AnalysisFrame_jMenuItemAddFiles_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemAddFiles_actionPerformed (e);
    }
}

/**
 * Forwards to the remove handler, which also runs through the Ctrl+X accelerator set in jbInit.
 */
class AnalysisFrame_jMenuItemRemoveFiles_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemRemoveFiles_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemRemoveFiles_actionPerformed (e);
    }
}


class AnalysisFrame_jMenuItemShowHelp_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemShowHelp_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemShowHelp_actionPerformed (e);
    }
}

class AnalysisFrame_jMenuItemMakeEthogram_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemMakeEthogram_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemMakeEthogram_actionPerformed (e);
    }
}

class AnalysisFrame_jMenuItemLoadFiles_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemLoadFiles_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemLoadFiles_actionPerformed (e);
    }
}


class AnalysisFrame_jMenuItemFileOverview_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jMenuItemFileOverview_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jMenuItemFileOverview_actionPerformed (e);

    }
}

/**
 * The three mode adapters forward to handlers that broadcast the mode rather than set it.
 */
class AnalysisFrame_jRBDownTime_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jRBDownTime_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jRBDownTime_actionPerformed (e);
    }
}


/**
 * Forwards to the save handler, which writes the table as it currently stands.
 */
class AnalysisFrame_jButSaveResults_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jButSaveResults_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jButSaveResults_actionPerformed (e);
    }
}

class AnalysisFrame_jButShowValues_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jButShowValues_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jButShowValues_actionPerformed (e);
    }
}

/**
 * Forwards to the calculate handler, which branches on the mode last set by actionPerformed.
 */
class AnalysisFrame_jButCalculate_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jButCalculate_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jButCalculate_actionPerformed (e);
    }
}

class AnalysisFrame_jButLoadFiles_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jButLoadFiles_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jButLoadFiles_actionPerformed (e);
    }
}

class AnalysisFrame_jRBTwoKeys_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jRBTwoKeys_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jRBTwoKeys_actionPerformed (e);
    }
}

/**
 * Forwards to the one-key handler, which fires ONE_KEY back through this frame's listener chain.
 */
class AnalysisFrame_jRBOneKey_actionAdapter
    implements java.awt.event.ActionListener {
    AnalysisFrame adaptee;
    AnalysisFrame_jRBOneKey_actionAdapter (AnalysisFrame adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed (ActionEvent e) {
        adaptee.jRBOneKey_actionPerformed (e);
    }
}
