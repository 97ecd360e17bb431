/*
 * Runs assays through CoreTimer with key events built in the test and passed to its key handlers,
 * then checks the timer window's text, the temp and run files written, and what the analysis reads
 * back. With these settings j, k and l record key1, key2 and key3, or j records keyd1 when key
 * duration is on; Backspace deletes, c shows interim calculations and s writes temp.eth. Each test
 * starts through the main window's Timer Frame button and Start Timer, and closeTimerFrame marks
 * the assay saved, closes the window and turns key duration and calculation 13 off again before
 * applying.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimerTest
{
  CommandCentral cc;
  CoreTimer ct;
  TimerFrame tf;
  SettingsPanel sp;

  @Before
  public void openTimerFrame() throws Exception
  {
    TestApp.start();
    cc = CommandCentral.getInstance();
    ct = cc.getCoreTimer();
    tf = ct.timerFrame;
    sp = cc.setPan;
    // Saved files start with this strain, as savedAssayHoldsEventsCalculationsEthogramAndSettings
    // checks.
    cc.openingFrame.jTFStrain.setText("N2");
  }

  @After
  public void closeTimerFrame()
  {
    // Marked saved before the window-closing handler runs.
    cc.timerState.setSavedState();
    tf.this_windowClosing(null);
    tf.setVisible(false);
    sp.jCBUseKeyDuration.setSelected(false);
    sp.jCheckBoxCalcs[13].setSelected(false);
    sp.jButtonSaveAndQuit_actionPerformed(null);
  }

  /** the Timer Frame button, then Start Timer */
  void start()
  {
    cc.openingFrame.jButTimerFrame_actionPerformed(null);
    tf.startButton_actionPerformed(null);
  }

  void press(char c) throws Exception
  {
    Thread.sleep(15);
    ct.keyPressed(new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UNDEFINED, c));
  }

  void release(char c) throws Exception
  {
    Thread.sleep(15);
    ct.keyReleased(new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, c));
  }

  /** what Quit and Save does once "Quit assay?" is answered Yes */
  void stop()
  {
    ct.setStopTime();
    ct.stopTimer();
    ct.record.processEvents();
  }

  static int count(String text, String part)
  {
    int n = 0;
    // Counts overlapping matches too, since each search restarts one character after the last hit.
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1))
    {
      n++;
    }
    return n;
  }

  static String read(File f) throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()));
  }

  @Test
  public void timedAssayRecordsKeysAndItsSpecialKeys() throws Exception
  {
    new File("temp.eth").delete();
    start();
    stop(); // a short earlier assay
    tf.startButton_actionPerformed(null);
    press('j');
    press('k');
    press('j');
    press('l');
    press('\b');
    // j, k, j and l give four event lines; Backspace removes the last one, key3.
    assertEquals(3, count(tf.jTA1.getText(), " at: "));
    assertFalse(tf.jTA1.getText().contains("key3 at: "));

    press('c');
    assertTrue(tf.jTA1.getText().contains("key1 number: 2"));
    press('\b'); // the first Backspace after interim calcs removes only them
    assertFalse(tf.jTA1.getText().contains("key1 number: 2"));
    assertEquals(3, count(tf.jTA1.getText(), " at: "));

    press('s');
    String temp = read(new File("temp.eth"));
    // s wrote the assay so far: key1 twice and key2 once, with an end time no earlier than the
    // last key1.
    assertEquals(2, count(temp, "key1 at: "));
    assertEquals(1, count(temp, "key2 at: "));
    double end = Double.parseDouble(temp.substring(temp.indexOf("End of assay: ") + 14).trim());
    assertTrue(end >= ct.key[0].getLastTime());

    stop();
    String text = tf.jTA1.getText();
    assertTrue(text.contains("Stopped at "));
    // Stopping adds the stop line, each key's count and the ethogram header.
    assertTrue(text.contains("key1 number: 2"));
    assertTrue(text.contains("key2 number: 1"));
    assertTrue(text.contains("Ethogram (1 sec increment)"));
  }

  @Test
  public void savedAssayHoldsEventsCalculationsEthogramAndSettings() throws Exception
  {
    start();
    press('k');
    press('j');
    press('j');
    press('j');
    stop();
    String out = ct.record.makeSaveString();
    assertTrue(out.startsWith("Strain: N2"));
    // k was pressed first, so key2's line comes before key1's.
    assertTrue(out.indexOf("key2 at: ") < out.indexOf("key1 at: "));
    assertTrue(out.contains("key1 number: 3"));
    assertTrue(out.contains("key1 mean interval: "));
    assertTrue(out.contains("key1 SD interval: "));
    assertTrue(out.contains("Ethogram increment: 1"));
    assertTrue(out.contains("%%%%%%%% Start Assay Settings %%%%%%%%"));
    assertTrue(out.contains("key13\td"));
    assertTrue(out.endsWith("Version: Etho 1.2"));

    // what Save writes once its chooser returned "run"
    Method eth = TimerRecord.class.getDeclaredMethod("writeEthFile", File.class, String.class);
    Method tab = TimerRecord.class.getDeclaredMethod("writeRawFile", File.class);
    eth.setAccessible(true);
    tab.setAccessible(true);
    assertEquals(Boolean.TRUE, eth.invoke(ct.record, new File("run.eth"), out));
    assertEquals(Boolean.TRUE, tab.invoke(ct.record, new File("run.tab")));
    assertEquals(out, read(new File("run.eth")));
    // After both writes the assay no longer needs saving.
    assertFalse(cc.timerState.getSaveNeeded());
    String[] rows = read(new File("run.tab")).split(System.getProperty("line.separator"));
    assertTrue(rows[0].startsWith("key1\tkey2\tkey3"));
    // A header row and one row per key1 event make four; key2's single event leaves its cell empty
    // in the second data row, kept by the -1 limit of split.
    assertEquals(4, rows.length);
    assertEquals("", rows[2].split("\t", -1)[1]);

    // the analysis reads the saved file back
    AnalysisCentral ac = new AnalysisCentral(null);
    ac.openFiles(new File[] {new File("run.eth")});
    // The analysis counts the three key1 events.
    assertEquals(3, ((FileData) ac.fileData.get(0)).getIntervalNumber("key1"));
  }

  @Test
  public void keyDurationAssayRecordsHoldTimes() throws Exception
  {
    sp.jCBUseKeyDuration.setSelected(true);
    sp.jButtonSaveAndQuit_actionPerformed(null);
    start();
    press('j');
    press('j'); // a held key repeats its press
    release('j');
    press('l');
    press('j');
    release('j');
    // Two holds of j give a start and an end line each, plus l's line: 5. Backspace removes the
    // last hold's two lines, leaving 3.
    assertEquals(5, count(tf.jTA1.getText(), " at: "));
    press('\b');
    assertEquals(3, count(tf.jTA1.getText(), " at: "));
    press('j');
    release('j');
    stop();

    String out = ct.record.makeSaveString();
    // The final file has the first hold and the one made after the Backspace, each with a start
    // and an end line.
    assertEquals(2, count(out, "keyd1 start at: "));
    assertEquals(2, count(out, "keyd1 end at: "));
    assertTrue(out.contains("keyd1 number: 2"));
    assertTrue(out.contains("keyd1 mean down: "));
    assertTrue(out.contains("keyd1 SD down: "));
    assertTrue(out.contains("Key duration used"));

    AnalysisCentral ac = new AnalysisCentral(null);
    ac.openFiles(new File[] {EthFiles.write("duration.eth", out)});
    FileData fd = (FileData) ac.fileData.get(0);
    assertTrue(fd.keyDurationUsed);
    assertEquals(2, fd.getDownNumber("keyd1"));

    // Backspace takes the lines of the event it removes, with other keys hit while one is held
    tf.startButton_actionPerformed(null);
    press('j');
    press('l');
    release('j');
    press('\b');
    // After j down, l, then j up, Backspace leaves no keyd1 start but keeps the key3 line hit
    // during the hold.
    assertEquals(0, count(tf.jTA1.getText(), "keyd1 start at: "));
    assertEquals(1, count(tf.jTA1.getText(), "key3 at: "));
    press('l');
    press('j');
    press('\b');
    // With j pressed and not released, Backspace removes the newer key3 line and keeps j's open
    // start.
    assertEquals(1, count(tf.jTA1.getText(), "key3 at: "));
    assertEquals(1, count(tf.jTA1.getText(), "keyd1 start at: "));
    stop(); // still held
    tf.startButton_actionPerformed(null);
    press('j');
    // The next assay records a fresh start for j.
    assertEquals(1, count(tf.jTA1.getText(), "keyd1 start at: "));
    release('j');
    stop();
  }

  @Test
  public void keyRelateChoiceReachesTheSavedCalculations() throws Exception
  {
    sp.jCheckBoxCalcs[13].setSelected(true); // key3 as a percent of key2
    sp.jButtonSaveAndQuit_actionPerformed(null);
    start();
    press('k');
    press('k');
    press('k');
    press('l');
    stop();
    // Three key2 events and one key3 give 1/3, shown as 33%.
    assertTrue(ct.record.makeSaveString().contains("% key3 (to key2) 33%"));
  }
}
