/*
 * Loads a set of input files into FileData objects and runs per-file and pooled calculations on
 * them for a chosen key. openFiles must run first, because every other method walks fileData. Each
 * file's trimmed lines are read into its FileData, and then extractData is called; a file whose
 * extraction throws is dropped and a warning is shown. The per-file calculation methods have
 * totals counterparts that gather each file's interval or down list into one multi-assay base.
 * doKeyRelateOn builds one KeyRelate per file, and doTotalKeyRelate pools their intervals into a
 * single KeyRelate.
 */
package melladex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

public class AnalysisCentral implements ActionListener {
  AnalysisFrame analysisFrame;
  AnalysisState analysisState;
  CoreTimer ct;
  /**
   * Null until openFiles runs; after that, entries keep the order of the chosen files, less any
   * that were removed.
   */
  ArrayList fileData; //an ArrayList containing a FileData object for each input file

  MultiAssayKeyBase totalBase;  //to hold data for multiple files (combined means etc)
  MultiAssayDownKeyBase totalDownBase; //to hold data for multiple files

  /**
   * When true, openFiles builds each FileData with the true constructor argument instead of the
   * no-argument constructor.
   */
  boolean oldFileFormat = false;


  public AnalysisCentral(AnalysisFrame af) {
    analysisFrame = af;
    analysisState = AnalysisState.getInstance();
    ct = CoreTimer.singleton();

    // Registered so that state changes reach actionPerformed, whose body is empty.
    analysisState.addActionListener(this);

  }

  public void actionPerformed(ActionEvent e) {
  }

  /**
   * n is an index into fileData; an out-of-range index throws IndexOutOfBoundsException from
   * ArrayList.
   */
  void deleteFile(int n) {
    fileData.remove(n);
  }

  void openFiles(File[] file) {
    // A fresh list replaces any earlier one, so files opened before are discarded.
    fileData = new ArrayList(file.length);
    FileData f;
    if (oldFileFormat) {
      for (int i=0; i<file.length; i++) {
        f = new FileData(true);
        fileData.add(f);
      }
    }
    else {

      for (int i=0; i<file.length; i++) {
        f = new FileData();

        fileData.add(f);
      }
    }

    // i follows the position in the file array and is incremented even after lit.remove(), because
    // the iterator then moves on to the FileData for the next file.
    int i=0;
    ListIterator lit = fileData.listIterator();
    while (lit.hasNext()) {
      FileData fd = (FileData) lit.next();
      fd.fileName = file[i].getName();
      // Open or read failures are ignored here, so the FileData still reaches extractData with
      // whatever lines were read.
      try {
        BufferedReader br = new BufferedReader(new FileReader(file[i]));
        parseFile(fd, br, i);
      }
      catch (Exception e) {}

      try {
        fd.extractData();
      }
      catch (Exception e) {
        // files whose data cannot be extracted are removed from the list
        lit.remove();
        // The exception's message becomes the warning text, and one modal dialog appears for each
        // failing file.
        JOptionPane.showMessageDialog(null,
                                      e.getMessage(),
                                      " Warning",
                                      JOptionPane.WARNING_MESSAGE);
      }

      i++;
    }

  }

