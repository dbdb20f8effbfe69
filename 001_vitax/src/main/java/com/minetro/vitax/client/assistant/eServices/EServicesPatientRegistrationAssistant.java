/*
 * Runs a wizard that registers a patient for e-services. The constructor sets up the registration
 * controller, checks that the institution has an e-services config, and then builds the wizard's
 * pages. If the birthday or email is invalid, only an error page is added. Otherwise three pages
 * follow in order: data review, access data (where the account is created and enrolled) and a
 * closing page. A patient who already has a platform id starts at the access-data page with a
 * newly generated SuperPIN, or the registration stops as a duplicate. The shared regPatCtrl
 * controller holds all patient, login and registration state for the pages and actions.
 */
package com.minetro.vitax.client.assistant.eServices;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.business.contract.login.SuperPin;
import com.minetro.vitax.client.HealthRecordModel;
import com.minetro.vitax.client.assistant.PatientRegistrationForEServices;
import com.minetro.vitax.client.assistant.RegistrationAbortDialog;
import com.minetro.vitax.client.assistant.VxAssistant;
import com.minetro.vitax.client.assistant.VxAssistantPanel;
import com.minetro.vitax.client.assistant.VxAssistantPanelAction;
import com.minetro.vitax.client.assistant.VxAssistantPanelChangeButtonName;
import com.minetro.vitax.client.assistant.VxAssistantSummary;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.PatientRegistrationLoginType;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.eServices.EServicesPatientRegistrationComplete;
import com.minetro.vitax.client.ui.germany.eServices.EServicesPatientRegistrationPrintAccessData;
import com.minetro.vitax.client.ui.germany.eServices.EServicesPatientRegistrationShowRegistrationData;
import com.minetro.vitax.client.ui.germany.patient.PatientRegistrationErrorIncompleteData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.api.IPatientRegistrationData;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizard whose pages and actions all work through one PatientRegistrationForEServices controller,
 * created once in the constructor.
 */
public class EServicesPatientRegistrationAssistant extends VxAssistant {

	private static final long serialVersionUID = 4796611320644315511L;

	/**
	 * Step key passed to the page constructors and to setStartPanel; the review page is built with
	 * this key and the access-data key, which chains the steps.
	 */
	protected static final String ESERVICES_CHECK_REGISTRATION_DATA = "esDataOverview";

	protected static final String ESERVICES_PRINT_ACCESS_DATA = "esShowPrintAccessData";

	protected static final String ESERVICES_CONFIRM_REGISTRATION = "esConfirmRegistration";

	private static final Logger log = LoggerFactory.getLogger(EServicesPatientRegistrationAssistant.class);

	private final PatientRegistrationForEServices regPatCtrl;

	/**
	 * Defaults to true; in this class it is only read and written through its accessors.
	 */
	private boolean showMessageAfterAssistCancelled = true;

	public EServicesPatientRegistrationAssistant(Institution institution, User selectedHcp, Patient patient,
			CredentialData patientLoginData, String primaryHcpSystem, DssProject netId, Customization customization)
			throws Exception {
		super(new VxHtmlTools(primaryHcpSystem, netId, customization), netId, patient.getFullName());

		// Built after the super call because it needs getResources() from the superclass.
		regPatCtrl = new PatientRegistrationForEServices(institution, selectedHcp, patient, patientLoginData,
				primaryHcpSystem, netId, customization, getResources());

		regPatCtrl.setLoginType(PatientRegistrationLoginType.NONE);

		// Probes the e-services config: a ClientRuntimeException is rethrown unchanged, and any
		// other failure becomes ESERVICES_NOT_CONFIGURED, so the wizard is never built for an
		// unconfigured institution.
		try {
			regPatCtrl.getOffice().getEServices().getInstitutionConfig();
		} catch (ClientRuntimeException e) {
			throw e;
		} catch (Exception exn) {
			throw new ClientException(ClientErrorType.ESERVICES_NOT_CONFIGURED);
		}

		// Runs last so the pages can read the fully set-up controller.
		createAssistant();
	}

