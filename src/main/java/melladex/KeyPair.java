/*
 * Holds an entry string together with the time it was recorded.
 */
package melladex;

class KeyPair
{
	String entry;
	double time;
		
	KeyPair(String e, double t)
	{
		entry = e;
		time = t;
	}
}
