/*
 * Shows text in an editable monospaced pane where the user can add comments and correct errors,
 * then passes the edited text to the owning TimerFrame through completeSave. The constructor
 * builds the components, packs the frame, pulls it back onto the screen and shows it. Both the
 * Save button and closing the window send the pane's current text to completeSave, and only the
 * button also hides and disposes the frame. actionPerformed lets iconify and restore events from
 * the opening frame follow onto this window.
 */
package melladex;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AssayFrame extends JFrame implements ActionListener
{

  TimerState timerState;
  /**
   * Receives the finished text through completeSave on both save paths, so a null TimerFrame
   * passed to the constructor fails only when saving.
   */
  TimerFrame timerFrame;
  PaneLayout paneLayout1 = new PaneLayout();
  JPanel jPanel1 = new JPanel();
  JScrollPane jSP1 = new JScrollPane();
  JEditorPane jEP1 = new JEditorPane();
  JButton jButtonSave = new JButton();
  GridBagLayout gridBagLayout1 = new GridBagLayout();

  public AssayFrame(TimerFrame tf)
  {
    timerState = TimerState.singleton();
    timerFrame = tf;
    try
    {
      // A failure here is only printed, so the frame is still packed and shown, possibly with some
      // components missing.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // pack must come first so the frame has its real size before ensureScreenTurf checks its edges
    // against the screen.
    pack();
    ensureScreenTurf();
    show();
  }

  private void jbInit() throws Exception
  {
    this.setTitle(" Results to Save");
    this.getContentPane().setLayout(paneLayout1);
    jPanel1.setBackground(new Color(200, 200, 220));
    jPanel1.setPreferredSize(new Dimension(400, 640));
    jPanel1.setToolTipText("Add comments and correct errors before saving");
    jPanel1.setLayout(gridBagLayout1);
    jEP1.setFont(new java.awt.Font("Monospaced", Font.PLAIN, 12));
    jButtonSave.setBackground(new Color(170, 210, 190));
    jButtonSave.setFocusPainted(false);
    jButtonSave.setMnemonic('S');
    jButtonSave.setText("Save");
    jButtonSave.addActionListener(new java.awt.event.ActionListener()
                                  {

      public void actionPerformed(ActionEvent e)
      {
        jButtonSave_actionPerformed(e);
      }
    });
    this.addWindowListener(new java.awt.event.WindowAdapter()
                           {

      public void windowClosing(WindowEvent e)
      {
        this_windowClosing(e);
      }
    });
    this.getContentPane().add(jPanel1, new PaneConstraints("jPanel1", "jPanel1", "Root",
        1.0F));
    // Row 0 takes all the spare space, and ipady 574 adds 574 pixels to the scroll pane's minimum
    // height, so the editor fills most of the 640-pixel panel.
    jPanel1.add(jSP1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                                             GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                             new Insets(0, 0, 0, 0), 0, 574));
    // The button sits in row 2 with row 1 left empty; the 300-pixel right inset keeps it at the
    // left, and ipady -5 makes it 5 pixels shorter than its natural height.
    jPanel1.add(jButtonSave, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                    GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                                    new Insets(6, 6, 6, 300), 28, -5));
    jSP1.getViewport().add(jEP1, null);
  }

  /**
   * Moves the frame up and then left so its bottom and right edges fit the screen; for example, on
   * a 768-pixel-high screen a 640-high frame at y 300 ends at 940, so y becomes 128. A frame
   * larger than the screen gets a negative coordinate.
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
   * Events whose ID matches neither OpeningFrame constant are ignored.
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
   * Replaces the whole content of the pane.
   */
  public void setTextContent(String s)
  {
    jEP1.setText(s);
  }

  /**
   * The frame is not disposed here; JFrame's default close operation, which jbInit leaves
   * unchanged, only hides it.
   */
  void this_windowClosing(WindowEvent e)
  {
    timerFrame.completeSave(jEP1.getText());
  }

  void jButtonSave_actionPerformed(ActionEvent e)
  {
    // The frame is hidden before completeSave runs and disposed after it, so the text is read
    // while the components still exist.
    this.hide();
    timerFrame.completeSave(jEP1.getText());
    this.dispose();
  }
}
