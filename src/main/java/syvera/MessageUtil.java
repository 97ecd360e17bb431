/*
 * Wraps JOptionPane dialogs in static helpers for yes/no questions, integer, double and string
 * input, warning and information messages, and a three-button Show/Save/Cancel choice. Shorter
 * overloads supply default titles and initial values and forward to the fullest form. Cancelled
 * input dialogs return null, and text that cannot be parsed surfaces as an IllegalStateException.
 */
package syvera;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/********************************************
// used to allow static access to 3- button
// confirmation boxes
********************************************/
public class MessageUtil
{
	/**
	 * These are the class's own result codes rather than JOptionPane's, so callers of the
	 * Show/Save/Cancel dialog compare against these values.
	 */
	public static final int YES_CHOICE = 1, NO_CHOICE = -1, CANCEL_CHOICE = 0 ;  

	public static boolean queryBooleanValue(Object queryString, Component parent) 
	{
		return queryBooleanValue("Query", queryString, parent) ; 
	}

	public static boolean queryBooleanValue(String title, Object queryString, Component parent)
	{
		return queryBooleanValue(title, queryString, true, parent) ; // default action is positive response
	}

	public static boolean queryBooleanValue(String title, Object queryString, boolean defaultActionYes, Component parent)
	{
		// JOptionPane.OK_OPTION and YES_OPTION share the value 0, so only a Yes click returns
		// true; No or closing the window gives false.
		return JOptionPane.showConfirmDialog(parent, queryString, title, JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION ;
	}

	public static Integer queryIntegerValue(Object queryString, Component parent)
	{
		return queryIntegerValue(queryString, (Integer)null, parent) ;
	}

	public static Integer queryIntegerValue(Object queryString, int initialValue, Component parent)
	{
		// Boxes the int so the Integer overload pre-fills the field with it, whereas passing null
		// leaves the field blank.
		return queryIntegerValue(queryString, new Integer(initialValue), parent) ;
	}

	public static Integer queryIntegerValue(Object queryString, Integer initialValue, Component parent)
	{
		return queryIntegerValue(queryString, "Integer query", initialValue, parent) ;
	}

	public static Integer queryIntegerValue(Object queryString, String title, Integer initialValue, Component parent)
	{
		Object ob = JOptionPane.showInputDialog(parent, queryString, title, JOptionPane.QUESTION_MESSAGE, null, null, initialValue) ;
		try
		{
			if (ob == null) return null ; // cancel pressed...
			// The entered text is cast to String and parsed, so "42" gives 42 while "4.2" or ""
			// throws and is rethrown as IllegalStateException.
			return new Integer((String)ob) ;
		}
		catch (Exception ex)
			{ throw new IllegalStateException("problem parsing value") ; }
	}

	public static Double queryDoubleValue(Object queryString, double initialValue, Component parent)
	{
		Object ob = JOptionPane.showInputDialog(parent, queryString, "Value query", JOptionPane.QUESTION_MESSAGE, null, null, 
												new Double(initialValue)) ;
		try
		{
			if (ob == null) return null ; // cancel pressed...
			// Parses via toString instead of a cast, so "2.5" yields 2.5 and non-numeric text ends
			// in IllegalStateException.
			return new Double(ob.toString()) ;
		}
		catch (Exception ex)
			{ throw new IllegalStateException("problem parsing value") ; }
	}

	public static String queryStringValue(Object queryString, Component parent) 
	{
		return queryStringValue(queryString, "String Query", parent) ;
	}

	public static String queryStringValue(Object queryString, String title, Component parent) 
	{
		// Returns the typed text, or null when the dialog is cancelled or closed.
		return JOptionPane.showInputDialog(parent, queryString, title, JOptionPane.QUESTION_MESSAGE) ;
	}

	public static String queryStringValue(Object queryString, String initialValue, String title, Component parent) 	
	{
		// The initial value pre-fills the text field; the cast is needed because this
		// showInputDialog overload returns Object.
		return (String)JOptionPane.showInputDialog(parent, queryString, title, JOptionPane.QUESTION_MESSAGE, null, null, initialValue) ; 
	}

	public static void showWarningDialog(Object displayText, Component parent)
	{
		JOptionPane.showMessageDialog(parent, displayText, "Warning", JOptionPane.WARNING_MESSAGE) ;	
	}

	public static void showInformationDialog(Object displayText, Component parent)
	{
		JOptionPane.showMessageDialog(parent, displayText, "Information", JOptionPane.INFORMATION_MESSAGE) ;	
	}

	public static boolean showOverwriteConfirmDialog(Component parent)
	{
		// As in queryBooleanValue, true results only from clicking Yes.
		return (JOptionPane.showConfirmDialog(parent, "Overwrite existing file?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) ;
	}

	// 3 option buttons, "Show", "Save" and "Cancel"...
	// returns one of YES_CHOICE (show), NO_CHOICE (save), CANCEL_CHOICE
	public static int	showShowSaveCancelDialog(String message, String title, boolean saveIsDefault, Component parent)
	{
		return showShowSaveCancelDialog(message, title, saveIsDefault, null, parent) ;
	}

	public static int	showShowSaveCancelDialog(String message, String title, boolean saveIsDefault, 
												Icon icon, Component parent)
	{
		String dc = "Show" ;
		// dc selects the initially focused button and must match one of the option strings
		// exactly.
		if (saveIsDefault) dc = "Save" ;
		
		int value = JOptionPane.showOptionDialog(parent, message, title,
												 JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
												 icon,  // "icon" used for image
												 new String[] { "Show", "Save", "Cancel"}, dc) ;

		// Show is option 0 (YES_OPTION) and Save is option 1 (NO_OPTION); Cancel and closing the
		// window (-1) both fall through to CANCEL_CHOICE.
		if (value == JOptionPane.YES_OPTION) return YES_CHOICE ;
		else if (value == JOptionPane.NO_OPTION) return NO_CHOICE ;
		else return CANCEL_CHOICE ;
	}
}
