/*
 * Shows the program's settings in a fixed-size window with six tabs. Changes to most controls are
 * reported to one registered listener chain as ActionEvents whose id is one of the int constants
 * below. Events also flow the other way: an event whose source is a Settings object refreshes the
 * controls through setEntries and reflectKeyDuration, and one from OpeningFrame minimises or
 * restores the window. Save and Close passes the panel to currentSettings.registerAll. The
 * personal-settings buttons keep the chosen file in prefsFile. Saving, cancelling, closing the
 * window and saving personal settings all reset the shared TimerState.
 */
package melladex;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import syvera.color.GUIColor;
import syvera.frame.JTFileChooser;

/**
 * The frame is both a source of notifications, through notifyOutputListeners, and a listener,
 * through actionPerformed. It can therefore be registered on Settings and OpeningFrame while other
 * code registers on it.
 */
public class SettingsPanel extends
    JFrame implements ActionListener {
  /**
   * The Settings object this panel edits. Save and Close passes the panel to its registerAll, Save
   * Personal Settings calls its savePrefs, and the key-duration box writes useKeyDuration into it
   * directly.
   */
  Settings currentSettings;

  /**
   * Head of an AWTEventMulticaster chain. While it is null, notifyOutputListeners does nothing.
   */
  private ActionListener actionListener = null;
  /**
   * Title applied when a Settings SETTINGS_STRING event arrives. Nothing else in this class
   * assigns it after its empty initial value.
   */
  String setPanTitle = "";
  /**
   * Set only by the load handler in this class, and never cleared here.
   */
  boolean personalPrefsUsed = false;
  /**
   * A relative file name, so it resolves against the working directory. The load and save handlers
   * replace it with the file picked in the chooser.
   */
  File prefsFile = new File("ethoprefs.serial");

  /**
   * Ids that notifyOutputListeners passes as the ActionEvent id, one per reporting control.
   * Listeners can tell the controls apart only by these numbers.
   */
  public static final int CALCS_KEY = 0;
  public static final int QUIT_KEY = 1;
  public static final int SAVE_KEY = 2;
  public static final int TAB_DELIMIT = 3;
  public static final int PLAY_SOUND = 4;
  public static final int EVENT_PREDICT = 5;
  public static final int LEAD_TIME = 6;
  public static final int KEY_DURATION = 7;
  public static final int SHOW_ETHOGRAM = 8;
  public static final int DO_CALCS = 9;
  public static final int DOWN_CALCS1 = 10;
  public static final int DOWN_CALCS2 = 11;
  public static final int LOAD_PERS_PREFS = 12;
  public static final int SAVE_AND_QUIT = 13;
  public static final int KEY_VALUES = 15;

  /**
   * Shared TimerState taken from its singleton in the constructor. The save, cancel, window-close
   * and save-personal paths each call setInitialState on it.
   */
  TimerState timerState = null;

  /**
   * Both help frames are created on the first menu click and reused afterwards.
   */
  HelpFrame hf = null;
  HelpSoundFrame hsf = null;

  JPanel contentPane;
  XYLayout xYLayout1 = new XYLayout();
  XYLayout xYLayout2 = new XYLayout();
  XYLayout xYLayout4 = new XYLayout();
  /**
   * Fixed-size models: 13 record rows and 2 key-duration rows, filled by setEntries.
   */
  TableModel1 tm1 = new TableModel1();
  TableModel2 tm2 = new TableModel2();
  JTable jTable1 = new JTable(tm1);
  JTable jTable2 = new JTable(tm2);
  JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  JScrollPane jScrollPane2 = new JScrollPane(jTable2);
  String[][] data;
  String[] colHeader;
  JButton jButtonSaveAndQuit = new JButton();
  JButton jButtonCancel = new JButton();
  JTabbedPane jTabPane = new JTabbedPane();
  /**
   * Room for 26 boxes, but jbInit creates only indexes 0 to 8 (Mean & SD tab) and 9 to 17 (Key
   * Relate tab). Entries 18 to 25 stay null.
   */
  JCheckBox[] jCheckBoxCalcs = new JCheckBox[26];
  /**
   * One listener instance, attached to all 18 calculation boxes.
   */
  CheckBoxAction1 cbAction;
  JPanel jPanMean = new JPanel();
  JPanel jPanOther = new JPanel();
  JPanel jPanEthogram = new JPanel();
  JPanel jPanKeyRelate = new JPanel();
  JPanel jPanDuration = new JPanel();
  JLabel jLabelEthoScale = new JLabel();
  JTextField jTFEthoScale = new JTextField();
  JCheckBox jCBShowEthogram = new JCheckBox();
  JButton jButLoadPersPrefs = new JButton();
  JButton jButtonSavePersPrefs = new JButton();

  /**
   * Shared by jPanMean and jPanKeyRelate. Its 5 by 2 grid holds exactly 10 components: one label
   * plus nine check boxes per panel.
   */
  GridLayout gridLayout1 = new GridLayout(5, 2);
  JCheckBox jCheckBoxPlaySound = new JCheckBox();
  XYLayout xYLayout3 = new XYLayout();
  JLabel jLabelSoundInterval = new JLabel();
  JTextField jTFSoundInterval = new JTextField();
  JCheckBox jCheckBoxTabDelimitOut = new JCheckBox();
  JCheckBox jCBEventPrediction = new JCheckBox();
  JTextField jTFLeadTime = new JTextField();
  JLabel jLabelLeadTime = new JLabel();
  JPanel jPanelRunKeys = new JPanel();

  JCheckBox jCheckBoxUseQ = new JCheckBox();
  XYLayout xYLayout5 = new XYLayout();
  JCheckBox jCheckBoxUseS = new JCheckBox();
  JCheckBox jCheckBoxUseC = new JCheckBox();
  JLabel jLabel1 = new JLabel();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuItemSettingsHelp = new JMenuItem();
  XYLayout xYLayout6 = new XYLayout();
  JCheckBox jCBUseKeyDuration = new JCheckBox();
  JCheckBox jCBCalcKey1Durations = new JCheckBox();
  JCheckBox jCBCalcKey2Durations = new JCheckBox();
  JMenuItem jMenuItemSoundsHelp = new JMenuItem();

  //Construct the frame
  public SettingsPanel(JFrame parent, Settings settings) {
    currentSettings = settings;
    // set up singletons
    timerState = TimerState.singleton();

    //Component initialization
    try {
      // An exception while building the controls is only printed, so construction still finishes
      // with whatever was set up before the failure.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    if (parent != null) {
      // Offsets the window 20 pixels right and down from the parent. With a null parent the
      // default location is kept.
      setLocation(parent.getX() + 20, parent.getY() + 20);
    }

  }

  //Component initialization
  void jbInit() throws Exception {
    // The cast relies on JFrame's default content pane being a JPanel.
    contentPane = (JPanel) getContentPane();

    contentPane.setLayout(xYLayout1);
    contentPane.setBackground(GUIColor.basalBlue);
    contentPane.setMinimumSize(new Dimension(10, 10));
    contentPane.setPreferredSize(new Dimension(414, 320));
    // Every control placed with XYConstraints sits at fixed pixel coordinates that do not follow a
    // resize.
    setResizable(false);
    setTitle(" Etho Settings - Default");
    jScrollPane1.setBorder(BorderFactory.createLineBorder(Color.black));

    // Single cells can be selected, but whole rows or columns cannot.
    jTable1.setCellSelectionEnabled(true);
    jTable1.setColumnSelectionAllowed(false);
    jTable1.setRowSelectionAllowed(false);
    jScrollPane1.getViewport().setBackground(new Color(245, 245, 245));
    jTable1.setBackground(new Color(240, 240, 240));

    jCBEventPrediction.setToolTipText(
        "Play a sound just before the next predicted key 1 event");
    jCBEventPrediction.setFocusPainted(false);
    // Starts selected, and setEntries never changes this box, so its state comes only from here or
    // from the user.
    jCBEventPrediction.setSelected(true);

    jTFLeadTime.setToolTipText("Press enter to register");
    jLabel1.setText(" ");
    jMenuHelp.setBackground(GUIColor.basalBlue);
    jMenuHelp.setText("Help");
    jMenuItemSettingsHelp.setBackground(GUIColor.basalBlue);
    jMenuItemSettingsHelp.setText("Settings");
    // Each control forwards to a named handler method further down. Most of those handlers only
    // call notifyOutputListeners with their own constant.
    jMenuItemSettingsHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSettingsHelp_actionPerformed(e);
      }
    });

    jCBShowEthogram.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCBShowEthogram_actionPerformed(e);
      }
    });

    jPanDuration.setBackground(new Color(240, 240, 240));
    jPanDuration.setLayout(xYLayout6);
    jPanDuration.setPreferredSize(new Dimension(420,173));
    jCBUseKeyDuration.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCBUseKeyDuration.setOpaque(false);
    jCBUseKeyDuration.setToolTipText("Record the times the key is held down");
    jCBUseKeyDuration.setFocusPainted(false);
    jCBUseKeyDuration.setText("Use Key Duration For Keys 1 and 2");
    jCBUseKeyDuration.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCBUseKeyDuration_actionPerformed(e);
      }
    });
    jCBCalcKey1Durations.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCBCalcKey1Durations.setOpaque(false);
    jCBCalcKey1Durations.setFocusPainted(false);
    jCBCalcKey1Durations.setText("Calculate Key 1 Duration Mean and SD");
    jCBCalcKey1Durations.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCBCalcKey1Durations_actionPerformed(e);
      }
    });
    jCBCalcKey2Durations.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCBCalcKey2Durations.setOpaque(false);
    jCBCalcKey2Durations.setFocusPainted(false);
    jCBCalcKey2Durations.setText("Calculate Key 2 Duration Mean and SD");
    jCBCalcKey2Durations.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCBCalcKey2Durations_actionPerformed(e);
      }
    });
    jScrollPane2.setPreferredSize(new Dimension(453, 50));
    jMenuBar1.setBackground(GUIColor.basalBlue);
    jButtonCancel.setToolTipText("Closes Settings without saving");
    jButLoadPersPrefs.setToolTipText("Load your personal settings file");
    jButtonSavePersPrefs.setToolTipText("Save your personal settings file");
    jCheckBoxTabDelimitOut.setToolTipText(
        "Additional assay save file in spreadsheet format");
    jCheckBoxPlaySound.setToolTipText(
        "Play a whoosh sound periodically during assay");
    jCBShowEthogram.setToolTipText(
        "You can always generate ethograms later from the data file");
    jLabelEthoScale.setToolTipText("The time increment to use for the ethogram");
    jLabelEthoScale.setForeground(Constants.LABEL_BLUE);
    jMenuItemSoundsHelp.setBackground(GUIColor.basalBlue);
    jMenuItemSoundsHelp.setText("Sounds");
    jMenuItemSoundsHelp.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSoundsHelp_actionPerformed(e);
      }
    });

    // make all of the JChecBoxes and add them to their panel ;
    jPanMean.add(new JLabel("Calculate Key Interval"));jPanMean.setBackground(new Color(240, 240, 240));
    // The label was added under the panel's default layout. GridLayout places components in the
    // order they were added, so the label takes the first cell and the nine boxes fill the rest.
    jPanMean.setLayout(gridLayout1);
    cbAction = new CheckBoxAction1();

    // Boxes 0 to 8 correspond to settings.kv[0] through kv[8]. setEntries gives them their text
    // and selection.
    for (int i = 0; i < 9; i++) {
      jCheckBoxCalcs[i] = new JCheckBox();
      jCheckBoxCalcs[i].setBackground(new Color(240, 240, 240));
      jCheckBoxCalcs[i].setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
      jCheckBoxCalcs[i].setFocusPainted(false);
      jCheckBoxCalcs[i].addActionListener(cbAction);
      jPanMean.add(jCheckBoxCalcs[i]);
    }

    JLabel ckp = new JLabel("Calculate Key Percents");
    ckp.setForeground(Constants.LABEL_BLUE);
    jPanKeyRelate.add(ckp);
    jPanKeyRelate.setBackground(new Color(240, 240, 240));
    jPanKeyRelate.setLayout(gridLayout1);

    // Boxes 9 to 17 are the key-percent pairs. setEntries maps each one to a single relateTo flag.
    for (int i = 9; i < 18; i++) {
      jCheckBoxCalcs[i] = new JCheckBox();
      jCheckBoxCalcs[i].setBackground(new Color(240, 240, 240));
      jCheckBoxCalcs[i].setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
      jCheckBoxCalcs[i].setFocusPainted(false);
      jCheckBoxCalcs[i].addActionListener(cbAction);
      jPanKeyRelate.add(jCheckBoxCalcs[i]);
    }

    jPanOther.setBackground(new Color(240, 240, 240));
    jPanOther.setLayout(xYLayout3);
    jPanelRunKeys.setOpaque(false);
    jPanelRunKeys.setLayout(xYLayout5);
    Border border1 = BorderFactory.createEtchedBorder(Color.white,
        GUIColor.grayBlue);
    TitledBorder titledBorder1 = new TitledBorder(border1,
        " Special assay keys ", TitledBorder.DEFAULT_JUSTIFICATION,
        TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", Font.PLAIN, 10),
        GUIColor.grayBlue);
    titledBorder1.setTitleColor(Constants.LABEL_BLUE);
    jPanelRunKeys.setBorder(titledBorder1);

    jCheckBoxUseQ.setFocusPainted(false);
    jCheckBoxUseQ.setOpaque(false);
    jCheckBoxUseQ.setSelected(true);
    jCheckBoxUseQ.setText("Use 'q' for assay quit");
    jCheckBoxUseQ.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxUseQ_actionPerformed(e);
      }
    });
    jCheckBoxUseQ.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCheckBoxUseS.setFocusPainted(false);
    jCheckBoxUseS.setOpaque(false);
    jCheckBoxUseS.setSelected(true);
    jCheckBoxUseS.setText("Use 's' for interim save");
    jCheckBoxUseS.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxUseS_actionPerformed(e);
      }
    });
    jCheckBoxUseS.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCheckBoxUseC.setFocusPainted(false);
    jCheckBoxUseC.setOpaque(false);
    jCheckBoxUseC.setSelected(true);
    jCheckBoxUseC.setText("Use 'c' for interim calculations");
    jCheckBoxUseC.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxUseC_actionPerformed(e);
      }
    });
    jCheckBoxUseC.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCheckBoxPlaySound.setSelected(true);
    jCheckBoxPlaySound.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxPlaySound_actionPerformed(e);
      }
    });
    jCheckBoxTabDelimitOut.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCheckBoxTabDelimitOut.setOpaque(false);
    jCheckBoxTabDelimitOut.setFocusPainted(false);
    jCheckBoxTabDelimitOut.setSelected(true);
    jCheckBoxTabDelimitOut.setText("Create tab delimited output file");
    jCheckBoxTabDelimitOut.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBoxTabDelimitOut_actionPerformed(e);
      }
    });
    jCBEventPrediction.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jCBEventPrediction.setOpaque(false);
    jCBEventPrediction.setText("Play event prediction (transient)");
    jCBEventPrediction.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCBEventPrediction_actionPerformed(e);
      }
    });
    // Default lead time is 1.0 standard deviation. The field reports its value only when Enter is
    // pressed in it, because a JTextField fires its action on Enter.
    jTFLeadTime.setText("1.0");
    jTFLeadTime.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTFLeadTime_actionPerformed(e);
      }
    });
    jLabelLeadTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jLabelLeadTime.setForeground(Color.black);
    jLabelLeadTime.setToolTipText(
        "Number of standard deviations before the mean to play prediction sound");
    jLabelLeadTime.setText("Lead time (xSD):");

    jCheckBoxPlaySound.setFocusPainted(false);
    jCheckBoxPlaySound.setOpaque(false);
    jCheckBoxPlaySound.setText("Play time warning sound");
    jCheckBoxPlaySound.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jLabelSoundInterval.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jLabelSoundInterval.setForeground(Color.black);
    jLabelSoundInterval.setText("Sound Interval (min):");
    // The sound-interval and ethogram-scale fields have no listener here, so typing in them sends
    // no notification. setEntries overwrites both texts.
    jTFSoundInterval.setText("10");

    // From the top, the Other tab holds the special-key group at y 4, then tab-delimited output at
    // y 90, event prediction with its lead time at y 115, and the warning sound with its interval
    // at y 140.
    jPanOther.add(jCheckBoxPlaySound, new XYConstraints(10, 140, 159, 23));
    jPanOther.add(jLabelSoundInterval, new XYConstraints(193, 144, -1, -1));
    jPanOther.add(jTFSoundInterval, new XYConstraints(313, 141, 30, 20));
    jPanOther.add(jCheckBoxTabDelimitOut, new XYConstraints(10, 90, -1, -1));
    jPanOther.add(jCBEventPrediction, new XYConstraints(10, 115, -1, -1));

    jPanOther.add(jTFLeadTime, new XYConstraints(313, 116, 30, 20));
    jPanOther.add(jLabelLeadTime, new XYConstraints(212, 119, -1, -1));
    jPanelRunKeys.add(jCheckBoxUseQ, new XYConstraints(5, 36, -1, -1));
    jPanelRunKeys.add(jCheckBoxUseS, new XYConstraints(5, 16, -1, -1));
    jPanelRunKeys.add(jCheckBoxUseC, new XYConstraints(5, -4, -1, -1));
    jPanOther.add(jPanelRunKeys, new XYConstraints(4, 4, -1, 86));
    jPanEthogram.setLayout(xYLayout4);
    jPanEthogram.setBackground(new Color(240, 240, 240));
    jLabelEthoScale.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jLabelEthoScale.setForeground(Color.black);
    jLabelEthoScale.setText("Ethogram scale (sec):");
    jTFEthoScale.setText("1");

    jCBShowEthogram.setFocusPainted(false);
    jCBShowEthogram.setSelected(true);
    jCBShowEthogram.setText("Record Ethogram");
    jCBShowEthogram.setBackground(new Color(240, 240, 240));
    jCBShowEthogram.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jPanEthogram.add(jCBShowEthogram, new XYConstraints(14, 13, 130, 21));
    jPanEthogram.add(jLabelEthoScale, new XYConstraints(14, 45, 126, 23));
    jPanEthogram.add(jTFEthoScale, new XYConstraints(141, 46, 50, 22));
    // The buttons sit below the tab pane, which spans y 5 to 261 (5 plus its height of 256).
    contentPane.add(jButLoadPersPrefs, new XYConstraints(248, 268, 150, 20));
    contentPane.add(jButtonSavePersPrefs, new XYConstraints(248, 293, 150, 21));
    contentPane.add(jButtonCancel, new XYConstraints(134, 266, 66, 22));
    contentPane.add(jButtonSaveAndQuit, new XYConstraints(14, 266, 110, 22));
    contentPane.add(jLabel1, new XYConstraints(381, 247, 9, -1));
    jButtonSaveAndQuit.setBackground(new Color(170, 210, 190));
    jButtonSaveAndQuit.setToolTipText("Save to default settings file");
    jButtonSaveAndQuit.setFocusPainted(false);
    jButtonSaveAndQuit.setMargin(new Insets(2, 4, 2, 4));
    jButtonSaveAndQuit.setText("Save and Close");
    jButtonSaveAndQuit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSaveAndQuit_actionPerformed(e);
      }
    });
    jButtonCancel.setBackground(new Color(220, 180, 180));
    jButtonCancel.setFocusPainted(false);
    jButtonCancel.setMargin(new Insets(2, 4, 2, 4));
    jButtonCancel.setText("Cancel");
    jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButLoadPersPrefs.setBackground(new Color(170, 180, 210));
    jButLoadPersPrefs.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jButLoadPersPrefs.setFocusPainted(false);
    jButLoadPersPrefs.setMargin(new Insets(2, 4, 2, 4));
    jButLoadPersPrefs.setText("Load Personal Settings");
    jButLoadPersPrefs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButLoadPersPrefs_actionPerformed(e);
      }
    });
    jButtonSavePersPrefs.setBackground(new Color(170, 180, 210));
    jButtonSavePersPrefs.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jButtonSavePersPrefs.setFocusPainted(false);
    jButtonSavePersPrefs.setMargin(new Insets(2, 4, 2, 4));
    jButtonSavePersPrefs.setText("Save Personal Settings");
    jButtonSavePersPrefs.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonSavePersPrefs_actionPerformed(e);
      }
    });
    // Tabs are added in this order: Records, Key Duration, Mean & SD, Key Relate, Other, Ethogram.
    jTabPane.addTab("Records", jScrollPane1);
    jTabPane.addTab("Key Duration", jPanDuration);
    jPanDuration.add(jCBUseKeyDuration, new XYConstraints(10, 13, -1, -1));
    jPanDuration.add(jCBCalcKey2Durations, new XYConstraints(10, 57, -1, -1));
    jPanDuration.add(jCBCalcKey1Durations, new XYConstraints(10, 35, -1, -1));
    // The duration table sits beneath the three duration check boxes.
    jPanDuration.add(jScrollPane2, new XYConstraints(1, 106, 400, 51));
    jTabPane.addTab("Mean & SD", jPanMean);
    jTabPane.addTab("Key Relate", jPanKeyRelate);
    jTabPane.addTab("Other", jPanOther);
    jTabPane.addTab("Ethogram", jPanEthogram);
    contentPane.add(jTabPane, new XYConstraints(5, 5, 405, 256));
    jMenuBar1.add(jMenuHelp);jMenuHelp.add(jMenuItemSettingsHelp);jMenuHelp.add(jMenuItemSoundsHelp);
    this.setJMenuBar(jMenuBar1);

    // A title-bar close runs this_windowClosing, and JFrame's default close operation then hides
    // the window.
    this.addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });

    // pack sizes the frame from the content pane's explicit preferred size of 414 by 320, plus the
    // menu bar and window decorations.
    pack();
  }

  /**
   * Sends one ActionEvent to every listener in the chain, on the calling thread. The event has
   * this panel as its source, the given constant as its id and an empty command string.
   */
  public void notifyOutputListeners(int type) {
    if (actionListener != null) {
      actionListener.actionPerformed(
          new ActionEvent(this, type, ""));
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    // Removing first makes registration idempotent. Adding the same listener twice leaves a single
    // copy, so it is not called twice per event.
    actionListener = AWTEventMulticaster.remove(actionListener, l);
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    // Removing a listener that is not in the chain leaves the chain unchanged.
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public void actionPerformed(ActionEvent e) {
    // The source's exact class is compared, so a subclass of OpeningFrame does not match.
    if (e.getSource().getClass().equals(OpeningFrame.class)) {
      // ICONIFIED and DEICONIFIED from the opening frame minimise and restore this window along
      // with it.
      if (e.getID() == OpeningFrame.ICONIFIED) {
        setState(Frame.ICONIFIED);
      }
      else if (e.getID() == OpeningFrame.DEICONIFIED) {
        setState(Frame.NORMAL);
      }
    }

    // Events whose source is exactly a Settings instance drive the GUI. GENERAL reloads every
    // control, EVENT_PREDICTION, TIME_WARNING and ETHOGRAM enable or disable a text field and its
    // label, KEY_DURATION re-applies the key duration state and SETTINGS_STRING sets the title
    // from setPanTitle.
    if (e.getSource().getClass().equals(Settings.class)) {
      // The exact-class test above guarantees that this cast succeeds.
      Settings settings = (Settings) e.getSource();
      // Ids not listed here are ignored.
      switch (e.getID()) {
        case Settings.GENERAL:
          setEntries(settings);
          break;
        case Settings.EVENT_PREDICTION:
          jLabelLeadTime.setEnabled(settings.useEventPrediction);
          jTFLeadTime.setEnabled(settings.useEventPrediction);
          break;
        case Settings.TIME_WARNING:
          jLabelSoundInterval.setEnabled(settings.playSoundWarning);
          jTFSoundInterval.setEnabled(settings.playSoundWarning);
          break;
        case Settings.ETHOGRAM:
          jLabelEthoScale.setEnabled(settings.showEthogram);
          jTFEthoScale.setEnabled(settings.showEthogram);
          break;
        case Settings.KEY_DURATION:
          reflectKeyDuration(settings);
          break;
        case Settings.SETTINGS_STRING:
          setTitle(setPanTitle);
          break;
      }

    }
  }

  // updates the GUI with loaded data
  public void setEntries(Settings settings) {
    // entries
    for (int i = 0; i < 13; i++) {
      // Fills rows 0 to 12 of the records table with the entry, ethogram letter and key code.
      // settings.kv must hold at least 13 elements, or indexing throws
      // ArrayIndexOutOfBoundsException. Letters and codes are turned into strings for display.
      tm1.setValueAt(settings.kv[i].entry, i, 0);
      tm1.setValueAt(String.valueOf(settings.kv[i].ethoLetter),
          i, 1);
      tm1.setValueAt(String.valueOf(settings.kv[i].keyCode),
          i, 2);
    }

    // entries
    for (int i = 0; i < 2; i++) {
      // The two key-duration rows take five columns each, so settings.kdv needs at least two
      // elements.
      tm2.setValueAt(settings.kdv[i].downEntry, i, 0);
      tm2.setValueAt(settings.kdv[i].upEntry, i, 1);
      tm2.setValueAt(String.valueOf(settings.kdv[
          i].ethoDownLetter), i, 2);
      tm2.setValueAt(String.valueOf(settings.kdv[i].
          ethoUpLetter),
          i, 3);
      tm2.setValueAt(String.valueOf(settings.kdv[i].
          keyCode), i, 4);
    }

    // check calculation boxes
    for (int i = 0; i < 9; i++) {

      // Example: if kv[0].entry is "Groom", box 0 reads "Groom Mean and SD".
      jCheckBoxCalcs[i].setText(settings.kv[i].entry + " Mean and SD");
      jCheckBoxCalcs[i].setSelected(
          settings.kv[i].doCalcs);
    }
    // The duration boxes get their selection here. Their enabled state is set by
    // reflectKeyDuration at the end of this method.
    jCBUseKeyDuration.setSelected(settings.useKeyDuration);
    jCBCalcKey1Durations.setSelected(settings.kdv[0].doCalcs);
    jCBCalcKey2Durations.setSelected(settings.kdv[1].doCalcs);

    // Each percent box pairs a later key b with an earlier key a from kv[0..2]. Its selection
    // comes from kv[a].relateTo[b] and its text reads "b (% of a)". Example: with kv[0].entry "A"
    // and kv[1].entry "B", box 9 shows "B (% of A)" and is ticked when kv[0].relateTo[1] is true.
    jCheckBoxCalcs[9].setSelected(settings.kv[0].relateTo[1]);
    jCheckBoxCalcs[9].setText(settings.kv[1].entry + " (% of " + settings.kv[0].entry + ")");
    jCheckBoxCalcs[10].setSelected(settings.kv[0].relateTo[2]);
    jCheckBoxCalcs[10].setText(settings.kv[2].entry + " (% of " + settings.kv[0].entry + ")");
    jCheckBoxCalcs[11].setSelected(settings.kv[0].relateTo[3]);
    jCheckBoxCalcs[11].setText(settings.kv[3].entry + " (% of " + settings.kv[0].entry + ")");
    jCheckBoxCalcs[12].setSelected(settings.kv[0].relateTo[4]);
    jCheckBoxCalcs[12].setText(settings.kv[4].entry + " (% of " + settings.kv[0].entry + ")");
    jCheckBoxCalcs[13].setSelected(settings.kv[1].relateTo[2]);
    jCheckBoxCalcs[13].setText(settings.kv[2].entry + " (% of " + settings.kv[1].entry + ")");
    jCheckBoxCalcs[14].setSelected(settings.kv[1].relateTo[3]);
    jCheckBoxCalcs[14].setText(settings.kv[3].entry + " (% of " + settings.kv[1].entry + ")");
    jCheckBoxCalcs[15].setSelected(settings.kv[1].relateTo[4]);
    jCheckBoxCalcs[15].setText(settings.kv[4].entry + " (% of " + settings.kv[1].entry + ")");
    jCheckBoxCalcs[16].setSelected(settings.kv[2].relateTo[3]);
    jCheckBoxCalcs[16].setText(settings.kv[3].entry + " (% of " + settings.kv[2].entry + ")");
    jCheckBoxCalcs[17].setSelected(settings.kv[2].relateTo[4]);
    jCheckBoxCalcs[17].setText(settings.kv[4].entry + " (% of " + settings.kv[2].entry + ")");

    // quit, save & calc
    jCheckBoxUseQ.setSelected(settings.useQuitKey);
    jCheckBoxUseC.setSelected(settings.useCalcsKey);
    jCheckBoxUseS.setSelected(settings.useSaveKey);

    // tab delimited
    jCheckBoxTabDelimitOut.setSelected(settings.makeTabDelimitOutFile);

    // sound interval
    jTFSoundInterval.setText(String.valueOf(settings.soundInterval));

    // play sound
    jCheckBoxPlaySound.setSelected(settings.playSoundWarning);

    // ethogram
    jCBShowEthogram.setSelected(settings.showEthogram);
    jTFEthoScale.setText(String.valueOf(settings.ethoScale));

    // Runs last so that enabled states match the useKeyDuration and useEventPrediction values just
    // loaded.
    reflectKeyDuration(settings);

    return;

  }

  // frees up or disables GUI choices depending on key duration status
  public void reflectKeyDuration(Settings settings) {
    // The two modes exclude each other. With key duration on, the duration table and its calc
    // boxes are enabled and event prediction is disabled. With it off, the table and boxes are
    // disabled, prediction can be chosen, and the lead-time label and field follow
    // useEventPrediction.
    if (settings.useKeyDuration) {
      // duration table
      jScrollPane2.getViewport().setEnabled(true);
      // The next statement casts the renderer of cell 0,0. AbstractTableModel reports Object as
      // every column's class, so JTable uses its shared default Object renderer, a
      // DefaultTableCellRenderer. Toggling it greys or restores the text of every cell.
      jTable2.setEnabled(true);
      ( (DefaultTableCellRenderer) jTable2.getCellRenderer(0, 0)).
          setEnabled(true);
      jCBCalcKey1Durations.setEnabled(true);
      jCBCalcKey2Durations.setEnabled(true);

      // prediction events
      jCBEventPrediction.setEnabled(false);
      jLabelLeadTime.setEnabled(false);
      jTFLeadTime.setEnabled(false);
    }
    else {
      // duration table
      jScrollPane2.getViewport().setEnabled(false);
      // The selection is cleared first so that no highlighted cell remains in the disabled table.
      jTable2.clearSelection();
      jTable2.setEnabled(false);
      ( (DefaultTableCellRenderer) jTable2.getCellRenderer(0, 0)).
          setEnabled(false);

      // prediction events
      jCBEventPrediction.setEnabled(true);
      jCBCalcKey1Durations.setEnabled(false);
      jCBCalcKey2Durations.setEnabled(false);
      jLabelLeadTime.setEnabled(settings.useEventPrediction);
      jTFLeadTime.setEnabled(settings.useEventPrediction);
    }
  }

  //////// CONTROL METHODS /////////////

  void jButtonSaveAndQuit_actionPerformed(ActionEvent e) {
    for (int i = 0; i < jTable1.getColumnCount(); i++) {
      for (int j = 0; j < jTable1.getRowCount(); j++) {
        if (jTable1.isCellSelected(i, j)) {
          jTable1.getComponentAt(i, j);

        }
      }
    }

    // Passes the panel itself to currentSettings.registerAll; Cancel and window closing skip this
    // step. The following line points prefsFile back at CommandCentral's defaultPrefs path.
    currentSettings.registerAll(this);
    // set the prefs file wo current settings ;
    prefsFile = new File(CommandCentral.getInstance().defaultPrefs);

    // hide is the older Component call equivalent to setVisible(false). The frame is kept for
    // reuse, not disposed.
    hide();
    timerState.setInitialState();
    return;
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    // Closes without calling registerAll. Notifications already sent while controls were changed
    // are not reverted here.
    hide();
    timerState.setInitialState();
    return;
  }

  void jButLoadPersPrefs_actionPerformed(ActionEvent e) {
    // Set before the dialog opens, so it stays true even when nothing is loaded.
    personalPrefsUsed = true;
    // The chooser's start directory comes from the Settings singleton rather than from
    // currentSettings.
    String settingsPath = Settings.singleton().getTimerSavePath();
    JTFileChooser jFC1 = new JTFileChooser(settingsPath,
        JTFileChooser.TALL, " Open Settings File");
    if (jFC1.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      try {
        // prefsFile is set before the notification, so a listener handling LOAD_PERS_PREFS can
        // read the chosen file from it. An exception thrown by that listener lands in the catch
        // below and shows the warning.
        prefsFile = jFC1.getSelectedFile();
        notifyOutputListeners(LOAD_PERS_PREFS);
      }
      catch (Exception exc) {
        javax.swing.JOptionPane.showMessageDialog(null,
            "Preferences not loaded.", " Warning",
            javax.swing.JOptionPane.WARNING_MESSAGE);
      }
      return;
    }
    else {
      // A cancelled dialog shows the same warning as a failed load.
      javax.swing.JOptionPane.showMessageDialog(null,
          "Preferences not loaded.", " Warning",
          javax.swing.JOptionPane.WARNING_MESSAGE);
    }

    return;
  }

  void jButtonSavePersPrefs_actionPerformed(ActionEvent e) {
    // Unlike the load dialog, this chooser opens in the default directory and has no parent
    // window.
    JFileChooser jFC1 = new JFileChooser();
    if (jFC1.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      prefsFile = jFC1.getSelectedFile();
      // savePrefs receives the selection exactly as chosen; no extension is added here. The timer
      // state is reset only when a file was chosen.
      currentSettings.savePrefs(prefsFile);
      timerState.setInitialState();
    }
    return;
  }

  void this_windowClosing(WindowEvent e) {
    // Closing from the title bar resets the timer state like Cancel, and like Cancel it does not
    // register the settings.
    timerState.setInitialState();
    return;
  }

  class CheckBoxAction1
      implements ActionListener {
    /**
     * The event does not say which of the 18 boxes changed, so a DO_CALCS handler has to read them
     * all.
     */
    public void actionPerformed(ActionEvent e) {
      notifyOutputListeners(DO_CALCS);
      return;
    }
  }

  void jCBCalcKey1Durations_actionPerformed(ActionEvent e) {
    // Each duration box reports its own id, so the two boxes can be told apart.
    notifyOutputListeners(DOWN_CALCS1);
    return;
  }

  void jCBCalcKey2Durations_actionPerformed(ActionEvent e) {
    notifyOutputListeners(DOWN_CALCS2);
    return;
  }

  void jCheckBoxUseQ_actionPerformed(ActionEvent e) {
    notifyOutputListeners(QUIT_KEY);
    return;
  }

  void jCheckBoxUseS_actionPerformed(ActionEvent e) {
    notifyOutputListeners(SAVE_KEY);
    return;
  }

  void jCheckBoxUseC_actionPerformed(ActionEvent e) {
    notifyOutputListeners(CALCS_KEY);
    return;
  }

  void jCheckBoxTabDelimitOut_actionPerformed(ActionEvent e) {
    notifyOutputListeners(TAB_DELIMIT);
    return;
  }

  void jCheckBoxPlaySound_actionPerformed(ActionEvent e) {
    notifyOutputListeners(PLAY_SOUND);
    return;
  }

  void jCBEventPrediction_actionPerformed(ActionEvent e) {
    notifyOutputListeners(EVENT_PREDICT);
    return;
  }

  void jTFLeadTime_actionPerformed(ActionEvent e) {
    notifyOutputListeners(LEAD_TIME);
    return;
  }

  void jCBUseKeyDuration_actionPerformed(ActionEvent e) {
    // The setting is written before listeners are told, so a KEY_DURATION handler already sees the
    // new value. The GUI is then updated directly, without waiting for a Settings KEY_DURATION event.
    currentSettings.useKeyDuration = jCBUseKeyDuration.isSelected();
    notifyOutputListeners(KEY_DURATION);
    reflectKeyDuration(currentSettings);
    return;
  }

  void jCBShowEthogram_actionPerformed(ActionEvent e) {
    notifyOutputListeners(SHOW_ETHOGRAM);
    return;
  }

  void jMenuItemSettingsHelp_actionPerformed(ActionEvent e) {
    // The first click only constructs the help frame. Later clicks call show on the same instance.
    if (hf == null) {
      hf = new HelpFrame(this, HelpFrame.SETTINGS);
    }
    else {
      hf.show();
    }
    this.repaint();
    return;
  }

  void jMenuItemSoundsHelp_actionPerformed(ActionEvent e) {
    // Same create-once pattern as the settings help, with its own frame.
    if (hsf == null) {
      hsf = new HelpSoundFrame(this);
    }
    else {
      hsf.show();
    }
    this.repaint();
    return;
  }

  /**
   * Backs the Records table, with the three columns named below and 13 rows matching kv[0] through
   * kv[12].
   */
  public final class TableModel1
      extends AbstractTableModel {
    private int COLNUM = 3;
    String[] columnNames = {
        "Record Entry", "Ethogram letter", "Key Stroke"};
    /**
     * Cells start as null, so the table is blank until setEntries fills it.
     */
    Object[][] data;
    private int ROWNUM = 13;

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return ROWNUM;
    }

    /**
     * Does nothing, because the row count is fixed at ROWNUM.
     */
    public void setRowCount(int newRowCount) {
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    /**
     * Every cell is editable, and edits go through setValueAt into data.
     */
    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public Object getValueAt(int row, int col) {

      return data[row][col];
    }

    public void setValueAt(Object value, int row, int col) {
      data[row][col] = value;
      // Firing the cell-updated event makes the JTable repaint that cell, which is how writes from
      // setEntries become visible.
      fireTableCellUpdated(row, col);
    }

    TableModel1() {
      data = new Object[13][COLNUM];
    }
  }

  /**
   * Backs the key-duration table: 5 columns, with row i matching settings.kdv[i].
   */
  public final class TableModel2
      extends AbstractTableModel {
    private int COLNUM = 5;
    String[] columnNames = {
        "Down Entry", "Up Entry", "Down Etho", "Up Etho",
        "Key Stroke"};
    Object[][] data;
    private int ROWNUM = 2;

    public int getColumnCount() {
      return columnNames.length;
    }

    public int getRowCount() {
      return ROWNUM;
    }

    public void setRowCount(int newRowCount) {
    }

    public String getColumnName(int col) {
      return columnNames[col];
    }

    public boolean isCellEditable(int row, int col) {
      return true;
    }

    public Object getValueAt(int row, int col) {

      return data[row][col];
    }

    public void setValueAt(Object value, int row, int col) {
      data[row][col] = value;
      fireTableCellUpdated(row, col);
    }

    TableModel2() {
      // Storage has 13 rows, but getRowCount reports ROWNUM, so only rows 0 and 1 are shown or
      // filled by setEntries.
      data = new Object[13][COLNUM];
    }
  }

}
