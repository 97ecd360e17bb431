/*
 * Runs two file tools of the shared program: the assay viewer, whose edited text is saved back
 * into the same file, and the converter, which turns a plain timer text file into an assay file
 * that AnalysisCentral then reads. Both tests write into the assays directory through EthFiles.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * Viewing and editing an assay file, and converting text files into assay files.
 */
public class FilesTest
{
  CommandCentral cc;

  @Before
  public void startProgram() throws Exception
  {
    TestApp.start();
    cc = CommandCentral.getInstance();
  }

  @Test
  public void assayFileIsShownAndItsEditsWrittenBack() throws Exception
  {
    File f = EthFiles.eth("view", "key1 at: 1\nkey1 at: 2\n");
    AssayViewerFrame avf = new AssayViewerFrame(cc.openingFrame);
    // what Open Assay File does with the file its chooser returned
    avf.file = f;
    avf.jEditorPane1.setPage(f.toURL());
    assertTrue(avf.jEditorPane1.getText().startsWith("Strain: N2"));
    assertTrue(avf.jEditorPane1.getText().contains("key1 at: 2"));

    avf.jMenuItemEnableEdit_actionPerformed(null);
    assertTrue(avf.jEditorPane1.isEditable());
    avf.jEditorPane1.setText(avf.jEditorPane1.getText().replace("Strain: N2", "Strain: CB"));
    avf.jMenuItemSave_actionPerformed(null);
    String saved = new String(Files.readAllBytes(f.toPath()));
    assertTrue(saved.startsWith("Strain: CB"));
    assertTrue(saved.contains("key1 at: 2"));
    avf.dispose();
  }

  @Test
  public void convertedTextFileIsReadByTheAnalysis() throws Exception
  {
    File text = EthFiles.write("notes.txt", "Worm 3\nTimer started...\nkey1 at 2.5\n## key1 at 3\n"
                               + "key2 at 4\nkey1 at 6\nEnd at 9\n");
    FileConvertFrame fcf = new FileConvertFrame(cc);
    File converted = new File(text.getPath() + ".eth");
    // Removed first so the checks read this run's output and not a file left by an earlier run.
    converted.delete();
    assertTrue(fcf.processFile(text));
    String eth = new String(Files.readAllBytes(converted.toPath()));
    // The key-data markers go after the Timer started... line and before the End at line, and a
    // settings block lists key1 and key2.
    assertTrue(eth.contains("Timer started...\n%%%%%%%% Start Key Data %%%%%%%%\nkey1 at 2.5\n"));
    assertTrue(eth.contains("key1 at 6\n%%%%%%%% End Key Data %%%%%%%%\nEnd at 9\n"));
    assertTrue(eth.contains("%%%%%%%% Start Assay Settings %%%%%%%%\nkey1\t1\nkey2\t2\n"));

    AnalysisCentral ac = new AnalysisCentral(null);
    ac.openFiles(new File[] {converted});
    FileData fd = (FileData) ac.fileData.get(0);
    // Three events: key1 at 2.5 and 6 and key2 at 4, with the ## line skipped; key1's mean is its
    // one interval, 6 − 2.5 = 3.5.
    assertEquals(3, fd.getNumber());
    assertEquals(2, fd.getIntervalNumber("key1"));
    ac.doCalculationsOn("key1");
    assertEquals(3.5, fd.getIntervalMean("key1"), 1e-9);
    fcf.dispose();
  }
}
