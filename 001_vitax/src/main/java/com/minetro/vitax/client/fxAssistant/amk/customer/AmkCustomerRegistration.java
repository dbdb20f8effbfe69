/*
 * Entry point of the customer registration wizard, which makes sure a card input is configured
 * before it builds AmkCustomerController.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.minetro.vitax.client.card.SmartCardInterface;
import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientRegistration;
import com.minetro.vitax.client.registration.PatientRegistration;

import org.apache.commons.lang3.StringUtils;

public class AmkCustomerRegistration extends AmkPatientRegistration
{
	public AmkCustomerRegistration(PatientRegistration registration)
	{
		super(registration);
	}

	@Override
	public WizardMainController initWizard()
	{
		// StringUtils.isEmpty is true for both null and an empty string, so when findCardReader
		// yields neither a name the scanner is set as the default. A found reader leaves the
		// setting untouched.
		if (StringUtils.isEmpty(SmartCardInterface.findCardReader()))
		{
			SmartCardInterface.setScanner2Default();
		}
		return new AmkCustomerController((PatientRegistration) getRegistration());
	}
}
