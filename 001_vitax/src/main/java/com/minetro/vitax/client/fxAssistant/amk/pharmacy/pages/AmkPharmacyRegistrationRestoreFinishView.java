/*
 * Pharmacy view for the registration-restore finish page. It adds nothing of its own and hands the
 * shared finish model straight to the institution view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreFinishModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreFinishView;

public class AmkPharmacyRegistrationRestoreFinishView extends AmkInstitutionRegistrationRestoreFinishView {

  public AmkPharmacyRegistrationRestoreFinishView(AmkInstitutionRegistrationRestoreFinishModel rm) {
    super(rm);
  }
}
