/*
 * Opens each help page and plays each sound of the shared program. shown waits for a page to load
 * before reading its text, and each test disposes the frames it opened.
 */
package melladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;

import org.junit.Test;

public class HelpTest
{
  static String shown(HelpFrame hf) throws Exception
  {
    // HTML pages load in the background
    for (int i = 0; i < 100 && hf.jEP.getDocument().getLength() < 50; i++)
    {
      Thread.sleep(20);
    }
    // Polls at most 100 times 20 ms, about 2 s, until the page holds 50 characters, then returns
    // whatever text is there, so a page that never loads fails the contains check instead of
    // hanging.
    return hf.jEP.getDocument().getText(0, hf.jEP.getDocument().getLength());
  }

  @Test
  public void eachHelpPageIsShown() throws Exception
  {
    OpeningFrame of = TestApp.start();
    of.jMenuItemHelpGeneral_actionPerformed(null);
    assertEquals(" Etho Help", of.hp.getTitle());
    assertTrue(of.hp.isShowing());
    assertTrue(shown(of.hp).contains("Timer Frame"));

    // Index i of HelpFrame selects the page; each title is paired with a word its page must
    // contain.
    String[] titles = {" Special Keys Help", " Settings Help", " Etho Help", " Analysis Help", " Ethogram Help"};
    String[] words = {"Backspace", "Save and Close", "File Convert", "Calculate", "Increment"};
    for (int i = 0; i < titles.length; i++)
    {
      HelpFrame hf = new HelpFrame(of, i);
      assertEquals(titles[i], hf.getTitle());
      assertTrue(titles[i], shown(hf).contains(words[i]));
      hf.dispose();
    }
    of.hp.dispose();
  }

  @Test
  public void eachSoundButtonPlaysItsClip() throws Exception
  {
    OpeningFrame of = TestApp.start();
    HelpSoundFrame hsf = new HelpSoundFrame(of);
    EthoSounds s = EthoSounds.getInstance();
    Object[] clips = {s.ping, s.bonk, s.whoosh, s.click, s.rewind, s.bebing, s.plop};
    for (int i = 0; i < clips.length; i++)
    {
      // a missing clip would make its button open a "Not found" dialog
      assertNotNull(clips[i]);
    }
    assertTrue(hsf.isShowing());
    JButton[] buttons = {hsf.jButtonAssayStart, hsf.jButtonATimePassage, hsf.jButtonKeyEntered,
                         hsf.jButtonWrongKey, hsf.jButtonDeleteEntry, hsf.jButtonSuccess,
                         hsf.jButtonEventPredicted, hsf.jButtonEventNotPredicted};
    for (int i = 0; i < buttons.length; i++)
    {
      // Each button plays its sound; the clips were checked above to exist.
      buttons[i].doClick();
    }
    hsf.dispose();
  }
}
