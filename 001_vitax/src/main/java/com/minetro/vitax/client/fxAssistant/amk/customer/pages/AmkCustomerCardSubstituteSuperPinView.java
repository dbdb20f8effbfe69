/*
 * Customer view for the substitute-card super-PIN page, inheriting all layout and behaviour from
 * the patient super-PIN view.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteSuperPinView;

public class AmkCustomerCardSubstituteSuperPinView extends AmkPatientCardSubstituteSuperPinView
{
	public AmkCustomerCardSubstituteSuperPinView(AmkPatientCardSubstituteSuperPinModel model)
	{
		super(model);
	}
}
