/*
 * Runs the pharmacy branch of the AMK registration wizard. It owns one AmkInstitutionModel and one
 * main view, and decides which page controllers appear in the slider and in what order.
 * buildWizard gives the starting set of pages. handle reacts to SHOW_NEW_REGISTRATION,
 * SHOW_RESTORE and SHOW_WELCOME by clearing the pages, calling one of the three build methods,
 * rebuilding the slider and selecting a page view by name. The newRegistration and recovery flags
 * are mirrored to and from the welcome page model, so the user's choice is carried into the next
 * welcome page that buildWizard creates.
 */
package com.minetro.vitax.client.fxAssistant.amk.pharmacy;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionModel;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeModel;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyActivationCodeController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyActivationCodeFinishController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyFinishController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyPrintSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyRegistrationRestoreController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyRegistrationRestoreFinishController;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.pages.AmkPharmacyWelcomeController;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkPharmacyController extends AmkRegistrationWizardMainController {

  private static final Logger log = LoggerFactory.getLogger(AmkPharmacyController.class);

  /**
   * These command strings are compared with equalsIgnoreCase in handle, so any letter case selects
   * the same branch.
   */
  public static final String COMMAND_SHOW_WELCOME = "SHOW_WELCOME";
  public static final String COMMAND_SHOW_RESTORE = "SHOW_RESTORE";
  public static final String COMMAND_SHOW_NEW_REGISTRATION = "SHOW_NEW_REGISTRATION";

  /**
   * The single model for the whole wizard, created in the constructor; getControls reads the page
   * list from it.
   */
  private final AmkInstitutionModel model;
  private InstitutionRegistration registration;
  /**
   * The message bundle is taken from the main view once in the constructor and is returned by
   * getMessages.
   */
  private ResourceBundle msg;

  /**
   * Each build method replaces these page controllers with new instances. A field for a page that
   * the current build does not create keeps whatever an earlier build left there.
   */
  AmkPharmacyWelcomeController welcomeCtr;
  AmkPharmacyCheckRegistrationDataController instutionCtr;
  AmkPharmacyPrintSuperPinController superPinCtr;
  AmkPharmacyFinishController finishCtr;
  AmkPharmacyActivationCodeController activationCtr;
  AmkPharmacyRegistrationRestoreController instRestoreCtr;
  AmkPharmacyRegistrationRestoreFinishController istRestoreFinishCtr;
  AmkPharmacyActivationCodeFinishController activeCodeFinishCtr;

  /**
   * These flags mirror the welcome page model through the listeners in buildWizard. They are
   * pushed into each new welcome model that buildWizard creates.
   */
  boolean newRegistration = false;
  boolean recovery = false;

  public AmkPharmacyController(InstitutionRegistration registration) {
    super(registration);
    this.registration = registration;
    this.model = new AmkInstitutionModel();

    AmkPharmacyMainView view = new AmkPharmacyMainView(model);
    setView(view);
    setModel(model);

    msg = view.getResources();

    // This overrides the field initializer, so a newly opened wizard starts with newRegistration
    // true and recovery false.
    newRegistration = true;
  }

  @Override
  public void buildWizard() {
    // position is the slider index; each createMenuEntry call takes the current value and then
    // increments it.
    int position = 0;

    // With no institution UID, only the welcome page is offered; the later pages are added by the
    // commands in handle.
    if (registration.getInstitution().getVxInstitutionUid() == null) {
      welcomeCtr = new AmkPharmacyWelcomeController(registration);
      createMenuEntry(welcomeCtr, position++, "PAGE.INSTITUTION_WELCOME");

      ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getNewRegistration()
          .set(newRegistration);
      ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getRecoverRegistration().set(recovery);

      ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getNewRegistration()
          .addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                Boolean newValue) {
              // This copies the user's choice back so that the next buildWizard call seeds the new
              // welcome model with it.
              newRegistration = newValue;
            }
          });

      ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getRecoverRegistration()
          .addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                Boolean newValue) {
              recovery = newValue;
            }
          });

    }

    // When a UID exists, an activated institution gets only the finish page at 0; otherwise the
    // activation page and its finish page go at 0 and 1.
    if (registration.getInstitution().getVxInstitutionUid() != null) {
      if (registration.getInstitution().isActivated()) {
        finishCtr = new AmkPharmacyFinishController(registration);
        createMenuEntry(finishCtr, position++, "PAGE.END");
      }
      else {
        activationCtr = new AmkPharmacyActivationCodeController(registration);
        activeCodeFinishCtr = new AmkPharmacyActivationCodeFinishController(registration);

        createMenuEntry(activationCtr, position++, "PAGE.ACTIVATION");
        createMenuEntry(activeCodeFinishCtr, position++, "PAGE.ACTIVATION_CODE_FINISH");
      }
    }
  }

  /**
   * Unlike buildWizard, the activation check here runs whatever the UID is. Example: with no UID
   * and no activation, the pages are welcome 0, data check 1, super PIN 2, activation 3 and
   * activation finish 4. With a UID and activation done, only the finish page goes at 0. When the
   * welcome page is built, it is marked completed.
   */
  public void buildNewRegistration() {
    int position = 0;
    if (registration.getInstitution().getVxInstitutionUid() == null) {
      welcomeCtr = new AmkPharmacyWelcomeController(registration);
      instutionCtr = new AmkPharmacyCheckRegistrationDataController(registration);
      superPinCtr = new AmkPharmacyPrintSuperPinController(registration);

      createMenuEntry(welcomeCtr, position++, "PAGE.INSTITUTION_WELCOME");
      createMenuEntry(instutionCtr, position++, "PAGE.INSTITUTION");
      createMenuEntry(superPinCtr, position++, "PAGE.SUPERPIN");

      ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getIsCompleted().set(true);
    }
    if (registration.getInstitution().isActivated()) {
      finishCtr = new AmkPharmacyFinishController(registration);
      createMenuEntry(finishCtr, position++, "PAGE.END");
    }
    else {
      activationCtr = new AmkPharmacyActivationCodeController(registration);
      activeCodeFinishCtr = new AmkPharmacyActivationCodeFinishController(registration);
      createMenuEntry(activationCtr, position++, "PAGE.ACTIVATION");
      createMenuEntry(activeCodeFinishCtr, position++, "PAGE.ACTIVATION_CODE_FINISH");

    }

  }

  /**
   * Builds welcome, restore and restore finish at positions 0 to 2, whatever the UID or activation
   * state, and marks the welcome page completed.
   */
  public void buildRegistrationRestore() {
    int position = 0;

    welcomeCtr = new AmkPharmacyWelcomeController(registration);
    instRestoreCtr = new AmkPharmacyRegistrationRestoreController(registration);
    istRestoreFinishCtr = new AmkPharmacyRegistrationRestoreFinishController(registration);

    createMenuEntry(welcomeCtr, position++, "PAGE.INSTITUTION_WELCOME");
    createMenuEntry(instRestoreCtr, position++, "PAGE.REGISTRATION_RESTORE");
    createMenuEntry(istRestoreFinishCtr, position++, "PAGE.REGISTRATION_RESTORE_FINISH");

    ((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getIsCompleted().set(true);
  }

  @Override
  public List<Controller> getControls() {
    // The page controllers come from the shared model, not from the fields above.
    return model.getControls();
  }

  /**
   * A null or unrecognised command only produces the debug log. Each SHOW command clears the
   * pages, builds, calls rebuildSlider once the new pages exist, and then selects a view by its
   * class name. Those views are the data check page for a new registration, the restore page for a
   * restore, and the welcome page for SHOW_WELCOME. NEXT forwards its event to the controller
   * handler.
   */
  public void handle(final String command, ActionEvent event) {
    log.debug("COMMAND {}", command);
    if (command != null) {
      if (command.equalsIgnoreCase(COMMAND_SHOW_NEW_REGISTRATION)) {

        clearElements();
        buildNewRegistration();
        getMwc().rebuildSlider();
        getMwc().selectedView("AmkPharmacyCheckRegistrationDataView");
      }
      else if (command.equalsIgnoreCase(COMMAND_SHOW_RESTORE)) {

        clearElements();
        buildRegistrationRestore();
        getMwc().rebuildSlider();
        getMwc().selectedView("AmkPharmacyRegistrationRestoreView");
      }
      else if (command.equalsIgnoreCase(COMMAND_SHOW_WELCOME)) {

        clearElements();
        buildWizard();
        getMwc().rebuildSlider();
        getMwc().selectedView("AmkPharmacyWelcomeView");

      }
      else if (command.equalsIgnoreCase("NEXT")) {
        getCtrHandler().handle(event);
      }
    }
  }

  @Override
  public ResourceBundle getMessages() {
    // Returns the bundle captured in the constructor; it is not loaded again here.
    return msg;
  }
}
