/*
 * Lets the user open an assay file, view it read-only in a monospaced pane and write the pane's
 * text back to disk. openFile picks a file with a JTFileChooser that starts in the stored timer
 * save path, loads the file into the pane and keeps it in file. Save writes the pane to that file,
 * while Save As asks for a path, adds ".eth" when it is absent and makes that path the current
 * file. Editing stays off until the Edit menu turns it on, and closing the window disposes the
 * frame. The constructor packs and positions the frame but does not make it visible.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import syvera.frame.JTFileChooser;

public class AssayViewerFrame
    extends JFrame implements ActionListener
{
  /**
   * The target for Save; null until openFile or Save As sets it, and while it is null Save does
   * nothing.
   */
  File file;
  PaneLayout paneLayout1 = new PaneLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JEditorPane jEditorPane1 = new JEditorPane();
  private JMenuBar jMenuBar1 = new JMenuBar();
  private JMenu jMenuFile = new JMenu();
  private JMenuItem jMenuItemSave = new JMenuItem();
  private JMenuItem jMenuItemSaveAs = new JMenuItem();
  private JMenu jMenuEdit = new JMenu();
  private JMenuItem jMenuItemEnableEdit = new JMenuItem();

  public AssayViewerFrame(JFrame parent)
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // A failure in jbInit is only printed, so the frame is still packed and placed.
      e.printStackTrace();
    }
    pack();
    ensureScreenTurf();
  }

  private void jbInit() throws Exception
  {
    // Closing releases the frame's resources, so a closed viewer can't be shown again.
    this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    this.setJMenuBar(jMenuBar1);
    this.getContentPane().setLayout(paneLayout1);
    jScrollPane1.setMinimumSize(new Dimension(200, 200));
    jScrollPane1.setPreferredSize(new Dimension(400, 600));
    jEditorPane1.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    // The pane stays read-only until Enable Editing is chosen.
    jEditorPane1.setEditable(false);
    jMenuFile.setBackground(new Color(200, 200, 220));
    jMenuFile.setText("File");
    jMenuItemSave.setBackground(new Color(200, 200, 220));
    jMenuItemSave.setText("Save");
    // Ctrl+S runs Save; the false argument binds the accelerator to the key press rather than the
    // release.
    jMenuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
        ActionEvent.CTRL_MASK, false));
    jMenuItemSave.addActionListener(new java.awt.event.ActionListener()
                                    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemSave_actionPerformed(e);
      }
    });
    jMenuItemSaveAs.setBackground(new Color(200, 200, 220));
    jMenuItemSaveAs.setText("Save As");
    jMenuItemSaveAs.addActionListener(new java.awt.event.ActionListener()
                                      {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemSaveAs_actionPerformed(e);
      }
    });
    jMenuBar1.setBackground(new Color(200, 200, 220));
    jMenuEdit.setBackground(new Color(200, 200, 220));
    jMenuEdit.setText("Edit");
    jMenuItemEnableEdit.setBackground(new Color(200, 200, 220));
    jMenuItemEnableEdit.setText("Enable Editing");
    jMenuItemEnableEdit.addActionListener(new java.awt.event.ActionListener()
                                          {
      public void actionPerformed(ActionEvent e)
      {
        jMenuItemEnableEdit_actionPerformed(e);
      }
    });
    this.getContentPane().add(jScrollPane1,
                              new PaneConstraints("jScrollPane1", "jScrollPane1", "Root", 1.0F));
    jScrollPane1.getViewport().add(jEditorPane1, null);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuFile.add(jMenuItemSave);
    jMenuFile.add(jMenuItemSaveAs);
    jMenuEdit.add(jMenuItemEnableEdit);
  }

  /**
   * Same clamping as in AssayFrame: the frame is shifted up and then left until its bottom and
   * right edges lie within the screen size.
   */
  void ensureScreenTurf()
  {
    java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    if (getY() + getHeight() > screenSize.height)
    {
      setLocation(getX(), screenSize.height - getHeight());
    }
    if (getX() + getWidth() > screenSize.width)
    {
      setLocation(screenSize.width - getWidth(), getY());
    }
  }

  /**
   * IDs other than the two OpeningFrame constants leave the window state unchanged.
   */
  public void actionPerformed(ActionEvent e)
  {
    //the opening frame's ICONIFIED iconifies the frame, DEICONIFIED restores it
    if (e.getID() == OpeningFrame.ICONIFIED)
    {
      this.setState(JFrame.ICONIFIED);
    }
    else
    {
      if (e.getID() == OpeningFrame.DEICONIFIED)
      {
        this.setState(JFrame.NORMAL);
      }
    }
  } // actionPerformed

  /**
   * Returns true whenever a file is chosen, even if loading it fails, in which case a warning
   * appears and the title is still set. It returns false when the dialog is cancelled or yields no
   * file. The chosen file is stored in file and in Settings before loading, so a later Save writes
   * to it.
   */
  public boolean openFile()
  {
    JTFileChooser jFC1 = new JTFileChooser(Settings.singleton().getTimerSavePath(),
                                           JTFileChooser.TALL, " Open Assay File");
    jFC1.setFileFilter(new EthoFileFilter("eth"));
    if (jFC1.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
    {
      file = jFC1.getSelectedFile();
      if (file != null)
      {
        Settings.singleton().setTimerSavePath(file);
        try
        {
          // setPage loads the file by URL and decides the pane's content itself.
          jEditorPane1.setPage(file.toURL());
        }
        catch (Exception e)
        {
          JOptionPane.showMessageDialog(this, "Problem reading help file", " Warning",
                                        JOptionPane.WARNING_MESSAGE);
        }
        setTitle(" " + file.getName());
        return true;
      } // if
    } // if

    return false;
  } // openFile

  /**
   * Replaces the pane content without touching file, so Save still writes to whichever file was
   * last opened or saved, or does nothing.
   */
  public void setEditorText(String text)
  {
    jEditorPane1.setText(text);
  }

  public void setFrameTitle(String title)
  {
    setTitle(title);
  }

  /**
   * Writes the pane's whole text over the current file with FileWriter, which uses the platform
   * default charset; any failure only shows a warning.
   */
  void jMenuItemSave_actionPerformed(ActionEvent e)
  {
    if (file == null)
      return;

    String text = jEditorPane1.getText();
    try (FileWriter fw = new FileWriter(file))
    {
      fw.write(text);
      fw.flush();
      fw.close();
    }
    catch (Exception ex)
    {
      JOptionPane.showMessageDialog(this, "Problem writing file", " Warning",
                                    JOptionPane.WARNING_MESSAGE);
    }

  } // jMenuItemSave_actionPerformed

  void jMenuItemSaveAs_actionPerformed(ActionEvent e)
  {
    JTFileChooser jFC1 = new JTFileChooser(Settings.singleton().getTimerSavePath(),
                                           JTFileChooser.TALL, "Save File");
    jFC1.setFileFilter(new EthoFileFilter("eth"));
    if (jFC1.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
    {
      File newfile = jFC1.getSelectedFile();
      if (newfile == null)
        return;
      // The check is case-sensitive: "run1" becomes "run1.eth", while "run1.ETH" becomes
      // "run1.ETH.eth".
      String path = newfile.getAbsolutePath();
      // add the extension unless the user already typed it
      if (!path.endsWith(".eth"))
        path = path + ".eth";
      file = new File(path);
      // The new path becomes the current file and the stored save path before the write, so both
      // change even if writing fails.
      Settings.singleton().setTimerSavePath(file);
      String text = jEditorPane1.getText();
      // FileWriter replaces any content already at the chosen path.
      try (FileWriter fw = new FileWriter(file))
      {
        fw.write(text);
        fw.flush();
        fw.close();
      }
      catch (Exception ex)
      {
        JOptionPane.showMessageDialog(this, "Problem writing file", " Warning",
                                      JOptionPane.WARNING_MESSAGE);
      }
    } // If
  } // jMenuItemSaveAs_actionPerformed

  /**
   * No menu item turns editing off again once it is on.
   */
  void jMenuItemEnableEdit_actionPerformed(ActionEvent e)
  {
    jEditorPane1.setEditable(true);
  }
}
