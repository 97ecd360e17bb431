package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest
{
  @Test
  public void startJoinsCommandCentralToTheMainWindow() throws Exception
  {
    OpeningFrame of = TestApp.start();
    CommandCentral cc = CommandCentral.getInstance();

    assertSame(of, cc.openingFrame);
    assertSame(Settings.singleton(), cc.getSettings());
    assertSame(cc.getSettings(), cc.setPan.currentSettings);
    assertNotNull(cc.getCoreTimer());
    assertSame(cc.getCoreTimer(), cc.ct.timerFrame.ct);
    assertEquals(" Etho 1.2", of.getTitle());
    // the settings panel was filled from the settings read at start
    assertEquals("key1", cc.setPan.tm1.getValueAt(0, 0));
  }
}
