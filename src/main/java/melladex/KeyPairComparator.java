/*
 * Orders KeyPair objects by ascending time, treating equal times as equal.
 */
package melladex;

import java.util.Comparator;

class KeyPairComparator implements Comparator
{
	public int compare(Object x, Object y)
	{
		// Both arguments are cast to KeyPair, so any other type throws ClassCastException.
		if (((KeyPair)x).time < ((KeyPair)y).time)
			return -1;
		if (((KeyPair)x).time > ((KeyPair)y).time)
			return 1;
		return 0;
	}
}