	/**
	 * Adds the pages in step order and then picks the start page; for a known patient this can
	 * throw a duplicate-registration error.
	 */
	protected void createAssistant() throws Exception {
		// With invalid data only the error page exists, and none of the regular pages are built.
		if (showErrorIfIncompleteData()) {
			return;
		}

		// Beginn panel Check registration data
		VxAssistantPanel dataOverview = new VxAssistantPanel(getNetwork(), ESERVICES_CHECK_REGISTRATION_DATA,
				ESERVICES_PRINT_ACCESS_DATA, VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);
		dataOverview
				.setContent(new EServicesPatientRegistrationShowRegistrationData(dataOverview.getBindingGroup(),
						getRegPatCtrl().getPatient(), getRegPatCtrl().getInstitution(),
						getRegPatCtrl().getPrimaryHcpSystem(), getNetwork()));
		add(dataOverview);

		// Beginn panel Print access data
		VxAssistantPanelChangeButtonName registrationDataPanel = new VxAssistantPanelChangeButtonName(getNetwork(),
				ESERVICES_PRINT_ACCESS_DATA, ESERVICES_CONFIRM_REGISTRATION,
				VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);

		EServicesPatientRegistrationPrintAccessData printAccessData = new EServicesPatientRegistrationPrintAccessData(
				registrationDataPanel.getBindingGroup(), getRegPatCtrl().getInstitution(),
				getRegPatCtrl().getPatient(), getRegPatCtrl().getLoginInfos(), getRegPatCtrl().getRegistrationData(),
				getRegPatCtrl().getPrimaryHcpSystem(), getNetwork());

		registrationDataPanel.setContent(printAccessData);
		registrationDataPanel.setContinueName("Complete");

		// This page's actions create and enroll the account, so the user cannot step back from it.
		registrationDataPanel.setRewindable(false);

		// Actions are attached before the page is added, while the controller already knows
		// whether the patient has a platform id.
		executeRegistrationSteps(registrationDataPanel);

		add(registrationDataPanel);

		// Beginn panel confirm registration
		VxAssistantSummary confirmPanel = new VxAssistantSummary(getNetwork(), ESERVICES_CONFIRM_REGISTRATION,
				VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);
		confirmPanel.setContent(new EServicesPatientRegistrationComplete(confirmPanel.getBindingGroup(),
				getRegPatCtrl().getInstitution(), getRegPatCtrl().getPatient(), getRegPatCtrl().getPrimaryHcpSystem(),
				getNetwork(), getRegPatCtrl().getCustomization()));
		confirmPanel.setFinishName("Close");

		add(confirmPanel);

		// A platform id means the patient is already registered. checkDuplicateRegistration either
		// sets the start page and returns a new PIN, which is shown in the printed login data, or
		// throws.
		if (getRegPatCtrl().getPatient().getVxPatientUid() != null) {
			String pinOfSuperpin = checkDuplicateRegistration();
			printAccessData.getLoginData().setSuperPin(pinOfSuperpin);
		} else {
			// A new patient starts at the review page.
			setStartPanel(ESERVICES_CHECK_REGISTRATION_DATA);
		}
	}

