/*
 * Pools key-down values from several lists, one per assay slot, and computes their sum, mean and
 * sample standard deviation. setValues must come first: it stores the non-null lists and sets
 * downNumber, which both calculations use to size their arrays. doCalculations runs calculateMean
 * before calculateStandardDev, so the deviation uses the fresh mean. A failed mean stays -1 and
 * then makes the deviation fail too.
 */
package melladex;

import java.util.LinkedList;
import java.util.ListIterator;

public class MultiAssayDownKeyBase
{
	private String entry;
	private LinkedList[] keyDown;
	private double mean = -1;
	private double standardDev = -1;
	/**
	 * Stays -1 until setValues runs, then holds the total count of values across all lists.
	 */
	private int downNumber = -1;
	/**
	 * Stays -1 until calculateMean succeeds.
	 */
	private double totalDown = -1;
	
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
		return downNumber;
	}
	
	public double getTotalDown()
	{
		return totalDown;
	}

	public void setValues(LinkedList[] downTimes)
	{
		downNumber = 0;
		// The lists are shared, not copied, so they must not grow after this call, or the arrays
		// sized from downNumber overflow.
		keyDown = new LinkedList[downTimes.length];
		for (int i = 0; i < downTimes.length; i++)
		{
			if (downTimes[i] != null)
			{
				keyDown[i] = downTimes[i];
				downNumber += downTimes[i].size();
			}
		}		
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

	//Calculates the mean of all KeyDown events for the key in question.
	public void calculateMean() throws MeanException
	{

		if (downNumber < 1)
			throw new MeanException("Too few events.");

		// Example: lists {1.0, 3.0}, null and {5.0} give downNumber 3, sum 9, mean 3 and deviation
		// sqrt((4+0+4)/2) = 2.
		double[] k = new double[downNumber];

		int i = 0;
		for (int j = 0; j < keyDown.length; j++)
		{
			if (keyDown[j] == null)
				continue;
			ListIterator lit = keyDown[j].listIterator();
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
		mean = sum / k.length;				
		totalDown = sum;
	}	
	
	//Calculates the standard deviation of all KeyDown events for the key in question.
	public void calculateStandardDev() throws StandardDevException
	{

		// A mean of exactly zero is also rejected, which leaves standardDev at -1 through
		// doCalculations.
		if (mean <= 0)
			throw new StandardDevException("Mean is less than zero.");

		double[] k = new double[downNumber];

		int i = 0;
		for (int j = 0; j < keyDown.length; j++)
		{
			if (keyDown[j] == null)
				continue;
			ListIterator lit = keyDown[j].listIterator();
			while (lit.hasNext())
			{
				k[i] = ((Double)lit.next()).doubleValue();
				i++;
			}
		}

		// With one value there is no deviation, and standardDev is -1.
		if (k.length > 1)
		{
			double sum = 0;		//standard deviation sum
			for (int j = 0; j < k.length; j++)
			{
				sum+= Math.pow((k[j] - mean),2);
			}
			standardDev = Math.sqrt(sum / (k.length - 1));
		}
		else
			standardDev = -1;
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
