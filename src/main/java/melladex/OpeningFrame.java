/*
 * Main application window: it builds the menus, the strain, temperature and conditions fields, the
 * three frame buttons and a date label that a Swing Timer refreshes every minute. After
 * construction, postInit must be called to create the CommandCentral in cc, because every button,
 * menu and listener handler reads cc. The frame listens for timer-state and settings-panel events
 * to enable its buttons and show the current preferences file. It also passes its own minimize and
 * restore events on to the frames registered with it. Closing the window saves preferences, offers
 * to save the assay, then ends the program.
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
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;

import syvera.color.GUIColor;

/**
 * Acts as the ActionListener for timer-state and settings-panel events and keeps a multicaster of
 * listeners that get this frame's own state events.
 */
public class OpeningFrame extends JFrame implements ActionListener{
    /**
     * Null until postInit runs, so the handlers that dereference it need postInit to have been
     * called first.
     */
    CommandCentral cc;
    /**
     * Head of the AWTEventMulticaster chain built by addActionListener; null while nothing is
     * registered.
     */
    private ActionListener actionListener = null;
    
    
    /**
     * kept as a single copy in memory
     */
    HelpFrame hp;
 
    /**
     * kept as a single copy in memory
     */
    FileConvertFrame fcf = null;
   
    /**
     * used to update the date and time stamp on the main frame
     */
    Timer dateStamper;
    
    /**
     * The frame's own content pane, cast in jbInit and laid out with paneLayout1 so jPanel1 fills
     * it.
     */
    JPanel contentPane;
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuFileExit = new JMenuItem();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuItemHelpGeneral = new JMenuItem();
    JButton jButTimerFrame = new JButton();
    JPanel jPanel1 = new JPanel();
    XYLayout xYLayout2 = new XYLayout();
    TitledBorder titledBorder1;
    JTextField jTFStrain = new JTextField();
    JTextField jTFTemp = new JTextField();
    JTextField jTFCond = new JTextField();
    JLabel jLabelEthoName = new JLabel();
    JLabel jLabelStrain = new JLabel();
    JLabel jLabelTemp = new JLabel();
    JLabel jLabelCond = new JLabel();
    JButton jButSettingsFrame = new JButton();
    JLabel jLabelSettings = new JLabel();
    JLabel jLabelDate = new JLabel();
    JButton jButAnalysisFrame = new JButton();
    JMenu jMenuUtilities = new JMenu();
    JMenuItem jMenuItemFileConvert = new JMenuItem();
    /**
     * Used as the ActionEvent ID in notifyOutputListeners, so receivers can tell a minimize from a
     * restore by getID().
     */
    public static final int ICONIFIED = 10000;
    public static final int DEICONIFIED = 10001;    
    
    /**
     * Construct the frame
     */
    public OpeningFrame() {
        
        // An exception from jbInit is only printed and construction goes on, so the frame can come
        // up partly built.
        try  {
            jbInit();
        }  catch(Exception e)  {
            e.printStackTrace();
        }
        // Sizes the frame from preferred sizes, mainly jPanel1's 480 by 200.
        pack();
    }

    /**
     * creates and initializes the command central
     */
    public void postInit() {
        // The command central is handed this frame and initialized only after the frame exists,
        // which is why this is separate from the constructor.
        cc = CommandCentral.singleton(this);
        cc.init();
    }
    
    
    
