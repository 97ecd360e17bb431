/*
 * Shows one file's key times in a read-only table and lets the user save the table as a
 * tab-separated ".calc" file or copy it to the clipboard. fillTableNormal puts each key's times in
 * a column of its own, and fillTableDown puts each duration key's down and up times in a pair of
 * adjacent columns. Both clear the model, set the headings, and size the rows to the longest list
 * before filling cells. The constructor builds and shows the frame, and actionPerformed minimizes
 * or restores it on the opening frame's iconify event IDs.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class AssayDisplayFrame extends JFrame implements ActionListener {
  private JFrame parent;
  EthoSounds sound;
  private boolean keyDown = false;
  /**
   * Prefix for the window title when a fill notes duration keys.
   */
  private String titleRoot = " File Data: ";

  AnalysisCentral analysisCentral;

  JScrollPane jSP1 = new JScrollPane();
  /**
   * TableModel1 makes every cell read-only; the fill methods replace its columns and rows.
   */
  TableModel1 tModel = new TableModel1();
  JTable table = new JTable(tModel);
  NumberFormat nf = NumberFormat.getInstance();

  TimerState timerState;
  JPanel jPanMain = new JPanel();

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  PaneLayout paneLayout1 = new PaneLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuItemSaveAll = new JMenuItem();
  JMenuItem jMenuItemSaveThese = new JMenuItem();
  JMenu jMenuEdit = new JMenu();
  JMenuItem jMenuItemCopyToClipboard = new JMenuItem();
  private JMenuItem jMenuItemCopyAllToClip = new JMenuItem();

  public AssayDisplayFrame() {
  }

  /**
   * parent, when non-null, is shown again after each table fill.
   */
  public AssayDisplayFrame(AnalysisCentral ac, String t, JFrame parent) {
    this.parent = parent;
    analysisCentral = ac;
    sound = EthoSounds.getInstance();

    this.setTitle(" " + t);

    timerState = TimerState.singleton();
    try {
      // jbInit ends by showing the frame, so it is visible once construction returns; an exception
      // there is printed, not thrown.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception {
    nf.setMaximumFractionDigits(2);
    jPanMain.setLayout(gridBagLayout1);
    jSP1.getViewport().setBackground(Color.white);
    jPanMain.setPreferredSize(new Dimension(560, 300));
    this.getContentPane().setLayout(paneLayout1);
    jMenuFile.setBackground(new Color(200, 200, 220));
    jMenuFile.setText("File");
    jMenuItemSaveThese.setBackground(new Color(200, 200, 220));
    jMenuItemSaveThese.setText("Save These");
    jMenuItemSaveThese.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemSaveThese_actionPerformed(e);
      }
    });

    jMenuBar1.setBackground(new Color(200, 200, 220));
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // Only whole columns can be selected, which is what "Copy Selected Column" reads through
    // getSelectedColumn.
    table.setColumnSelectionAllowed(true);
    table.setRowSelectionAllowed(false);

    jMenuEdit.setBackground(new Color(200, 200, 220));
    jMenuEdit.setText("Edit");
    jMenuItemCopyToClipboard.setBackground(new Color(200, 200, 220));
    jMenuItemCopyToClipboard.setText("Copy Selected Column to Clipboard");
    // Ctrl+Shift+C copies the selected column, and plain Ctrl+C copies the whole table.
    jMenuItemCopyToClipboard.setAccelerator(KeyStroke.
                                            getKeyStroke(KeyEvent.VK_C,
        InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK, false));
    jMenuItemCopyToClipboard.addActionListener(new
        java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemCopyToClipboard_actionPerformed(e);
      }
    });
    jMenuItemCopyAllToClip.setBackground(new Color(200, 200, 220));
    jMenuItemCopyAllToClip.setText("Copy All to Clipboard");
    jMenuItemCopyAllToClip.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.
        VK_C, InputEvent.CTRL_MASK, false));
    jMenuItemCopyAllToClip.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jMenuItemCopyAllToClip_actionPerformed(e);
      }
    });
    this.getContentPane().add(jPanMain,
                              new PaneConstraints("jPanMain", "jPanMain", "Root",
        1.0f));
    // The scroll pane fills the panel.
    jPanMain.add(jSP1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
    jSP1.getViewport().add(table, null);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuFile.add(jMenuItemSaveThese);
    jMenuEdit.add(jMenuItemCopyAllToClip);
    jMenuEdit.add(jMenuItemCopyToClipboard);
    this.setJMenuBar(jMenuBar1);
    // pack sizes the frame around the panel's preferred 560 by 300 size before it is shown.
    this.pack();

    this.show();
  }

  public void actionPerformed(ActionEvent e) {

    // The opening frame's ICONIFIED minimizes this frame and DEICONIFIED restores it.
    if (e.getID() == OpeningFrame.ICONIFIED) {
      setState(ICONIFIED);
    }
    else if (e.getID() == OpeningFrame.DEICONIFIED) {
      setState(NORMAL);
    }

  }

  //*************************************************************************

  /**
   * Fills the table with the "normal" or up-time data of the given file
   */
  void fillTableNormal(FileData fd) {
    // first be sure any old data are removed
    while (tModel.getRowCount() > 0) {
      // Rows are removed from the front until none are left, which clears the model before the
      // columns are replaced.
      tModel.removeRow(0);
    }
    int maxRows = 0;
    int start = 0;
    // Duration keys are left out of this view, and the title says so.
    if (fd.keyDurationUsed) {
      this.setTitle(titleRoot + fd.fileName + " (duration keys not shown)");
    }
    else {
      this.setTitle(" " + fd.fileName);
    }

    String[] columnNames = new String[fd.key.length];
    for (int i = 0; i < fd.key.length; i++) {
      columnNames[i] = fd.key[i].getEntry();
      // Row count is set by the longest key: keys with 4 and 7 times give 7 rows, and the shorter
      // column's last 3 cells stay null.
      maxRows = Math.max(fd.key[i].getNumber(), maxRows);
    }
    tModel.setColumnIdentifiers(columnNames); //sets headings
    tModel.setRowCount(maxRows);
    //cycle through arrays, placing values in appropriate columns (i = no. column)
    for (int i = 0; i < fd.key.length; i++) {
      int row = 0;
      double[] da = fd.key[i].getTimes();
      for (int j = 0; j < da.length; j++) {
        double d = da[j];
        // Time j of key i goes to row j of column i.
        tModel.setValueAt(new Double(d), row, i);
        row++;
      }
    }
    if (parent != null) {
      parent.show();
    }
  }

  //*************************************************************************

  /**
   * Fills the table with the down and up times of the duration keys of the
   * given file
   */
  void fillTableDown(FileData fd) {
    // With no duration keys, the table and title are left as they are.
    if (!fd.keyDurationUsed) {
      return;
    }

    // first be sure any old data are removed
    while (tModel.getRowCount() > 0) {
      tModel.removeRow(0);
    }
    if (fd.keyDurationUsed) {
      this.setTitle(titleRoot + fd.fileName + " duration keys");
    }
    else {
      this.setTitle(" no duration keys found");
    }
    int maxRows = 0;
    // Two columns per duration key: key i's down times go in column 2i and its up times in 2i+1,
    // so key 1 fills columns 2 and 3.
    String[] columnNames = new String[fd.keyDur.length * 2];
    for (int i = 0; i < fd.keyDur.length; i++) {
      columnNames[i * 2] = fd.keyDur[i].getDownEntry();
      columnNames[i * 2 + 1] = fd.keyDur[i].getUpEntry();
      // Rows follow the longest down or up list of any key, so shorter columns end in null cells.
      maxRows = Math.max(Math.max(fd.keyDur[i].getDownNumber(),
                                  fd.keyDur[i].getUpNumber()), maxRows);
    }
    tModel.setColumnIdentifiers(columnNames);
    tModel.setRowCount(maxRows);
    for (int i = 0; i < fd.keyDur.length; i++) {
      int k = 0;
      double[] da = fd.keyDur[i].getDownTimes();
      for (int j = 0; j < da.length; j++) {
        double d = da[j];
        tModel.setValueAt(new Double(d), k, i * 2);
        k++;
      }
      k = 0;
      da = fd.keyDur[i].getUpTimes();
      for (int j = 0; j < da.length; j++) {
        double d = da[j];
        tModel.setValueAt(new Double(d), k, i * 2 + 1);
        k++;
      }
    }
    if (parent != null) {
      parent.show();
    }
  }

  //*************************************************************************

  void jMenuItemSaveThese_actionPerformed(ActionEvent e) {
    Settings settings = CommandCentral.getInstance().getSettings();
    CoreTimer ct = CoreTimer.singleton();

    File f = null;
    // The chooser opens at the saved analysis path, and the chosen file becomes the new path.
    JFileChooser jFC1 = new JFileChooser(settings.getAnalysisPath());

    int state = jFC1.showSaveDialog(null);

    if (state == JFileChooser.APPROVE_OPTION) {
      f = jFC1.getSelectedFile();
      settings.setAnalysisPath(f);

      // ".calc" is always appended, so choosing "run1.calc" writes "run1.calc.calc".
      File saveFile = new File(f.getPath() + ".calc");
      if (saveFile.exists()) {
        int r = JOptionPane.showConfirmDialog(this,
                                              "Overwrite existing file?",
                                              " Warning",
                                              JOptionPane.YES_NO_OPTION);
        if (r != JOptionPane.YES_OPTION) {
          return;
        }
      }
      StringBuffer out = new StringBuffer();
      // kk prints hours from 1 to 24; the timestamp and a blank line head the file.
      SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, kk:mm");
      out.append(sdf.format(new Date()) + "\n\n");

      // The header line lists the column names, each followed by a tab.
      for (int i = 0; i < tModel.getColumnCount(); i++) {
        out.append(tModel.getColumnName(i) + "\t");
      }
      out.append("\n");

      // Each table row becomes one line, with each cell followed by a tab.
      for (int i = 0; i < tModel.getRowCount(); i++) {
        for (int j = 0; j < tModel.getColumnCount(); j++) {
          String s = String.valueOf(tModel.getValueAt(i, j));
          if (s != "null") {
            out.append(s + "\t");
          }
          else {
            out.append("\t");
          }
        }
        out.append("\n");
      }
      // try-with-resources closes the writer; a ping plays on success, and any exception is
      // swallowed after a bonk.
      try (FileWriter writer = new FileWriter(saveFile)) {
        writer.write(out.toString());

        if (ct.sound.ping != null) {
          ct.sound.ping.play();
        }
        writer.close();
      }
      catch (Exception ex) {
        if (sound.bonk != null) {
          sound.bonk.play();
        }
      }

    }

    repaint();
  }

  public final class TableModel1 extends DefaultTableModel {
    /**
     * These headings show only until a fill method replaces the columns.
     */
    TableModel1() {
      String[] columnNames = {"File", "Event Number"};
      setColumnIdentifiers(columnNames); //sets headings
    }

    /**
     * Returns false for every cell, so the table never starts an editor.
     */
    public boolean isCellEditable(int x, int y) {
      return false;
    }
  }

  void jMenuItemCopyToClipboard_actionPerformed(ActionEvent e) {
    // getSelectedColumn returns -1 when no column is selected, and nothing is copied then.
    int col = table.getSelectedColumn();
    if (col < 0) {
      return;
    }
    StringBuffer sbuf = new StringBuffer();

    // One value per line; null cells are skipped, so the lines close up and no longer match row
    // positions.
    for (int i = 0; i < tModel.getRowCount(); i++) {
      Object o = tModel.getValueAt(i, col);
      if (o != null) {
        sbuf.append(o.toString() + "\n");
      }
    }
    // trim drops the final newline.
    String s = sbuf.toString().trim();
    StringSelection ss = new StringSelection(s);
    Clipboard c = this.getToolkit().getSystemClipboard();
    // A null owner means no notice is sent when the clipboard contents are later replaced.
    c.setContents(ss, null);

    repaint();
  }

  void jMenuItemCopyAllToClip_actionPerformed(ActionEvent e) {
    StringBuffer sbuf = new StringBuffer();
    int rowNum = tModel.getRowCount();
    int colNum = tModel.getColumnCount();

    // Rows become lines and cells are joined by tabs with none after the last, so empty cells
    // still keep their place between tabs and columns stay aligned.
    for (int i = 0; i < rowNum; i++) {
      for (int j = 0; j < colNum; j++) {
        Object o = tModel.getValueAt(i, j);
        if (o != null) {
          sbuf.append(o.toString());

        }
        if (j < colNum - 1) {
          sbuf.append("\t");
        }
      }
      sbuf.append("\n");
    }

    String s = sbuf.toString().trim();
    StringSelection ss = new StringSelection(s);
    Clipboard c = this.getToolkit().getSystemClipboard();
    c.setContents(ss, null);

    repaint();
  }

}
