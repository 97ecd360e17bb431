package melladex;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Holds one ".eth" file's lines along with the header fields, key settings and event times parsed
 * from them.
 */
public class FileData {
  String fileName;
  String strain;
  String temperature;
  String condition;
  String date;
  LinkedList lines = new LinkedList();
  KeyBase[] key = null;
  KeyDurationBase[] keyDur = null;
  boolean keyDurationUsed = false;
  boolean oldFormat = false;
  int eventNumber = 0;
  double assayLength;

  public FileData() {
  }

  public FileData(boolean oldFormat) {
    this();
    this.oldFormat = oldFormat;
  }


  int getNumber() {
    return eventNumber;
  }

  /**
   * Linear search by entry that returns null when nothing matches. key stays null until
   * makeKeyBases runs, so calling this earlier throws NullPointerException.
   */
  public KeyBase getKey(String query) {
    for (int j = 0; j < key.length; j++) {
      if (query.equals(key[j].getEntry())) return key[j];
    }
    return null;
  }

  /**
   * Matches on the down entry only. Returns null when the file declares no duration keys.
   */
  KeyDurationBase getDurationKey(String query) {
    if (keyDur == null) return null;
    for (int j = 0; j < keyDur.length; j++) {
      if (query.equals(keyDur[j].getDownEntry())) return keyDur[j];
    }
    return null;
  }

