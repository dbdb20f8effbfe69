package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.Window;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog to select a patient and start a health record.
 *
 */
public class PatientSelectorStartHealthRecord extends PatientSelectorPermanentDialog {

	/** serial version uid. */
	private static final long serialVersionUID = -4961612075372973795L;
	// slf4j logging
	private static final Logger log = LoggerFactory.getLogger(PatientSelectorStartHealthRecord.class);
	
	private final ClientAPI clApi;
	private UUID selectedInstitutionUid;
	private User hcp;

	/**
	 * Creates a PatientSelectorStartHealthRecord for the given Window,
	 * local ClientAPI, the selected InstitutionUid and the given PatientSelectorModel.
	 * 
	 * @param parent
	 * @param clApi
	 * @param selectedInstitutionUid
	 * @param hcp
	 * @param patientSelectorModel
	 * @param selectedPatient
	 */
	public PatientSelectorStartHealthRecord(Window parent, ClientAPI clApi, UUID selectedInstitutionUid, User hcp,
			PatientSelectorModel patientSelectorModel, Patient selectedPatient) {
		super(parent, patientSelectorModel, selectedPatient);
		this.clApi = clApi;
		this.selectedInstitutionUid = selectedInstitutionUid;
		this.hcp = hcp;
	}

	/**
	 * When the user clicks on the ok button, launch a emr health record.
	 */
	@Override
	public void startAction() {
		// The ID is read here on the calling thread. A missing hcp is not an error: a null ID is
		// passed on to the health record call.
		final UUID hcpId = hcp != null ? hcp.getVxHcpUid() : null;
		if (getSelectedPatient() != null) {
			// This copies the field into a final local so the Runnable can capture it. The field
			// is not final and could be reassigned before the thread runs.
			final UUID institutionUid = selectedInstitutionUid;
			final Patient patient = getSelectedPatient();
			//check take right
			if (patient.isValidTakeRight()) {
				// do this asynchronously
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The health record is opened off the calling thread, and the wait cursor
						// is shown for the length of that call.
						GUI.setWaitCursor(getRootPane());
						try {
							clApi.showMdmHealthRecord(institutionUid, hcpId, patient.getVxPatientUid(), NetworkType.LIFE.getNetId());
						} catch (Exception e) {
							// Failures are only logged; the user gets no message.
							log.error(e.getMessage(), e);
						} finally {
							// This is in finally, so the cursor is restored even when the call
							// throws.
							GUI.setDefaultCursor(getRootPane());
						}
					}
				}).start();
			}
		}
	}
	
}
