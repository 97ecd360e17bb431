/*
 * Creates one shared instance that loads the saved Settings at startup and links the opening
 * frame, settings panel, timer and state objects as action listeners of one another. singleton(of)
 * has to be called first, and later calls ignore their argument; before that getInstance returns
 * null. init must run next, since the accessors return null until it fills the fields. Preferences
 * are read from "ethoprefs.serial" by Java object serialization, and when that fails the defaults
 * are used and written back.
 */
package melladex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

public class CommandCentral
{
  OpeningFrame openingFrame;
  SettingsPanel setPan;
  CoreTimer ct;
  Settings settings;
  AnalysisCentral analysisCentral;
  TimerState timerState;
  AnalysisState analysisState;

  /**
   * A relative name, so it resolves against the process's working directory.
   */
  String defaultPrefs = "ethoprefs.serial";

  private static CommandCentral ccInstance = null;

  private CommandCentral(OpeningFrame of)
  {
    openingFrame = of;
  } // CommandCentral

  /**
   * Not synchronized; the OpeningFrame from the first call is kept.
   */
  public static CommandCentral singleton(OpeningFrame of)
  {
    if (ccInstance == null)
    {
      ccInstance = new CommandCentral(of);
    }
    return ccInstance;
  }

  public void init()
  {
    // Settings must load before the SettingsPanel is built, because the panel receives it.
    settings = initSettings();
    setPan = new SettingsPanel(openingFrame, settings);
    setPan.addActionListener(openingFrame);
    openingFrame.addActionListener(setPan);
    settings.addActionListener(setPan);

    ct = CoreTimer.singleton();
    timerState = TimerState.singleton();
    analysisState = AnalysisState.singleton();

    openingFrame.addActionListener(ct.timerFrame);
    timerState.addActionListener(openingFrame);
    settings.addActionListener(timerState);
  } // init

  /**
   * Any failure while opening or reading the file falls back to Settings.singleton(), shows a
   * warning and tries to write those defaults out, ignoring write errors. If readObject succeeded
   * and only a later step threw, set is already non-null and the loaded object is kept. Either way
   * the result becomes the Settings singleton.
   */
  public Settings initSettings()
  {
    Settings set = null;

    try (FileInputStream inFile = new FileInputStream(defaultPrefs);
         ObjectInputStream inPrefs = new ObjectInputStream(inFile))
    {
      set = (Settings)inPrefs.readObject();
      inPrefs.close();
    }
    catch (Exception e)
    {
      if (set == null)
      {
        set = Settings.singleton();
        JOptionPane.showMessageDialog(null,
                                      "Preferences file not found, \nprogram defaults used.",
                                      " Warning", JOptionPane.WARNING_MESSAGE);
        try (ObjectOutputStream outPrefs = new ObjectOutputStream
                                        (new FileOutputStream(defaultPrefs)))
        {
          outPrefs.writeObject(set);
          outPrefs.flush();
          outPrefs.close();
        }
        catch (Exception e2)
        {
        }
      }
    }
    Settings.setSingleton(set);
    return set;
  } // initSettings

  /**
   * The settings are replaced only when the file reads as a non-null Settings; any failure is
   * ignored. Listeners that init added were registered on the previous Settings object, not on
   * this one.
   */
  public void loadPersonalPrefs(File f)
  {
    try (FileInputStream inFile = new FileInputStream(f);
         ObjectInputStream inPrefs = new ObjectInputStream(inFile))
    {
      Settings newSet = (Settings)inPrefs.readObject();
      if (newSet != null)
      {
        Settings.setSingleton(newSet);
        settings = Settings.singleton();
      }
      inPrefs.close();
    }
    catch (Exception e)
    {
    }

  } // loadPersonalPrefs

  /**
   * Does nothing until init has created the panel.
   */
  public void showSettings()
  {
    if (setPan != null)
    {
      setPan.show();
    }
  }

  //access methods

  public static CommandCentral getInstance()
  {
    return ccInstance;
  }

  public CoreTimer getCoreTimer()
  {
    return ct;
  }

  public Settings getSettings()
  {
    return settings;
  }

  public TimerState getTimerState()
  {
    return timerState;
  }

  public AnalysisState getAnalysisState()
  {
    return analysisState;
  }

}
