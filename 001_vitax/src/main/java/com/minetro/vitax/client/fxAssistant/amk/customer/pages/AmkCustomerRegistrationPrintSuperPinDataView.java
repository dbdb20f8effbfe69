/*
 * Customer view for the super-PIN print page of the registration wizard, inheriting all layout and
 * behaviour from the patient print view.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationPrintSuperPinDataModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationPrintSuperPinDataView;

public class AmkCustomerRegistrationPrintSuperPinDataView extends AmkPatientRegistrationPrintSuperPinDataView
{
	public AmkCustomerRegistrationPrintSuperPinDataView(AmkPatientRegistrationPrintSuperPinDataModel model)
	{
		super(model);
	}
}
