/*
 * Pharmacy finish view that passes its model to the institution finish view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionFinishModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionFinishView;

public class AmkPharmacyFinishView extends AmkInstitutionFinishView {

  public AmkPharmacyFinishView(AmkInstitutionFinishModel model) {
    super(model);
  }

}
