/*
 * Customer main view for the substitute-card wizard, built over the shared AmkPatientModel with
 * all layout and behaviour inherited from the patient version.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer;

import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientCardSubstituteMainView;
import com.minetro.vitax.client.fxAssistant.amk.patient.AmkPatientModel;

public class AmkCustomerCardSubstituteMainView extends AmkPatientCardSubstituteMainView
{
	public AmkCustomerCardSubstituteMainView(AmkPatientModel model)
	{
		super(model);
	}
}
