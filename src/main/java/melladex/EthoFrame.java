/*
 * Shows one recorded assay as a text ethogram, one character per time step, and lets the user
 * change the step length, the characters per line and a leading pad, then save the result. The
 * constructor picks the assay's FileData by index from AnalysisCentral and takes the starting step
 * from the shared Settings, and jbInit then builds the window. The sliders and the three text
 * fields write into the fields increment, lineLength and pad, and each change ends in
 * updateEthogram, which rebuilds the whole text from the same Ethogram object. Saving reads the
 * same three fields, so the body saved with line breaks is the text on screen, under a header of
 * assay details.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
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
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EthoFrame extends JFrame implements ChangeListener {
    /**
     * One Ethogram per window; it caches the merged key list on its first call, so it stays tied
     * to this window's fd.
     */
    Ethogram ethogram;
    AnalysisCentral analysisCentral;
    FileData fd;
    Settings settings;
    HelpFrame hp;
    /**
     * Characters per line; 50 matches the starting position of the line slider. The text field
     * accepts up to 500 although the slider stops at 200.
     */
    int lineLength = 50;
    /**
     * Seconds per ethogram character, replaced by settings.ethoScale in the constructor; both the
     * slider and the text field keep it between 0.001 and 10.
     */
    double increment = 1.0;
    /**
     * Leading adjustment in characters: positive values prepend spaces, negative ones drop
     * characters from the start of the ethogram.
     */
    int pad = 0;
    JPanel jPanelMain = new JPanel();
    JTextField jTFIncrement = new JTextField();
    JTextArea jTAEthogram = new JTextArea();
    JScrollPane jScrollPaneEthogram = new JScrollPane();
    JLabel jLabelIncrement = new JLabel();
    JTextField jTFLineLength = new JTextField();
    JLabel jLabelLineLength = new JLabel();
    /**
     * Positions 0 to 4000 are a log scale of the increment: position v gives 10^(v/1000 - 3)
     * seconds, so 0 is 0.001 s, 3000 is 1 s and 4000 is 10 s.
     */
    JSlider jSliderIncrement = new JSlider(SwingConstants.HORIZONTAL,0,4000,0);
    /**
     * Linear scale, 1 to 200 characters per line, starting at lineLength.
     */
    JSlider jSliderLine = new JSlider(SwingConstants.HORIZONTAL,1,200,lineLength);
    JPanel jPanSliderIncrement = new JPanel();
    XYLayout xYLayout2 = new XYLayout();
    JPanel jPanSliderLineLength = new JPanel();
    XYLayout xYLayout3 = new XYLayout();
    NumberFormat nf;
    Border border1;
    JPanel jPanPad = new JPanel();
    XYLayout xYLayout1 = new XYLayout();
    JTextField jTFPad = new JTextField();
    JLabel jLabelPad = new JLabel();
    PaneLayout paneLayout1 = new PaneLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu jMenuFile = new JMenu();
    JMenuItem jMenuItemSaveWith = new JMenuItem();
    JMenuItem jMenuItemSaveWithout = new JMenuItem();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JMenu jMenuHelp = new JMenu();
    private JMenuItem jMenuItemEthogramHelp = new JMenuItem();

    public EthoFrame(AnalysisCentral ac, int n) {
        ethogram = new Ethogram();
        analysisCentral = ac;
        // n indexes analysisCentral.fileData; an element of another type fails the cast here,
        // before any part of the window is built.
        fd = (FileData) analysisCentral.fileData.get(n);
        settings = CommandCentral.getInstance().getSettings();
        increment = settings.ethoScale;
        // A fixed locale and no grouping, so that Double.valueOf can read the displayed text back;
        // "1,000" or "0,5" would not parse. Three fraction digits match the 0.001 s lower bound.
        nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(3);
        try {
            // Any exception from jbInit is only printed, so the window may be left partly built.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(paneLayout1);
        jMenuItemSaveWithout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemSaveWithout_actionPerformed(e);
            }
        });
        jTFIncrement.setToolTipText("Press enter to register change");
        jTFLineLength.setToolTipText("Press enter to register change");
        jTFPad.setToolTipText("Press enter to register change");
        jMenuItemSaveWith.setBackground(new Color(200, 200, 220));
        // Ctrl+S saves with line breaks, and Ctrl+Shift+S, set for the other item, saves the
        // ethogram as one unbroken line.
        jMenuItemSaveWith.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK, false));
        jMenuItemSaveWithout.setBackground(new Color(200, 200, 220));
        jMenuItemSaveWithout.setAccelerator(javax.swing.KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK, false));
        jSliderIncrement.setOpaque(false);
        jSliderIncrement.setToolTipText("Increment slider uses log scale");
        jSliderLine.setOpaque(false);
        jSliderLine.setToolTipText("Line slider uses linear scale");
        jLabelIncrement.setToolTipText("Time increment for ethogram characters");
        jLabelIncrement.setForeground(Constants.LABEL_BLUE);
        jLabelLineLength.setToolTipText("Number of ethogram characters per line");
        jLabelLineLength.setForeground(Constants.LABEL_BLUE);
        jLabelPad.setToolTipText("Adds or deletes characters from ethogram");
        jLabelPad.setForeground(Constants.LABEL_BLUE);
        jPanelMain.setBackground(new Color(200, 200, 220));
        jPanSliderIncrement.setBackground(new Color(200, 200, 220));
        jPanSliderLineLength.setBackground(new Color(200, 200, 220));
        jPanPad.setBackground(new Color(200, 200, 220));
        jMenuBar1.setBackground(new Color(200, 200, 220));
        jMenuFile.setBackground(new Color(200, 200, 220));
        jMenuHelp.setBackground(new Color(200, 200, 220));
        jMenuHelp.setText("Help");
        jMenuItemEthogramHelp.setBackground(new Color(200, 200, 220));
        jMenuItemEthogramHelp.setText("Ethogram Help");
        jMenuItemEthogramHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemEthogramHelp_actionPerformed(e);
            }
        });
        this.getContentPane().add(jPanelMain, new PaneConstraints("jPanel1", "jPanel1", "Root", 1.0f));
        this.setTitle(" Ethogram (source file: " + fd.fileName + ")");
        this.setJMenuBar(jMenuBar1);
        jMenuFile.setText("File");
        jMenuItemSaveWith.setText("Save with line breaks");
        jMenuItemSaveWith.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jMenuItemSaveWith_actionPerformed(e);
            }
        });
        jMenuItemSaveWithout.setText("Save without line breaks");
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuHelp);
        jMenuFile.add(jMenuItemSaveWith);
        jMenuFile.add(jMenuItemSaveWithout);
        jPanSliderIncrement.setPreferredSize(new Dimension(209, 54));
        jPanSliderIncrement.setLayout(xYLayout2);
        jPanSliderIncrement.add(jSliderIncrement, new XYConstraints(5, 25, 200, 20));
        jPanSliderIncrement.add(jLabelIncrement, new XYConstraints(13, 3, 97, 18));
        jPanSliderIncrement.add(jTFIncrement, new XYConstraints(111, 2, 46, 20));
        jPanSliderIncrement.setBorder(BorderFactory.createEtchedBorder());
        jLabelIncrement.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelIncrement.setForeground(Constants.LABEL_BLUE);
        jLabelIncrement.setText("Increment (sec):");
        // The field is filled from Settings and its Enter handler is run directly, which clamps
        // the value, moves the slider to the matching position and renders the ethogram once.
        jTFIncrement.setText(nf.format(increment));
        jTFIncrement_actionPerformed(null);
        jPanSliderLineLength.setPreferredSize(new Dimension(209, 54));
        jPanSliderLineLength.setLayout(xYLayout3);
        jPanSliderLineLength.add(jSliderLine, new XYConstraints(5, 25, 200, 20));
        jPanSliderLineLength.add(jTFLineLength, new XYConstraints(109, 2, 40, 20));
        jPanSliderLineLength.add(jLabelLineLength, new XYConstraints(39, 3, 67, 18));
        jLabelLineLength.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelLineLength.setText("Line length:");
        jTFLineLength.setText(String.valueOf(lineLength));
        jPanSliderLineLength.setBorder(BorderFactory.createEtchedBorder());
        jPanPad.setLayout(xYLayout1);
        jTFPad.setText("0");
        jPanPad.add(jTFPad, new XYConstraints(4, 22, 28, 20));
        jPanPad.add(jLabelPad, new XYConstraints(6, 2, 28, 18));
        jLabelPad.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
        jLabelPad.setText("Pad:");
        jPanPad.setBorder(BorderFactory.createEtchedBorder());
        jTAEthogram.setEditable(false);
        jScrollPaneEthogram.getViewport().setBackground(Color.white);
        jScrollPaneEthogram.setPreferredSize(new Dimension(510, 310));
        border1 = BorderFactory.createLineBorder(Color.darkGray, 2);
        jScrollPaneEthogram.setBorder(border1);
        // A monospaced font keeps every time step the same width, so characters at the same
        // position in different lines fall in the same column.
        jTAEthogram.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 10));
        jScrollPaneEthogram.getViewport().add(jTAEthogram, null);
        jPanelMain.setLayout(gridBagLayout1);
        jPanelMain.add(jPanSliderIncrement, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 9, 0, 0), 10, -4));
        jPanelMain.add(jPanSliderLineLength, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 9, 0, 0), 10, -4));
        jPanelMain.add(jPanPad, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(9, 9, 0, 16), 3, 4));
        // Only the scroll pane has nonzero weights and fills both ways, spanning the three control
        // panels' columns, so resizing the window grows just the text area.
        jPanelMain.add(jScrollPaneEthogram, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        jMenuHelp.add(jMenuItemEthogramHelp);
        jTFLineLength.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTFLineLength_actionPerformed(e);
            }
        });
        jTFIncrement.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTFIncrement_actionPerformed(e);
            }
        });
        jTFPad.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTFPad_actionPerformed(e);
            }
        });

        // Added after the increment slider was synced at startup, so that setValue fires no
        // stateChanged; from here on every slider move re-renders.
        jSliderIncrement.addChangeListener(this);
        jSliderLine.addChangeListener(this);
        pack();
        updateEthogram();
    }

    /************************************************************************************
     *  slider controls
     */
    public void stateChanged(ChangeEvent e) {
        // One listener serves both sliders; the event source decides which field changes, and each
        // branch writes the new value back into its text field so slider and field agree.
        if (e.getSource() == this.jSliderLine) {
            lineLength = jSliderLine.getValue();
            jTFLineLength.setText(String.valueOf(lineLength));
            updateEthogram();
        } else if (e.getSource() == this.jSliderIncrement) {
            // The cast applies before the division: position 2500 gives d = 2.5 - 3 = -0.5 and an
            // increment of 10^-0.5 ≈ 0.316 s, shown as 0.316.
            double d = (double) jSliderIncrement.getValue() / 1000 - 3;
            increment = Math.pow(10, d);
            jTFIncrement.setText(nf.format(increment));
            updateEthogram();
        }
    }

    /**
     * Rebuilds the full text on every change rather than editing it, from fd's key and duration
     * arrays and the current increment, lineLength and pad.
     */
    public void updateEthogram() {
        String s = ethogram.constructEthoString(fd.key, fd.keyDur, fd.assayLength, increment, lineLength, pad);
        jTAEthogram.setText(s);
    }

    void jTFIncrement_actionPerformed(ActionEvent e) {
        // Runs on Enter and once from jbInit. Text that is not a number throws
        // NumberFormatException before the clamps, leaving increment unchanged.
        double d = Double.valueOf(jTFIncrement.getText()).doubleValue();
        // Values outside 0.001 to 10 are pulled to the nearest bound, the same range the slider
        // covers.
        if (d < .001) d = .001;
        if (d > 10) d = 10.0;
        increment = d;
        // Inverse of the slider mapping, truncated to an int: 0.5 s gives 1000 × (log10 0.5 + 3) =
        // 1000 × 2.69897, which becomes 2698.
        int dd = (int) (1000 * (Math.log10(increment) + 3));
        jSliderIncrement.setValue(dd);
        // Rewrites the field in nf's format, so a typed 10.5 is clamped and shows as 10.
        jTFIncrement.setText(nf.format(increment));
        updateEthogram();
    }

    void jTFLineLength_actionPerformed(ActionEvent e) {
        // Text that is not an integer, such as 12.5, throws NumberFormatException and lineLength
        // is left unchanged; other values are held to 1 through 500.
        int n = Integer.valueOf(jTFLineLength.getText()).intValue();
        if (n < 1) n = 1;
        if (n > 500) n = 500;
        // The slider stops at 200 and its listener sets lineLength to that, so the typed value is
        // set after it.
        jSliderLine.setValue(n);
        lineLength = n;
        jTFLineLength.setText(Integer.toString(n));
        updateEthogram();
    }

    void jTFPad_actionPerformed(ActionEvent e) {
        // The pad has no bounds here; Ethogram drops leading characters for a negative pad only
        // when it is shorter than the text. Text that is not an integer throws
        // NumberFormatException.
        pad = Integer.parseInt(jTFPad.getText());
        updateEthogram();
    }

    /**
     * With lineBreaks false the ethogram is built with lineLength -1 and pad 0, so the saved body
     * has no newlines and no pad, whatever the window shows.
     */
    String makeOutString(boolean lineBreaks) {
        StringBuffer out = new StringBuffer();
        out.append("Strain: " + fd.strain + "\n");
        out.append("Temperature: " + fd.temperature + "\n");
        out.append("Assay condition: " + fd.condition + "\n");
        out.append("Date: " + fd.date + "\n");
        out.append("Assay Length: " + fd.assayLength + "\n");
        out.append("Line Length: " + String.valueOf(lineLength) + "\n");
        // Written with the same nf formatting used on screen, up to three decimals.
        out.append("Etho increment: " + nf.format(increment) + "\n\n");
        if (lineBreaks)
            out.append(ethogram.constructEthoString(fd.key, fd.keyDur, fd.assayLength, increment, lineLength, pad));
        else
            out.append(ethogram.constructEthoString(fd.key, fd.keyDur, fd.assayLength, increment, -1, 0));
        return out.toString();
    }

    void jMenuItemSaveWith_actionPerformed(ActionEvent e) {
        saveToFile(makeOutString(true));
        this.repaint();
    }

    void jMenuItemSaveWithout_actionPerformed(ActionEvent e) {
        saveToFile(makeOutString(false));
        this.repaint();
    }

    void saveToFile(String out) {
        // The save dialog opens in the analysis folder stored in Settings.
        JFileChooser jFC1 = new JFileChooser(settings.getAnalysisPath());
        if (jFC1.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            File f = jFC1.getSelectedFile();
            // The choice is stored as the next starting location before the overwrite question, so
            // it is kept even if the user then declines.
            settings.setAnalysisPath(f);
            if (f.exists()) {
                // Only an explicit Yes overwrites. Closing the dialog returns CLOSED_OPTION, and
                // nothing is written.
                if (JOptionPane.showConfirmDialog(this, "Overwrite existing file?", " Warning", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            try (FileWriter writer = new FileWriter(f)) {
                writer.write(out);
                writer.close();
                // The ping plays only when a clip is present and the write finished without an
                // exception.
                if (analysisCentral.ct.sound.ping != null) analysisCentral.ct.sound.ping.play();
            } catch (Exception e) {
                // Any write failure ends the save with a warning.
                JOptionPane.showMessageDialog(this, "Problem writing file", " Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
        }
    }

    void jMenuItemEthogramHelp_actionPerformed(ActionEvent e) {
        // The help frame is created on the first request and kept in hp; later requests call
        // show() on that same frame instead of building a new one.
        if (hp == null) {
            hp = new HelpFrame(this, HelpFrame.ETHOGRAM);
        } else {
            hp.show();
        }
        this.repaint();
    }
}
