/*
 * Supplies the pharmacy variant of the finish page for restoring an institution registration. It
 * keeps the inherited controller logic, but buildMVC wraps the inherited model in a pharmacy view,
 * which getView then returns.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreFinishModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyRegistrationRestoreFinishController extends AmkInstitutionRegistrationRestoreFinishController {

  private AmkPharmacyRegistrationRestoreFinishView view;

  public AmkPharmacyRegistrationRestoreFinishController(InstitutionRegistration ir) {
    super(ir);
  }

  @Override
  public void buildMVC() {
    // The cast assumes getModel returns an AmkInstitutionRegistrationRestoreFinishModel, and any
    // other model type throws ClassCastException. getView returns null until buildMVC has run.
    view = new AmkPharmacyRegistrationRestoreFinishView((AmkInstitutionRegistrationRestoreFinishModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }
}
