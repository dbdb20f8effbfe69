/*
 * Pharmacy welcome view that takes all its layout and behaviour from the institution welcome view,
 * handing its welcome model to that constructor.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeView;

public class AmkPharmacyWelcomeView extends AmkInstitutionWelcomeView {

  public AmkPharmacyWelcomeView(AmkInstitutionWelcomeModel model) {
    super(model);
  }
}
