package syvera.frame;

import java.awt.Dimension;

import javax.swing.JFileChooser;

/***************************************
* JTFileChooser.java
*
* uses "large" and appropriately sized file chooser windows
****************************************/

public class JTFileChooser extends JFileChooser
{
	/**
	 * Only these four values change the size; any other keeps the look-and-feel default.
	 */
	public static final int SMALL = 0; // categories of size
	public static final int MEDIUM = 1;
	public static final int TALL = 2;
	public static final int GIANT = 3;

	// note: this does not add properties to make the dialog large, just
	// adjusts its preferred size

	private static final int width = 480 ;
	/**
	 * Width is fixed at 480 for all sizes; only the height varies, e.g. MEDIUM is 480x460.
	 */
	private static final int htSmall  = 380 ;
	private static final int htMedium = 460 ;
	private static final int htTall = 540 ;
	private static final int htGiant = 640 ;

	public JTFileChooser()
	{
		this(null) ;
	}

	public JTFileChooser(String path)
	{
		this(path, JTFileChooser.MEDIUM);
	}

	public JTFileChooser(String path, int size)
	{
		this(path, size, null) ;
	}

	public JTFileChooser(String path, int size, String dialogTitle)
	{
		// A null path opens the chooser in the user's default directory.
		super(path);

	 	// With a null title, JFileChooser keeps its own default title.
	 	if (dialogTitle != null) 
			this.setDialogTitle(dialogTitle) ; 
	
		switch (size)
		{
			case SMALL: 			
				setPreferredSize(new Dimension(width,htSmall)) ;
				break ;

			case MEDIUM:
				setPreferredSize(new Dimension(width,htMedium)) ;
				break ;

			case TALL:
				setPreferredSize(new Dimension(width,htTall)) ;
				break ;

			case GIANT:
				setPreferredSize(new Dimension(width,htGiant)) ;
				break ;

			default: 
				break ;
		}
	}
}
