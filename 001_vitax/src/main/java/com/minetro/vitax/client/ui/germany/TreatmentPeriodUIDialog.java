package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document-modal dialog around TreatmentPeriodUI. After it closes, getResult and the getters hold
 * the outcome.
 */
public class TreatmentPeriodUIDialog extends JDialog {

  private static final long serialVersionUID = -4643537398306096976L;

  private static final Logger log = LoggerFactory.getLogger(TreatmentPeriodUIDialog.class);

  private TreatmentPeriodUI treatmentPanel;

  private TreatmentPeriodUI.PeriodPreselector periodPreselection;
  private int month;
  private int year;

  public static final int RESULT_OK = 0;

  public static final int RESULT_CANCEL = 1;

  private boolean validData = false;

  private BindingGroup bg;

  /**
   * Stays -1 if the dialog closes without ok or cancel.
   */
  private int state = -1;

  /**
   * Constructor
   * 
   * @param owner
   *          The owner window
   * @param bg
   */
  public TreatmentPeriodUIDialog(Window owner, BindingGroup bg) {
    // This title is replaced by DialogFrame.title in initContent.
    super(owner, Application.getInstance().getContext().getResourceMap(
        TreatmentPeriodUIDialog.class).getString("Window.title"), Dialog.ModalityType.DOCUMENT_MODAL);

    this.bg = bg;

    initContent(false);

  }

  public TreatmentPeriodUIDialog(Window owner, BindingGroup bg,
      TreatmentPeriodUI.PeriodPreselector periodPreselection, int month, int year) {
    super(owner, Application.getInstance().getContext().getResourceMap(
        TreatmentPeriodUIDialog.class).getString("Window.title"), Dialog.ModalityType.DOCUMENT_MODAL);
    this.bg = bg;

    this.periodPreselection = periodPreselection;
    this.month = month;
    this.year = year;

    // TreatmentPeriodUI throws IllegalArgumentException for a month outside 0..11 or a year
    // outside 1..current year.
    initContent(true);
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      setLocationRelativeTo(this.getParent());
    }
    super.setVisible(visible);
  }

  /**
   * Sets the state of ReturnValue for the JDialog
   * 
   */
  protected void setResult(int state) {
    this.state = state;
  }

  /**
   * Returns the result of the user interaction with the JDialog.
   * <ul>
   * <li>If <code>RESULT_OK</code> is returned the user has selected data and pressed OK.</li>
   * <li>If <code>RESULT_CANCEL</code> is returned the user has pressed the cancel button. There is
   * no valid result</li>
   * </ul>
   * 
   * @return
   */
  public int getResult() {
    return state;
  }

  /**
   * Setup the JDialog
   */
  private void initContent(boolean usePreselection) {

    VxRootPane rootPane = new VxRootPane(this, false, "ok", "cancel");

    // add the TreatmentPeriodUI to this panel
    PropertyChangeListener listener = new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent evt) {
        validData = isValidData();
        firePropertyChange("validData", !validData, validData);
      }
    };

    if (!usePreselection) {
      treatmentPanel = new TreatmentPeriodUI(bg);
    } else {
      treatmentPanel = new TreatmentPeriodUI(bg, periodPreselection, month, year);
    }
    // Added after construction, so the default values fired by the panel constructor are not
    // forwarded.
    treatmentPanel.addPropertyChangeListener(listener);
    rootPane.add(treatmentPanel);

    rootPane.setHeader(this.getClass(), "Header", null);
    this.setRootPane(rootPane);

    ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
    this.setTitle(resMap.getString("DialogFrame.title"));

    this.pack();
  }

  /**
   * This action is performed when the <code>okButton</code> was released.
   */
  @Action(enabledProperty = "validData")
  public void ok() {
    setResult(RESULT_OK);

    log.debug("{}  {} {}", treatmentPanel.getPeriodPreselection(), treatmentPanel.getMonth(),
        treatmentPanel.getYear());
    // Copies the panel values so they stay readable after dispose.
    setRetVal();

    dispose();
  }

  /**
   * This action is performed when the <code>cancelButton</code> was released. It sets the result
   * to <code>RESULT_CANCEL</code> and closes the dialog.
   */
  @Action
  public void cancel() {

    setResult(RESULT_CANCEL);

    // Cancel also copies the current panel values, so callers must check getResult before using
    // them.
    setRetVal();

    dispose();
  }

  /**
   * Controls the state of the <code>okButton</code>.
   * 
   * @return
   */
  public boolean isValidData() {
    // False until treatmentPanel has been built.
    boolean valid = false;
    if (treatmentPanel != null) {
      valid = treatmentPanel.validateData().isEmpty();
    }
    return valid;
  }

  /**
   * Sets periodPreselection, month and year to the values specified in {@link #treatmentPanel}
   */
  private void setRetVal() {
    setPeriodPreselection(treatmentPanel.getPeriodPreselection());
    setMonth(treatmentPanel.getMonth());
    setYear(treatmentPanel.getYear());
  }

  /**
   * @return the periodPreselection
   */
  public TreatmentPeriodUI.PeriodPreselector getPeriodPreselection() {
    return periodPreselection;
  }

  /**
   * @param periodPreselection
   *          the periodPreselection to set
   */
  public void setPeriodPreselection(TreatmentPeriodUI.PeriodPreselector periodPreselection) {
    this.periodPreselection = periodPreselection;
  }

  /**
   * @return the month
   */
  public int getMonth() {
    return month;
  }

  /**
   * @param month
   *          the month to set
   */
  public void setMonth(int month) {
    this.month = month;
  }

  /**
   * @return the year
   */
  public int getYear() {
    return year;
  }

  /**
   * @param year
   *          the year to set
   */
  public void setYear(int year) {
    this.year = year;
  }
}
