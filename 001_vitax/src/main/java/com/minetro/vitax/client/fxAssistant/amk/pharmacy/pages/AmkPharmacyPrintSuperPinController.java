/*
 * Adds the super PIN print page to the pharmacy wizard. It reuses the institution print controller
 * and supplies a pharmacy report name and view.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.IView;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

public class AmkPharmacyPrintSuperPinController extends AmkInstitutionPrintSuperPinController {

  private AmkPharmacyPrintSuperPinView view;

  private static final String PHARMACY_REGISTRATION_AMK_ACCESS_DATA =
      "PharmacyRegistrationAmkAccessData";

  public AmkPharmacyPrintSuperPinController(InstitutionRegistration registration) {
    super(registration);
  }

  @Override
  protected String getReportName() {
    // This overrides the protected getReportName, so the inherited printing code receives this
    // constant instead of the institution's value.
    return PHARMACY_REGISTRATION_AMK_ACCESS_DATA;
  }

  @Override
  public void buildMVC() {
    // The view is created from the inherited model; getView returns null before buildMVC.
    view = new AmkPharmacyPrintSuperPinView((AmkInstitutionPrintSuperPinModel) getModel());
  }

  @Override
  public IView getView() {
    return view;
  }

}