	/**
	 * A new patient gets a pre-action that prepares the account and an action that registers and
	 * enrolls it. A patient with a platform id gets only an enrollment action.
	 */
	protected void executeRegistrationSteps(VxAssistantPanelChangeButtonName registrationDataPanel) {
		if (getRegPatCtrl().getPatient().getVxPatientUid() == null) {
			registrationDataPanel.addPreAction(new VxAssistantPanelAction() {
				@Override
				public String execute(VxAssistantPanel source) throws Exception {
					// Preparation runs when there is no source, no next step, or the next step is
					// already the access-data page.
					if (source == null || source.getNextStep() == null
							|| source.getNextStep().equals(ESERVICES_PRINT_ACCESS_DATA)) {
						// All-zero values give a progress event with no concrete progress amounts
						// while preparation runs.
						ProgressEvent evt = new ProgressEvent(this, getTitle(), 0, 0, 0);
						if (source != null) {
							source.showProgress(true).progressChanged(evt);
						}

						if (log.isTraceEnabled()) {
							log.trace("Before starting preparePatientAccount()");
						}
						getRegPatCtrl().preparePatientAccount();

						if (source != null) {
							// Keeps the wizard on course to the access-data page after
							// preparation.
							source.setNextStep(ESERVICES_PRINT_ACCESS_DATA);
						}
					}
					return null;
				}
			});

			registrationDataPanel.addAction(source -> {
				if (log.isTraceEnabled()) {
					log.trace("Before starting registerAccount(source)");
				}
				// Registers first. Enrollment is then skipped if the controller reports it already
				// done, so a repeated run does not enroll twice.
				getRegPatCtrl().registerAccount(source);
				if (!getRegPatCtrl().isEnrollmentPerformed()) {
					if (log.isTraceEnabled()) {
						log.trace("Before starting enrollPatient(getPatientLogin())");
					}
					getRegPatCtrl().enrollPatient();
					if (log.isTraceEnabled()) {
						log.trace("After enrollPatient(getPatientLogin())");
					}
				}

				return null;
			});
		} else {
			registrationDataPanel.addAction(source -> {
				getRegPatCtrl().enrollPatient();
				return null;
			});
		}
	}

