/*
 * Pools interval values from several per-assay lists and computes their mean and sample standard
 * deviation. setValues with lists must run first: it keeps the non-null lists and counts
 * intervalNumber, which sizes the flattening arrays. doCalculations calls calculateMean and then
 * calculateStandardDev. A failure sets that result to -1, and a failed mean makes the deviation
 * fail as well.
 */
package melladex;

import java.util.LinkedList;
import java.util.ListIterator;

public class MultiAssayKeyBase
{
	private String entry;
	private LinkedList[] keyInterval;
	private double mean = -1;
	private double standardDev = -1;
	/**
	 * Starts at 0, not -1, so getNumber reports zero before any lists are set.
	 */
	private int intervalNumber = 0;
	
	public double getMean()
	{
		return mean;
	}
	
	public double getStandardDev()
	{
		return standardDev;
	}
	
	public int getNumber()
	{
		return intervalNumber;
	}

	public void setValues(LinkedList[] intervals)
	{
		intervalNumber = 0;
		// Null slots stay null and are skipped later, so they add nothing to the count.
		keyInterval = new LinkedList[intervals.length];
		for (int i = 0; i < intervals.length; i++)
		{
			if (intervals[i] != null)
			{
				keyInterval[i] = intervals[i];
				intervalNumber += intervals[i].size();
			}
		}		
	}
	
	public void setValues(double[] intervals)
	{
	}
	
	public void doCalculations()
	{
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

	//Calculates the mean of all intervals for the key in question.
	public void calculateMean() throws MeanException
	{

		// At least two intervals are required here, so a single interval gives mean -1.
		if (intervalNumber < 2)
			throw new MeanException("Too few events.");

		double[] k = new double[intervalNumber];

		int i = 0;
		for (int j = 0; j < keyInterval.length; j++)
		{
			if (keyInterval[j] == null)
				continue;
			ListIterator lit = keyInterval[j].listIterator();
			while (lit.hasNext())
			{
				k[i] = ((Double)lit.next()).doubleValue();
				i++;
			}
		}

		double sum = 0;
		for (int j = 0; j < k.length; j++)
		{
			sum+= k[j];
		}
		// Example: lists {2.0, 4.0} and {6.0} give sum 12 and mean 4, and the deviation is then
		// sqrt((4+0+4)/2) = 2.
		mean = sum / k.length;
	}	
	
	//Calculates the standard deviation of all intervals for the key in question.
	public void calculateStandardDev() throws StandardDevException
	{

		// A zero or negative mean, including the -1 left by a failed calculateMean, stops the
		// deviation.
		if (mean <= 0)
			throw new StandardDevException("Mean is less than zero.");

		double[] k = new double[intervalNumber];

		int i = 0;
		for (int j = 0; j < keyInterval.length; j++)
		{
			if (keyInterval[j] == null)
				continue;
			ListIterator lit = keyInterval[j].listIterator();
			while (lit.hasNext())
			{
				k[i] = ((Double)lit.next()).doubleValue();
				i++;
			}
		}

		// Needs at least two intervals, as calculateMean does.
		if (k.length > 1)
		{
			double sum = 0;		//standard deviation sum
			for (int j = 0; j < k.length; j++)
			{
				sum+= Math.pow((k[j] - mean),2);
			}
			// The divisor is n - 1, which gives the sample rather than the population deviation.
			standardDev = Math.sqrt(sum / (k.length - 1));
		}
	}
	
	class MeanException extends Exception
	{
		MeanException(String s)
		{
			super(s);
		}
	}
	
	class StandardDevException extends Exception
	{
		StandardDevException(String s)
		{
			super(s);
		}
	}
}
