/*
 * Customer finish view for the substitute-card wizard; it takes the finish model and inherits all
 * presentation from the patient finish view.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteFinishModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCardSubstituteFinishView;

public class AmkCustomerCardSubstituteFinishView extends AmkPatientCardSubstituteFinishView
{
	public AmkCustomerCardSubstituteFinishView(AmkPatientCardSubstituteFinishModel model)
	{
		super(model);
	}
}
