/*
 * Checks what App1.main leaves behind: the CommandCentral instance joined to the main window, one
 * Settings object shared by the panel and the timer, and the main window's iconify and restore
 * reaching the other frames. The restart test writes settings where File > Exit does and reads
 * them back through initSettings.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.Test;

public class StartTest
{
  @Test
  public void startJoinsCommandCentralToTheMainWindow() throws Exception
  {
    OpeningFrame of = TestApp.start();
    CommandCentral cc = CommandCentral.getInstance();

    assertSame(of, cc.openingFrame);
    assertSame(Settings.singleton(), cc.getSettings());
    assertSame(cc.getSettings(), cc.setPan.currentSettings);
    assertNotNull(cc.getCoreTimer());
    // The timer frame points back to the same CoreTimer that CommandCentral hands out.
    assertSame(cc.getCoreTimer(), cc.ct.timerFrame.ct);
    // The title is a blank, Etho and App1.VERSION.
    assertEquals(" Etho 1.2", of.getTitle());
    // the settings panel was filled from the settings read at start
    assertEquals("key1", cc.setPan.tm1.getValueAt(0, 0));
  }

  @Test
  public void settingsWrittenAtExitAreReadAtTheNextStart() throws Exception
  {
    TestApp.start();
    CommandCentral cc = CommandCentral.getInstance();
    Settings running = cc.getSettings();
    cc.setPan.jTFSoundInterval.setText("4");
    cc.setPan.jButtonSaveAndQuit_actionPerformed(null);

    // what File > Exit writes
    Settings.singleton().savePrefs(new File(cc.defaultPrefs));
    Settings next = cc.initSettings();
    // The running object is made the singleton again, so later tests keep using the settings the
    // open frames hold.
    Settings.setSingleton(running);

    assertNotSame(running, next);
    assertEquals(4, next.soundInterval);
    // The rest of the file comes back too: the thirteenth key's entry and the first duration key's
    // code.
    assertEquals("key13", next.kv[12].entry);
    assertEquals('j', next.kdv[0].keyCode);
  }

  @Test
  public void openFramesIconifyAndRestoreWithTheMainWindow() throws Exception
  {
    OpeningFrame of = TestApp.start();
    CommandCentral cc = CommandCentral.getInstance();
    AnalysisFrame af = new AnalysisFrame(cc);
    of.addActionListener(af);

    // Sent straight to the main window's handler; the settings panel, the timer window and the
    // listening analysis frame follow its state.
    of.processWindowEvent(new WindowEvent(of, WindowEvent.WINDOW_ICONIFIED));
    assertEquals(Frame.ICONIFIED, cc.setPan.getState());
    assertEquals(Frame.ICONIFIED, cc.ct.timerFrame.getState());
    assertEquals(Frame.ICONIFIED, af.getState());

    of.processWindowEvent(new WindowEvent(of, WindowEvent.WINDOW_DEICONIFIED));
    assertEquals(Frame.NORMAL, cc.setPan.getState());
    assertEquals(Frame.NORMAL, cc.ct.timerFrame.getState());
    assertEquals(Frame.NORMAL, af.getState());
    of.removeActionListener(af);
    af.dispose();
  }
}
