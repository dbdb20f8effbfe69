/*
 * Pharmacy view for the registration-restore page. It is built from the print-super-pin model and
 * passes that model unchanged to the institution restore view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreView;

public class AmkPharmacyRegistrationRestoreView extends AmkInstitutionRegistrationRestoreView {

  public AmkPharmacyRegistrationRestoreView(AmkInstitutionPrintSuperPinModel spm) {
    super(spm);
  }
}
