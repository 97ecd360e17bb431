package melladex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Records the down and up times of one key and derives hold-time statistics from them. When given
 * a Settings, it reloads its configuration on that object's events.
 */
public class KeyDurationBase implements ActionListener
{
	private Settings settings = null;
	private int index;
	private String downEntry;		//String entered by the subject when the key in question is depressed.
	private String upEntry;			//String entered by the subject when the key in question is released.
	public char keyCode;			//The character represented by the key in question.
	private char ethoDownLetter;
	private char ethoUpLetter;
	private boolean doCalcs;
	private LinkedList keyDownTime = new LinkedList();		//LinkedList of times the key was depressed.
	private LinkedList keyUpTime = new LinkedList();		//LinkedList of times the key was released.
	private double mean = -1;						//The mean of key hold times for this key during the timer test.
	private double standardDev = -1;				//The standard deviation of key hold times for this key during the timer test.
	/**
	 * Stays -1 until calculateDownMean succeeds; reset() leaves it at its last value.
	 */
	private double totalDownTime = -1;

	public KeyDurationBase(int index) {
		this(index, null);
	}

	/**
	 * With null settings no listener is registered, and fetchSettings() would throw
	 * NullPointerException because it reads settings.kdv.
	 */
	public KeyDurationBase(int index, Settings s) {
		super();
		
		this.index = index;
		settings = s;
		
		if (s != null) {
			s.addActionListener(this);
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		// Only DOWN_CALCS and GENERAL reload the settings; other events are ignored.
		if (e.getID() == Settings.DOWN_CALCS || e.getID() == Settings.GENERAL) fetchSettings();
	}

	//Methods for setting and retrieving vital information. Most are self-explanatory.
	public char getKeyCode() {
		return keyCode;
	}
	
	public void setKeyCode(char c) {
		keyCode = c;
	}
	
	public char getDownEthoLetter() {
		return ethoDownLetter;
	}
	
	public void setDownEthoLetter(char c) {
		ethoDownLetter = c;
	}
	
	public char getUpEthoLetter() {
		return ethoUpLetter;
	}
	
	public void setUpEthoLetter(char c) {
		ethoUpLetter = c;
	}
	
	public String getDownEntry() {
		return downEntry;
	}
	
	public String getUpEntry() {
		return upEntry;
	}
	
	public void setDownEntry(String entry) {
		downEntry = entry;
	}
	
	public  void setUpEntry(String entry) {
		upEntry = entry;
	}
	
	public boolean doCalcs() {
		return doCalcs;
	}
	
	public void setDoCalcs(boolean b) {
		doCalcs = b;
	}
	
	public double getTotalDownTime() {
		return totalDownTime;
	}

	public double getMean() {
		return mean;
	}
	
	public double getStandardDev() {
		return standardDev;
	}
	
	public int getDownNumber() {
		return keyDownTime.size();
	}
	
	public int getUpNumber() {
		return keyUpTime.size();
	}
	
	/**
	 * Throws NoSuchElementException when no release has been recorded.
	 */
	public double getLastUpTime() {
		return ((Double)keyUpTime.getLast()).doubleValue();
	}
	
	/**
	 * Throws NoSuchElementException when no press has been recorded.
	 */
	public double getLastDownTime() {
		return ((Double)keyDownTime.getLast()).doubleValue();
	}
	
	/**
	 * Drops the newest press/release pair. The up list is trimmed first, so if only the down list
	 * is empty, one up time is already gone when the exception is thrown.
	 */
	public void removeLast() {
		keyUpTime.removeLast();
		keyDownTime.removeLast();
	}

	/**
	 * Returns a copy, so callers can alter the result without touching the recorded times.
	 */
	public LinkedList getKeyDownList() {
		return new LinkedList(keyDownTime);
	}

	public LinkedList getKeyUpList() {
		return new LinkedList(keyUpTime);
	}

	/**
	 * Copies configuration from settings.kdv[index]; index must be within that array. Recorded
	 * times are left alone.
	 */
	public void fetchSettings() {
		downEntry = settings.kdv[index].downEntry;
		upEntry = settings.kdv[index].upEntry;
		ethoDownLetter = settings.kdv[index].ethoDownLetter;
		ethoUpLetter = settings.kdv[index].ethoUpLetter;
		keyCode = settings.kdv[index].keyCode;
		doCalcs = settings.kdv[index].doCalcs;
	}
	
	/**
	 * Discards recorded times and marks mean and standardDev as not computed (-1). Key, entries
	 * and doCalcs are kept.
	 */
	public void reset() {
		keyDownTime = new LinkedList();
		keyUpTime = new LinkedList();
		mean = -1;
		standardDev = -1;
	}
	
	//Add new data to the lists after a key has been depressed or released, respectively.
	public void addDownEventTime(double time) {
		keyDownTime.addLast(new Double(time));
	}
	
	public void addUpEventTime(double time) {
		keyUpTime.addLast(new Double(time));
	}
	
	//Get an array of all depressed times.
	public double[] getDownTimes() {
		
		double[] d = new double[keyDownTime.size()];
		int i = 0;
		for (ListIterator lit = keyDownTime.listIterator(); lit.hasNext(); ) {
			d[i] = ((Double)lit.next()).doubleValue();
			i++;
		}
		return d;
	}
	
	//Get an array of all released times.
	public double[] getUpTimes() {
		
		double[] d = new double[keyUpTime.size()];
		int i = 0;
		for (ListIterator lit = keyUpTime.listIterator(); lit.hasNext(); ) {
			d[i] = ((Double)lit.next()).doubleValue();
			i++;
		}
		return d;	
	}
	
	//Get a linked list of all hold times for the given key.
	LinkedList getKeyDurationList() {
		ListIterator litD, litU;
		LinkedList kd = new LinkedList();
		for (litD = keyDownTime.listIterator(), litU = keyUpTime.listIterator(); litD.hasNext() && litU.hasNext(); ) {
			double down = ((Double)litD.next()).doubleValue();
			double up = ((Double)litU.next()).doubleValue();
			kd.addLast(new Double(up - down));
		}
		return kd;
	}

	//Fill all of the variables with the calculated values. Theese include mean and standard deviation.
	public void doAllCalculations() {
		
		// Does nothing unless doCalcs is set; the overload below ignores its argument and always
		// computes.
		if (doCalcs) doAllCalculations(true);
	}
	
	/**
	 * Mean must come first because the standard deviation reads it. A failed step sets only its
	 * own value to -1.
	 */
	public void doAllCalculations(boolean b) {
		
		try {
			calculateDownMean();
		} catch (Exception e) {
			mean = -1;
		}
		try {
			calculateDownStandardDev();
		} catch (Exception e) {
			standardDev = -1;
		}
	}
	
	//Calculates the mean of all hold times for the key in question.
	public void calculateDownMean() throws MeanException, ListMismatchException {
		
		// On either throw, mean and totalDownTime keep their previous values.
		if (keyDownTime.size() != keyUpTime.size()) throw new ListMismatchException("Lists don't match");
		if (keyDownTime.size() < 1) throw new MeanException("Too few events");
		
		ListIterator litD, litU;
		double sum = 0;		//hold time sum
		for (litD = keyDownTime.listIterator(), litU = keyUpTime.listIterator(); litD.hasNext() && litU.hasNext(); ) {
			double down = ((Double)litD.next()).doubleValue();
			double up = ((Double)litU.next()).doubleValue();
			sum += up - down;
		}
		mean = sum / keyDownTime.size();
		totalDownTime = sum;
	}
	
	
	//Calculates the standard deviation of all key hold times for the key in question.
	public void calculateDownStandardDev() throws StandardDevException, ListMismatchException {
		
		if (mean <= 0) throw new StandardDevException("Mean is less than zero");
		if (keyDownTime.size() != keyUpTime.size()) throw new ListMismatchException("Lists don't match");
		if (keyDownTime.size() < 2) throw new StandardDevException("Too few events");
		
		ListIterator litD, litU;		//List iterators to traverse through the list.
		//Sum the square of all hold times minus the mean (above). (Standard diviation formula.)
		double sum = 0;		//standard deviation sum
		for (litD = keyDownTime.listIterator(), litU = keyUpTime.listIterator(); litD.hasNext() && litU.hasNext(); ) {
			double down = ((Double)litD.next()).doubleValue();
			double up = ((Double)litU.next()).doubleValue();
			sum += Math.pow((up - down - mean), 2);
		}
		standardDev = Math.sqrt(sum / (keyDownTime.size() - 1));
	}
	
	/**
	 * These extend RuntimeException, so the throws clauses do not force callers to catch them.
	 */
	class MeanException extends RuntimeException {
		MeanException(String s) {
			super(s);
		}
	}
	
	class StandardDevException extends RuntimeException {
		StandardDevException(String s) {
			super(s);
		}
	}
	
	class ListMismatchException extends RuntimeException {
		ListMismatchException(String s) {
			super(s);
		}
	}
}
