/*
 * Adds the registration restore page to the pharmacy wizard, keeping the institution restore logic
 * and replacing its view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyRegistrationRestoreController
    extends AmkInstitutionRegistrationRestoreController {

  private AmkPharmacyRegistrationRestoreView view;

  public AmkPharmacyRegistrationRestoreController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  public void buildMVC() {
    // Unlike the other pharmacy page controllers, this one runs the superclass buildMVC first. It
    // then assigns its own view, which getView returns in place of any view the superclass built.
    super.buildMVC();

    view = new AmkPharmacyRegistrationRestoreView(
        (AmkInstitutionRegistrationRestoreModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }

}
