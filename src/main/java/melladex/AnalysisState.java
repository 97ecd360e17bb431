/*
 * Holds three shared flags (files loaded, assay selected, calculations done) and sends an
 * ActionEvent to the registered listeners whenever a setter changes them. singleton() creates the
 * single instance on its first call; getInstance() only returns it, so it gives null until
 * singleton() has run.
 */
package melladex;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AnalysisState {
  private ActionListener actionListener = null;

  private boolean filesLoaded;
  private boolean assaySelected;
  private boolean calculationsDone;

  private static AnalysisState analysisStateInstance = null;

  private AnalysisState() {
    setInitialState();
  }

  public static AnalysisState singleton() {
    if (analysisStateInstance == null) {
      analysisStateInstance = new AnalysisState();
    }
    return analysisStateInstance;
  }

  public static AnalysisState getInstance() {
    return analysisStateInstance;
  }

  public void setInitialState() {
    calculationsDone = false;
    assaySelected = false;
    filesLoaded = false;
  }

  public void notifyOutputListeners(int type) {
    if (actionListener != null) {
      // type becomes the event ID; every setter here passes 0.
      actionListener.actionPerformed(new ActionEvent(this, type, "Analysis state changed"));
    }
  }

  public synchronized void addActionListener(ActionListener l) {
    // Removing first means that adding the same listener twice still leaves it registered, and
    // called, only once.
    actionListener = AWTEventMulticaster.remove(actionListener, l);
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public boolean getFilesLoaded() {
    return filesLoaded;
  }

  public boolean getAssaySelected() {
    return assaySelected;
  }

  public boolean getCalculationsDone() {
    return calculationsDone;
  }

  public void setFilesLoadedState(boolean b) {
    filesLoaded = b;
    if (b == false) {
      // reset all other states if files are removed
      calculationsDone = false;
      assaySelected = false;
    }
    notifyOutputListeners(0);
  }

  /**
   * Sets the flag to true and notifies listeners; nothing here clears it except setInitialState or
   * setFilesLoadedState(false).
   */
  public void setAssaySelectedState() {
    assaySelected = true;
    notifyOutputListeners(0);
  }

  public void setCalculationsDoneState() {
    calculationsDone = true;
    notifyOutputListeners(0);
  }

}
