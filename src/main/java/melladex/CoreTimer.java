/*
 * Records timed keystroke events during an observation run, with one shared instance created on
 * first use. Pressed keys are matched against the event keys in `key` and, when
 * `settings.useKeyDuration` is on, against the duration keys in `keyDur`, whose press and release
 * mark a start and an end. Each entry is written as a line to `timerFrame` and can be undone with
 * backspace. Three Swing timers run alongside: `clock` refreshes the elapsed-seconds display,
 * `timeSounder` plays a periodic warning, and `guess` sounds a prediction of the next key-0 event.
 * `startTimer` sets the zero time, and `setStopTime` must be called before `stopTimer`, which
 * computes `runTime` from it.
 */
package melladex;

import java.applet.AudioClip;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Timer;

public class CoreTimer implements KeyListener, ActionListener {

    CommandCentral cc;

    KeyBase[] key; static final int numberOfKeys = 13;
    KeyDurationBase[] keyDur; static final int numberOfKeyDurs = 2;
    public EthoSounds sound;
    /**
     * Entry i is true from a duration key's press until its release, so auto-repeated presses of a
     * held key do not enter extra starts.
     */
    private boolean[] keyDown = new boolean[numberOfKeyDurs];
    private long start, stop;
    private double nowSec;
    private double runTime;
    private boolean timerOn;
    private boolean calcsLast;	// true while the last output lines are interim calculations
    private boolean transientEventPrediction;
    Settings settings;
    TimerState timerState;
    TimerRecord record;
    TimerFrame timerFrame;
    Timer clock, timeSounder, guess;

    // for singleton:
    private static CoreTimer coreTimerInstance = null;
    /**
     * Registers with both `timerState` and `settings` so that `actionPerformed` keeps `timerOn`
     * and the duration keys' `doCalcs` flags in step with them.
     */
    private CoreTimer() {
	cc = CommandCentral.getInstance();
	settings = CommandCentral.getInstance().getSettings();
	key = new KeyBase[numberOfKeys];
	for (int i = 0; i < numberOfKeys; i++) 
	    key[i] = new KeyBase(i, settings);
	keyDur = new KeyDurationBase[numberOfKeyDurs];
	for (int i = 0; i < numberOfKeyDurs; i++) 
	    keyDur[i] = new KeyDurationBase(i, settings);
	timerFrame = new TimerFrame(this); record = new TimerRecord(this);

	timerState = TimerState.singleton();
	timerState.addActionListener(this); timerState.addActionListener(timerFrame);

	settings.addActionListener(timerFrame);
	settings.addActionListener(this); settings.notifyOutputListeners(Settings.GENERAL);
	sound = EthoSounds.getInstance();
    }
	
    /**
     * Builds the instance on the first call; later calls return the same object.
     */
    public static CoreTimer singleton() {
	if (coreTimerInstance == null) {
	    coreTimerInstance = new CoreTimer();
	}
	return coreTimerInstance;
    }

    // in response to timer state and settings events:
    public void actionPerformed(ActionEvent e) {
	// Only GENERAL events from `timerState` change `timerOn`, and the key handlers ignore all keys
	// while it is false.
	if (e.getSource() == timerState) {
	    if (e.getID() == TimerState.GENERAL) { // timer on/off changed
	    	timerOn = timerState.getTimerOn();
	    }
	}
	if (e.getSource() == settings) {
	    switch (e.getID()) {
		case Settings.DOWN_CALCS:
		    for (int i = 0; i < numberOfKeyDurs; i++) 
			keyDur[i].setDoCalcs(settings.kdv[i].doCalcs);
		    break;
		default:
		    break;
	    }
	}

    }
  
    public double getRunTime() {
	return runTime;
    }

    public void setCalcsLast(boolean b) {
	calcsLast = b;
    }

    public boolean getTransientEventPrediction() {
	return transientEventPrediction;
    }

