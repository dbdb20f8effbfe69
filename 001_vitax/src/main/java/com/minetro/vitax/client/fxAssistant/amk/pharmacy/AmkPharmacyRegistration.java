/*
 * Adapts the institution registration for pharmacies. It determines the participant country as
 * soon as it is built and starts the pharmacy wizard controller.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;

public class AmkPharmacyRegistration extends AmkInstitutionRegistration {

  public AmkPharmacyRegistration(InstitutionRegistrationSdk registration) {
    super(registration);
    // determine country
    registration.determineParticipantCountry();
  }

  @Override
  public WizardMainController initWizard() {
    // The stored registration is cast to InstitutionRegistration; any other type would throw
    // ClassCastException here.
    return new AmkPharmacyController((InstitutionRegistration) getRegistration());
  }
}