	/**
	 * Returns a fresh SuperPIN when the patient has none and login data exists, and throws
	 * DUPLICATE_PATIENT_REGISTRATION in every other case.
	 */
	protected String checkDuplicateRegistration() throws BusinessException, ClientException, AuthenticationException {
		boolean hasSuperPIN = false;
		// If the claim lookup fails, the error is only logged and hasSuperPIN stays false, so a
		// PIN is still generated when login data is present.
		try {
			Collection<String> validClaims = getRegPatCtrl().getOffice()
					.getValidClaims(getRegPatCtrl().getPatient().getVxPatientUid());
			hasSuperPIN = validClaims.contains(CommonCredentialsClaimType.SuperPIN.getCode());
		} catch (Exception exn) {
			log.warn("Could not determine whether patient has a SuperPIN", exn);
		}

		CredentialData patientKey = getRegPatCtrl().getPatientLoginData();
		// Example: the claims lack the SuperPIN code and patientKey is set, so a PIN is generated
		// and activated for the patient.
		if (!hasSuperPIN && patientKey != null) {
			// patient doesn't have a SuperPIN yet => Generate one now:
			final String superPin = getRegPatCtrl().getOffice().getPlatformShell().getLoginService().generateSuperPin();
			// The patient session is closed in the finally block even when activation throws.
			final HealthRecordModel loginPatient = getRegPatCtrl().getOffice().loginPatient(patientKey);
			try {
				loginPatient.activateSuperPin(superPin);
			} finally {
				loginPatient.close(false);
			}
			// Fills in the controller's result and registration data as if the registration had
			// just run, so the access-data page can print the new PIN.
			RegistrationResult<IPatient, IPatientRegistrationData> registrationResult = new RegistrationResult<IPatient, IPatientRegistrationData>();
			registrationResult.setParticipant(
					getRegPatCtrl().getOffice().getIPatient(getRegPatCtrl().getPatient().getVxPatientUid()));
			registrationResult.setSuperPin(superPin.toCharArray());
			getRegPatCtrl().setRegistrationResult(registrationResult);
			getRegPatCtrl().getRegistrationData().setSuperPin(new SuperPin(superPin));
			getRegPatCtrl().getRegistrationData().setAcceptGbt(getRegPatCtrl().isAcceptGbt());
			getRegPatCtrl().getRegistrationData().setAcceptPrivacy(getRegPatCtrl().isAcceptPrivacy());

			// Skips the review page, since the patient's data is already on the platform.
			setStartPanel(ESERVICES_PRINT_ACCESS_DATA);
			return superPin;
		} else {
			// Both branches throw the same error with the localized "lifeKeyAlreadyExists.text",
			// with its placeholders filled in.
			if (patientKey != null) {
				VxHtmlTools html = new VxHtmlTools(null, getNetwork());
				throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION,
						html.replacePlaceholders(getResources().getString("lifeKeyAlreadyExists.text")));
			} else {
				VxHtmlTools html = new VxHtmlTools(null, getNetwork());
				throw new ClientException(ClientErrorType.DUPLICATE_PATIENT_REGISTRATION,
						html.replacePlaceholders(getResources().getString("lifeKeyAlreadyExists.text")));
			}
		}
	}

	public PatientRegistrationForEServices getRegPatCtrl() {
		return regPatCtrl;
	}

	public boolean isShowMessageAfterAssistCancelled() {
		return showMessageAfterAssistCancelled;
	}

	public void setShowMessageAfterAssistCancelled(boolean showMessageAfterAssistCancelled) {
		this.showMessageAfterAssistCancelled = showMessageAfterAssistCancelled;
	}

	/**
	 * Returns true after adding a single error page when the birthday or email check fails. In
	 * that case the caller builds no other pages.
	 */
	public boolean showErrorIfIncompleteData() {
		boolean isBirthdayInvalid = getRegPatCtrl().validateBirthday();
		boolean isEmailInvalid = getRegPatCtrl().checkEmptyEmail();

		if (isBirthdayInvalid || isEmailInvalid) {

			String msgId = null;
			// When both checks fail, the birthday message id wins, but both flags go to the
			// content so it can show both problems.
			if (isBirthdayInvalid) {
				msgId = "errorMessageBirthday";
			} else {
				msgId = "errorMessageEmail";
			}

			VxAssistantPanel errorMessage = new VxAssistantSummary(getNetwork(), msgId,
					VxAssistantPanel.FooterType.NO_BUTTON_DESCRIPTION);

			errorMessage.setContent(new PatientRegistrationErrorIncompleteData(errorMessage.getBindingGroup(),
					getRegPatCtrl().getPatient(), getRegPatCtrl().getInstitution(), getRegPatCtrl().getPrimaryHcpSystem(),
					getNetwork(), isBirthdayInvalid, isEmailInvalid));
			// Closing the error page releases the controller's resources through cleanup.
			errorMessage.addAction(source -> {
				cleanup();
				return null;
			});
			add(errorMessage);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void initData() throws Exception {
		if (getRegPatCtrl().getPatient().getVxPatientUid() != null) {
			Collection<String> validClaims = getRegPatCtrl().getOffice()
					.getValidClaims(getRegPatCtrl().getPatient().getVxPatientUid());
			for (String type : validClaims) {
				if (type.equals(CommonCredentialsClaimType.STARCOS_2_3.getCode())) {
					getRegPatCtrl().setHasCard(true);
				} else if (type.equals(CommonCredentialsClaimType.VxCardActivation.getCode())) {
					getRegPatCtrl().setHasCard(true);
				} else if (type.equals(CommonCredentialsClaimType.SuperPIN.getCode())) {
					getRegPatCtrl().setHasSuperPin(true);
				}
			}
		}
		super.initData();
	}

	@Override
	protected void cleanup() {
		// Disconnects the controller's getSci() connection if one exists, then lets the superclass
		// finish cleanup.
		if (getRegPatCtrl().getSci() != null) {
			getRegPatCtrl().getSci().disconnect();
		}
		super.cleanup();
	}

	@Override
	public void cancel() {
		// The dialog is told whether preparation already ran. Nothing happens unless the user
		// confirms the abort.
		if (RegistrationAbortDialog.showDialog(this, getRegPatCtrl().isPrepareRegistrationPerformed())) {
			// Credentials are deleted only when preparation ran and the patient has a platform id.
			if (getRegPatCtrl().isPrepareRegistrationPerformed()
					&& getRegPatCtrl().getPatient().getVxPatientUid() != null) {
				getRegPatCtrl().deleteCredentials(getRegPatCtrl().getPatient().getVxPatientUid());
			}
			// Controller resources are released before the superclass cancels the wizard.
			cleanup();
			super.cancel();
		}

	}

}
