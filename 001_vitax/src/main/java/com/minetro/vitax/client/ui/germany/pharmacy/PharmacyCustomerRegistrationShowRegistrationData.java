package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientRegistrationShowRegistrationData;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * This is the pharmacy customer version of the registration data page. Only the consent template
 * differs.
 */
public class PharmacyCustomerRegistrationShowRegistrationData
extends PatientRegistrationShowRegistrationData {

	/** Serial version UID. */
	private static final long serialVersionUID = 7703649765866186260L;

	/**
	 * C'tor.
	 * @param bindingGroup
	 * @param patient
	 * @param institution
	 * @param primaryHcpSystem
	 * @param network
	 */
	public PharmacyCustomerRegistrationShowRegistrationData(BindingGroup bindingGroup, Patient patient, Institution institution, String primaryHcpSystem, DssProject network) {
		super(bindingGroup, patient, institution, primaryHcpSystem, network);
	}


	/**
	 * @return the declaration of consent template used for this page
	 */
	@Override
	public String getDeclarationOfConsentTemplate() {
		// This key must match an existing declaration of consent template.
		return "CustomerEServicesDeclarationOfConsent";
	}	

}
