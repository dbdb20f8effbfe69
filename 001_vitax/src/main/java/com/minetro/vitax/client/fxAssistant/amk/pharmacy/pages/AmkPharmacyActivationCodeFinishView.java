/*
 * Pharmacy activation finish view that passes its model to the institution view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeFinishModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeFinishView;

public class AmkPharmacyActivationCodeFinishView extends AmkInstitutionActivationCodeFinishView {

  public AmkPharmacyActivationCodeFinishView(AmkInstitutionActivationCodeFinishModel model) {
    super(model);
  }
}
