/*
 * Patient registration data step whose only change from its parent is the name of the declaration
 * of consent template.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientRegistrationShowRegistrationData;

import org.jdesktop.beansbinding.BindingGroup;

public class EServicesPatientRegistrationShowRegistrationData extends PatientRegistrationShowRegistrationData {

	private static final long serialVersionUID = 5822801736006414539L;

	public EServicesPatientRegistrationShowRegistrationData(
			BindingGroup bindingGroup, Patient patient,Institution institution, String primaryHcpSystem, DssProject network) {
		super(bindingGroup, patient, institution, primaryHcpSystem, network);
	}

	@Override
	public String getDeclarationOfConsentTemplate() {
		return "PatientEServicesDeclarationOfConsent";
	}
}
