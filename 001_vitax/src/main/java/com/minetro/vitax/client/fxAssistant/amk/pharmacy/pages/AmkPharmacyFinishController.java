/*
 * Adds the finish page to the pharmacy wizard, reusing the institution controller with a pharmacy
 * view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionFinishModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyFinishController extends AmkInstitutionFinishController {

  private AmkPharmacyFinishView view;

  public AmkPharmacyFinishController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  public void buildMVC() {
    // The view is created from the inherited model; getView returns null until this runs.
    view = new AmkPharmacyFinishView((AmkInstitutionFinishModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }

}
