/*
 * Turns the key timestamps and statistics held by a CoreTimer into text for the timer window and
 * into saved assay files. processEvents recomputes every key's statistics and prints the counts,
 * interval means and SDs, plus an ethogram if the setting is on. makeSaveString joins the header
 * and time-sorted event list, the calculations, an optional ethogram and the key settings into one
 * string. saveEvents writes that string to a chosen .eth file and, if enabled, a .tab file. The
 * calculation text only reads results left by earlier doAllCalculations calls, so processEvents or
 * showInterimCalculations has to run first. Completed and declined saves are reported to the
 * shared TimerState, which also gates interimSave.
 */
package melladex;

import java.awt.Dimension;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class TimerRecord {
    /**
     * Source of the key arrays, duration keys, settings, timer window, sound and run times read by
     * the instance methods.
     */
    CoreTimer ct;
    CommandCentral cc;
    /**
     * Shared singleton; the save paths move it to the saved or save-declined state, and
     * interimSave checks its interim-save flag.
     */
    TimerState timerState;
    /**
     * Loops over the keys use this value, so every key array passed in needs at least 13 entries.
     */
    static int keyNum = 13; //number of keys possible, just for convenience
    /**
     * Formatter with grouping off and at most three fraction digits, so 1234.5678 prints as
     * 1234.568 (decimal sign per default locale); constructCalculationsString and interimSave
     * build their own formatters instead.
     */
    NumberFormat nf;

    public TimerRecord(CoreTimer ct) {
        this.ct = ct;

        cc = CommandCentral.getInstance();
        timerState = TimerState.singleton();

        nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(3);
    }

    public boolean processEvents() { //reports key counts, interval stats and the optional ethogram to the timer window
        // Reapplied on each call so the window report always uses three decimals.
        nf.setMaximumFractionDigits(3);

        // The saved calculations read the duration keys' results from here too.
        for (int i = 0; i < 2; i++)
            ct.keyDur[i].doAllCalculations();

        // A count line is added only for keys with at least one event; mean and SD lines need the
        // key's doCalcs flag.
        for (int i = 0; i < keyNum; i++) {
            ct.key[i].doAllCalculations();
            int number = ct.key[i].getNumber();
            if (number > 0)
                ct.timerFrame.addLine("\n" + ct.key[i].getEntry() +
                                      " number: " + number);

            if (ct.key[i].getDoCalcs()) {
                // A negative mean or SD is skipped rather than printed.
                if (ct.key[i].getMean() >= 0)
                    ct.timerFrame.addLine(ct.key[i].getEntry() + " mean interval: " + nf.format(ct.key[i].getMean()));
                if (ct.key[i].getStandardDev() >= 0)
                    ct.timerFrame.addLine(ct.key[i].getEntry() + " interval SD: " + nf.format(ct.key[i].getStandardDev()));
            }
        }

        // The window version passes lineBreaks true and a line length of 50, whereas
        // makeSaveString passes false and 0.
        if (ct.settings.showEthogram) {
            ct.timerFrame.addLine("\nEthogram (" + nf.format(ct.settings.ethoScale) +
                               " sec increment): \n" +
                               constructEthoString(ct.key, ct.keyDur, ct.getRunTime(), ct.settings.ethoScale, true, 50));
        }
        // Always returns true; nothing here reports failure.
        return true;
    }

    /**
     * Any exception, including failure to open the file, yields false with no message to the user.
     */
    private boolean writeRawFile(File f) { //called locally to write tab data to file
        try {
            FileWriter fw = new FileWriter(f);
            String s = constructTabDataString(ct.key);
            fw.write(s);
            fw.close();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Strain, temperature and condition are read straight from the opening frame's text fields,
     * and the end time is getRunTime, whereas interimSave uses getElapsedTime.
     */
    public String makeSaveString() { //an entry point called by other objects and making everysort of assay data string
        final String nl = System.getProperty("line.separator"); //for line breaks
        final StringBuffer out = new StringBuffer();
        final String strain = cc.openingFrame.jTFStrain.getText();
        final String temp = cc.openingFrame.jTFTemp.getText();
        final String cond = cc.openingFrame.jTFCond.getText();

        out.append(constructMinimalDataString(ct.key, ct.keyDur, strain, temp,
                                                              cond, ct.getRunTime()));
        // Prints whatever statistics the keys already hold; nothing here recomputes them.
        out.append(constructCalculationsString());

        if (ct.settings.showEthogram) {
            out.append(nl + "Ethogram increment: " +
                                 nf.format(ct.settings.ethoScale) + nl +
                                 "Ethogram:" + nl +
                                 constructEthoString(ct.key, ct.keyDur,
                                                     ct.getRunTime(),
                                                     ct.settings.ethoScale, false, 0));
        }

        // The settings block and a fixed version line always close the saved text.
        out.append(constructAssaySettingsString() +
                              nl + nl + "Version: " + "Etho 1.2");
        return out.toString();
    }

    /**
     * TimerState is set to saved, and the ping plays if one is loaded, only after the write and
     * close succeed; on failure a warning dialog appears, false is returned and the save state is
     * left as it was.
     */
    private boolean writeEthFile(File f, String strOut) { //called locally to write all assay data to file
        try {
            final FileWriter fw = new FileWriter(f);
            fw.write(strOut);
            fw.close();
            timerState.setSavedState();

            if (ct.sound.ping != null)
                ct.sound.ping.play();

            return true;
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(ct.timerFrame, "Problem writing file", " Warning",
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
    }

    /**
     * Repeats by recursion until the user either writes the .eth file or confirms not saving: a
     * cancelled chooser with a No answer, a refused overwrite or a failed write each call
     * saveEvents again, which reopens the chooser.
     */
    public void saveEvents(String outString) { //write the output files
        final JFileChooser jFC1;
        File f, ethFile, rawFile;
        boolean overWrite = false, fileConflict = false; //conflict means an output file already exists
        boolean noSave = false, save = true;

        f = ethFile = rawFile = null;

        // The chooser opens in the last save directory, and the chosen path is stored back in
        // settings before any file is written.
        jFC1 = new JFileChooser(ct.settings.getTimerSavePath());
        jFC1.setPreferredSize(new Dimension(500, 600));
        if (JFileChooser.APPROVE_OPTION == jFC1.showSaveDialog(ct.timerFrame)) {
            save = true;

            f = jFC1.getSelectedFile();

            ct.settings.setTimerSavePath(f); //update settings save path
            // Extensions are appended to the name as typed, so choosing run1 gives run1.eth and
            // run1.tab, while choosing run1.eth gives run1.eth.eth.
            ethFile = new File(f.getPath() + ".eth");
            rawFile = new File(f.getPath() + ".tab");

            // If either file exists it counts as a conflict, and one question covers both;
            // answering No leads to a new chooser.
            if (ethFile.exists() || rawFile.exists()) {
                fileConflict = true;
                if (JOptionPane.YES_OPTION ==
                    JOptionPane.showConfirmDialog(ct.timerFrame,
                                                  "Overwrite existing file?",
                                                  " Warning",
                                                  JOptionPane.YES_NO_OPTION))
                    overWrite = true;

            }
        }
        else {
            // Answering No here leaves ethFile null, which reaches the last branch below and
            // reopens the chooser.
            if (JOptionPane.YES_OPTION ==
                JOptionPane.showConfirmDialog(ct.timerFrame,
                                              "Are you sure you DON'T want to save your assay?",
                                              " Warning",
                                              JOptionPane.YES_NO_OPTION))
                noSave = true;
        }

        // Declining marks the assay as not needing a save without writing anything.
        if (noSave) { //if they choose not to save
            timerState.setFileSaveDeclinedState();
            return;
        }

        // The .eth file is written first; if that fails, the chooser opens again. The .tab file is
        // written only when makeTabDelimitOutFile is set.
        if (save && !fileConflict && (ethFile != null) && (rawFile != null)) { //for the simple good save
            // The .tab file is written only after the .eth write succeeds, and a .tab failure is
            // not reported.
            if (!writeEthFile(ethFile, outString))
                saveEvents(outString);
            else if (ct.settings.makeTabDelimitOutFile)
                writeRawFile(rawFile);
        }

        else if (fileConflict && overWrite && (ethFile != null) && (rawFile != null)) { //for the file conflict with overwrite all is well
            // Same write order as the plain save, used once the user has agreed to overwrite.
            if (!writeEthFile(ethFile, outString))
                saveEvents(outString);
            else if (ct.settings.makeTabDelimitOutFile)
                writeRawFile(rawFile);
        }

        else if (!save && !noSave)
            saveEvents(outString);

        else if (save && fileConflict && !overWrite)
            saveEvents(outString);

        else if ((ethFile == null) || (rawFile == null))
            saveEvents(outString);
    }

    /**
     * Runs only while interimSaveAllowed is set, which among TimerState's methods happens only in
     * setTimerStartedState; stopping, saving or declining clears it again.
     */
    public boolean interimSave() { //overwrites temp.eth with the current key data, but only when interim saves are allowed
        if (timerState.getInterimSaveAllowed()) {
            final String strain = cc.openingFrame.jTFStrain.getText();
            final String temp = cc.openingFrame.jTFTemp.getText();
            final String cond = cc.openingFrame.jTFCond.getText();
            final String s = constructMinimalDataString(ct.key, ct.keyDur, strain,
                                                    temp, cond,
                                                    ct.getElapsedTime());
            // Any failure is swallowed and false is returned, leaving the label unchanged because
            // it is set only after the write.
            try {
                // A relative path, so the file lands in the process's working directory and each
                // call replaces the previous snapshot.
                final File tempFile = new File("temp.eth");
                final FileWriter fw = new FileWriter(tempFile);
                fw.write(s);
                fw.close();
                // This local formatter hides the field and allows no fraction digits, so 61.7 s
                // shows as 62; grouping is left on here.
                final NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(0);
                ct.timerFrame.jLabelInterimSaveTime.setText("Last interim save at: " +
                                                         nf.format(ct.getElapsedTime()) +
                                                         " s.");
                return true;
            }
            catch (Exception e) { ; }
        }
        return false;
    }

    /**
     * Builds one column per key: a header row of the first keyNum entries, then row k holds each
     * key's k-th timestamp, or an empty cell when that key has fewer.
     */
    public static String constructTabDataString(KeyBase[] keyBase) { //this makes the string that is written to the tab-delimited files
        final String nl = System.getProperty("line.separator");
        final StringBuffer out = new StringBuffer();
        int i;

        for (i = 0; i < keyNum; i++)
            out.append(keyBase[i].getEntry() + "\t");

        out.append(nl);

        // Iterators are made for every key in the array, but only the first keyNum are read.
        final ListIterator [] lit = new ListIterator[keyBase.length];
        for (i = 0; i < keyBase.length; i++)
            lit[i] = keyBase[i].getKeyTimeList().listIterator();

        boolean done = false;

        // The loop ends after a row in which no iterator had a value; that row of bare tabs is
        // removed by the final trim, along with the trailing tabs of the last data row. Example:
        // key A with 1.0 and 2.0 and key B with 5.0 give rows "1.0 5.0" and "2.0 (empty)", then
        // the empty row that stops the loop.
        while (!done) {
            done = true;
            for (i = 0; i < keyNum; i++) {
                if ( lit[i].hasNext() ) {
                    done = false;
                    out.append(lit[i].next());
                }
                out.append("\t");
            }
            out.append(nl);
        }

        return out.toString().trim();
    }

    /**
     * Every element of each key's time lists must be a Double, since each one is cast.
     */
    public static String constructMinimalDataString(KeyBase[] keyBase,
                                                    KeyDurationBase[] keyDurBase,
                                                    String strain, String temp,
                                                    String cond, double runTime) {

        final NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(3);
        final String nl = System.getProperty("line.separator");
        final StringBuffer out = new StringBuffer();

        out.append("Strain: " + strain + nl);
        out.append("Temperature: " + temp + nl);
        out.append("Assay Condition: " + cond + nl);

        // kk is the 1–24 hour field, so midnight prints as 24:00 rather than 00:00.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, kk:mm");
        out.append("Date: " + sdf.format(new Date()) + nl + nl);
        out.append("Comments: " + nl + nl);

        out.append("%%%%%%%% Start Key Data %%%%%%%%" + nl);

        //here we take every timestamp, produce a new pair with the corresponding key entry, and put this in a list
        int i; ListIterator lit;
        final LinkedList kpl = new LinkedList();
        KeyPair kp;

        // Ordinary keys add one pair per timestamp, labelled with the key entry; every key in the
        // array is read, not just the first keyNum.
        for (i=0; i < keyBase.length; i++) {
            lit = keyBase[i].getKeyTimeList().listIterator();
            while (lit.hasNext()) {
                kp = new KeyPair(keyBase[i].getEntry(), ((Double)lit.next()).doubleValue());
                kpl.addLast(kp);
            }
        }

        // Duration keys add their down times labelled with the down entry plus " start", and their
        // up times labelled with the up entry plus " end".
        for (i=0; i < keyDurBase.length; i++) {
            lit = keyDurBase[i].getKeyDownList().listIterator();
            while (lit.hasNext()) {
                kp = new KeyPair(keyDurBase[i].getDownEntry() + " start", ((Double)lit.next()).doubleValue());
                kpl.addLast(kp);
            }
            lit = keyDurBase[i].getKeyUpList().listIterator();
            while (lit.hasNext()) {
                kp = new KeyPair(keyDurBase[i].getUpEntry() + " end", ((Double)lit.next()).doubleValue());
                kpl.addLast(kp);
            }
        }

        //then we sort this list according to the time of each pair using a KeyPairComparator and output
        final KeyPair[] kpArray = (KeyPair[]) kpl.toArray(new KeyPair[0]);
        // Arrays.sort on objects is stable, so pairs the comparator ranks equal keep the order
        // they were added: keys in array order, then each duration key's starts before its ends.
        Arrays.sort(kpArray, new KeyPairComparator());
        // Times print with up to three decimals and no grouping, for example 12.34567 as 12.346.
        for ( i=0; i<kpArray.length; i++ )
            out.append(kpArray[i].entry + " at: " + nf.format(kpArray[i].time) + nl);

        out.append("%%%%%%%% End Key Data %%%%%%%%" + nl);
        out.append("End of assay: " + nf.format(runTime) + nl);
        return out.toString();
    }

    /**
     * Reads the statistics already stored in the keys without calling doAllCalculations, so values
     * print as last computed; numbers get up to two decimals with grouping left on.
     */
    private String constructCalculationsString() {
        final StringBuffer out = new StringBuffer();
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        final String nl = System.getProperty("line.separator");

        int n = 0, i, j;

        // Duration-key lines appear only when key duration is on and that key's doCalcs is set.
        if (ct.settings.useKeyDuration) {
            for (i = 0; i < 2; i++) {
                if (ct.keyDur[i].doCalcs()) {
                    if (ct.keyDur[i].getDownNumber() > 0)
                        out.append(nl + ct.keyDur[i].getDownEntry() +
                                              " number: " + ct.keyDur[i].getDownNumber() + nl);
                    if (ct.keyDur[i].getMean() >= 0)
                        out.append(ct.keyDur[i].getDownEntry() + " mean down: " +
                                              nf.format(ct.keyDur[i].getMean()) + nl);
                    if (ct.keyDur[i].getStandardDev() >= 0)
                        out.append(ct.keyDur[i].getDownEntry() + " SD down: " +
                                              nf.format(ct.keyDur[i].getStandardDev()) +
                                              nl);
                }
            }
        }
        // n stays 0, so all keyNum ordinary slots are listed even when duration keys are in use.
        for (i = n; i < keyNum; i++) {
            if (ct.key[i].getDoCalcs()) {
                if (ct.key[i].getNumber() > 0)
                    out.append(nl + ct.key[i].getEntry() + " number: " +
                                          ct.key[i].getNumber() + nl);
                if (ct.key[i].getMean() >= 0)
                    out.append(ct.key[i].getEntry() + " mean interval: " +
                                          nf.format(ct.key[i].getMean()) + nl);
                if (ct.key[i].getStandardDev() >= 0)
                    out.append(ct.key[i].getEntry() + " SD interval: " +
                                          nf.format(ct.key[i].getStandardDev()) + nl);
            }
        }
        // Compares counts of the first 9 keys (i) with the first 5 (j): integer division
        // truncates, so 2 events of key j against 3 of key i print 66%, and the value can exceed
        // 100; a zero count for key i skips the line.
        for (i = 0; i < 9; i++) {
            for (j = 0; j < 5; j++) {
                if (ct.key[i].getRelateTo(j))
                    if (ct.key[i].getNumber() > 0) {
                        int xx = 100 * ct.key[j].getNumber() /
                                 ct.key[i].getNumber();
                        out.append(nl + "% " + ct.key[j].getEntry() +
                                              " (to " + ct.key[i].getEntry() +
                                              ") " + xx + "%" + nl);
                    }
            }
        }
        return out.toString();
    }

    /**
     * A fresh Ethogram builds the text on each call, and a warning line is added when it flags
     * events that fall closer together than the increment.
     */
    public String constructEthoString(KeyBase[] keyBase,
                                      KeyDurationBase[] keyDurBase,
                                      double runTime, double increment,
                                      boolean lineBreaks, int lineLength) { //builds the ethogram string

        final Ethogram ethogram = new Ethogram();
        final String nl = System.getProperty("line.separator");

        String out = ethogram.constructEthoString(keyBase, keyDurBase,
                                                  runTime, increment,
                                                  lineLength, 0);
        if (ethogram.warning)
            out += nl + "Warning: some events occurred closer to each other than the Ethogram increment and aren't shown.";
        return out;
    }

    /**
     * With key duration on, the two duration keys are listed with their down/up entries and
     * ethogram letters, and the ordinary listing then starts at slot 2, so slots 0 and 1 are
     * omitted; otherwise all 13 ordinary keys are listed as entry and letter.
     */
    public String constructAssaySettingsString() {
        final String nl = System.getProperty("line.separator"); //for line breaks
        final StringBuffer out = new StringBuffer();
        int i;

        out.append(nl + nl + "%%%%%%%% Start Assay Settings %%%%%%%%" + nl);

        int keyDurNum = 0;

        if (ct.settings.useKeyDuration) {
            out.append("Key duration used" + nl);
            for (i = 0; i < 2; i++) {
                keyDurNum++;
                out.append(ct.keyDur[i].getDownEntry() + "\t");
                out.append(ct.keyDur[i].getUpEntry() + "\t");
                out.append(ct.keyDur[i].getDownEthoLetter() + "\t");
                out.append(ct.keyDur[i].getUpEthoLetter() + nl);
            }
        }
        for (i = keyDurNum; i < keyNum; i++) {
            out.append(ct.key[i].getEntry() + "\t");
            out.append(ct.key[i].getEthoLetter() + nl);
        }
        out.append("%%%%%%%% End Assay Settings %%%%%%%%");
        return out.toString();
    }

    /**
     * Recomputes before printing; with key duration on, the two duration keys are recomputed
     * instead of ordinary slots 0 and 1, though constructCalculationsString still prints those
     * slots.
     */
    public void showInterimCalculations() {
        int n = 0, i;

        if (ct.settings.useKeyDuration) {
            for (i = 0; i < 2; i++) {
                ct.keyDur[i].doAllCalculations();
                n++;
            }
        }
        for (i = n; i < keyNum; i++)
            ct.key[i].doAllCalculations();

        ct.timerFrame.addLine(constructCalculationsString());
    }
}
