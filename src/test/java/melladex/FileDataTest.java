/*
 * Checks how FileData reads an assay's lines: parse splits the text at newlines into the lines
 * list and calls extractData, the same path for every case. The tests cover header fields, which
 * event lines count, duration keys, and the FormatException messages for a file missing a block.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * How a saved assay's lines are read back for the analysis.
 */
public class FileDataTest
{
  static FileData parse(String text) throws Exception
  {
    FileData fd = new FileData();
    fd.lines.addAll(Arrays.asList(text.split("\n")));
    fd.extractData();
    return fd;
  }

  static final String DATA = "%%%%%%%% Start Key Data %%%%%%%%\n";
  static final String END = "%%%%%%%% End Key Data %%%%%%%%\nEnd of assay: 12.5\n";
  static final String KEYS = "walk\tw\nrest\tr\n%%%%%%%% End Assay Settings %%%%%%%%\n";
  static final String SETTINGS = "%%%%%%%% Start Assay Settings %%%%%%%%\n" + KEYS;

  @Test
  public void headerEventsAndSettingsAreRead() throws Exception
  {
    FileData fd = parse("Strain: N2\nTemp: 25\nComments:\n" + DATA
                        + "walk at: 1\n## walk at: 2\nrest at 3.5\nrun at: 4\nwalk at: 5\n"
                        + "walk start at: 6\n"
                        + END + SETTINGS);
    assertEquals("N2", fd.strain);
    assertEquals("25", fd.temperature); // the old header
    // Header fields that are absent are read as NA.
    assertEquals("NA", fd.condition);
    assertEquals("NA", fd.date);
    assertEquals(12.5, fd.assayLength, 1e-9);
    assertEquals(2, fd.key.length);
    assertEquals('r', fd.key[1].getEthoLetter());
    // the comment, the unknown entry and the duration line without duration keys are not counted
    assertEquals(3, fd.getNumber());
    // walk's events are the ones at 1 and 5.
    assertEquals(2, fd.getIntervalNumber("walk"));
    // rest at 3.5 has no colon, yet it is still read as rest's event.
    assertEquals(3.5, fd.key[1].getLastTime(), 1e-9);
    // An entry that is not one of the keys gives -1.
    assertEquals(-1, fd.getIntervalNumber("run"));

    // When both headers are present, Temperature: is the one kept.
    assertEquals("20", parse("Temperature: 20\nTemp: 25\n" + DATA + END + SETTINGS).temperature);
  }

  @Test
  public void durationKeysAreRead() throws Exception
  {
    FileData fd = parse(DATA + "hold start at: 1\nwalk at: 1.5\nhold end at: 2\nhold start at: 3\n"
                        + "hold end at: 6\n" + END + "%%%%%%%% Start Assay Settings %%%%%%%%\n"
                        + "Key duration used\nhold\thold\tx\ty\nkeyd2\tkeyd2\tw\tz\n" + KEYS);
    assertEquals(true, fd.keyDurationUsed);
    assertEquals(2, fd.getDownNumber("hold"));
    assertEquals('y', fd.keyDur[0].getUpEthoLetter());
    assertEquals(1, fd.getIntervalNumber("walk"));
    fd.doDownCalculationsOn("hold");
    // Holds 1→2 and 3→6 give a total of 1 + 3 = 4.
    assertEquals(4, fd.getTotalDownTime("hold"), 1e-9);
  }

  @Test
  public void filesWithoutSettingsOrDataAreRefused() throws Exception
  {
    try
    {
      parse("Strain: N2\n" + DATA + "walk at: 1\n" + END);
      fail();
    }
    catch (FileData.FormatException e)
    {
      // Key data without a settings block is refused with this message; a settings block without
      // key data is refused with the next one.
      assertEquals("No key settings", e.getMessage());
    }
    try
    {
      parse("Strain: N2\n" + SETTINGS);
      fail();
    }
    catch (FileData.FormatException e)
    {
      assertEquals("No data found.", e.getMessage());
    }
  }
}
