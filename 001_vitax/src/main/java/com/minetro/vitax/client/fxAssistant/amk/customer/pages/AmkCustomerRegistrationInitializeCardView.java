/*
 * Customer view for the registration card-initialization page, with all presentation inherited
 * from the patient view over the same model.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationInitializeCardModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationInitializeCardView;

public class AmkCustomerRegistrationInitializeCardView extends AmkPatientRegistrationInitializeCardView
{
	public AmkCustomerRegistrationInitializeCardView(AmkPatientRegistrationInitializeCardModel model)
	{
		super(model);
	}
}
