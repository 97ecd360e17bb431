package melladex;

import static org.junit.Assert.assertEquals;

import java.io.File;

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
    cc.openingFrame.addActionListener(af);
  }

  @After
  public void closeAnalysisFrame()
  {
    cc.openingFrame.removeActionListener(af);
    cc.analysisState.setInitialState();
    af.dispose();
  }

  /** what Load Files does with the files its chooser returned */
  void load(File[] files)
  {
    af.analysisCentral.openFiles(files);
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
    af.addFiles(new File[] {EthFiles.eth("c", "key1 at: 1\nkey1 at: 2\nkey1 at: 4\nkey1 at: 7\n")});

    assertEquals(3, af.analysisCentral.fileData.size());
    assertEquals(3, af.tModel.getRowCount());
    assertEquals("a.eth", af.tModel.getValueAt(0, 0));
    assertEquals("b.eth", af.tModel.getValueAt(1, 0));
    assertEquals("c.eth", af.tModel.getValueAt(2, 0));

    af.jTFEntry1.setText("key1");
    af.jButCalculate_actionPerformed(null);
    assertEquals(4, af.tModel.getRowCount());
    assertEquals("c.eth", af.tModel.getValueAt(2, 0));
    assertEquals("3", af.tModel.getValueAt(2, 1));
    assertEquals("totals", af.tModel.getValueAt(3, 0));
    assertEquals("6", af.tModel.getValueAt(3, 1));
  }
}
