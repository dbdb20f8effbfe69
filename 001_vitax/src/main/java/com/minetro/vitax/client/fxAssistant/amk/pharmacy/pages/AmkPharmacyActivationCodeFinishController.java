/*
 * Adds the activation finish page to the pharmacy wizard, keeping the institution controller's
 * logic and model but creating the pharmacy view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeFinishModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyActivationCodeFinishController
    extends AmkInstitutionActivationCodeFinishController {

  private AmkPharmacyActivationCodeFinishView view;

  public AmkPharmacyActivationCodeFinishController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  public void buildMVC() {
    // The view is created here from the inherited model, so getView returns null before buildMVC.
    view = new AmkPharmacyActivationCodeFinishView(
        (AmkInstitutionActivationCodeFinishModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }
}