    /**
     * Each timer is both stopped and set to null, so the null checks in `enterKeyStroke` and later
     * calls here find no stale timer.
     */
    private void stopClockClasses() {
	if (clock != null) {
	    clock.stop(); clock = null;
	}
	if (timeSounder != null) {
	    timeSounder.stop(); timeSounder = null;
	}
	if (guess != null) {
	    guess.stop(); guess = null;
	}
    }
    /**
     * Clears event keys only; duration keys are reset by `resetKeys` when the next run starts.
     */
    public void reset() {
	record = new TimerRecord(this);
	stopClockClasses(); timerFrame.clear();
	for (int i = 0; i < numberOfKeys; i++) key[i].reset();
    }
    public void resetKeys() {
	for (int i = 0; i < numberOfKeys; i++) key[i].reset();
	for (int i = 0; i < numberOfKeyDurs; i++) keyDur[i].reset();
    }
    public void startTimer() {
	transientEventPrediction = true;
	clock = new Timer(1000, new ClockUpdater()); clock.start();
	if (settings.playSoundWarning) {
	    // The interval is in minutes: with `soundInterval` 5, the whoosh repeats every 300000 ms.
	    timeSounder = new Timer(60000 * settings.soundInterval, new TimedSound(sound.whoosh)); timeSounder.start();
	}
	// A duration key still held when the last run stopped is not held in this one.
	keyDown = new boolean[numberOfKeyDurs];
	resetKeys(); timerFrame.clear(); timerFrame.addLine("Started..."); 
	if (sound.ping != null) sound.ping.play();
	// `start` is taken after setup, so every recorded time counts from this point.
	start = System.currentTimeMillis();
    }
    public void setStopTime() {
	stop = System.currentTimeMillis();
    }
    public void stopTimer() {
	// Uses `stop` from the last `setStopTime` call, in milliseconds; for example, a 90500 ms span
	// gives 90.5 sec.
	runTime = ((double)(stop - start)) / 1000;
	timerFrame.addLine("Stopped at " + runTime + " sec."); 
	timerState.setStopState();

	if (sound.rewind != null) sound.rewind.play();
	stopClockClasses();
    }
    public double getElapsedTime() {
	return ((double)(System.currentTimeMillis() - start)) / 1000;
    }

    private void enterKeyStroke(int n, double time) {
	key[n].addEventTime(time);
	// Any new stroke cancels a pending prediction, so at most one guess is running.
	if (guess   != null) { guess.stop();   }
	if (n == 0 &&
	  settings.useEventPrediction && transientEventPrediction) {
	    key[n].doAllCalculations(true);
	}
	if (n == 0 &&
	  settings.useEventPrediction && transientEventPrediction) {
	    double mean = key[n].getMean();
	    double sd = key[n].getStandardDev();
	    // With mean 10 s, sd 1 and `leadTime` 2, `sd < 2` holds, so lead = max(1, 2) = 2 and the
	    // bebing sounds 8000 ms after this stroke. The cast truncates before the multiplication,
	    // so 7.9 s becomes 7000 ms. A large spread instead gives a plop after 500 ms, and a mean
	    // of 2 s or less, or an sd of 0, gives no guess.
	    if (mean > 2 && sd > 0) {
		if ( sd < 0.2 * mean ) {
		    double lead = Math.max(mean / 10, settings.leadTime * sd);
		    guess = new Timer( ((int) (mean - lead)) * 1000, new TimedSound(sound.bebing));
		} else {
		    guess = new Timer(500, new TimedSound(sound.plop));
		}
		guess.setRepeats(false); guess.start();
	    }
	}
    }
    private void enterKeyDownStroke(int n, double time) {
	keyDur[n].addDownEventTime(time);
    }
    private void enterKeyUpStroke(int n, double time) {
    	keyDown[n] = false;
	keyDur[n].addUpEventTime(time);
    }
    private boolean remove(int n) {
	if (key[n].getNumber() > 0) {
	    // The key's own line goes, which is not the last line while a duration key is held.
	    timerFrame.removeLine(key[n].getEntry() + " at: " + key[n].getLastTime() + " sec");
	    key[n].removeLast();
	    return true;
	}
	return false;
    }
    private boolean removeDur(int n) {
	if (keyDur[n].getUpNumber() > 0) {
	    // A duration entry has a start line and an end line, so both are removed; other keys hit
	    // while it was held keep theirs.
	    timerFrame.removeLine(keyDur[n].getUpEntry() + " end at: " + keyDur[n].getLastUpTime() + " sec");
	    timerFrame.removeLine(keyDur[n].getDownEntry() + " start at: " + keyDur[n].getLastDownTime() + " sec");
	    keyDur[n].removeLast();
	    return true;
	}
	return false;
    }
    /**
     * A first backspace after interim calculations removes only those lines and returns false, so
     * no rewind sound plays. Otherwise the entry with the latest time is undone. A duration entry
     * counts only once released, by its end time. On ties, the lower index and event keys win
     * because the comparisons are strict. With nothing recorded, `remove(0)` returns false.
     */
    private boolean removeLast() {
	if (calcsLast) {
	    calcsLast = false; timerFrame.removeCalcLines();
	    return false;
	}
	int lastKey = 0; double lastTime = 0;
	double t;
	for (int i = 0; i < numberOfKeys; i++) {
	    t = 0; if (key[i].getNumber() > 0) { t = key[i].getLastTime(); }
	    if (t > lastTime) {
		lastKey = i; lastTime = t;
	    }
	}
	if (settings.useKeyDuration) {
	    boolean dur = false;
	    for (int i = 0; i < numberOfKeyDurs; i++) {
		t = 0; if (keyDur[i].getUpNumber() > 0) { t = keyDur[i].getLastUpTime(); }
		if (t > lastTime) {
		    lastKey = i; lastTime = t;
		    dur = true;
		}
	    }
	    if (dur) {
		return (removeDur(lastKey));
	    }
	}
	return (remove(lastKey));
    }

