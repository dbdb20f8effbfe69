package com.minetro.vitax.client.ui.germany.pharmacy;

import com.minetro.vitax.business.contract.login.RegistrationData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.eServices.EServicesPatientRegistrationPrintAccessData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Page created for the customer registration print access data Dialog
 *
 */
public class PharmacyCustomerRegistrationPrintAccessData extends EServicesPatientRegistrationPrintAccessData {

	/** Serial version UID. */
	private static final long serialVersionUID = 6265184569097770894L;

	/**
	 * Creates a page to print the access data for the newly registered
	 * customer.
	 *
	 * @param bg
	 *            The binding group.
	 * @param institution
	 *            Institution info.
	 * @param patient
	 *            The newly registered customer.
	 * @param loginData
	 *            The login data.
	 * @param registrationData
	 *            The registration data.
	 * @param primaryHcpSystem
	 *            The primary HCP system.
	 * @param network
	 *            The data structure describing the current network.
	 * @throws ClientException
	 *             In case of an error.
	 */
	public PharmacyCustomerRegistrationPrintAccessData(BindingGroup bg,
			Institution institution, Patient patient, LoginData loginData,
			RegistrationData registrationData, String primaryHcpSystem, DssProject network)
					throws ClientException {
		// All setup happens in the superclass, including any ClientException it throws.
		super(bg, institution, patient, loginData, registrationData,
				primaryHcpSystem, network);
	}

	/**
	 * @return the template used for this panel
	 */
	@Override
	public String getAccessDataTemplate() {
		// The customer access-data template replaces the inherited one. This key must match an
		// existing template name.
		return "CustomerRegistrationEServicesAccessData";
	}
	
}
