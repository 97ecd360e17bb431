/*
 * Shows one of five HTML help pages from the "support" folder, relative to the working directory,
 * in a scrollable editor window. The constructor picks the page by a type constant, offsets the
 * window from its parent, pulls it back onto the screen and shows it at once.
 */
package melladex;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class HelpFrame extends JFrame {
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * Values passed as the constructor's type; any other value loads no page and sets no title.
   */
  public static final int SPECIAL_KEYS = 0, SETTINGS = 1, GENERAL = 2, ANALYSIS = 3, ETHOGRAM = 4;

  JEditorPane jEP = new JEditorPane();
  public HelpFrame(JFrame parent, int type) {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    switch(type) {
      case SPECIAL_KEYS:
        initSpecialKeyHelp();
        break;
      case SETTINGS:
        initSettingsHelp();
        break;
      case GENERAL:
        initGeneralHelp();
        break;
      case ANALYSIS:
        initAnalysisHelp();
        break;
      case ETHOGRAM:
        initEthogramHelp();
      break;
    }
    // Without a parent, the window keeps its default location.
    if(parent != null) setLocation(parent.getX() + 20, parent.getY() + 20);
    ensureScreenTurf();
    this.show();
  }
  void jbInit() throws Exception {
    this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jEP, null);
    pack();
  }

  /**
   * Moves the window so its bottom edge stays 2 pixels inside the screen and its right edge inside
   * the screen. For example, with a screen height of 768, y = 500 and a height of 320, 500 + 320 +
   * 2 = 822 exceeds 768, so y becomes 768 - 320 - 2 = 446.
   */
  void ensureScreenTurf() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    if(getY() + getHeight() + 2 > screenSize.height) {
      setLocation(getX(), screenSize.height - getHeight() - 2);
    }
    if(getX() + getWidth() > screenSize.width) {
      setLocation(screenSize.width - getWidth(), getY());
    }
  }

  /**
   * Even after the missing-file warning, the page load is still attempted.
   */
  private void showHelp(File f) {
    if(! f.exists()) JOptionPane.showMessageDialog(null, "Help file not found", " Warning", JOptionPane.WARNING_MESSAGE);
    try {
      jEP.setPage(f.toURL());
    } catch (Exception e) {
      JOptionPane.showMessageDialog(null, "Problem reading help file", " Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  private void initGeneralHelp() {
    this.setTitle(" Etho Help");
    File f = new File("support/EthoGeneralHelp.html");
    showHelp(f);
    // pack after setting the preferred size resizes the window to the page size.
    jScrollPane1.setPreferredSize(new Dimension(500,600));
    pack();
  }

  private void initAnalysisHelp() {
    this.setTitle(" Analysis Help");
    File f = new File("support/EthoAnalysisHelp.html");
    showHelp(f);
    jScrollPane1.setPreferredSize(new Dimension(500,600));
    pack();
  }

  private void initSpecialKeyHelp() {
    this.setTitle(" Special Keys Help");
    File f = new File("support/EthoSpecialKeysHelp.html");
    showHelp(f);
    jScrollPane1.setPreferredSize(new Dimension(400,420));
    pack();
  }
  private void initEthogramHelp() {
    this.setTitle(" Ethogram Help");
    File f = new File("support/EthogramHelp.html");
    showHelp(f);
    jScrollPane1.setPreferredSize(new Dimension(400,420));
    pack();
  }
  private void initSettingsHelp() {
    this.setTitle(" Settings Help");
    File f = new File("support/EthoSettingsHelp.html");
    showHelp(f);
    jScrollPane1.setPreferredSize(new Dimension(500,320));
    pack();
  }
}
