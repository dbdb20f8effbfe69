/*
 * Main wizard model for the institution wizard, adding nothing to its base.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.minetro.vitax.client.fxAssistant.WizardMainModel;

public class AmkInstitutionModel  extends WizardMainModel {

}
