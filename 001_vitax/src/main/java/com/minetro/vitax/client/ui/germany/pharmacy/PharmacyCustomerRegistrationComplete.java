/*
 * Pharmacy variant of the e-services registration-complete page for a newly registered customer.
 * It adds nothing and passes every constructor argument to the parent, which builds the page.
 */
package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.eServices.EServicesPatientRegistrationComplete;

import org.jdesktop.beansbinding.BindingGroup;

public class PharmacyCustomerRegistrationComplete extends EServicesPatientRegistrationComplete {


	
	/** Serial version UID. */
	private static final long serialVersionUID = -9210089408819597378L;

	public PharmacyCustomerRegistrationComplete(BindingGroup bg, Institution institution, Patient patient, String primaryHcpSystem, 
			DssProject network, Customization customization) {
		// The arguments are handed on unchanged and in the same order.
		super(bg, institution, patient, primaryHcpSystem, network, customization);
	}



}
