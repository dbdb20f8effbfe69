/*
 * Supplies the pharmacy main view, which passes the shared model to the institution main view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy;

import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionMainView;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionModel;

public class AmkPharmacyMainView extends AmkInstitutionMainView {

  public AmkPharmacyMainView(AmkInstitutionModel model) {
    super(model);
  }

}
