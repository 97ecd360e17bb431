/*
 * Loads the program's seven short sound clips once and hands out one shared instance. getInstance
 * builds that instance on first use, and construction loads every clip whose file exists, leaving
 * the rest null and listing the missing files in a single warning dialog.
 */
package melladex;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;

public class EthoSounds {
    private static EthoSounds esInstance = null;
    /**
     * Each clip is null unless its file under support existed when the instance was built, so a
     * caller must check for null before play().
     */
    AudioClip ping, bonk, whoosh, click, rewind, bebing, plop;

    private EthoSounds() {
        // Any exception during loading is swallowed; clips not yet loaded stay null and no dialog
        // appears.
        try {
            soundInit();
        } catch (Exception e) {
        }
    }

    public static EthoSounds getInstance() {
        if (esInstance == null)
            esInstance = new EthoSounds();
        return esInstance;
    }

    private void soundInit() throws Exception {
        File soundFile;
        String errorMess="";
        // The path is relative to the working directory, not the class path.
        soundFile = new File("support/ping.wav");
        if (soundFile.exists())
            ping = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/bonk.wav");
        if (soundFile.exists())
            bonk = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/whoosh.wav");
        if (soundFile.exists())
            whoosh = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/click.wav");
        if (soundFile.exists())
            click = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/rewind.wav");
        if (soundFile.exists())
            rewind = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/bebing.wav");
        if (soundFile.exists())
            bebing = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        soundFile = new File("support/plop.wav");
        if (soundFile.exists())
            plop = Applet.newAudioClip(soundFile.toURL());
        else errorMess += soundFile.getName() + " ";
        // Each missing file adds its name and a space, so any miss makes the length exceed 1, and
        // all misses appear in one warning.
        if(errorMess.length() > 1) {
            javax.swing.JOptionPane.showMessageDialog(null, "Sound file(s) " + errorMess + " not found", " Warning",
                    javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }
}
