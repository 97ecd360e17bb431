/*
 * Converts recorded assay text files into marked-up copies. The user types two line prefixes and
 * picks one or more files. jButton1_actionPerformed passes each file to processFile, which reads
 * its lines, puts a start marker after every line beginning with the first prefix and an end
 * marker before every line beginning with the second, appends the block built by
 * constructAssaySettingsString from cc.ct.key, and writes the result beside the original with
 * ".eth" added to the name. A failed file plays a warning sound and ends the batch, while a
 * finished batch plays a ping.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileConvertFrame extends JFrame implements ActionListener {
  CommandCentral cc;
  EthoSounds sound;
  /**
   * Starts at the user's home directory and becomes the first chosen file's path after a fully
   * successful batch, so the next chooser opens from there.
   */
  String currentPath = System.getProperty("user.home");
  JPanel jPanel1 = new JPanel();
  PaneLayout paneLayout1 = new PaneLayout();
  XYLayout xYLayout1 = new XYLayout();
  /**
   * Its text is the prefix tested with startsWith to place the start marker; if it is empty, every
   * line matches.
   */
  JTextField jTextField1 = new JTextField();
  JTextField jTextField2 = new JTextField();
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JButton jButton1 = new JButton();
  JLabel jLabel4 = new JLabel();


  /**
   * Leaves cc and sound null and builds no components.
   */
  public FileConvertFrame() {
  }

  public FileConvertFrame(CommandCentral cc) {
    this.cc = cc;
    // An exception in jbInit is only printed, so the frame is still constructed.
    sound = EthoSounds.getInstance();

    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.getContentPane().setLayout(paneLayout1);
    jPanel1.setLayout(xYLayout1);
    jTextField1.setText("Timer started...");
    jTextField2.setText("End at ");
    jLabel1.setText("Start . . .");
    jLabel2.setText("End . . .");
    jLabel3.setText("Enter text defining start and end of assay data:");
    jButton1.setBackground(new Color(170, 210, 190));
    jButton1.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
    jButton1.setFocusPainted(false);
    jButton1.setMargin(new Insets(2, 4, 2, 4));
    jButton1.setText("Open and Convert Files");
    // The button goes through its own listener, which keeps the frame's actionPerformed free for
    // iconify and restore events.
    jButton1.addActionListener(
      new java.awt.event.ActionListener() {

        public void actionPerformed(ActionEvent e) {
          jButton1_actionPerformed(e);
        }
      });
    this.getContentPane().setBackground(new Color(200, 200, 220));
    this.setTitle(" File Conversion");
    jPanel1.setBackground(new Color(200, 200, 220));
    jPanel1.add(jTextField1, new XYConstraints(70, 36, 196, 20));
    jPanel1.add(jTextField2, new XYConstraints(70, 74, 195, 20));
    jPanel1.add(jLabel1, new XYConstraints(10, 39, -1, -1));
    jPanel1.add(jLabel2, new XYConstraints(11, 75, -1, -1));
    jPanel1.add(jLabel3, new XYConstraints(10, 9, -1, -1));
    jPanel1.add(jButton1, new XYConstraints(11, 112, 154, 22));
    jPanel1.add(jLabel4, new XYConstraints(199, 132, 88, 16));
    this.getContentPane().add(jPanel1,
                              new PaneConstraints("jPanel1", "jPanel1",
      "Root", 0.5f));
    pack();
  }

  public void actionPerformed(ActionEvent e) {
    // The opening frame's ICONIFIED minimizes the frame and DEICONIFIED restores it; any other id
    // is ignored.
    if (e.getID() == OpeningFrame.ICONIFIED) {
      setState(ICONIFIED);
    }
    else if (e.getID() == OpeningFrame.DEICONIFIED) {
      setState(NORMAL);
    }
  }

  void jButton1_actionPerformed(ActionEvent e) {
    boolean success;
    JFileChooser jFC1 = new JFileChooser(currentPath);
    jFC1.setMultiSelectionEnabled(true);
    if (jFC1.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
      File[] fileArray = jFC1.getSelectedFiles();
      // Files are handled in selection order, and ones already written stay on disk when a later
      // file fails.
      for (int i = 0; i < fileArray.length; i++) {
        success = processFile(fileArray[i]);
        if (!success) {
          if(sound.bonk != null) sound.bonk.play();
          return;
        }
      }
      /** otherwise, process was a success */
      if(cc.ct.sound.ping != null) {
        cc.ct.sound.ping.play();
      }
      if (fileArray != null) {
        // Runs only when every file succeeded, because any failure returns above.
        currentPath = fileArray[0].getPath();
      }
    }
  }

  boolean processFile(File f) {
    // Reads the whole file into memory first so markers can be inserted while walking the list.
    try (BufferedReader br = new BufferedReader(new FileReader(f))) {
      LinkedList lines = new LinkedList();
      /** read data file -- collect data */
      String s = br.readLine();
      while (s != null) {
        lines.addLast(s);
        s = br.readLine();
      }

      /** process the file's data */
      ListIterator lineIterator = lines.listIterator();
      // ListIterator.add inserts just behind the cursor and is not returned by the next call to
      // next(), so an inserted marker is never tested again.
      while (lineIterator.hasNext()) {
        String ss = (String) lineIterator.next();
        /** do case for start-key standard info */
        if (ss.startsWith(jTextField1.getText())) {
          // The marker goes after the matching line, and continue skips the end test for that
          // line.
          lineIterator.add("%%%%%%%% Start Key Data %%%%%%%%");
          continue;
        }
        /** do case for end-key standard info */
        if (ss.startsWith(jTextField2.getText())) {
          // Stepping back over the line puts the marker before it, and next() then passes the line
          // again. For example, ["Timer started... 0", "a at 1", "End at 300"] becomes ["Timer
          // started... 0", start marker, "a at 1", end marker, "End at 300"].
          lineIterator.previous();
          lineIterator.add("%%%%%%%% End Key Data %%%%%%%%");
          lineIterator.next();
        }
      }
      /** add assay settings */
      lines.addLast(constructAssaySettingsString());

      /** write data to a new file next to the original, with ".eth" appended */
      File newFile = new File(f.getAbsolutePath() + ".eth");
      // Declining the overwrite counts as a failure, so it also stops the batch.
      if (newFile.exists()) {
        if(JOptionPane.showConfirmDialog(this,"Overwrite existing file?", " Warning",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
          return false;
        }
      }
      // Each line, including the multi-line settings block, is written with a trailing newline.
      try (FileWriter writer = new FileWriter(newFile)) {
        ListIterator writeIterator = lines.listIterator();
        while(writeIterator.hasNext()) {
          writer.write((String) writeIterator.next() + "\n");
        }
        writer.close();
        return true;
      } catch(Exception e) {
        return false;
      }
    } catch (Exception e) {
      return false;
    }
  }

/**
 * Uses the same marker strings and the tab-separated "entry, letter" layout that
 * FileData.makeKeyBases parses back. The loop reads cc.ct.key[0] through key[12], so that array
 * must hold at least 13 keys.
 */
private String constructAssaySettingsString() {
    cc.ct.resetKeys();
    StringBuffer out = new StringBuffer();
    out.append("\n\n%%%%%%%% Start Assay Settings %%%%%%%%\n");
    for(int i = 0; i < 13;i++) {
      out.append(cc.ct.key[i].getEntry() + "\t");
      out.append(cc.ct.key[i].getEthoLetter() + "\n");
    }
    out.append("%%%%%%%% End Assay Settings %%%%%%%%");
    return out.toString();
  }
}
