package melladex;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Measures intervals from a time of key A to the next time of key B, and their mean and standard
 * deviation.
 */
public class KeyRelate
{
	private KeyBase keyBaseA;				//First KeyBase.
	private KeyBase keyBaseB;				//Second KeyBase.
	private double[] intervals;				//The intervals of the two keybases.
	private int number = 0;					//Number of intervals.
	private double mean = -1;				//Mean of intervals.
	private double standardDev = -1;		//Standard Deviation of intervals.
	
	public KeyRelate(KeyBase kba, KeyBase kbb)
	{
		super();
		
		keyBaseA = kba;
		keyBaseB = kbb;
	}
	
	public int getNumber()
	{
		return number;
	}
	
	public double getMean()
	{
		return mean;
	}	
	
	public double getStandardDev()
	{
		return standardDev;
	}
	
	/**
	 * Returns -1 past the end. A negative n throws, and so does any call made before intervals is
	 * set.
	 */
	public double getInterval(int n)
	{
		if (n < intervals.length)
		{
			return intervals[n];
		}
		return -1;
	}
	
	/**
	 * Stores the given array itself and keeps number in step with it.
	 */
	public void setIntervals(double[] d)
	{
		intervals = d;
		number = intervals.length;
	}

	public void doCalculations()
	{
		// relateKeys already computes both statistics. The repeat calls here stop at the first
		// failure without resetting anything to -1.
		relateKeys();
		
		try
		{
			calculateMean();
			calculateStandardDev();
		}
		catch (Exception e)
		{
			return;
		}
	}
	
//	Fill an array and sorts it based on the times found in both KeyBases.
//	Calculates the intervals between the two KeyBases.
//	Determines the validity of the intervals and adds the valid ones to a list.
//	Transfers from the valid list to the private double array intervals.
	public void relateKeys()
	{
		// With no times in either base, the method returns and every earlier result is kept.
		KeyPair[] kp = new KeyPair[keyBaseA.getNumber() + keyBaseB.getNumber()];
		if (kp.length == 0)
			return;
		
		double[] da = keyBaseA.getTimes();
		int i;
		for (i = 0; i < da.length; i++)
		{
			kp[i] = new KeyPair(keyBaseA.getEntry(), da[i]);
		}
		
		double[] db = keyBaseB.getTimes();
		

		for (int j = 0; j < db.length; j++)
		{
			kp[i] = new KeyPair(keyBaseB.getEntry(), db[j]);
			i++;
		}	
		
		// Merges both sequences by time. Arrays.sort on objects is stable, so at equal times A's
		// entries stay ahead of B's.
		Arrays.sort(kp, new TimeComparator());

		String lastEntry = kp[0].entry;
		LinkedList ti = new LinkedList();
		for (int j = 1; j < kp.length; j++)
		{
			// An interval is recorded only where an A entry is directly followed by a B entry,
			// measured from that A time. A at 1 and 2 with B at 3 gives one interval, 1.0.
			if (lastEntry == keyBaseA.getEntry() && lastEntry != kp[j].entry)
				ti.addLast(new Double(kp[j].time - kp[j - 1].time));
			lastEntry = kp[j].entry;
		}

		intervals = new double[ti.size()];

		int j = 0;
		ListIterator lit = ti.listIterator();
		while (lit.hasNext())
		{
			intervals[j] = ((Double)lit.next()).doubleValue();
			j++;
		}
		
		number = intervals.length;
		
		try
		{
			calculateMean();
		}
		catch (Exception e)
		{
			mean = -1;
		}	
		try
		{
			calculateStandardDev();
		}
		catch (Exception e)
		{
			standardDev = -1;
		}
	}

	//Calculates the mean of all intervals for the keys in question.
	public void calculateMean() throws MeanException
	{
		if (intervals.length < 1)
			throw new MeanException("Too few events.");
		
		double sum = 0;
		
		for (int i = 0; i < intervals.length; i++)
		{
			sum += intervals[i];
		}
		mean = sum / intervals.length;
	}
	
	//Calculates the standard deviation of all key intervals for the keys in question.
	public void calculateStandardDev() throws StandardDevException
	{
		// Also fails when the mean is still -1 from a failed or missing calculateMean.
		if (mean <= 0)
			throw new StandardDevException("Mean is less than zero.");
		
		// With one interval standardDev keeps its previous value.
		if (intervals.length > 1)
		{
			double sum = 0;
			for (int i = 0; i < intervals.length; i++)
			{
				sum += Math.pow((intervals[i] - mean), 2);
			}
			standardDev = Math.sqrt(sum / (intervals.length - 1));
		}
	}
	
	//Thrown when attempting to calculate the mean with no entries.
	class MeanException extends Exception
	{
		MeanException(String s)
		{
			super(s);
		}
	}

	//Thrown when the mean hasn't been calculated and we don't know what it is or the mean is less than zero.
	class StandardDevException extends Exception
	{
		StandardDevException(String s)
		{
			super(s);
		}
	}
	
	//Mintor class used to sort the two key bases.
	class KeyPair
	{
		double time;
		String entry;
		
		KeyPair(String entry, double time)
		{
			this.time = time;
			this.entry = entry;
		}
	}
	
	private class TimeComparator implements Comparator
	{
		public int compare(Object x, Object y)
		{
			if (((KeyPair)x).time < ((KeyPair)y).time)
				return -1;
			if (((KeyPair)x).time > ((KeyPair)y).time)
				return 1;
			return 0;
		}
	}
}
