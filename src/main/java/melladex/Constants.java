package melladex;

import java.awt.Color;

/**
 * Shared values; classes that implement this interface use them without a prefix.
 */
public interface Constants
{
  int KEYNUM = 13; //for keycodes 0 - 9, ENTER, ALL, ERRORS
  int KEYDURNUM = 2; //for onset and offset keydurs
  int CHECKBOXNUM = 9;
  Color LABEL_BLUE = new Color(40, 40, 100);

  String VERSION = "Etho 1.2";
  String VERSION_DATE = "February 6, 2003";
}
