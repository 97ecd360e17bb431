/*
 * Exercises the analysis window on assay files written by EthFiles. Each test starts the shared
 * program through TestApp, opens a fresh AnalysisFrame registered with the main window, loads
 * files as Load Files does, then calls the frame's handlers directly and checks its table model,
 * the frames it opens and the system clipboard. The @After method removes the registration,
 * returns the analysis state to its initial state and disposes the frame, so every test begins
 * with nothing loaded. Because there is one CommandCentral for all tests, a setting changed here
 * is put back in a finally block.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnalysisTest
{
  CommandCentral cc;
  AnalysisFrame af;

  @Before
  public void openAnalysisFrame() throws Exception
  {
    TestApp.start();
    cc = CommandCentral.getInstance();
    af = new AnalysisFrame(cc);
    // Registered with the main window so it receives that window's notifications;
    // closeAnalysisFrame removes it again so frames disposed by earlier tests are not notified.
    cc.openingFrame.addActionListener(af);
  }

  @After
  public void closeAnalysisFrame()
  {
    cc.openingFrame.removeActionListener(af);
    // Puts the shared analysis state back before the next test, which would otherwise inherit the
    // files-loaded state that load sets.
    cc.analysisState.setInitialState();
    af.dispose();
  }

  /** what Load Files does with the files its chooser returned */
  void load(File[] files)
  {
    af.analysisCentral.openFiles(files);
    // The loaded state is set only when openFiles kept at least one file, so a choice with no
    // readable file leaves the frame as it was.
    if (af.analysisCentral.fileData.size() > 0)
    {
      af.analysisState.setFilesLoadedState(true);
    }
    af.showFiles();
  }

  @Test
  public void addedFilesJoinTheLoadedOnes() throws Exception
  {
    load(new File[] {EthFiles.eth("a", "key1 at: 1\nkey1 at: 3\nkey1 at: 6\n"),
                     EthFiles.eth("b", "key1 at: 2\nkey1 at: 4\n")});
    // Of key1's intervals, a contributes 2 (1→3→6), b contributes 1 and c contributes 3, which the
    // totals row later sums.
    af.addFiles(new File[] {EthFiles.eth("c", "key1 at: 1\nkey1 at: 2\nkey1 at: 4\nkey1 at: 7\n")});

    assertEquals(3, af.analysisCentral.fileData.size());
    assertEquals(3, af.tModel.getRowCount());
    assertEquals("a.eth", af.tModel.getValueAt(0, 0));
    assertEquals("b.eth", af.tModel.getValueAt(1, 0));
    assertEquals("c.eth", af.tModel.getValueAt(2, 0));

    af.jTFEntry1.setText("key1");
    af.jButCalculate_actionPerformed(null);
    // Three file rows plus a totals row; c's 3 is its intervals 1, 2 and 3, and the total is 2 + 1
    // + 3 = 6.
    assertEquals(4, af.tModel.getRowCount());
    assertEquals("c.eth", af.tModel.getValueAt(2, 0));
    assertEquals("3", af.tModel.getValueAt(2, 1));
    assertEquals("totals", af.tModel.getValueAt(3, 0));
    assertEquals("6", af.tModel.getValueAt(3, 1));
  }

  static String clipboard() throws Exception
  {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  Object cell(int row, int col)
  {
    return af.tModel.getValueAt(row, col);
  }

  /**
   * m1 has key1 at 1, 3 and 6 and key2 at 1.5 and 4; m2 uses duration keys, holding keyd1 from 1
   * to 2 and from 4 to 7, with key1 at 2 and 5.
   */
  File[] twoAssays() throws Exception
  {
    return new File[] {
        EthFiles.eth("m1", "key1 at: 1\nkey2 at: 1.5\nkey1 at: 3\nkey2 at: 4\nkey1 at: 6\n"),
        EthFiles.eth("m2", "keyd1 start at: 1\nkey1 at: 2\nkeyd1 end at: 2\nkeyd1 start at: 4\n"
                     + "key1 at: 5\nkeyd1 end at: 7\n", EthFiles.DURATION_KEYS)};
  }

  @Test
  public void loadedFilesAreListedAndCalculatedInThreeModes() throws Exception
  {
    load(twoAssays());
    assertEquals("m1.eth", cell(0, 0));
    // Before any calculation the second column is false for m1 and true for m2, whose file uses
    // duration keys, and the third column counts the event lines, 5 and 6.
    assertEquals(Boolean.FALSE, cell(0, 1));
    assertEquals("5", cell(0, 2));
    assertEquals(Boolean.TRUE, cell(1, 1));
    assertEquals("6", cell(1, 2));

    af.jTFEntry1.setText("key1");
    af.jButCalculate_actionPerformed(null);
    // Intervals mode for key1: m1 has 2 intervals, mean (2+3)/2 = 2.5 and SD √0.5 ≈ 0.71; m2 has
    // the single interval 5 − 2 = 3, so its SD shows "-".
    assertEquals("2", cell(0, 1));
    assertEquals("2.5", cell(0, 2));
    assertEquals("0.71", cell(0, 3));
    assertEquals("1", cell(1, 1));
    assertEquals("3", cell(1, 2));
    assertEquals("-", cell(1, 3));
    // Totals pool the intervals 2, 3 and 3: mean 8/3 ≈ 2.67 and sample SD √(1/3) ≈ 0.58.
    assertEquals("totals", cell(2, 0));
    assertEquals("3", cell(2, 1));
    assertEquals("2.67", cell(2, 2));
    assertEquals("0.58", cell(2, 3));

    af.jRBTwoKeys_actionPerformed(null);
    af.jTFEntry2.setText("key2");
    af.jButCalculate_actionPerformed(null);
    // In m1, from each key1 to the next key2: 1→1.5 and 3→4, mean 0.75; m2 has no key2, so its
    // count is 0.
    assertEquals("2", cell(0, 1));
    assertEquals("0.75", cell(0, 2));
    assertEquals("0", cell(1, 1));
    assertEquals("2", cell(2, 1));
    assertEquals("0.75", cell(2, 2));

    af.jRBDownTime_actionPerformed(null);
    af.jTFEntry1.setText("keyd1");
    af.jButCalculate_actionPerformed(null);
    // Down-time mode shows count, total, mean and SD of holds. m1 has no keyd1 holds; m2's holds
    // last 1 and 3 s, giving total 4, mean 2 and SD √2 ≈ 1.41.
    assertEquals(5, af.tModel.getColumnCount());
    assertEquals("0", cell(0, 1));
    assertEquals("-", cell(0, 3));
    assertEquals("2", cell(1, 1));
    assertEquals("4", cell(1, 2));
    assertEquals("2", cell(1, 3));
    assertEquals("1.41", cell(1, 4));
    assertEquals("totals", cell(2, 0));
    assertEquals("2", cell(2, 1));
    assertEquals("4", cell(2, 2));
    assertTrue(af.jButSaveResults.isEnabled());
  }

  @Test
  public void valuesOfOneFileAreShownAndCopied() throws Exception
  {
    load(twoAssays());
    // Show Values shows this frame too, and its opening fills the values again on the event thread
    final CountDownLatch opened = new CountDownLatch(1);
    af.addWindowListener(new WindowAdapter()
    {
      public void windowOpened(WindowEvent e)
      {
        opened.countDown();
      }
    });
    af.jTableData.setRowSelectionInterval(0, 0);
    af.jButShowValues_actionPerformed(null);
    // Waits up to 10 s for the window to open, so the checks below do not race the refill on the
    // event thread.
    assertTrue(opened.await(10, TimeUnit.SECONDS));
    AssayDisplayFrame adf = af.adf;
    assertEquals("key1", adf.tModel.getColumnName(0));
    assertEquals(3, adf.tModel.getRowCount());
    assertEquals(new Double(6), adf.tModel.getValueAt(2, 0));

    adf.jMenuItemCopyAllToClip_actionPerformed(null);
    // Copy All joins key1 and key2 values by tabs row by row; the third row has only key1's 6.0,
    // with nothing after it.
    assertEquals("1.0\t1.5\t\n3.0\t4.0\t\n6.0", clipboard());
    adf.table.setColumnSelectionInterval(1, 1);
    adf.jMenuItemCopyToClipboard_actionPerformed(null);
    // With column 1 selected, only key2's values 1.5 and 4.0 are copied.
    assertEquals("1.5\n4.0", clipboard());

    af.jRBDownTime_actionPerformed(null);
    af.jTableData.setRowSelectionInterval(1, 1);
    af.jButShowValues_actionPerformed(null);
    // The frame captured above is checked again, so this second Show Values refills that same
    // window; 7 is the end of m2's second keyd1 hold.
    assertEquals(4, adf.tModel.getColumnCount());
    assertEquals(new Double(7), adf.tModel.getValueAt(1, 1));
    adf.dispose();
  }

  @Test
  public void intervalListShowsEveryIntervalWithThreeDecimals() throws Exception
  {
    load(twoAssays());
    af.jTFEntry1.setText("key1");
    af.jButCalculate_actionPerformed(null);
    af.jMenuItemShowIntervalList_actionPerformed(null);
    String nl = System.getProperty("line.separator");
    AssayViewerFrame list = shownList(" key1 values");
    // Every key1 interval of all files is listed: 2 and 3 from m1 and 3 from m2, each with three
    // decimals and a line separator.
    assertEquals("2.000" + nl + "3.000" + nl + "3.000" + nl, list.jEditorPane1.getText());
    list.dispose();

    af.jMenuItemCopyToClipboard_actionPerformed(null);
    // The clipboard copy separates the same values by blank lines and has no separator after the
    // last one.
    assertEquals("2.000" + nl + nl + "3.000" + nl + nl + "3.000", clipboard());
  }

  static AssayViewerFrame shownList(String title)
  {
    // Returns the last showing frame with exactly this title, or null when none is showing, which
    // makes the caller fail with a NullPointerException.
    Frame[] frames = Frame.getFrames();
    AssayViewerFrame list = null;
    for (int i = 0; i < frames.length; i++)
    {
      if (frames[i].isShowing() && title.equals(frames[i].getTitle()))
      {
        list = (AssayViewerFrame) frames[i];
      }
    }
    return list;
  }

  @Test
  public void intervalListSkipsFilesWithoutTheEntry() throws Exception
  {
    File[] files = twoAssays();
    load(new File[] {files[0], EthFiles.eth("g1", "groom at: 1\ngroom at: 5.378\n",
                                            "groom\t1\nkey2\t2\nkey3\t3\n"), files[1]});
    af.jTFEntry1.setText("groom");
    af.jButCalculate_actionPerformed(null);
    af.jMenuItemShowIntervalList_actionPerformed(null);
    AssayViewerFrame list = shownList(" groom values");
    // Only g1 records groom, so the list holds just its one interval, 5.378 − 1 = 4.378.
    assertEquals("4.378" + System.getProperty("line.separator"), list.jEditorPane1.getText());
    list.dispose();
  }

  @Test
  public void ethogramHasOneLetterPerStep() throws Exception
  {
    load(twoAssays());
    EthoFrame ef = new EthoFrame(af.analysisCentral, 0);
    // assay of 10 s in 1 s steps; key2 at 1.5 shares the step of key1 at 1
    assertEquals(".1.12.1..", ef.jTAEthogram.getText());
    // A line length of 4 breaks the same nine steps into lines of four.
    ef.jTFLineLength.setText("4");
    ef.jTFLineLength_actionPerformed(null);
    assertEquals(".1.1\n2.1.\n.", ef.jTAEthogram.getText());
    ef.jTFLineLength.setText("350"); // past the slider's 200
    ef.jTFLineLength_actionPerformed(null);
    assertTrue(ef.makeOutString(true).contains("Line Length: 350\n"));
    ef.jTFLineLength.setText("4");
    ef.jTFLineLength_actionPerformed(null);
    // A pad of 2 adds two leading blanks; a pad of -1, below, drops the first step instead.
    ef.jTFPad.setText("2");
    ef.jTFPad_actionPerformed(null);
    assertEquals("  .1\n.12.\n1..", ef.jTAEthogram.getText());
    ef.jTFPad.setText("-1");
    ef.jTFPad_actionPerformed(null);
    assertEquals("1.12\n.1..", ef.jTAEthogram.getText());

    // With headers the text lists the settings and then the ethogram as shown; without them it
    // ends with the whole ethogram on one line after a blank line.
    assertTrue(ef.makeOutString(true).endsWith("Etho increment: 1\n\n1.12\n.1.."));
    assertTrue(ef.makeOutString(false).endsWith("\n\n.1.12.1.."));
    ef.jTFIncrement.setText("20"); // at most 10 s
    ef.jTFIncrement_actionPerformed(null);
    assertEquals("10", ef.jTFIncrement.getText());
    assertEquals(4000, ef.jSliderIncrement.getValue());
    ef.dispose();

    // a fractional scale from the settings, where the decimal mark is a comma
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    cc.getSettings().ethoScale = 0.5;
    try
    {
      ef = new EthoFrame(af.analysisCentral, 0);
      assertEquals("0.5", ef.jTFIncrement.getText());
      // With 0.5 s steps, key1 at 1, 3 and 6 and key2 at 1.5 and 4 land in steps 2, 6, 12 and 3,
      // 8, so no event shares a step and both key2 letters appear.
      assertEquals("..12..1.2...1......", ef.jTAEthogram.getText());
      ef.dispose();
    }
    finally
    {
      Locale.setDefault(locale);
      cc.getSettings().ethoScale = 1;
    }
  }
}
