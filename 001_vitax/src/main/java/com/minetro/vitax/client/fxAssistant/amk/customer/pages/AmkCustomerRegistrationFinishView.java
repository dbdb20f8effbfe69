/*
 * Customer finish view for the registration wizard, built over the registration finish model with
 * all behaviour from the patient view.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationFinishModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientRegistrationFinishView;

public class AmkCustomerRegistrationFinishView extends AmkPatientRegistrationFinishView
{
    public AmkCustomerRegistrationFinishView(AmkPatientRegistrationFinishModel model)
    {
        super(model);
    }
}
