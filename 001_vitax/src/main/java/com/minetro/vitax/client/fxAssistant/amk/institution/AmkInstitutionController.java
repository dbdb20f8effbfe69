/*
 * Controls the institution registration wizard by deciding which pages appear, and in what order,
 * from whether the institution has a UID and whether it is activated. The welcome page's radio
 * choices are mirrored into two boolean fields. handle reacts to commands by clearing the pages
 * and building one of three sequences: initial, new registration or restore. It then rebuilds the
 * slider and selects a view by name. Every page controller is built from the same registration
 * object.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionActivationCodeFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionPrintSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionRegistrationRestoreFinishController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeController;
import com.minetro.vitax.client.fxAssistant.amk.institution.pages.AmkInstitutionWelcomeModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;

import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkInstitutionController extends
		AmkRegistrationWizardMainController {

	private static final Logger log = LoggerFactory
			.getLogger(AmkInstitutionController.class);


	public static final String COMMAND_SHOW_WELCOME = "SHOW_WELCOME";
	public static final String COMMAND_SHOW_RESTORE = "SHOW_RESTORE";
	public static final String COMMAND_SHOW_NEW_REGISTRATION = "SHOW_NEW_REGISTRATION";

	private final AmkInstitutionModel model;
	private InstitutionRegistration registration;

	private ResourceBundle msg;

	AmkInstitutionWelcomeController welcomeCtr;
	AmkInstitutionCheckRegistrationDataController instutionCtr;
	AmkInstitutionPrintSuperPinController superPinCtr;
	AmkInstitutionFinishController finishCtr;
	AmkInstitutionActivationCodeController activationCtr;
	AmkInstitutionRegistrationRestoreController instRestoreCtr;
	AmkInstitutionRegistrationRestoreFinishController istRestoreFinishCtr;
	AmkInstitutionActivationCodeFinishController activeCodeFinishCtr;

	/**
	 * These mirror the welcome page's two radio properties. buildWizard reads them to preselect
	 * the radios when the welcome sequence is rebuilt.
	 */
	boolean newRegistration = false;
	boolean recovery = false;

	public AmkInstitutionController(InstitutionRegistration registration) {
		super(registration);

		this.registration = registration;

		model = new AmkInstitutionModel();
		AmkInstitutionMainView view = new AmkInstitutionMainView(model);
		setView(view);
		setModel(model);
		msg = view.getResources();
		// Starts with new registration preselected, so the first welcome page shows that option
		// chosen.
		newRegistration = true;

	}

	@Override
	public void buildWizard() {

		// Incremented after each createMenuEntry, so pages get consecutive positions starting at
		// 0.
		int position = 0;
		if (registration.getInstitution().getVxInstitutionUid() == null) {

			welcomeCtr = new AmkInstitutionWelcomeController(registration);

			// After the page is registered, its model is seeded with the saved choices. Listeners
			// then copy every later change back into the fields, so a SHOW_WELCOME rebuild keeps
			// the user's last selection.
			createMenuEntry(welcomeCtr, position++,
					"PAGE.INSTITUTION_WELCOME");

			((AmkInstitutionWelcomeModel) welcomeCtr.getModel())
					.getNewRegistration().set(newRegistration);
			((AmkInstitutionWelcomeModel) welcomeCtr.getModel())
					.getRecoverRegistration().set(recovery);

			((AmkInstitutionWelcomeModel) welcomeCtr.getModel())
					.getNewRegistration().addListener(
							new ChangeListener<Boolean>() {

								@Override
								public void changed(
										ObservableValue<? extends Boolean> observable,
										Boolean oldValue, Boolean newValue) {
									newRegistration = newValue;

								}
							});

			((AmkInstitutionWelcomeModel) welcomeCtr.getModel())
					.getRecoverRegistration().addListener(
							new ChangeListener<Boolean>() {

								@Override
								public void changed(
										ObservableValue<? extends Boolean> observable,
										Boolean oldValue, Boolean newValue) {
									recovery = newValue;

								}
							});

		}

		// With a UID present, an activated institution gets only the end page. Otherwise it gets
		// two pages: activation code entry, then activation finish.
		if (registration.getInstitution().getVxInstitutionUid() != null) {

			if (registration.getInstitution().isActivated()) {
				finishCtr = new AmkInstitutionFinishController(registration);
				createMenuEntry(finishCtr, position++, "PAGE.END");
			} else {
				activationCtr = new AmkInstitutionActivationCodeController(
						registration);
				activeCodeFinishCtr = new AmkInstitutionActivationCodeFinishController(
						registration);

				createMenuEntry(activationCtr, position++, "PAGE.ACTIVATION");
				createMenuEntry(activeCodeFinishCtr, position++,
						"PAGE.ACTIVATION_CODE_FINISH");
			}
		}

	}

	/**
	 * Unlike buildWizard, this adds the activation or end pages whatever the UID is. Example: no
	 * UID and not activated gives five pages at positions 0 to 4, namely welcome, institution
	 * data, super PIN, activation and activation finish. The welcome page is marked completed, and
	 * it gets no listeners, so the choice fields keep their previous values.
	 */
	public void buildNewRegistration() {
		int position = 0;
		if (registration.getInstitution().getVxInstitutionUid() == null) {

			welcomeCtr = new AmkInstitutionWelcomeController(registration);
			instutionCtr = new AmkInstitutionCheckRegistrationDataController(
					registration);
			superPinCtr = new AmkInstitutionPrintSuperPinController(
					registration);

			createMenuEntry(welcomeCtr, position++,
					"PAGE.INSTITUTION_WELCOME");
			createMenuEntry(instutionCtr, position++, "PAGE.INSTITUTION");
			createMenuEntry(superPinCtr, position++, "PAGE.SUPERPIN");
			
			((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getIsCompleted().set(true);

		}

		if (registration.getInstitution().isActivated()) {
			finishCtr = new AmkInstitutionFinishController(registration);
			createMenuEntry(finishCtr, position++, "PAGE.END");
		} else {
			activationCtr = new AmkInstitutionActivationCodeController(
					registration);
			activeCodeFinishCtr = new AmkInstitutionActivationCodeFinishController(
					registration);

			createMenuEntry(activationCtr, position++, "PAGE.ACTIVATION");
			createMenuEntry(activeCodeFinishCtr, position++,
					"PAGE.ACTIVATION_CODE_FINISH");
		}

	}

	/**
	 * Builds the three restore pages with no UID or activation check, and marks the fresh welcome
	 * page completed.
	 */
	public void buildRegistrationRestore() {
		int position = 0;
		welcomeCtr = new AmkInstitutionWelcomeController(registration);
		instRestoreCtr = new AmkInstitutionRegistrationRestoreController(
				registration);
		istRestoreFinishCtr = new AmkInstitutionRegistrationRestoreFinishController(
				registration);

		createMenuEntry(welcomeCtr, position++, "PAGE.INSTITUTION_WELCOME");
		createMenuEntry(instRestoreCtr, position++,
				"PAGE.REGISTRATION_RESTORE");
		createMenuEntry(istRestoreFinishCtr, position++,
				"PAGE.REGISTRATION_RESTORE_FINISH");
		((AmkInstitutionWelcomeModel) welcomeCtr.getModel()).getIsCompleted().set(true);
	}

	@Override
	public List<Controller> getControls() {
		return model.getControls();
	}

	/**
	 * Commands are matched ignoring case, and null or unknown commands do nothing. Each SHOW_
	 * command first clears the current pages, then builds its sequence, rebuilds the slider and
	 * selects the named view. NEXT passes the event on to the controller handler.
	 */
	public void handle(String command, ActionEvent event) {
		log.debug("COMMAND {}", command);
		if (command != null) {

			if (command.equalsIgnoreCase(COMMAND_SHOW_NEW_REGISTRATION)) {
				clearElements();
				buildNewRegistration();
				getMwc().rebuildSlider();
				getMwc().selectedView("AmkInstitutionCheckRegistrationDataView");
			}

			else if (command.equalsIgnoreCase(COMMAND_SHOW_RESTORE)) {
				clearElements();
				buildRegistrationRestore();
				getMwc().rebuildSlider();
				getMwc()
						.selectedView("AmkInstitutionRegistrationRestoreView");
			}

			else if (command.equalsIgnoreCase(COMMAND_SHOW_WELCOME)) {

				clearElements();
				buildWizard();
				getMwc().rebuildSlider();
				getMwc().selectedView("AmkInstitutionWelcomeView");
			}

			else if (command.equalsIgnoreCase("NEXT")) {
				getCtrHandler().handle(event);
			}

		}
	}

	/**
	 * Returns the bundle taken from the main view in the constructor.
	 */
	@Override
	public ResourceBundle getMessages() {
		
		return msg;
	}
}
