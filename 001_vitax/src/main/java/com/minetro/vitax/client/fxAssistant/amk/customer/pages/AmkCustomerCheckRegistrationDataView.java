/*
 * Customer view for the check-registration-data page.
 */
package com.minetro.vitax.client.fxAssistant.amk.customer.pages;

import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCheckRegistrationDataModel;
import com.minetro.vitax.client.fxAssistant.amk.patient.pages.AmkPatientCheckRegistrationDataView;

public class AmkCustomerCheckRegistrationDataView extends AmkPatientCheckRegistrationDataView
{
    public AmkCustomerCheckRegistrationDataView(AmkPatientCheckRegistrationDataModel model)
    {
        super(model, true);
        // Set after the parent constructor has run, so the page always starts as not completed,
        // whatever the parent left in the model.
        model.getIsCompleted().set(false);
    }
}
