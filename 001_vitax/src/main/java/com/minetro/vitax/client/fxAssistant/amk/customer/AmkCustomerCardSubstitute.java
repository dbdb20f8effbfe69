/*
 * Launches the customer variant of the substitute-card wizard. It reuses the patient substitute
 * flow and swaps in only a customer-specific main controller.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientCardSubstitute;
import com.minetro.vitax.client.registration.PatientRegistration;
import com.minetro.vitax.client.registration.PatientRegistrationForAmk;

public class AmkCustomerCardSubstitute extends AmkPatientCardSubstitute
{
	public AmkCustomerCardSubstitute(PatientRegistration registration)
	{
		super(registration);
	}

	@Override
	public WizardMainController initWizard()
	{
		// The stored registration must be a PatientRegistrationForAmk; any other subtype fails
		// here with a ClassCastException.
		return new AmkCustomerCardSubstituteController((PatientRegistrationForAmk) getRegistration());
	}
}
