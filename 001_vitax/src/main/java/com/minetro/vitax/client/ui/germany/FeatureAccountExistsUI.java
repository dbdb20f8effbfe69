/*
 * Variant of the patient account-exists panel that passes every constructor argument through
 * unchanged and differs only in the consent template name it supplies.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistsUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

public class FeatureAccountExistsUI extends PatientAccountExistsUI {

	public FeatureAccountExistsUI(BindingGroup bindingGroup,
			String parentSortCode1, DssProject dssproject,
			UUID lastSelectedInstitutionId, Patient patient,
			boolean showConfirmationCheckBox, boolean showPatientConsent) {
		super(bindingGroup, parentSortCode1, dssproject,
				lastSelectedInstitutionId, patient, showConfirmationCheckBox,
				showPatientConsent);
	}

	@Override
	protected String getNameOfConsentTemplate() {
		// Overriding this hook is the only change this subclass makes; the superclass decides how
		// the returned name is used.
		return "PatientEsInvoiceDeclarationOfConsent";
	}	
}