  LinkedList getIntervalList(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null)	return kb.getIntervalList();
    else return null;
  }

  LinkedList getDownList(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null)	return kdb.getKeyDurationList();
    else return null;
  }

  /**
   * -1.0 (or -1 for counts) stands for "no such key" in these lookups.
   */
  double getIntervalMean(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null) return kb.getMean();
    else return -1.0;
  }

  double getIntervalStandardDev(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null) return kb.getStandardDev();
    else return -1.0;
  }

  public Double[] getValues(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null) {
      return (Double[]) (kb.getIntervalList().toArray(new Double[0]));
    }
    else {
      return null;
    }
  }

  int getIntervalNumber(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null)	return kb.getNumber();
    else return -1;
  }

  void doIntervalCalculationsOn(String query) {
    KeyBase kb = this.getKey(query);
    if (kb != null) kb.doAllCalculations();
  }

  double getDownMean(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null) return kdb.getMean();
    else return -1.0;
  }

  double getDownStandardDev(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null) return kdb.getStandardDev();
    else return -1.0;
  }

  int getDownNumber(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null) return kdb.getDownNumber();
    else return -1;
  }

  double getTotalDownTime(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null)	return kdb.getTotalDownTime();
    else return -1.0;
  }

  void doDownCalculationsOn(String query) {
    KeyDurationBase kdb = this.getDurationKey(query);
    if (kdb != null) kdb.doAllCalculations();
  }

  /**
   * Each header field is searched from the top and the first match wins, so header order does not
   * matter. Substring offsets equal the prefix lengths: "Strain: " is 8, "Temperature: " 13,
   * "Temp: " 6, "Assay Condition: " 17, "Date: " 6. Missing or blank fields become "NA".
   */
  void extractData() throws FormatException {
    String s = "";
    /** get the data */
    ListIterator lit = lines.listIterator();
      /** get strain */
      while (lit.hasNext()) {
        s = (String)lit.next();
        if (s.startsWith("Strain: ")) {
          strain = s.substring(8).trim();
          break;
        }
      }
      /** get temperature */
      boolean temperatureNotFound = true;
      lit = lines.listIterator();
      while (lit.hasNext()) {
        s = (String)lit.next();
        if (s.startsWith("Temperature: ")) {
          temperature = s.substring(13).trim();
          temperatureNotFound = false;
          break;
        }
      }
      // "Temp: " is tried only when no "Temperature: " line exists.
      if(temperatureNotFound) {
        lit = lines.listIterator();
        while (lit.hasNext()) {
          s = (String)lit.next();
          if (s.startsWith("Temp: ")) {
            temperature = s.substring(6).trim();
            temperatureNotFound = false;
            break;
          }
        }
      }
      /** get assay condition */
      lit = lines.listIterator();
      while (lit.hasNext()) {
        s = (String)lit.next();
        if (s.startsWith("Assay Condition: ")) {
          condition = s.substring(17).trim();
          break;
        }
      }
      /** get assay date */
      lit = lines.listIterator();
      while (lit.hasNext()) {
        s = (String)lit.next();
        if (s.startsWith("Date: ")) {
          date = s.substring(6).trim();
          break;
        }
      }
      if (strain == null || strain.equals("")) strain = "NA";
      if (temperature == null || temperature.equals("")) temperature = "NA";
      if (condition == null || condition.equals("")) condition = "NA";
      if (date == null || date.equals("")) date = "NA";

      /** get the key settings */
      try {
        // Keys must be built before the data is parsed, because parseLine matches against key and
        // keyDur. Any exception here, such as running out of lines, is rethrown as a
        // FormatException.
        makeKeyBases();
      } catch (Exception e) {
        throw new FormatException(e.getMessage());
      }
      lit = lines.listIterator();
      while (lit.hasNext()) {
        s = (String)lit.next();
        if (s.startsWith("%%%%%%%% Start Key Data %%%%%%%%")) break;
      }
      // The start marker must exist and be followed by at least one line.
      if (!lit.hasNext()) {
        /** notify user that no data was found */
        throw new FormatException("No data found.");
      }
      s = (String)lit.next();
      while (lit.hasNext()) {
        if (s.startsWith("%%%%%%%% End Key Data %%%%%%%%")) break;
        parseLine(s);
        s = (String)lit.next();
      }
      // Without an end marker the loop stops before parsing the last line.
      if (!s.startsWith("%%%%%%%% End Key Data %%%%%%%%")) parseLine(s);
      /** get the end of assay info */
      if (lit.hasNext()) {
        s = (String)lit.next();
        int n = s.indexOf("End of assay: ");
        if (n > -1) {
          String timeString = s.substring(n + 14).trim();
          assayLength = Double.valueOf(timeString).doubleValue();
        }
      }
  }

  private void makeKeyBases() throws FormatException {
    String s = "";
    /** get the key settings */
    ListIterator lit = lines.listIterator();
    while (lit.hasNext()) {
      s = (String)lit.next();
      if (s.startsWith("%%%%%%%% Start Assay Settings %%%%%%%%")) break;
    }
    if (!lit.hasNext()) {
      /** not found -- likely format problem */
      throw new FormatException("No key settings");
    }
    /** test to see if a key duration is used */
    s = (String)lit.next();
    int keyDurNum = 0;
    // If the first settings line is "Key duration used", the next two lines are duration keys.
    // Each has four tab-separated fields: down entry, up entry, down letter, up letter. A letter
    // is the first character of its field.
    if (s.equals("Key duration used")) {
      keyDur = new KeyDurationBase[2];
      for(int i = 0; i < 2; i++) {
        keyDur[i] = new KeyDurationBase(i);
        keyDur[i].setDoCalcs(true);
      }
      keyDurationUsed = true;
    /** assume more present*/
      for (int i = 0; i < 2; i++) {
        keyDurNum++;
        /** process a line */
        StringTokenizer st = new StringTokenizer((String)lit.next(), "\t");
        /** get the down entry */
        if (st.hasMoreTokens()) keyDur[i].setDownEntry(st.nextToken());
        else throw new FormatException("Key settings format problem");
        /** get the up entry */
        if (st.hasMoreTokens()) keyDur[i].setUpEntry(st.nextToken());
        else throw new FormatException("Key settings format problem");
        /** get the down etholetter char */
        if (st.hasMoreTokens()) keyDur[i].setDownEthoLetter(st.nextToken().charAt(0));
        else throw new FormatException("Key settings format problem");
        /** get the up etholetter char */
        if (st.hasMoreTokens()) keyDur[i].setUpEthoLetter(st.nextToken().charAt(0));
        else throw new FormatException("Key settings format problem");
      }
    } else lit.previous();
  LinkedList keyList = new LinkedList();
  int index = 0;
    /** key base loop */
    while (lit.hasNext()) {
      String line = (String)lit.next();
      KeyBase newKey = new KeyBase(index++);
      newKey.setDoCalcs(true); /** default */
      /** test to see if done */
      if (line.equals("%%%%%%%% End Assay Settings %%%%%%%%")) break;
      /** process a line */
      StringTokenizer st = new StringTokenizer(line, "\t");
      /** get the entry */
      if (st.hasMoreTokens()) newKey.setEntry(st.nextToken()); // entry
      else throw new FormatException("Key settings format problem");
      /** get the etholetter char */
      if (st.hasMoreTokens()) newKey.setEthoLetter(st.nextToken().charAt(0));
      else throw new FormatException("Key settings format problem");
      /** add to list */
      keyList.addLast(newKey);
    }
    // One KeyBase for each line up to the end marker, or up to the end of the file if the marker
    // is missing.
    key = (KeyBase[]) keyList.toArray(new KeyBase[0]);  /** populate with KeyBase objects */
  }

  /**
   * Reads "entry at: time" or "entry at time", using " at: " when both appear. The time starts at
   * the first digit after the marker, so "Pause at: 12.5" gives entry "Pause" and time "12.5".
   * Lines starting with "##", or with no digit after the marker, are ignored.
   */
  private void parseLine(String line) {
    /** first determine if this is comment */
    if (line.startsWith("##")) return;
    /** next, check for " at " or " at: " */
    if (line.indexOf(" at ") >= 0 || line.indexOf(" at: ") >= 0) {
    } else {
      return;
    }
    /** must have " at " in it */
    int n = line.indexOf(" at: ");
    if (n < 0) n = line.indexOf(" at ");
    /** find first digit */
    int i = n + 4;
    while (i < line.length()) {
      if (Character.isDigit(line.charAt(i))) break;
      i++;
    }
    /** read in time */
    String timeString = line.substring(i).trim();
    if (timeString == null) return;
    if (timeString.length() < 1) return;
    // " start at: " lines match a duration key's down entry and " end at: " lines its up entry.
    // Either kind returns even when unmatched or when no duration keys are declared, so it is
    // never counted as an ordinary key.
    if (line.indexOf(" start at: ") > 0) { // test for key duration keys
      /** extract entry */
      String entry
        = line.substring(0, line.indexOf(" start at: ")).trim(); // entry
      for(int j = 0; keyDur != null && j < keyDur.length; j++) {
        if(entry.equals(keyDur[j].getDownEntry())) {
          // Double.parseDouble throws NumberFormatException if anything non-numeric follows the
          // time.
          keyDur[j].addDownEventTime(Double.parseDouble(timeString));
          eventNumber++;
          return;
        }
      }
      return;
    }
    if (line.indexOf(" end at: ") > 0) { // test for key duration keys
      /** extract entry */
      String entry
        = line.substring(0, line.indexOf(" end at: ")).trim(); // entry
      for(int j = 0; keyDur != null && j < keyDur.length; j++) {
        if(entry.equals(keyDur[j].getUpEntry())) {
          keyDur[j].addUpEventTime(Double.parseDouble(timeString));
          eventNumber++;
          return;
        }
      }
      return;
    }
    /** extract entry */
    String entry = line.substring(0, n).trim();
    /** look for match */
    for (int j = 0; j < key.length; j++) {
      if (entry.equals(key[j].getEntry())) {
        /** add data to key */
        key[j].addEventTime(Double.parseDouble(timeString));
        eventNumber++;
        break;
      }
    }
  }

  /**
   * Only " at " is recognized here. A matching entry is counted but its time is not stored.
   */
  private void parseLineOld(String line) {
  /** first determine if this is comment */
    if (line.startsWith("##")) return;
    /** next, check for " at " */
    if (line.indexOf(" at ") >= 0) {
    } else {
      return;
    }
    /** must have " at " in it */
    int n = line.indexOf(" at ");
    /** find first digit */
    int i = n + 4;
    while (i < line.length()) {
      if (Character.isDigit(line.charAt(i))) break;
      i++;
    }
    /** read in time */
    String timeString = line.substring(i).trim();
    if (timeString == null) return;
    if (timeString.length() < 1) return;
    /** extract entry */
    String entry = line.substring(0, n).trim();
    /** look for match and count it */
    for (int j = 0; j < key.length; j++) {
      if (entry.equals(key[j].getEntry())) {
        eventNumber++;
        break;
      }
    }
  }

  class FormatException extends Exception{
    FormatException(String s) {super(s);}
  }


}
