package melladex;

/**
 * Starts the program: builds the main window, lets it create CommandCentral, and shows it.
 */
public class App1
{
  /**
   * The number alone; OpeningFrame shows it after "Etho ".
   */
  public static final String VERSION = "1.2";

  public static void main(String[] args)
  {
    OpeningFrame frame = new OpeningFrame();
    frame.postInit();
    frame.show();
  }
}
