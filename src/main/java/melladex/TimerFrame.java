/*
 * Runs a timed assay in a Swing window: a read-only log area, an elapsed-seconds clock, and Start,
 * Quit and Save, Interim Calcs and Interim Save buttons that drive a CoreTimer. Which buttons are
 * enabled is decided by the shared TimerState singleton; its GENERAL events reach actionPerformed,
 * which copies the allowed flags onto the buttons. The same method follows settings events for the
 * prediction marker and mirrors the opening frame being minimized or restored. Start clears the
 * display and starts the timer; Quit stops it, processes the recorded events and hands their save
 * string to a new AssayFrame. Closing the window offers a last save, resets the timer and returns
 * TimerState to its initial state.
 */
package melladex;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import syvera.color.GUIColor;

/**
 * Listens to TimerState through its own actionPerformed, while each button and menu item forwards
 * to a dedicated handler method through an anonymous listener.
 */
public class  TimerFrame
    extends JFrame
    implements ActionListener {

    /**
     * A new AssayFrame is built on every confirmed quit, so this holds only the most recent one.
     */
    AssayFrame  af;
    /**
     * Timer engine passed to the constructor; it also receives this frame's key events and owns
     * the event record used for saves and calculations.
     */
    CoreTimer   ct;
    CommandCentral cc;
    /**
     * Shared singleton whose allowed flags gate every button handler and whose GENERAL events set
     * the buttons' enabled states.
     */
    TimerState  timerState;

    JPanel contentPane;
    /**
     * Help windows are built on first use from the Help menu and disposed when this frame closes.
     */
    HelpFrame hf;
    HelpSoundFrame hsf;

    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuHelp = new JMenu();
    JMenuItem jMenuItemHelpSpecialKeys = new JMenuItem();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea jTA1 = new JTextArea();
    JPanel jPanelLowerRight = new JPanel();
    JButton startButton = new JButton();
    XYLayout xYLayout3 = new XYLayout();
    JButton stopButton = new JButton();
    JButton interimCalcsButton = new JButton();
    JButton interimSaveButton = new JButton();
    JPanel jPanelLowerLeft = new JPanel();
    JPanel jPanelClock = new JPanel();
    JTextField jTFClock = new JTextField();
    JLabel jLabel1 = new JLabel();
    XYLayout xYLayout2 = new XYLayout();
    XYLayout xYLayout4 = new XYLayout();
    JLabel jLabelInterimSaveTime = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JMenuItem jMenuItemHelpSounds = new JMenuItem();
    JLabel jLabelPredictionOn = new JLabel();

    /**
     * construct a TimerFrame.
     */
    public TimerFrame(CoreTimer ct) {

        // ct has to be assigned before jbInit runs, because jbInit reads it in setPredictionLabel
        // and registers it as the key listener.
        this.ct = ct;
        cc = CommandCentral.getInstance();

        timerState = TimerState.singleton();
        // From here on, each GENERAL change in TimerState re-syncs the buttons through
        // actionPerformed.
        timerState.addActionListener(this);

        try {
            // A failure during layout is only printed, so construction carries on and the frame
            // may be packed with some components missing.
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }

        // pack sizes the window from preferred sizes, mostly the scroll pane's 380 by 540 internal
        // padding.
        pack();
    }

    /**
     * Component initialization.
     */
    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        // Grid bag rows: row 0 is the log scroll pane across three columns; row 1 holds the
        // lower-left clock panel in column 0 and the button panel in columns 1 and 2.
        contentPane.setLayout(gridBagLayout1);
        contentPane.setBackground(GUIColor.basalBlue);
        setTitle(" Timer");

        // Closing goes through this_windowClosing; because JFrame hides on close by default, the
        // frame is hidden after the handler returns rather than being disposed.
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jTA1.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
        jPanelLowerRight.setOpaque(false);
        jPanelLowerRight.setPreferredSize(new Dimension(220, 56));
        jPanelLowerRight.setLayout(xYLayout3);
        startButton.setBackground(new Color(170, 210, 190));
        startButton.setFocusPainted(false);
        startButton.setMargin(new Insets(2, 4, 2, 4));
        startButton.setMnemonic('S');
        startButton.setText("Start Timer");
        startButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                startButton_actionPerformed(e);
            }
        });
        stopButton.setBackground(new Color(220, 180, 180));
        // Stop and both interim buttons start disabled and are enabled only when a TimerState
        // event allows them.
        stopButton.setEnabled(false);
        stopButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        stopButton.setFocusPainted(false);
        stopButton.setMargin(new Insets(2, 4, 2, 4));
        stopButton.setMnemonic('Q');
        stopButton.setText("Quit and Save");
        stopButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopButton_actionPerformed(e);
            }
        });
        interimCalcsButton.setBackground(new Color(170, 180, 210));
        interimCalcsButton.setEnabled(false);
        interimCalcsButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        interimCalcsButton.setFocusPainted(false);
        interimCalcsButton.setMargin(new Insets(2, 4, 2, 4));
        interimCalcsButton.setMnemonic('C');
        interimCalcsButton.setText("Interim Calcs");
        interimCalcsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                interimCalcsButton_actionPerformed(e);
            }
        });
        interimSaveButton.setBackground(new Color(170, 180, 210));
        interimSaveButton.setEnabled(false);
        interimSaveButton.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        interimSaveButton.setFocusPainted(false);
        interimSaveButton.setMargin(new Insets(2, 4, 2, 4));
        interimSaveButton.setMnemonic('S');
        interimSaveButton.setText("Interim Save");
        interimSaveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                interimSaveButton_actionPerformed(e);
            }
        });
        jPanelLowerLeft.setOpaque(false);
        jPanelLowerLeft.setLayout(xYLayout4);
        jPanelClock.setBackground(new Color(200, 200, 220));
        jPanelClock.setBorder(BorderFactory.createEtchedBorder());
        jPanelClock.setOpaque(false);
        jPanelClock.setToolTipText(
            "Time elapsed during current assay");
        jPanelClock.setLayout(xYLayout2);
        jTFClock.setBackground(new Color(204, 204, 204));
        jTFClock.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
        jTFClock.setForeground(new Color(90, 90, 153));
        jTFClock.setBorder(null);
        jTFClock.setOpaque(false);
        jTFClock.setToolTipText(
            "Time elapsed during current assay");
        jTFClock.setEditable(false);
        jTFClock.setHorizontalAlignment(SwingConstants.RIGHT);
        // The clock shows whole elapsed seconds, followed by the "s." label placed to its right.
        jTFClock.setText("0");
        jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 16));
        // The setForeground calls further down override this one, so the label ends up in
        // Constants.LABEL_BLUE.
        jLabel1.setForeground(Constants.LABEL_BLUE);

        jLabel1.setForeground(new Color(90, 90, 153));
        jLabel1.setText("s.");
        jLabelInterimSaveTime.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelInterimSaveTime.setForeground(Constants.LABEL_BLUE);

        jLabelInterimSaveTime.setText("Last interim save at: never");

        jMenuHelp.setBackground(new Color(200, 200, 220));
        jMenuHelp.setText("Help");
        jMenuItemHelpSpecialKeys.setBackground(new Color(200, 200, 220));
        jMenuItemHelpSpecialKeys.setText("Special Keys");
        jMenuItemHelpSpecialKeys.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jMenuItemHelpSpecialKeys_actionPerformed(e);
                }
            });
        jMenuItemHelpSounds.setBackground(new Color(200, 200, 220));
        jMenuItemHelpSounds.setText("Sounds");
        jMenuItemHelpSounds.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jMenuItemHelpSounds_actionPerformed(e);
                }
            });
        jLabelPredictionOn.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
        jLabelPredictionOn.setForeground(Constants.LABEL_BLUE);
        jLabelPredictionOn.setText("!");
        // Decides the initial visibility and tooltip of the "!" prediction marker; it reads ct, so
        // it must run after the constructor has set ct.
        setPredictionLabel();

        jMenuBar1.setBackground(new Color(200, 200, 220));

        jLabel1.setForeground(Constants.LABEL_BLUE);
        jPanelClock.add(jLabel1, new XYConstraints(72, 2, 16, 16));
        jTFClock.setForeground(Constants.LABEL_BLUE);

        jPanelClock.add(jTFClock, new XYConstraints(2, 0, 68, 19));
        jPanelLowerLeft.add(jLabelPredictionOn, new XYConstraints(134, 4, -1, -1));
        jMenuHelp.add(jMenuItemHelpSpecialKeys);
        jMenuHelp.add(jMenuItemHelpSounds);
        jMenuBar1.add(jMenuHelp);
        setJMenuBar(jMenuBar1);
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jTA1.setBorder(null);
        jTA1.setEditable(false);
        // Weights of 1.0 in both directions give all extra window space to the log area; the 380
        // by 540 padding sets its base size.
        contentPane.add(jScrollPane1,
                        new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.BOTH,
                                               new Insets(0, 0, 0, 0), 380,
                                               540));
        contentPane.add(jPanelLowerRight,
                        new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 8, 0), 0, 0));
        jPanelLowerRight.add(startButton, new XYConstraints(7, 6, 96, 22));
        jPanelLowerRight.add(stopButton, new XYConstraints(108, 6, 96, 22));
        jPanelLowerRight.add(interimCalcsButton,
                             new XYConstraints(6, 34, 96, 22));
        jPanelLowerRight.add(interimSaveButton,
                             new XYConstraints(108, 34, 96, 22));
        jScrollPane1.getViewport().add(jTA1, null);
        contentPane.add(jPanelLowerLeft,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 8, 0), 0, 0));
        jPanelLowerLeft.add(jLabelInterimSaveTime,
                            new XYConstraints(6, 35, 162, 21));
        jPanelLowerLeft.add(jPanelClock, new XYConstraints(9, 5, -1, -1));

        // Keys typed into the frame go straight to the timer; the button handlers call
        // requestFocus afterward so that typing keeps reaching it after a click.
        this.addKeyListener(ct);

    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        // Events are told apart by source first, then by ID, since TimerState and the settings
        // object both deliver to this one method.
        if(e.getSource() == timerState) {
            // this is a change in timerState...
            if(e.getID() == TimerState.GENERAL) {
                // have to examine the TimerState object to find out
                // what has changed...
                // Each button's enabled state is copied from TimerState, so the allowed-actions
                // rules live there, not in this frame.
                startButton.setEnabled(timerState.getStartAllowed());
                stopButton.setEnabled(timerState.getStopAllowed());
                interimSaveButton.setEnabled(timerState.getInterimSaveAllowed());
                interimCalcsButton.setEnabled(timerState.getInterimCalcsAllowed());
            }
        } else if(e.getSource() == ct.settings) {
            // event prediction setting changed
            if(e.getID() == Settings.EVENT_PREDICTION) {
                // On an EVENT_PREDICTION event the marker follows useEventPrediction alone; key
                // duration is consulted only for KEY_DURATION or GENERAL events.
                this.jLabelPredictionOn.setVisible(ct.settings.useEventPrediction);
            }
            // key duration setting changed, or all settings (GENERAL, sent at start)
            if(e.getID() == Settings.KEY_DURATION || e.getID() == Settings.GENERAL) {
                // With key duration on, the marker is hidden whatever the prediction setting, e.g.
                // useKeyDuration true and useEventPrediction true leaves it hidden.
                if(ct.settings.useKeyDuration) {
                    this.jLabelPredictionOn.setVisible(false);
                } else {
                    this.jLabelPredictionOn.setVisible(ct.settings.useEventPrediction);
                }
            }
        }

        // the opening frame was minimized or restored
        if(e.getID() == OpeningFrame.ICONIFIED) {
            this.setState(java.awt.Frame.ICONIFIED);
        } else if(e.getID() == OpeningFrame.DEICONIFIED) {
            this.setState(java.awt.Frame.NORMAL);
        }
    }

    // assessing the under-the-hood assay settings involves
    // dismissing the timer frame.
    // It reappears after they OK them.
    // This routine returns the timer frame to its initial condition.

    /**
     * resetTimer - calls CoreTimer::reset() and TimerState::setStartReadyState()
     */
    public void resetTimer() {
        // TimerState is put back into its start-ready state first, then the timer itself is reset.
        timerState.setStartReadyState();
        ct.reset();
    }

    public void clear() {
        // The clock goes back to "0", the same text it shows when the frame is first built.
        this.jTA1.setText("");
        this.jTFClock.setText("0");
    }

    public void addLine(String s) {
        // Each line ends with a newline, which removeLine and removeCalcLines depend on to find
        // line boundaries.
        jTA1.append(s + "\n");
    }

    /**
     * Drops the last line that reads exactly line, wherever it stands.
     */
    public void removeLine(String line) {
        String s = jTA1.getText();
        // Matching requires a newline before the line, so a line at the very start of the text is
        // never found. Example: text "a\nb\nc\n" with line "b" gives x = 1, keeps "a\n" and
        // resumes at index 1 + 1 + 2 = 4, leaving "a\nc\n".
        int x = s.lastIndexOf("\n" + line + "\n");
        if(x >= 0) {
            jTA1.setText(s.substring(0, x + 1) + s.substring(x + line.length() + 2));
        }
    }

    // remove only the KC, KT and MR calculations.
    public void removeCalcLines() {
        String s = jTA1.getText();
        // Keeps everything through the end of the last line containing " at: " and drops the lines
        // after it. If no such line exists, or it has no trailing newline, the text is left
        // unchanged.
        int x = s.lastIndexOf(" at: ");
        if(x > 0) {
            int xx = s.indexOf('\n', x);
            if(xx > 0) {
                jTA1.setText(s.substring(0, xx) + "\n");
            }
        }
    }

    // Called when the timer is running.
    // Note:
    // Will ignore the request if the timer is not running
    // (doing so prevents dist of ghost keys at reset from generating true stop events).
    void stopButton_actionPerformed(ActionEvent e) {
        // Also reached from key handling, so a stop request while stopping is disallowed does
        // nothing.
        if(!timerState.getStopAllowed()) {
            return;
        }

        // We can only do this because the trigger comes from the GUI,
        // which is clearly before any pending key events actually occur
        // (i.e. we're not responding late to a key event that was in the queue)
        // By keyboard input or Quit button guarantee history recorded
        // *after* termination of the timer.
        ct.setStopTime();

        // Yeesh. How could you do this by accident?
        int wo = JOptionPane.showConfirmDialog(this, "Quit assay?", " Warning",
                                               JOptionPane.YES_NO_OPTION);
        // Only an explicit No cancels; closing the dialog counts as going ahead with the quit.
        if(wo == JOptionPane.NO_OPTION) { return; }

        // This really stops the timer (e.g. terminates the thread, etc.).
        ct.stopTimer();

        // Events are processed only after the timer is stopped, so the save string built from them
        // covers the completed run.
        ct.record.processEvents();

        af = new AssayFrame(this);
        // The new AssayFrame is registered for the opening frame's events, as this frame is.
        cc.openingFrame.addActionListener(af);
        af.setTextContent(ct.record.makeSaveString());
    }

    void completeSave(String outString) {
        // Writes the given save text through the event record, then resets the timer for the next
        // assay.
        ct.record.saveEvents(outString);
        ct.reset();
    }

    void interimSaveButton_actionPerformed(ActionEvent e) {
        // The allowed check repeats the button's enabled state so that calls from other paths are
        // gated too.
        if(timerState.getInterimSaveAllowed()) {
            ct.record.interimSave();
        }
        // Focus goes back to the frame so the timer's key listener keeps receiving keystrokes.
        this.requestFocus();
    }

    void startButton_actionPerformed(ActionEvent e) {
        if(timerState.getStartAllowed()) {
            // TimerState is switched before the timer starts, so the buttons are already updated
            // when timing begins; the log and clock are cleared for the new run.
            timerState.setTimerStartedState();
            jTA1.setText("");
            jTFClock.setText("0");
            ct.startTimer();
        }
        this.requestFocus();
    }

    void interimCalcsButton_actionPerformed(ActionEvent e) {

        if(timerState.getInterimCalcsAllowed()) {
            // The timer is flagged before the calculations are shown.
            ct.setCalcsLast(true);
            ct.record.showInterimCalculations();
        }
        this.requestFocus();

    }

    public void setPredictionLabel() {
        // The marker is shown with a tooltip when getTransientEventPrediction() returns false, and
        // hidden with no tooltip when it returns true.
        if(!ct.getTransientEventPrediction()) {
            this.jLabelPredictionOn.setVisible(true);
            this.jLabelPredictionOn.setToolTipText("Event prediction is active");
        } else {
            this.jLabelPredictionOn.setVisible(false);
            this.jLabelPredictionOn.setToolTipText(null);
        }

    }

    void this_windowClosing(WindowEvent e) {
        // A prompt appears only when TimerState reports unsaved data; otherwise the window closes
        // straight away.
        if(timerState.getSaveNeeded()) {
            int wo = JOptionPane.showConfirmDialog(this,
                                                   "Are you sure you DON'T want \n" +
                                                   "to save your assay to a file?",
                                                   " Warning",
                                                   JOptionPane.YES_NO_OPTION);
            // The question is worded in the negative, so answering No means save: the timer is
            // stopped if it is running, events are processed and the save string is written.
            if(wo == JOptionPane.NO_OPTION) {
                if(timerState.getTimerOn()) { ct.setStopTime(); ct.stopTimer(); }
                ct.record.processEvents();
                ct.record.saveEvents(ct.record.makeSaveString());
            } // silently abort on cancel
        }
        // there is no reason to worry about setStartReadyState as we're on the way out.
        ct.reset();
        // The frame is marked closed before TimerState goes back to its initial state; the timer
        // itself is reset just above.
        timerState.setTimerFrameOpen(false);
        timerState.setInitialState();
        // Open help windows are closed along with the timer frame.
        if(hf != null) { hf.dispose(); }
        if(hsf != null) { hsf.dispose(); }
    }

    void jMenuItemHelpSpecialKeys_actionPerformed(ActionEvent e) {
        // Built once and reused, so later menu picks bring back the same help window.
        if(hf == null) { hf = new HelpFrame(this, HelpFrame.SPECIAL_KEYS); }
        hf.show();
        repaint(); // DO NOT CHANGE THE ORDER OF THESE!!
    }

    void jMenuItemHelpSounds_actionPerformed(ActionEvent e) {
        // Like the special-keys help, this window is built once on first use and then reused.
        if(hsf == null) { hsf = new HelpSoundFrame(this); }
        hsf.show();
        repaint();
    }
}
