/*
 * Pharmacy super PIN view that passes its model to the institution print view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinView;

public class AmkPharmacyPrintSuperPinView extends AmkInstitutionPrintSuperPinView {

  public AmkPharmacyPrintSuperPinView(AmkInstitutionPrintSuperPinModel superPinModel) {
    super(superPinModel);
  }
}
