/*
 * Adds the registration data check page to the pharmacy wizard, with the pharmacy view and that
 * view's message bundle.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionCheckRegistrationDataModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import java.util.ResourceBundle;

public class AmkPharmacyCheckRegistrationDataController
    extends AmkInstitutionCheckRegistrationDataController {

  private AmkPharmacyCheckRegistrationDataView view;

  public AmkPharmacyCheckRegistrationDataController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  public void buildMVC() {
    // getModel is cast to the institution check model; the pharmacy view needs that type.
    view = new AmkPharmacyCheckRegistrationDataView(
        (AmkInstitutionCheckRegistrationDataModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }

  @Override
  protected ResourceBundle getResources() {
    // The bundle is read through getView, so buildMVC must have run first; before that the view is
    // null and this call throws NullPointerException.
    return ((AmkPharmacyCheckRegistrationDataView) getView()).getResources();
  }
}
