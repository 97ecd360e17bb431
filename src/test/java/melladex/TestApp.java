package melladex;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the program once for all tests, through App1 as a user does, in surefire's working
 * directory: it first gets the support files and a settings file, so no warning dialog opens.
 */
class TestApp
{
  static OpeningFrame start() throws Exception
  {
    if (CommandCentral.getInstance() == null)
    {
      File support = new File("support");
      support.mkdirs();
      File[] files = new File("../../support").listFiles();
      for (int i = 0; i < files.length; i++)
      {
        Files.copy(files[i].toPath(), new File(support, files[i].getName()).toPath(),
                   StandardCopyOption.REPLACE_EXISTING);
      }
      Settings.singleton().savePrefs(new File("ethoprefs.serial"));
      App1.main(new String[0]);
    }
    return CommandCentral.getInstance().openingFrame;
  }
}
