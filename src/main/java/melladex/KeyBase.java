package melladex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds the event times recorded for one key, plus the mean and standard deviation of the gaps
 * between consecutive events.
 */
public class KeyBase implements ActionListener
{	// Begin class KeyBase
	private Settings settings = null;
	private int index;

	private String entry;
	public char keyCode;
	private char ethoLetter;
	private boolean doCalcs;
	private boolean relateTo[];
	private LinkedList keyTime =  new LinkedList();
	private LinkedList keyInterval = new LinkedList();
	private double mean = -1;
	private double standardDev = -1;

	/** Constructor without settings
	  */
	public KeyBase(int index)
	{	// Begin constructor
		// No Settings means no listener is registered, and fetchSettings must not be called on
		// this instance.
		this(index, null);

	}	// End constructor

	/** Main constructor
	  */
	public KeyBase(int index, Settings s)
	{   // Begin constructor
		int i;
		this.index = index;
		this.settings = s;
		if (s != null)
			s.addActionListener(this);
		// One flag per related key, indexes 0 to 12. getRelateTo outside that range throws
		// ArrayIndexOutOfBoundsException.
		this.relateTo = new boolean[13];
		for (i = 0; i < 13; i++)
			this.relateTo[i] = false;

	}	// End constructor

	/** Handle reconfiguration events
	  */
	public void actionPerformed(ActionEvent e)
	{	// Begin actionPerformed
		// Only GENERAL and KEY_SETTINGS reload the settings; every other event is ignored.
		if (e.getID() == Settings.GENERAL ||
			e.getID() == Settings.KEY_SETTINGS)
		{
			this.fetchSettings();

		}

	}	// End actionPerformed

	/**
	  *  KeyBase constructor from a list of event times
	  *  @param entry Not used
	  *  @param times The event times themselves
	  */
    public KeyBase (String entry, double[] times)
    {   // Begin constructor
	   // The settings and the relation flags stay null here, so getRelateTo and fetchSettings
	   // cannot be used on this instance. Statistics are computed straight away.
	   this.doCalcs = true;
	   this.keyTime = new LinkedList();
	   this.keyInterval = new LinkedList();
	   for (int i = 0; i < times.length; i++)
          this.keyTime.addLast(new Double(times[i]));
	   this.doAllCalculations(true);

	}   // End constructor

    public void setDoCalcs(boolean doCalcs)
    {	// Begin setDoCalcs
	   this.doCalcs = doCalcs;

	}	// End setDoCalcs

    public void setEntry(String entry)
    {   // Begin setEntry
	   this.entry = entry;

	}   // End setEntry

	public void setEthoLetter(char ethoLetter)
	{   // Begin setEthoLetter
		this.ethoLetter = ethoLetter;

	}   // End setEthoLetter

	public void setKeyCode(char keyCode)
	{   // Begin setKeyCode
		this.keyCode = keyCode;

	}   // End setKeyCode

	public boolean getDoCalcs()
	{	// Begin getDoCalcs
		return doCalcs;

	}	// End getDoCalcs

	public String getEntry()
	{   // Begin getEntry
		return entry;
	}   // End getEntry

	public char getEthoLetter()
	{   // Begin getEthoLetter
		return ethoLetter;

	}   // End getEthoLetter

	public LinkedList getIntervalList()
	{	// Begin getIntervalList
		// Returns a copy, so callers cannot change the stored intervals.
		return new LinkedList(this.keyInterval);

	}	// End getIntervalList

	public LinkedList getKeyTimeList()
	{	// Begin getKeyTimeList
		return new LinkedList(this.keyTime);

	}	// End getKeyTimeList

	public char getKeyCode()
	{	// Begin getKeyCode
		return keyCode;
	}

	public double getMean()
	{	// Begin getMean
		return mean;
	}

	public int getNumber()
	{	// Begin getNumber
		return this.keyTime.size();

	}	// End getNumber

	public boolean getRelateTo(int id)
	{	// Begin getRelateTo
		return relateTo[id];
	}

	public double getStandardDev()
	{	// Begin getStandardDev
		return standardDev;
	}

	public void fetchSettings()
	{	// Begin fetchSettings
		int i;
		this.entry = this.settings.kv[this.index].entry;
		this.keyCode = this.settings.kv[this.index].keyCode;
		this.ethoLetter = this.settings.kv[this.index].ethoLetter;
		this.doCalcs = this.settings.kv[this.index].doCalcs;
		for (i = 0; i < 13; i++)
			this.relateTo[i] = this.settings.kv[this.index].relateTo[i];

	}	// End fetchSettings

