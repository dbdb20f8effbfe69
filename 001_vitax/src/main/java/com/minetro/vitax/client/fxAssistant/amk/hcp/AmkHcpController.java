/*
 * Drives the page sequence of a registration wizard: handle turns a command string either into a
 * full rebuild of the page list or into selecting one view by name. Each rebuild creates new page
 * controllers on the same HcpRegistration and numbers them from 0 through createMenuEntry. Because
 * the page controllers are replaced on every rebuild, the choices made on the two welcome pages
 * live in four boolean fields. Each build seeds the page models from those fields, and listeners
 * copy later changes back, so the choices survive the next rebuild.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.jalmenex.cirrus.osgi.fxcommon.mvc.Controller;
import com.minetro.vitax.client.fxAssistant.WizardModel;
import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardMainController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpAuthentificationController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpAuthentificationFinishController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpCheckRegistrationDataController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpFinishController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpLoginDataController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpPrintSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpRegistrationRestoreFinishController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpRegistrationRestoreLoginDataController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpRegistrationRestoreSuperPinController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpRestoreWelcomeController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpRestoreWelcomeModel;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpWelcomeController;
import com.minetro.vitax.client.fxAssistant.amk.hcp.pages.AmkHcpWelcomeModel;
import com.minetro.vitax.client.registration.HcpRegistration;

import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmkHcpController extends AmkRegistrationWizardMainController {

	private static final Logger log = LoggerFactory.getLogger(AmkHcpController.class);

	/**
	 * Commands that rebuild the page list; handle matches them ignoring case.
	 */
	public static final String COMMAND_SHOW_WELCOME = "SHOW_WELCOME";
	public static final String COMMAND_SHOW_LOGIN = "SHOW_LOGIN";
	public static final String COMMAND_SHOW_RESTORE = "SHOW_RESTORE";
	public static final String COMMAND_SHOW_DATA = "SHOW_DATA";
	public static final String COMMAND_SHOW_WELCOME_RECOVERY = "SHOW_WELCOME_RECOVERY";

	/**
	 * View names that handle also accepts as commands and passes unchanged to selectedView.
	 */
	public static final String SELECT_VIEW_WELCOME = "AmkHcpWelcomeView";
	public static final String SELECT_VIEW_WELCOME_RECOVERY = "AmkHcpRestoreWelcomeView";
	public static final String SELECT_VIEW_LOGIN = "AmkHcpAuthentificationView";
	public static final String SELECT_VIEW_RESTORE = "AmkHcpRegistrationRestoreSuperPinView";
	public static final String SELECT_VIEW_DATA = "AmkHcpCheckRegistrationDataView";

	private final AmkHcpModel model;
	private HcpRegistration registration;
	private ResourceBundle msg;

	// current state
	boolean newRegistration = false;
	boolean recoverRegistration = false;
	/**
	 * loginDefault and loginSuperPin mirror the login and forget flags of the restore welcome
	 * page; apart from the constructor, only buildRecoveryWelcome and its listeners read or write
	 * them.
	 */
	boolean loginDefault = false;
	boolean loginSuperPin = false;
	/**
	 * Replaced by each build method that creates a welcome page; buildNewRegistration with a known
	 * uid keeps whichever instance the previous build left here.
	 */
	private AmkHcpWelcomeController welcomeCtr;
	private AmkHcpRestoreWelcomeController restoreWelcomeCtr;

	public AmkHcpController(HcpRegistration registration) {
		super(registration);
		this.registration = registration;
		this.model = new AmkHcpModel();
		AmkHcpMainView view = new AmkHcpMainView(model);
		setView(view);
		setModel(model);
		// The view's bundle is kept so getMessages can return it.
		msg = view.getResources();

		// default start
		newRegistration = true; // default start with a new registration
		// The restore welcome page likewise starts with its login flag set and its forget flag
		// clear.
		loginDefault = true;
	}

	@Override
	public void buildWizard() {

		// This layout has only one page, the welcome page at position 0.
		int p = 0;
		welcomeCtr = new AmkHcpWelcomeController(registration);
		createMenuEntry(welcomeCtr, p++, "PAGE.WELCOME");
		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getNewRegistration().set(newRegistration);
		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getRecoverRegistration().set(recoverRegistration);

		// Listeners are attached only after the model has been seeded, so they record just the
		// later changes and not the seeding itself.
		trackWelcomeChoice();
	}

	/**
	 * Keeps the welcome page's choice between new and recovered registration for the next rebuild.
	 */
	private void trackWelcomeChoice() {
		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getNewRegistration().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

				log.debug("newReg:{}", newValue);
				newRegistration = newValue;
			}
		});

		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getRecoverRegistration().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				log.debug("recover: {}", newValue);
				recoverRegistration = newValue;
			}
		});

	}

	/**
	 * Lays out the welcome page at position 0 and the restore welcome page at position 1, seeding
	 * both from the stored fields. It uses the same seed-then-listen order as buildWizard.
	 */
	public void buildRecoveryWelcome() {

		int p = 0;
		welcomeCtr = new AmkHcpWelcomeController(registration);
		restoreWelcomeCtr = new AmkHcpRestoreWelcomeController(registration);

		createMenuEntry(welcomeCtr, p++, "PAGE.WELCOME");
		createMenuEntry(restoreWelcomeCtr, p++, "PAGE.RESTORE_WELCOME");

		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getNewRegistration().set(newRegistration);
		((AmkHcpWelcomeModel) welcomeCtr.getModel()).getRecoverRegistration().set(recoverRegistration);

		trackWelcomeChoice();
		log.debug("LoginDefault {}", loginDefault);
		log.debug("LoginSuperPin {}", loginSuperPin);

		((AmkHcpRestoreWelcomeModel) restoreWelcomeCtr.getModel()).getLogin().set(loginDefault);
		((AmkHcpRestoreWelcomeModel) restoreWelcomeCtr.getModel()).getForget().set(loginSuperPin);

		((AmkHcpRestoreWelcomeModel) restoreWelcomeCtr.getModel()).getLogin().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				log.debug("loginDefault {}", newValue);
				loginDefault = newValue;

			};
		});

		((AmkHcpRestoreWelcomeModel) restoreWelcomeCtr.getModel()).getForget().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				log.debug("loginSuperPin {}", newValue);
				loginSuperPin = newValue;
			}
		});

	}

	/**
	 * With no vxHcpUid yet, the pages are welcome, HCP data, login data, super PIN and finish, at
	 * positions 0 to 4. With a uid present, only the finish page is added, at position 0.
	 */
	public void buildNewRegistration() {

		int p = 0;

		if (registration.getHcp().getVxHcpUid() == null) {
			welcomeCtr = new AmkHcpWelcomeController(registration);
			AmkHcpCheckRegistrationDataController regDataCtr = new AmkHcpCheckRegistrationDataController(registration);
			AmkHcpLoginDataController loginDataCtr = new AmkHcpLoginDataController(registration);
			AmkHcpPrintSuperPinController printSuperPinCtr = new AmkHcpPrintSuperPinController(registration);

			createMenuEntry(welcomeCtr, p++, "PAGE.WELCOME");
			createMenuEntry(regDataCtr, p++, "PAGE.HCP_DATA");
			createMenuEntry(loginDataCtr, p++, "PAGE.LOGINDATA");
			createMenuEntry(printSuperPinCtr, p++, "PAGE.SUPERPIN");
		}

		AmkHcpFinishController finishCtr = new AmkHcpFinishController(registration);
		// The welcome model is then flagged completed; with a uid present, welcomeCtr is the
		// controller from the previous build, not a page of this list.
		createMenuEntry(finishCtr, p++, "PAGE.FINISH");

		((WizardModel) welcomeCtr.getModel()).isCompleted.set(true);

	}

	/**
	 * Authentication layout: welcome, restore welcome, authentication and authentication finish,
	 * at positions 0 to 3. Both welcome models are flagged completed afterwards.
	 */
	public void buildWizardAuthentification() {

		int p = 0;
		welcomeCtr = new AmkHcpWelcomeController(registration);
		restoreWelcomeCtr = new AmkHcpRestoreWelcomeController(registration);
		AmkHcpAuthentificationController authCtr = new AmkHcpAuthentificationController(registration);
		AmkHcpAuthentificationFinishController authFinishCtr = new AmkHcpAuthentificationFinishController(registration);

		createMenuEntry(welcomeCtr, p++, "PAGE.WELCOME");
		createMenuEntry(restoreWelcomeCtr, p++, "PAGE.RESTORE_WELCOME");
		createMenuEntry(authCtr, p++, "PAGE.AUTHENTIFICATION");
		createMenuEntry(authFinishCtr, p++, "PAGE.AUTHENTIFICATION_FINISH");

		((WizardModel) welcomeCtr.getModel()).isCompleted.set(true);
		((WizardModel) restoreWelcomeCtr.getModel()).isCompleted.set(true);

	}

	/**
	 * Restore layout: welcome, restore welcome, super PIN restore, login data restore and finish,
	 * at positions 0 to 4. Both welcome models are again flagged completed.
	 */
	public void builWizarddRegistrationRestore() {

		int p = 0;
		welcomeCtr = new AmkHcpWelcomeController(registration);
		restoreWelcomeCtr = new AmkHcpRestoreWelcomeController(registration);
		AmkHcpRegistrationRestoreSuperPinController regRestoreCtr = new AmkHcpRegistrationRestoreSuperPinController(
				registration);
		AmkHcpRegistrationRestoreLoginDataController regRestoreLoginDataCtr = new AmkHcpRegistrationRestoreLoginDataController(
				registration);
		AmkHcpRegistrationRestoreFinishController regRestoreFinishCtr = new AmkHcpRegistrationRestoreFinishController(
				registration);

		createMenuEntry(welcomeCtr, p++, "PAGE.WELCOME");
		createMenuEntry(restoreWelcomeCtr, p++, "PAGE.RESTORE_WELCOME");
		createMenuEntry(regRestoreCtr, p++, "PAGE.REGISTRATION_RESTORE");
		createMenuEntry(regRestoreLoginDataCtr, p++, "PAGE.REGISTRATION_RESTORE_LOGINDATA");
		createMenuEntry(regRestoreFinishCtr, p++, "PAGE.REGISTRATION_RESTORE_FINISH");

		((WizardModel) welcomeCtr.getModel()).isCompleted.set(true);
		((WizardModel) restoreWelcomeCtr.getModel()).isCompleted.set(true);

	}

	@Override
	public List<Controller> getControls() {
		return model.getControls();
	}

	/**
	 * A null or unrecognised cmd does nothing, and arg1 is never read. For example, "show_login"
	 * matches COMMAND_SHOW_LOGIN ignoring case, so handle clears the elements, builds the four
	 * authentication pages and has getMwc() rebuild its slider.
	 */
	public void handle(String cmd, ActionEvent arg1) {
		if (cmd != null) {

			if (cmd.equalsIgnoreCase(COMMAND_SHOW_LOGIN)) {
				// Every SHOW_ branch runs in the same order: clearElements, then a build method,
				// then rebuildSlider, so the slider is rebuilt only after the new pages exist.
				clearElements();
				buildWizardAuthentification();
				getMwc().rebuildSlider();

			} else if (cmd.equalsIgnoreCase(COMMAND_SHOW_RESTORE)) {
				clearElements();
				builWizarddRegistrationRestore();
				getMwc().rebuildSlider();

			} else if (cmd.equalsIgnoreCase(COMMAND_SHOW_DATA)) {
				clearElements();
				buildNewRegistration();
				getMwc().rebuildSlider();

			} else if (cmd.equalsIgnoreCase(COMMAND_SHOW_WELCOME)) {
				clearElements();
				buildWizard();
				getMwc().rebuildSlider();

			} else if (cmd.equalsIgnoreCase(COMMAND_SHOW_WELCOME_RECOVERY)) {
				clearElements();
				buildRecoveryWelcome();
				getMwc().rebuildSlider();

			} else if (cmd.equalsIgnoreCase(SELECT_VIEW_DATA)) {
				// The view-name branches change the selected view without rebuilding any pages.
				getMwc().selectedView(SELECT_VIEW_DATA);

			} else if (cmd.equalsIgnoreCase(SELECT_VIEW_LOGIN)) {
				getMwc().selectedView(SELECT_VIEW_LOGIN);

			} else if (cmd.equalsIgnoreCase(SELECT_VIEW_RESTORE)) {
				getMwc().selectedView(SELECT_VIEW_RESTORE);
				
			} else if (cmd.equalsIgnoreCase(SELECT_VIEW_WELCOME)) {
				getMwc().selectedView(SELECT_VIEW_WELCOME);

			} else if (cmd.equalsIgnoreCase(SELECT_VIEW_WELCOME_RECOVERY)) {
				getMwc().selectedView(SELECT_VIEW_WELCOME_RECOVERY);
			}

		}

	}

	@Override
	public ResourceBundle getMessages() {
		return msg;
	}

}
