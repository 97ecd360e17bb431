/*
 * Writes assay text files into an assays directory under the working directory, replacing any file
 * of the same name. eth wraps the given event lines in a fixed header, the key-data markers, an
 * assay end of 10 s and a settings block; the two-argument form uses the three plain keys.
 */
package melladex;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes assay files in the layout TimerRecord saves, for the analysis tests.
 */
class EthFiles
{
  static final String KEYS = "key1\t1\nkey2\t2\nkey3\t3\n";
  /**
   * Duration keys follow a Key duration used line, each ending with two ethogram letters, and the
   * plain keys come after them.
   */
  static final String DURATION_KEYS = "Key duration used\nkeyd1\tkeyd1\tx\ty\nkeyd2\tkeyd2\tw\tz\n" + KEYS;

  static File write(String name, String text) throws IOException
  {
    File dir = new File("assays");
    dir.mkdirs();
    File f = new File(dir, name);
    FileWriter fw = new FileWriter(f);
    fw.write(text);
    fw.close();
    return f;
  }

  static File eth(String name, String events, String keys) throws IOException
  {
    return write(name + ".eth", "Strain: N2\nTemperature: 20\nAssay Condition: food\n"
                 + "Date: 12/17/2026, 10:00\n\nComments: \n\n"
                 + "%%%%%%%% Start Key Data %%%%%%%%\n" + events
                 + "%%%%%%%% End Key Data %%%%%%%%\nEnd of assay: 10\n\n\n"
                 + "%%%%%%%% Start Assay Settings %%%%%%%%\n" + keys
                 + "%%%%%%%% End Assay Settings %%%%%%%%\n\nVersion: Etho 1.2\n");
  }

  static File eth(String name, String events) throws IOException
  {
    return eth(name, events, KEYS);
  }
}