	public void reset()
	{   // Begin reset
		keyTime = new LinkedList();
		keyInterval = new LinkedList();
		mean = -1;
		standardDev = -1;

	}   // End reset

	public void addEventTime(double time)
	{	// Begin addEventTime
		keyTime.addLast(new Double(time));

	}	// End addEventTime

	public void removeLast()
	{   // Begin removeLast
		// Throws NoSuchElementException when no events are stored. The intervals and statistics
		// stay stale until they are recalculated.
		keyTime.removeLast();

	}   // End removeLast

	public double getLastTime()
	{	// Begin getLastTime
		// Throws NoSuchElementException when no events are stored.
		return ((Double) keyTime.getLast()).doubleValue();

	}	// End getLastTime

	public double[] getTimes()
	{   // Begin getTimes
		double d[] = new double[keyTime.size()];
		int i = 0;
		ListIterator lit = keyTime.listIterator();
		while (lit.hasNext())
		{
			d[i] = ((Double) lit.next()).doubleValue();
			i++;
		}
		return (d);

	}   // End getTimes

	public void setValues(String entry, char keyCode, char ethoLetter, boolean doCalcs)
	{
		this.entry = entry;
		this.keyCode = keyCode;
		this.ethoLetter = ethoLetter;
		this.doCalcs = doCalcs;

	}   // End setValues

	public void doAllCalculations()
	{
		// When doCalcs is false, the mean and standard deviation keep their previous values.
		if (doCalcs)
			doAllCalculations(true);

	}

	public void doAllCalculations(boolean everything)
	{	// Begin doAllCalculations
		// Either failure leaves -1 as the marker meaning "not available".
		try
		{
			calculateMean();

		}
		catch (Exception e){mean = -1;}
		try
		{
			calculateStandardDev();

		}
		catch (Exception e){standardDev = -1;}

	}	// End doAllCalculations

	public void calculateMean() throws MeanException
	{	// Begin calculateMean
		// At least two times are needed to form one interval. For times 1.0, 3.0 and 6.0 the
		// intervals are 2.0 and 3.0, and the mean is 2.5.
		if (keyTime.size() < 2)
			throw new MeanException("Too few events.");
		double k[] = new double[keyTime.size()];

		int i = 0;
		ListIterator lit = keyTime.listIterator();
		while (lit.hasNext())
		{
			k[i] = ((Double) lit.next()).doubleValue();
			i++;
		}
		double sum = 0;
		double interv;
		// The interval list is rebuilt only here, so it reflects the times as of the last
		// calculation.
		keyInterval = new LinkedList();
		for (i = 1; i < k.length; i++)
		{
			interv = k[i] - k[(i-1)];
			keyInterval.addLast(new Double(interv));
			sum += interv;

		}
		mean = sum / (k.length-1);

	}	// End calculateMean

	public void calculateStandardDev() throws StandardDevException
	{	// Begin calculateStandardDev
		// A mean of zero or less, including the -1 marker, stops the calculation.
		// doAllCalculations then sets standardDev to -1.
		if (mean <= 0)
			throw new StandardDevException("Mean is less than zero.");
		double k[] = new double[keyTime.size()];

		int i = 0;
		ListIterator lit = keyTime.listIterator();
		while (lit.hasNext())
		{
			k[i] = ((Double) lit.next()).doubleValue();
			i++;
		}
		// With exactly two times there is one interval, and standardDev is -1. Otherwise the
		// sample form divides by (intervals - 1): intervals 2.0 and 3.0 give sqrt(0.5 / 1) ≈
		// 0.707.
		if (k.length > 2)
		{
			double sum = 0;
			for (i = 1; i < k.length; i++)
			{
				sum += Math.pow((k[i] - k[(i - 1)] - this.mean), 2);

			}
			standardDev = Math.sqrt(sum / (k.length - 2));

		}
		else
			standardDev = -1;

	}	// End calculateStandardDev

	/**
	 * Unchecked, so the calculate methods can also be called without a try block.
	 */
	class MeanException extends RuntimeException
	{	// Begin class MeanException
		MeanException(String s)
		{
			super(s);

		}

	}	// End class MeanException

	class StandardDevException extends RuntimeException
	{	// Begin class StandardDevException
		StandardDevException(String s)
		{
			super(s);

		}

	}	// End class StandardDevException

}   // End class KeyBase
