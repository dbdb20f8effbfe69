/*
 * Pharmacy version of the welcome page controller. It reuses the institution welcome controller
 * and only swaps in a pharmacy view built over the inherited welcome model.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyWelcomeController extends AmkInstitutionWelcomeController {

  private AmkPharmacyWelcomeView view;

  public AmkPharmacyWelcomeController(InstitutionRegistration ir) {
    super(ir);
  }

  @Override
  public void buildMVC() {
    // A model of any other type than AmkInstitutionWelcomeModel throws ClassCastException here,
    // and getView yields null before buildMVC runs.
    view = new AmkPharmacyWelcomeView((AmkInstitutionWelcomeModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }
}
