package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.application.Action;

/**
 * This dialog shows a table to select patients that are allowed to take a certain action.
 */
public class PatientSelectorDialog extends VxDialog {

  private static final long serialVersionUID = 6632423000067646570L;

  /**
   * True only after ok() accepted a selection. Cancel and closing the window leave it false.
   */
  public boolean vxOk = false;
  private Patient selectedPatient;
  private PatientSelectorUI patientSelectorUI;
  private PatientSelectorModel patientSelectorModel;
  private final PatientSelector patientTable;
  private VxRootPane rootPane = null;

  /**
   * Constructor for the PatientSelectorDialog
   * 
   * @param parent
   * @param patientSelectorModel
   * @param selectedPatient
   */
  public PatientSelectorDialog(Window parent, PatientSelectorModel patientSelectorModel, Patient selectedPatient) {
    // DOCUMENT_MODAL blocks only the parent's window hierarchy, not the whole application.
    super(parent, null, Dialog.ModalityType.DOCUMENT_MODAL);
    setTitle(getResources().getString("Window.title")); // localizable title

    // The "ok" and "cancel" buttons are tied to the ok() and cancel() actions.
    rootPane = new VxRootPane(this, false, "ok", "cancel");

    this.selectedPatient = selectedPatient;
    this.patientSelectorModel = patientSelectorModel;
    this.patientTable = new PatientSelector(this.patientSelectorModel);
    this.patientTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Reacts only to the final selection event. The Ok button follows the patient's take-right
        // validity only while invalid take rights are marked. An empty selection leaves the button
        // as it is.
        if (!e.getValueIsAdjusting()) {
          if (PatientSelectorDialog.this.patientSelectorModel.isHideInvalidTakeRight() && PatientSelectorDialog.this.rootPane != null) {
            Patient patient = patientTable.getSelectedPatient();
            if (patient != null) {
              JButton btnOk = PatientSelectorDialog.this.rootPane.getButton("ok");
              if (btnOk != null) {
                btnOk.setEnabled(patient.isValidTakeRight());
              }
            }
          }
        }
      }
    });
    this.patientTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int click = e.getClickCount();
        int selectedRow = patientTable.rowAtPoint(e.getPoint());
        selectedRow = patientTable.convertRowIndexToModel(selectedRow);
        // Records the clicked patient on every click, so cancel can still leave a patient here.
        // Callers should check vxOk.
        PatientSelectorDialog.this.selectedPatient = patientTable.getPatient(selectedRow);

        switch (click) {
          // A double-click acts like pressing Ok.
          case 2:
            Patient patient = patientTable.getSelectedPatient();
            if (!PatientSelectorDialog.this.patientSelectorModel.isHideInvalidTakeRight() || patient == null || patient.isValidTakeRight()) {
              ok();
            }
            break;
          default:
            break;
        }
      }
    });

    this.patientSelectorUI = new PatientSelectorUI(this.selectedPatient, patientTable);

    rootPane.add(patientSelectorUI);
    setRootPane(rootPane);

    setResizable(true);

    // set the preferred size for all dialogs that use this super class
    int width = 800;
    // Debug mode adds 300 px (800 becomes 1100) to make room for the extra uid and valid columns.
    if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "Debug"))) {
      width += 300;
    }
    setPreferredSize(new Dimension(width, 600));
    // pack() must follow setPreferredSize for the size to take effect.
    pack();
  }

  /**
   * Clicking the ok button
   */
  @Action
  public void ok() {
    // The selection is read again here, not taken from the last mouse click.
    int selectedRow = this.patientSelectorUI.getPatientTable().getSelectedRow();

    // the selected row may be -1 although the "Ok" button is enabled (e.g. after an update), then nothing is done
    if ((selectedRow != -1) && (this.patientSelectorUI.getPatientTable().getSelectedPatient() != null)) {

      setSelectedPatient(this.patientSelectorUI.getPatientTable().getSelectedPatient());
      this.vxOk = true;
      dispose();
    }
  }

  /**
   * Canceling the dialog screen
   */
  @Action
  public void cancel() {
    dispose();
  }



  /**
   * Returns the selected patient
   * 
   * @return
   */
  public Patient getSelectedPatient() {
    return this.selectedPatient;
  }

  /**
   * Returns the patient selector ui
   * 
   * @return
   */
  public PatientSelectorUI getPatientSelectorUI() {
    return this.patientSelectorUI;
  }

  /**
   * Sets the selected patient
   * 
   * @param selectedPatient
   */
  public void setSelectedPatient(Patient selectedPatient) {
    this.selectedPatient = selectedPatient;
  }
}
