/*
 * Checks that the settings panel applies what it is given, a personal settings file, typed values
 * and the prediction checkbox, as seen by the timer, the file written at exit and the timer
 * window. keepSettings saves the current settings to original.serial before each test, and
 * restoreSettings loads that file back and applies it with Save and Quit, so no test leaves its
 * changes to the next.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest
{
  CommandCentral cc;
  SettingsPanel sp;
  File original = new File("original.serial");

  @Before
  public void keepSettings() throws Exception
  {
    TestApp.start();
    cc = CommandCentral.getInstance();
    sp = cc.setPan;
    cc.settings.savePrefs(original);
  }

  @After
  public void restoreSettings()
  {
    loadPersonal(original);
    // Save and Quit then applies the loaded values, as the tests below rely on.
    sp.jButtonSaveAndQuit_actionPerformed(null);
  }

  /** what the panel does after its chooser returned the file */
  void loadPersonal(File f)
  {
    sp.prefsFile = f;
    sp.notifyOutputListeners(SettingsPanel.LOAD_PERS_PREFS);
  }

  static Settings read(File f) throws Exception
  {
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
    // Reads back one serialized Settings object, the form savePrefs writes.
    Settings s = (Settings) in.readObject();
    in.close();
    return s;
  }

  @Test
  public void loadedPersonalSettingsReachTheTimerAndTheExitSave() throws Exception
  {
    Settings personal = read(original);
    personal.kv[0].entry = "walk";
    personal.kv[0].keyCode = 'a';
    personal.kv[0].ethoLetter = 'W';
    personal.useQuitKey = false;
    personal.soundInterval = 7;
    File f = new File("personal.serial");
    personal.savePrefs(f);

    loadPersonal(f);
    // Loading fills the panel's table and fields; the timer gets the values after Save and Quit,
    // below.
    assertEquals("walk", sp.tm1.getValueAt(0, 0));
    assertEquals("7", sp.jTFSoundInterval.getText());
    sp.jButtonSaveAndQuit_actionPerformed(null);

    CoreTimer ct = cc.getCoreTimer();
    assertEquals("walk", ct.key[0].getEntry());
    assertEquals('a', ct.key[0].keyCode);
    assertEquals('W', ct.key[0].getEthoLetter());
    assertFalse(ct.settings.useQuitKey);
    // The timer holds the singleton itself, so what File > Exit saves is what the timer uses.
    assertSame(ct.settings, Settings.singleton());

    // what File > Exit writes
    File exitPrefs = new File("exit.serial");
    Settings.singleton().savePrefs(exitPrefs);
    assertEquals("walk", read(exitPrefs).kv[0].entry);
    assertEquals(7, read(exitPrefs).soundInterval);

    // a file that cannot be read leaves the current settings
    loadPersonal(new File("no-such.serial"));
    sp.jButtonSaveAndQuit_actionPerformed(null);
    assertEquals("walk", ct.key[0].getEntry());
  }

  @Test
  public void soundIntervalAndEthogramScaleAreRegistered() throws Exception
  {
    sp.jTFSoundInterval.setText("3");
    sp.jTFEthoScale.setText("0.5");
    sp.jButtonSaveAndQuit_actionPerformed(null);
    assertEquals(3, cc.settings.soundInterval);
    assertEquals(0.5, cc.settings.ethoScale, 1e-9);
    assertEquals(0.5, cc.getSettings().ethoScale, 1e-9);

    CoreTimer ct = cc.getCoreTimer();
    ct.startTimer();
    // The sound interval is in minutes: 3 × 60 000 ms = 180000.
    assertEquals(180000, ct.timeSounder.getDelay());
    // Stopped again so the timer does not run on into later tests.
    ct.setStopTime();
    ct.stopTimer();

    // text that does not parse is ignored; an interval under a minute becomes one
    sp.jTFSoundInterval.setText("soon");
    sp.jTFEthoScale.setText("");
    sp.jButtonSaveAndQuit_actionPerformed(null);
    // The unparsed interval and the empty scale both leave the earlier 3 and 0.5.
    assertEquals(3, cc.settings.soundInterval);
    assertEquals(0.5, cc.settings.ethoScale, 1e-9);
    sp.jTFSoundInterval.setText("0");
    sp.jButtonSaveAndQuit_actionPerformed(null);
    assertEquals(1, cc.settings.soundInterval);
    // Cancel applies nothing
    sp.jTFSoundInterval.setText("9");
    sp.jButtonCancel_actionPerformed(null);
    assertEquals(1, cc.settings.soundInterval);
  }

  @Test
  public void predictionMarkerFollowsTheSetting()
  {
    TimerFrame tf = cc.getCoreTimer().timerFrame;
    sp.jCBUseKeyDuration.setSelected(false);
    sp.jCBEventPrediction.setSelected(false);
    sp.jButtonSaveAndQuit_actionPerformed(null);
    assertFalse(tf.jLabelPredictionOn.isVisible());

    sp.jCBEventPrediction.setSelected(true);
    sp.jButtonSaveAndQuit_actionPerformed(null);
    assertTrue(tf.jLabelPredictionOn.isVisible());
  }

  @Test
  public void predictionMarkerFollowsTheSettingsReadAtStart()
  {
    CoreTimer ct = cc.getCoreTimer();
    ct.timerFrame.jLabelPredictionOn.setVisible(true);
    // Changed on the settings object directly, so only the GENERAL notification below can hide the
    // label.
    ct.settings.useEventPrediction = false;
    // what CoreTimer sends once the timer window listens
    ct.settings.notifyOutputListeners(Settings.GENERAL);
    assertFalse(ct.timerFrame.jLabelPredictionOn.isVisible());
  }
}