  /**
   * Appends each line, trimmed, to fd.lines in file order; any exception ends the reading and is
   * swallowed, and lines already added stay.
   */
  private void parseFile(FileData fd, BufferedReader br, int n) {
    String s;

    try {
      while ( (s = br.readLine().trim()) != null) {
        fd.lines.addLast(s);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Values come in fileData order, and within a file in the order getValues returns them; a file
   * returning null adds nothing.
   */
  public String[] getValueList(String query) {
    LinkedList values = new LinkedList();
    ListIterator lit = fileData.listIterator();
    while (lit.hasNext()) {
      FileData fd = (FileData) lit.next();
      Double[] vals = fd.getValues(query);
      if (vals != null) values.addAll(Arrays.asList(vals));
    }

    // Returns all values for key "query" found in any of the files,
    // formatted one per line

    NumberFormat nf = NumberFormat.getInstance();
    // Exactly three decimals in the default locale, so 1.5 becomes "1.500", and with US grouping
    // 1234.5 becomes "1,234.500".
    nf.setMaximumFractionDigits(3);
    nf.setMinimumFractionDigits(3);
    String nl = System.getProperty("line.separator");

    String[] valstr = new String[values.size()];
    int i=0;
    lit = values.listIterator();
    while (lit.hasNext()) {

      // Each string ends with its own line separator, so the array can be joined directly.
      valstr[i++] = nf.format(((Double) lit.next()).doubleValue()) + nl;
    }
    return valstr;
  }

  public void doCalculationsOn(String query) {
    ListIterator lit = fileData.listIterator();
    while (lit.hasNext()) {
      FileData fd = (FileData) lit.next();
      fd.doIntervalCalculationsOn(query);
    }
  }

  /**
   * Builds a new totalBase on each call; files with no interval list are skipped, so three files
   * where the second lacks the key give an array of two lists.
   */
  void doTotalsCalculations(String query) {
    totalBase = new MultiAssayKeyBase();
    LinkedList holder = new LinkedList();
    LinkedList temp;
    for (int i=0; i<fileData.size(); i++) {
      temp = ( (FileData) fileData.get(i)).getIntervalList(query);
      if (temp != null) {
        holder.addLast(temp);
      }
    }

    // Passing a typed zero-length array makes toArray return a LinkedList[] sized to holder.
    LinkedList[] tempList = (LinkedList[]) (holder.toArray(new LinkedList[0]));
    totalBase.setValues(tempList);

    totalBase.doCalculations();
  }

  void doDownCalculationsOn(String query) {
    ListIterator lit = fileData.listIterator();
    while (lit.hasNext()) {
      FileData fd = (FileData) lit.next();
      fd.doDownCalculationsOn(query);
    }
  }

  /**
   * Same as doTotalsCalculations, but it collects down lists into a new totalDownBase.
   */
  void doDownTotalsCalculations(String query) {
    totalDownBase = new MultiAssayDownKeyBase();
    LinkedList holder = new LinkedList();
    LinkedList temp;
    for (int i=0; i<fileData.size(); i++) {
      temp = ( (FileData) fileData.get(i)).getDownList(query);
      if (temp != null) {
        holder.addLast(temp);
      }
    }

    LinkedList[] tempList = (LinkedList[]) (holder.toArray(new LinkedList[0]));
    totalDownBase.setValues(tempList);

    totalDownBase.doCalculations();
  }


  /**
   * The result holds one entry per file, in fileData order, with null where either key is missing,
   * so its indexes match fileData.
   */
  ArrayList doKeyRelateOn(String query1, String query2) {
    ArrayList krlist = new ArrayList();
    KeyRelate kr = null;

    ListIterator lit = fileData.listIterator();
    while (lit.hasNext()) {
      FileData fd = (FileData) lit.next();
      KeyBase kba = fd.getKey(query1);
      KeyBase kbb = fd.getKey(query2);

      if ( (kba != null) && (kbb != null)) {
        kr = new KeyRelate(kba, kbb);
        kr.doCalculations();
        krlist.add(kr);
      }
      else {
        krlist.add(null);
      }
    }
    return krlist;

  }

  /**
   * Two passes: the first adds up getNumber over the non-null entries to size the array, and the
   * second copies the intervals in order; KeyRelates with 3 and 2 intervals give a 5-element
   * array.
   */
  KeyRelate doTotalKeyRelate(ArrayList krl) {

    int size = 0;
    ListIterator lit = krl.listIterator();
    while (lit.hasNext()) {
      KeyRelate kr = (KeyRelate) lit.next();
      if (kr != null) {
        size = size + kr.getNumber();
      }
    }
    double[] interval = new double[size];
    int index=0;
    lit = krl.listIterator();
    while (lit.hasNext()) {
      KeyRelate kr = (KeyRelate) lit.next();
      if (kr != null) {
        for (int j=0; j<kr.getNumber(); j++) {
          interval[index] = kr.getInterval(j);
          index++;
        }
      }
    }
    // Both keys are null because the pooled object holds only intervals.
    KeyRelate totalKey = new KeyRelate(null, null);
    totalKey.setIntervals(interval);
    // Failures in mean or standard deviation are swallowed, so totalKey is returned either way.
    try {
      totalKey.calculateMean();
      totalKey.calculateStandardDev();
    }
    catch (Exception e) {}
    return totalKey;

  }

}
