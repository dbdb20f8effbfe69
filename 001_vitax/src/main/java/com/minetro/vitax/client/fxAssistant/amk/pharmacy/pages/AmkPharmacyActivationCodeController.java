/*
 * Adds the activation code page to the pharmacy wizard, reusing the institution controller and its
 * model but showing a pharmacy view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyActivationCodeController extends AmkInstitutionActivationCodeController {

  private AmkPharmacyActivationCodeView view;

  public AmkPharmacyActivationCodeController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  public void buildMVC() {
    // The view exists only after buildMVC runs; until then getView returns null.
    view = new AmkPharmacyActivationCodeView((AmkInstitutionActivationCodeModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }
}