    /**
     * Component initialization
     */
    private void jbInit() throws Exception  {
        contentPane = (JPanel)getContentPane();
        // paneLayout1 is declared near the end of the class, but field initializers run before the
        // constructor body, so it is already set here.
        contentPane.setLayout(paneLayout1);
        // The panel is laid out with fixed XY positions, so resizing is turned off rather than
        // letting the components float.
        setResizable(false);
        // windowclosing etc. intercepted by super class calling processwindowevent

        setTitle(" Etho " + App1.VERSION); // main top frame
        jLabelEthoName.setFont(new java.awt.Font("Serif", Font.ITALIC, 32));
        jLabelEthoName.setForeground(Constants.LABEL_BLUE);
        jLabelEthoName.setRequestFocusEnabled(false);
        jLabelEthoName.setText("Etho " + App1.VERSION);
        jLabelStrain.setForeground(Constants.LABEL_BLUE);
        jLabelStrain.setText("Enter Strain . . . . . . .");
        jLabelTemp.setForeground(Constants.LABEL_BLUE);
        jLabelTemp.setText("Enter Temperature .");
        jLabelCond.setForeground(Constants.LABEL_BLUE);
        jLabelCond.setText("Enter Conditions . . .");
        jButSettingsFrame.setBackground(new Color(170, 180, 210));
        jButSettingsFrame.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jButSettingsFrame.setMinimumSize(new Dimension(120, 27));
        jButSettingsFrame.setFocusPainted(false);
        jButSettingsFrame.setMargin(new Insets(2, 4, 2, 4));
        jButSettingsFrame.setText("Settings Frame");
        jButSettingsFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButSettingsFrame_actionPerformed(e);
    
            }
        });
        jButTimerFrame.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jButTimerFrame.setMargin(new Insets(2, 10, 2, 10));
        jLabelSettings.setForeground(Constants.LABEL_BLUE);
        jLabelSettings.setFont(new java.awt.Font("Dialog", Font.PLAIN, 10));
        jLabelSettings.setToolTipText("The current settings file used for new assays");
        jLabelSettings.setText("Settings: Default file");
        jButAnalysisFrame.setBackground(new Color(170, 180, 210));
        jButAnalysisFrame.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jButAnalysisFrame.setFocusPainted(false);
        jButAnalysisFrame.setMargin(new Insets(2, 4, 2, 4));
        jButAnalysisFrame.setText("Analysis Frame");
        jButAnalysisFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButAnalysisFrame_actionPerformed(e);
            }
        });
        jPanel1.setLayout(xYLayout1);
        jMenuItemFileConvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemFileConvert_actionPerformed(e);
            }
        });
        
        // frame colors
        jMenuFile.setBackground(GUIColor.basalBlue);
        jMenuFile.setText("File");
        jMenuUtilities.setBackground(GUIColor.basalBlue);
        jMenuUtilities.setText("Utilities");
        jMenuItemFileConvert.setBackground(GUIColor.basalBlue);
        jMenuItemFileConvert.setText("File Convert");
        // sets keyboard shortcut to ctrl+F
        jMenuItemFileConvert.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK, false));
        jMenuHelp.setBackground(GUIColor.basalBlue);
        jMenuHelp.setText("Help");
        jMenuFileExit.setBackground(GUIColor.basalBlue);
        jMenuFileExit.setText("Exit");
        jMenuFileExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK, false));
        jMenuItemHelpGeneral.setBackground(GUIColor.basalBlue);
        jMenuItemHelpGeneral.setText("Etho Help");
        jMenuItemHelpGeneral.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK, false));
        jMenuItemHelpGeneral.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemHelpGeneral_actionPerformed(e);
            }
        });
        jMenuBar1.setBackground(GUIColor.basalBlue);
        jPanel1.setPreferredSize(new Dimension(480, 200));
        // jMenuItemViewAssay and the Show menu fields are declared after the methods but are
        // already built by their initializers here.
        jMenuItemViewAssay.setBackground(GUIColor.basalBlue);
        jMenuItemViewAssay.setText("Open Assay File");
        jMenuItemViewAssay.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK, false));
        jMenuItemViewAssay.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemViewAssay_actionPerformed(e);
            }
        });
        jMenuShow.setBackground(new Color(200, 200, 220));
        jMenuShow.setText("Show");
        jMenuItemShowAssayFrame.setBackground(new Color(200, 200, 220));
        jMenuItemShowAssayFrame.setText("Timer Frame");
        jMenuItemShowAssayFrame.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK, false));
        jMenuItemShowAssayFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemShowAssayFrame_actionPerformed(e);
            }
        });
        jMenuItemShowAnalysisFrame.setBackground(new Color(200, 200, 220));
        jMenuItemShowAnalysisFrame.setText("Analysis Frame");
        jMenuItemShowAnalysisFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemShowAnalysisFrame_actionPerformed(e);
            }
        });
        jMenuItemShowSettingsFrame.setBackground(new Color(200, 200, 220));
        jMenuItemShowSettingsFrame.setText("Settings Frame");
        jMenuItemShowSettingsFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemShowSettingsFrame_actionPerformed(e);
            }
        });
        
        jMenuFileExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuFileExit_actionPerformed(e);
            }
        });
        jButTimerFrame.setBackground(new Color(170, 210, 190));
        jButTimerFrame.setFocusPainted(false);
        jButTimerFrame.setText("Timer Frame");
        jButTimerFrame.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButTimerFrame_actionPerformed(e);
            }
        });
        jPanel1.setBackground(GUIColor.basalBlue);
        // The "Root" pane with proportion 1.0 gives jPanel1 the whole content pane.
        contentPane.add(jPanel1, new PaneConstraints("jPanel1", "jPanel1", "Root", 1.0f));
        // XYConstraints take x, y, width and height in pixels; a width or height of -1 keeps the
        // component's preferred size.
        jPanel1.add(jLabelSettings, new XYConstraints(10, 161, 463, -1));
        jPanel1.add(jLabelCond, new XYConstraints(10, 87, -1, -1));
        jPanel1.add(jLabelTemp, new XYConstraints(10, 54, -1, -1));
        jPanel1.add(jLabelStrain, new XYConstraints(10, 24, -1, -1));
        jPanel1.add(jTFStrain, new XYConstraints(127, 22, 189, -1));
        jPanel1.add(jTFCond, new XYConstraints(127, 84, 342, -1));
        jPanel1.add(jTFTemp, new XYConstraints(127, 52, 78, -1));
        // The three buttons sit in one row at y 128, each 110 wide with 10 pixels between, x at
        // 10, 130 and 250.
        jPanel1.add(jButTimerFrame, new XYConstraints(10, 128, 110, 22));
        jPanel1.add(jButSettingsFrame, new XYConstraints(130, 128, 110, 22));
        jPanel1.add(jButAnalysisFrame, new XYConstraints(250, 128, 110, 22));
        jPanel1.add(jLabel2, new XYConstraints(444, 188, 1, 1));
        jPanel1.add(jLabelEthoName, new XYConstraints(334, 9, 140, -1));
        jPanel1.add(jLabelDate, new XYConstraints(336, 54, 132, 21));
        setJMenuBar(jMenuBar1);
        // Menus appear left to right in the order added: File, Show, Utilities, Help.
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuShow);
        jMenuBar1.add(jMenuUtilities);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuItemViewAssay);
        jMenuFile.add(jMenuFileExit);
        jMenuUtilities.add(jMenuItemFileConvert);
        jMenuHelp.add(jMenuItemHelpGeneral);
        jMenuShow.add(jMenuItemShowAssayFrame);
        jMenuShow.add(jMenuItemShowSettingsFrame);
        jMenuShow.add(jMenuItemShowAnalysisFrame);
        jLabelDate.setForeground(Constants.LABEL_BLUE);
        // The placeholder text is replaced at once by startDateStamp on the next line.
        jLabelDate.setText("holder");
        // The clock starts inside jbInit, so it runs from construction even before postInit.
        this.startDateStamp();        
    }
    
    /**
     * Sends one ActionEvent with this frame as source and the given type as ID through the
     * multicaster; with no listeners nothing happens.
     */
    private void notifyOutputListeners(int type) {
        if (actionListener != null) {
                actionListener.actionPerformed(new ActionEvent(this, type,
                                                               "Frame state changed"));
        }
    }

    /**
     * Adds the specified action listener to receive action events from this frame.
     * @param l the action listener.
     */
    public synchronized void addActionListener(ActionListener l) {
            // Removing before adding means a listener passed twice stays registered only once, so
            // it gets one event per state change.
            this.actionListener = AWTEventMulticaster.remove(actionListener, l);
            this.actionListener = AWTEventMulticaster.add(actionListener, l);
    }    
    
    /**
     * Removes the specified action listener so that it no longer receives action events from this frame.
     * @param l the action listener.
     */
    public synchronized void removeActionListener(ActionListener l) {
            this.actionListener = AWTEventMulticaster.remove(actionListener, l);
    }    
    
    /**
     * this is a container frame for other classes so it must
     * listen for actions from them to enable and disable options under it, 
     * i.e., the frame menu                 
     */ 
    public void actionPerformed(ActionEvent e) {
        // state changes of the timer frame arrive with the timer state object as source
        if(e.getSource() == cc.timerState && e.getID() == TimerState.GENERAL) {
            // Each GENERAL change re-reads the state object, so the three buttons always mirror
            // its latest flags; the Timer Frame button is disabled while the timer frame is open.
            jButSettingsFrame.setEnabled(cc.timerState.getSettingsAllowed());
            jButAnalysisFrame.setEnabled(cc.timerState.getAnalysisAllowed());
            jButTimerFrame.setEnabled(!cc.timerState.getTimerFrameOpen());            
        }
        // the settings panel sends itself as source, so show its preferences file
        if(e.getSource() instanceof SettingsPanel) {
                // Any settings-panel event updates the label and tooltip to the absolute path of
                // the panel's preferences file.
                File f = ((SettingsPanel) e.getSource()).prefsFile;
                jLabelSettings.setText("Settings: " + f.getAbsolutePath());
                jLabelSettings.setToolTipText("Settings: " + f.getAbsolutePath());                
                // Only a personal-preferences load reads the file into cc and refreshes the
                // panel's fields from the result.
                if(e.getID() == SettingsPanel.LOAD_PERS_PREFS) {
                    SettingsPanel sp = (SettingsPanel) e.getSource();
                    cc.loadPersonalPrefs(f);
                    sp.setEntries(cc.settings);
                    // Save and Close registers the shown values into the settings that the timer
                    // and the panel listen to, so that object stays the one the program uses and
                    // Exit writes.
                    cc.settings = sp.currentSettings;
                    // Making this the singleton means the exit handler's Settings.singleton() call
                    // saves the same object the panel edits.
                    Settings.setSingleton(cc.settings);
                }
        }         
    }

    /**
     * opens up the timer's counting frame
     */
    void jButTimerFrame_actionPerformed(ActionEvent e) {
        // Reset and clearing happen only when the frame is hidden, so a click while it is open
        // leaves a running count and its text untouched.
        if (!cc.ct.timerFrame.isShowing()) {
            cc.ct.reset();
            cc.ct.timerFrame.jTA1.setText(null);
    
            cc.ct.timerFrame.show();
            
            // Tells the state object the window opened; its later GENERAL events are what disable
            // the Timer Frame button here.
            cc.timerState.setTimerWindowJustOpened();
        }
    }

    /**
     * opens up the timer's settings
     */
    
    void jButSettingsFrame_actionPerformed(ActionEvent e) {
        // The same flag that enables the button is checked again, because the Show menu item calls
        // this handler whatever the button's state.
        if(cc.timerState.getSettingsAllowed()) {
            cc.showSettings();
            // The state object is told after the panel is shown, so its flags now include the open
            // settings frame.
            cc.timerState.setSettingsOpen(); // tell the state object
        }
    }
    
    void jButAnalysisFrame_actionPerformed(ActionEvent e) {
        // A new analysis frame is made on every click, unlike the single file converter and help
        // frame.
        AnalysisFrame analysisFrame = new AnalysisFrame(cc);
        // the analysis frame receives this frame's state notifications
        addActionListener(analysisFrame);
        analysisFrame.setVisible(true);                
    }
        
    /**
    $$$$$$$$$$$$$$$$$$$$$-------------------------------------------------------------
    $$$$$$$$$$$$$$$$$$$$$ CLASS VARS AND METHODS FOR DATE AND TIME STAMP
    **/

        
    public void startDateStamp() {
        //Create a timer that fires every 1 sec * 60 (60000) 
        jLabelDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
        // 60000 ms is 60 seconds, matching the SHORT format's minute resolution; the timer is not
        // aligned to the clock, so a frame opened at 10:30:40 shows 10:30 until about 10:31:40.
        dateStamper = new Timer(60000, new DateUpdater());
        dateStamper.start();
    }
    
    /**
     * Fired on the event dispatch thread by the Swing Timer, so it can set the label directly; it
     * formats the time exactly as startDateStamp does.
     */
    class DateUpdater implements ActionListener { 	
        public void actionPerformed(ActionEvent evt) {
            jLabelDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
        }
    }    
    

    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e) {
        // The superclass handles the event first so its window listeners run before the program
        // can exit below.
        super.processWindowEvent(e);
        
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            // A null event is passed because the exit handler never reads its argument.
            jMenuFileExit_actionPerformed(null);
        }
        else if(e.getID() == WindowEvent.WINDOW_ICONIFIED) {
            // Minimizing and restoring are forwarded so registered frames such as the file
            // converter and assay viewers can follow this frame.
            this.notifyOutputListeners(ICONIFIED);
        }
        else if(e.getID() == WindowEvent.WINDOW_DEICONIFIED) {
            this.notifyOutputListeners(DEICONIFIED);
        }
    }
    
    /**
     * saves the current settings into the default preferences file
     * and saves the current events if needed
     */
    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // Preferences go to the default file before any question, so they are written even if the
        // user declines to save the assay.
        Settings.singleton().savePrefs(new File(cc.defaultPrefs));
                
        // The dialog appears only when the state object reports unsaved events.
        if (cc.timerState.getSaveNeeded()) {
            int n = JOptionPane.showConfirmDialog(this, "Save assay to file before exit?", " Warning", JOptionPane.YES_NO_OPTION);
            if (n == JOptionPane.YES_OPTION) {
                    // A running timer is stopped first, as Quit and Save does, and events are
                    // processed before they are saved; saving first would write them unprocessed.
                    if (cc.timerState.getTimerOn()) { cc.ct.setStopTime(); cc.ct.stopTimer(); }
                    // Processing builds the results that makeSaveString then writes out.
                    cc.ct.record.processEvents();
                    cc.ct.record.saveEvents(cc.ct.record.makeSaveString());
            }
        }
        // Exit follows any answer; No or closing the dialog skips the save because neither returns
        // YES_OPTION.
        System.exit(0);                
    }
    

    
    /**
     * Opens up an assay viewer frame and tries to read in a file
     */
    void jMenuItemViewAssay_actionPerformed(ActionEvent e) {
        // Each request makes a new viewer, registered before openFile so it already gets state
        // events if the file loads.
        AssayViewerFrame avf = new AssayViewerFrame(this);
        addActionListener(avf);
        // On success the viewer is shown; on failure it is unregistered and disposed so no hidden
        // frame keeps receiving events.
        boolean success = avf.openFile(); // initializes frame if successful
        if (success) {
            avf.show();
        }
        else {
            if (avf != null) {
                removeActionListener(avf);
                avf.dispose();
            }
        }        
        // Repaint clears any area left behind by the file dialog.
        this.repaint();
    }            
    
    /**
     * FILE CONVERT
     * Opens the file converter frame in order to convert between various file formats
     */    
    void jMenuItemFileConvert_actionPerformed(ActionEvent e) {
        // Created only on first use and reused afterwards, so its state and listener registration
        // last across openings.
        if(fcf == null) {
            // on first use it does not yet exist, so create it
            fcf = new FileConvertFrame(cc);
            this.addActionListener(fcf);                                    
            // place file convert frame relative to this frame
            fcf.setLocation(this.getX() - 30, this.getY() - 30);
        }
        fcf.show();
        this.repaint();
    }

    /**
     * Opens up a help frame for general Etho help
     */
    void jMenuItemHelpGeneral_actionPerformed(ActionEvent e) {
        // The help frame is kept as one instance; later requests show the existing one.
        if(hp == null) {
            hp = new HelpFrame(this, HelpFrame.GENERAL);
        }
        else
            hp.show();  
        this.repaint();
    }   
    
    /**
     * The Show menu and its items feed the same handlers as the buttons, so both routes share one
     * set of checks.
     */
    private JMenu jMenuShow = new JMenu();
    private JMenuItem jMenuItemShowAssayFrame = new JMenuItem();
    private JMenuItem jMenuItemShowAnalysisFrame = new JMenuItem();
    private JMenuItem jMenuItemShowSettingsFrame = new JMenuItem();
    PaneLayout paneLayout1 = new PaneLayout();
    XYLayout xYLayout1 = new XYLayout();
    JLabel jLabel2 = new JLabel();
    JMenuItem jMenuItemViewAssay = new JMenuItem();
    
    /**
     * The Show menu's Timer Frame item runs the button's handler, with the same
     * does-nothing-if-showing rule.
     */
    void jMenuItemShowAssayFrame_actionPerformed(ActionEvent e) {
        jButTimerFrame_actionPerformed(e);
    }

    /**
     * Goes through the button handler so the settings-allowed check also applies to the menu item.
     */
    void jMenuItemShowSettingsFrame_actionPerformed(ActionEvent e) {
        jButSettingsFrame_actionPerformed(e);
        
    }

    /**
     * Opens another new analysis frame, the same as pressing the button.
     */
    void jMenuItemShowAnalysisFrame_actionPerformed(ActionEvent e) {
        jButAnalysisFrame_actionPerformed(e);
    }
}
