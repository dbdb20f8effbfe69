package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.Patient;

import java.awt.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog shows a table to select patients that are allowed to take a certain action
 * The difference to {@link PatientSelectorDialog} is starting a new action and keeping the window open.
 */
public class PatientSelectorPermanentDialog extends PatientSelectorDialog {

  private static final long serialVersionUID = -4861075085476166406L;
  private static final Logger log = LoggerFactory.getLogger(PatientSelectorPermanentDialog.class);

  /**
   * Constructor for the PatientSelectorPermanentDialog
   * 
   * @param parent
   * @param patientSelectorModel
   * @param patient
   */
  public PatientSelectorPermanentDialog(Window parent, PatientSelectorModel patientSelectorModel, Patient patient) {
    super(parent, patientSelectorModel, patient);
  }

  /**
   * Unlike the superclass, this neither sets vxOk nor disposes. The dialog stays open and
   * startAction runs for each confirmed selection.
   */
  @Override
  public void ok() {
    int selectedRow = getPatientSelectorUI().getPatientTable().getSelectedRow();

    // the selected row may be -1 although the "Ok" button is enabled (e.g. after an update), then nothing is done
    if ((selectedRow != -1) && (getPatientSelectorUI().getPatientTable().getSelectedPatient() != null)) {

      setSelectedPatient(getPatientSelectorUI().getPatientTable().getSelectedPatient());
      startAction();
    }
  }

  /**
   * Starts the select dependent action
   */
  public void startAction() {
    // Only logs by default; subclasses override it to run the action for getSelectedPatient().
    log.debug("startAction(): Override this function to start the action");
  }
}
