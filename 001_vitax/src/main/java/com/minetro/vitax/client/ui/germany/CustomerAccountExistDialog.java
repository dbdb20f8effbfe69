/*
 * Reuses the patient-account-exist dialog but overrides its createUI factory so that it shows
 * CustomerAccountExistDifferencesUI. The factory passes on the dialog's primary HCP system,
 * project, institution UID and its two display flags.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

public class CustomerAccountExistDialog extends PatientAccountExistDialog {

	private static final long serialVersionUID = 7891008847538831291L;
	
	public CustomerAccountExistDialog(UUID institutionUid, String primaryHcpSystem, DssProject project, Patient patientLocalData) {
		super(institutionUid, primaryHcpSystem, project, patientLocalData);
	}

	/**
	 * The flags are read from the dialog each time the UI is created, so they reflect their values
	 * at that moment.
	 */
	@Override
	protected PatientAccountExistDifferencesUI createUI(BindingGroup bg, ComparePatientData comparePatientData) {
		return new CustomerAccountExistDifferencesUI(bg, getPrimaryHcpSystem(), getProject(), comparePatientData, getInstitutionUid(), isShowOnlyServerData(), isShowConsentDialog());
	}

}
