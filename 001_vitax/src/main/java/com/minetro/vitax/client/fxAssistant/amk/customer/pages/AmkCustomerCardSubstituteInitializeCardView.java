/*
 * Customer view for the substitute-card initialization page, relying entirely on the patient view
 * built over the same initialize-card model.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteInitializeCardView;

public class AmkCustomerCardSubstituteInitializeCardView extends AmkPatientCardSubstituteInitializeCardView
{
	public AmkCustomerCardSubstituteInitializeCardView(AmkPatientCardSubstituteInitializeCardModel model)
	{
		super(model);
	}
}
