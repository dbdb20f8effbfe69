/*
 * Pharmacy activation code view that passes its model to the institution view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeView;

public class AmkPharmacyActivationCodeView extends AmkInstitutionActivationCodeView {

  public AmkPharmacyActivationCodeView(AmkInstitutionActivationCodeModel model) {
    super(model);
  }

}
