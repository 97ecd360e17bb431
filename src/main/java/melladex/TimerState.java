/*
 * Holds the application-wide flags that say which timer actions are allowed, as one lazily created
 * instance reached through singleton(). Each set…State method writes a fixed group of flags for
 * one step of the assay cycle, such as window opened, started, stopped, saved, save declined or
 * settings open. It then fires one ActionEvent with id GENERAL to the registered listeners, which
 * learn only that something changed and must read the getters to see what.
 */
package melladex;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TimerState implements ActionListener {
    /**
     * Chain of listeners built by AWTEventMulticaster; null means none are registered.
     */
    private ActionListener actionListener = null;

    private boolean timerOn;
    private boolean interimSaveAllowed;
    private boolean stopAllowed;
    private boolean interimCalcsAllowed;
    private boolean startAllowed;
    private boolean saveNeeded;
    private boolean timerFrameOpen;
    private boolean settingsAllowed;
    private boolean analysisAllowed;

    public static final int GENERAL = 0;

    private static TimerState timerStateInstance = null;

    private TimerState() {
        setInitialState();
    }

    /**
     * Creates the instance on the first call; later calls return the same object, so all callers
     * share these flags.
     */
    public static TimerState singleton()
    {
        if (timerStateInstance == null)
            timerStateInstance = new TimerState();

        return timerStateInstance;
    }

    /**
     * Empty body, so events delivered to this object have no effect.
     */
    public void actionPerformed(ActionEvent e) { ; }

    /**
     * Each state change sends one event with this object as source and the given id.
     */
    private void notifyOutputListeners(int id) {
        if (actionListener !=  null)
            actionListener.actionPerformed(new ActionEvent(this, id, "Timer state changed"));
    }

    /**
     * Removing first means that registering the same listener twice still leaves it in the chain
     * once.
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove( actionListener, l );
        actionListener = AWTEventMulticaster.add( actionListener, l );
    }

    public synchronized void removeActionListener( ActionListener l ) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public boolean getTimerFrameOpen() { return timerFrameOpen; }

    public boolean getTimerOn() { return timerOn; }

    public boolean getInterimSaveAllowed() { return interimSaveAllowed; }

    public boolean getStopAllowed() { return stopAllowed; }

    public boolean getInterimCalcsAllowed() { return interimCalcsAllowed; }

    public boolean getSaveNeeded() { return saveNeeded; }

    public boolean getStartAllowed() { return startAllowed; }

    public boolean getSettingsAllowed() { return settingsAllowed; }

    public boolean getAnalysisAllowed() { return analysisAllowed; }

    /**
     * Leaves timerFrameOpen as it is (false at construction); when run from the constructor no
     * listener can be registered yet, so that first event reaches no one.
     */
    public void setInitialState() {
        analysisAllowed = true;
        settingsAllowed = true;
        startAllowed = false;
        timerOn = false;
        saveNeeded = false;
        stopAllowed = false;
        interimSaveAllowed = false;
        interimCalcsAllowed = false;
        notifyOutputListeners(GENERAL);
    }

    /**
     * Leaves analysisAllowed unchanged.
     */
    public void setTimerWindowJustOpened() {
        timerOn = false;
        settingsAllowed = false;
        timerFrameOpen = true;
        startAllowed = true;
        stopAllowed = false;
        interimSaveAllowed = false;
        saveNeeded = false;
        interimCalcsAllowed = false;
        notifyOutputListeners(GENERAL);
    }

    public void setSettingsOpen() {
        startAllowed = false;
        timerOn = false;
        settingsAllowed = false;
        interimCalcsAllowed = false;
        stopAllowed = false;
        interimSaveAllowed = false;
        analysisAllowed = false;
        saveNeeded = false;
        notifyOutputListeners(GENERAL);
    }

    /**
     * Leaves settingsAllowed, analysisAllowed and timerFrameOpen unchanged.
     */
    public void setStartReadyState() {
        timerOn = false;
        startAllowed = true;
        interimCalcsAllowed = false;
        stopAllowed = false;
        interimSaveAllowed = false;
        saveNeeded = false;
        notifyOutputListeners(GENERAL);
    }

    /**
     * The only method that sets interimSaveAllowed and interimCalcsAllowed to true.
     */
    public void setTimerStartedState() {
        timerOn = true;
        settingsAllowed = false;
        analysisAllowed = false;
        startAllowed = false;
        interimCalcsAllowed = true;
        stopAllowed = true;
        interimSaveAllowed = true;
        saveNeeded = true;
        notifyOutputListeners(GENERAL);
    }

    /**
     * saveNeeded stays true after stopping, while start and analysis are allowed again.
     */
    public void setStopState() {
        timerOn = false;
        analysisAllowed = true;
        startAllowed = true;
        interimCalcsAllowed = false;
        stopAllowed = false;
        interimSaveAllowed = false;
        saveNeeded = true;
        notifyOutputListeners(GENERAL);
    }

    /**
     * Sets the same flags to the same values as setFileSaveDeclinedState, leaving analysisAllowed,
     * settingsAllowed and timerFrameOpen untouched.
     */
    public void setSavedState() {
            saveNeeded = false;
            timerOn = false;
            startAllowed = true;
            interimCalcsAllowed = false;
            stopAllowed = false;
            interimSaveAllowed = false;
            notifyOutputListeners(GENERAL);
    }

    public void setFileSaveDeclinedState() {
            saveNeeded = false;
            timerOn = false;
            startAllowed = true;
            interimCalcsAllowed = false;
            stopAllowed = false;
            interimSaveAllowed = false;
            notifyOutputListeners(GENERAL);
    }

    /**
     * Unlike the state methods, this changes only the one flag before notifying.
     */
    public void setTimerFrameOpen(boolean b) {
        timerFrameOpen = b;
        notifyOutputListeners(GENERAL);
    }
}
