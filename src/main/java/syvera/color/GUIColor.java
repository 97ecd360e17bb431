package syvera.color;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 *  define color constants for GUI
 */

public class GUIColor
{
	// *********** CONSTANTS GENERIC *********** //

	public static final Color grayBlue = new Color(90,90,220);
	
	public static final Color buttonGreen = new Color(170, 210, 190);  
	public static final Color darkGreen = new Color(0, 160, 20);
	public static final Color buttonRed = new Color(220, 180, 180);
	public static final Color offWhite = new Color(245, 245, 245);
	public static final Color buttonBlue = new Color(160, 170, 210);
	public static final Color paleBlue = new Color(200, 200, 250);
	
	public static final Color labelBlue = new Color(20, 20, 140);
	public static final Color labelRed = new Color(160, 60, 60);

	// ******** CONSTANTS APPLICATION ********* //

	public static final Color basalBlue = new Color(200, 200, 220);
	public static final Color menuBlue = new Color(210, 210, 230);
	public static final Color tableSelect = new Color(230, 120, 170);
	public static final Color matrixCellGreen = new Color(180, 240, 180);
	public static final Color paleYellow = new Color(255, 255, 240);
	public static final Color internalFrameBlue = new Color(140, 140, 210);
	public static final Color scrollBarBlue = new Color(205, 200, 230);  // a pale blue for bar itself
	public static final Color selectionGreen = new Color(180, 220, 200);

	// readable colors on white
	
	public static final Color readableTextAqua = new Color(0, 200, 200);  
	public static final Color readableTextCyan = new Color(0, 245, 245);
	public static final Color readableTextGreen = new Color(0, 180, 0);  
	public static final Color readableTextBlue = new Color(40, 40, 255); 
	public static final Color readableTextGrey = new Color(110, 110, 110); 
	public static final Color readableTextOrange = new Color(255, 140, 10); 
	public static final Color readableTextPurple = new Color(160, 0, 160); 
	public static final Color readableTextRed = new Color(240, 0, 0);

	//********* PUBLIC STATIC METHODS ************ //


	/**
	 *  hooks up all items associated with menu bar and colors them accordingly
	 *  (so that all submenu items and menu title both change color, while
	 *  the menu bar itself might be a separate color)
	 */
	public static void setMenuColor(JMenuBar mbar, Color c)
	{
		if (mbar == null) return ;

		mbar.setBackground(c) ;
		// Only direct children of the bar; JMenu entries recurse so their popup items get the
		// colour as well.
		Component mbc[] = mbar.getComponents() ;
		if (mbc == null) return ;
		
		for (int i=0; i < mbc.length; i++)
		{
			if (mbc[i] == null) continue ; // go to next item...

			// The cast selects the private JMenu overload, which walks that menu's popup items.
			if (mbc[i] instanceof JMenu) setMenuColor((JMenu)mbc[i], c) ;
			else mbc[i].setBackground(c) ; // set to same value

		}
	}

	// *********** PRIVATE STATIC METHODS ********** //


	/**
	 * fills a single menu with proper color, including all submenus 
	 */
	private static void setMenuColor(JMenu men, Color c)
	{
		if (men == null) return ;

		men.setBackground(c) ;

		// getMenuComponents lists popup entries, which getComponents on a JMenu would not reach.
		Component menc[] = men.getMenuComponents() ;
		if (menc == null) return ;

		for (int j=0; j < menc.length; j++)
		{
			// A null entry ends this menu's pass, so later items keep their old colour.
			if (menc[j] == null) return ;
			// Submenus are recursed into first, then coloured themselves by the next line.
			if (menc[j] instanceof JMenu) setMenuColor((JMenu)menc[j], c) ;
			menc[j].setBackground(c) ;
		} 
		
	}
}