    public void keyPressed(KeyEvent e) {
	// The time is taken before any other work so that the logged time is as close to the key press
	// as possible.
	nowSec = ((double)(System.currentTimeMillis() - start)) / 1000;
        if (!timerOn) return;

	char keyHit = e.getKeyChar();

        boolean keyFound = false;
    	if (settings.useKeyDuration) {
	    for (int i = 0; i < numberOfKeyDurs; i++) {
		// A held duration key is skipped rather than restarted; `keyFound` then suppresses the
		// bonk for unmatched keys while it is down.
		if (keyDown[i]) {
		    keyFound = true;
		} else if (keyHit == keyDur[i].keyCode) {
		    calcsLast = false; keyDown[i] = true;
		    enterKeyDownStroke(i, nowSec);
		    timerFrame.addLine(keyDur[i].getDownEntry() + " start at: " + nowSec + " sec");
		    if (sound.click != null) { sound.click.play(); }
		    return;
		}
	    }
	    // Event keys 0 and 1 are skipped in duration mode, so event prediction, which needs key 0,
	    // never fires there.
	    for (int i = 2; i < numberOfKeys; i++) {
		if (keyHit == key[i].keyCode) {
		    calcsLast = false;
		    enterKeyStroke(i, nowSec);
		    timerFrame.addLine(key[i].getEntry() + " at: " + nowSec + " sec");
		    if (sound.click != null) { sound.click.play(); }
		    return;
		}
	    }
	} else {
	    for (int i = 0; i < numberOfKeys; i++) {
		if (keyHit == key[i].keyCode) {
		    calcsLast = false;
		    enterKeyStroke(i, nowSec);
		    timerFrame.addLine(key[i].getEntry() + " at: " + nowSec + " sec");
		    if (sound.click != null) { sound.click.play(); }
		    return;
		}
	    }
	}
	// Command keys are reached only when no event or duration key matched the character.
	if (keyHit == '\b') {
	    if (removeLast() && sound.rewind != null) { sound.rewind.play(); }
	} 
	else if (keyHit == 's' && settings.useSaveKey) {
	    timerFrame.interimSaveButton_actionPerformed(null);
	    if (sound.ping != null) { sound.ping.play(); }
	} else if (keyHit == 'c' && settings.useCalcsKey) {
	    // interim calculations
	    if ( calcsLast ) return;		// prune repeats
	    timerFrame.interimCalcsButton_actionPerformed(null);
	} else if (keyHit == 'q' && settings.useQuitKey) {
    	    timerFrame.stopButton_actionPerformed(null);
	} else if (keyHit == 'e' 
	  && settings.useEventPrediction && !settings.useKeyDuration) {
	    timerFrame.setPredictionLabel();
	    transientEventPrediction = !transientEventPrediction;
	} else if ((!keyFound) && sound.bonk != null) {
	    sound.bonk.play();
	}
    }

    public void keyReleased(KeyEvent e) {
        // A release with no recorded start is still logged as an end.
        if (!timerOn || !settings.useKeyDuration) return;

	nowSec = ((double)(System.currentTimeMillis() - start)) / 1000;

	char keyHit = e.getKeyChar();
	for (int i = 0; i < numberOfKeyDurs; i++) {
	    if (keyHit == keyDur[i].getKeyCode()) {
		calcsLast = false;
		enterKeyUpStroke(i, nowSec);
		timerFrame.addLine(keyDur[i].getUpEntry() + " end at: " + nowSec + " sec");
		if (sound.click != null) { sound.click.play(); }
		return;
	    }
	}

    }

    public void keyTyped(KeyEvent e) {
    }
    class ClockUpdater implements ActionListener {
      public void actionPerformed(ActionEvent e) {
	// Shows whole seconds, truncated.
	timerFrame.jTFClock.setText("" + ((int) getElapsedTime()));
      }
    }
    class TimedSound implements ActionListener { 
	AudioClip ac;
	TimedSound(AudioClip ac) { this.ac = ac; }
	public void actionPerformed(ActionEvent e) {
	    // A clip that failed to load leaves the timer silent.
	    if (ac != null) ac.play();
	}
    }
}
