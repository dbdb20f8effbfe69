/*
 * Builds a multi-step dialog that registers an institution for one feature of a network.
 * createAssistant decides which panels to add and which to show first, based on whether the VxUid
 * is known, whether the super PIN step is ignored, and whether the institution is already
 * activated. It also passes the step count to the header. The check-data or print panel then calls
 * finalizeRegistration. The final panel joins the network either on Finish or, for an unactivated
 * institution, on entry, where it may also activate with a code. Both final variants retry the
 * contract lookup while the contract module type is still null.
 */
package com.minetro.vitax.client.assistant.eServices;

import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistantSdk;
import com.minetro.vitax.client.assistant.VxAssistantPanel;
import com.minetro.vitax.client.assistant.VxAssistantPanelAction;
import com.minetro.vitax.client.assistant.VxAssistantSummary;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionCheckDataWithVarAgreements;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionPrintRegistrationAccessData;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionRegistrationActivateOrFinish;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionRegistrationFinishWithVarAgreements;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckEditRegistrationData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assistant zur Durchführung der Onlineregistrierung eines Leistungserbringer für ein Feature.
 */
public class FeatureInstitutionRegistrationAssistant extends InstitutionRegistrationAssistantSdk {

	private static final long serialVersionUID = -7369514805157764489L;

	private static final Logger log = LoggerFactory.getLogger(FeatureInstitutionRegistrationAssistant.class);

	/**
	 * These names double as jump targets: each panel is registered under one of them, and other
	 * panels name it as their next step.
	 */
	private static final String STEP_CHECK_REGISTRATION_DATA = "checkRegistrationData";
	private static final String STEP_PRINT_SUPERPIN_LETTER = "printRegistrationData";
	private static final String STEP_LAST_PAGE = "registrationFinish";
	private static final String STEP_ACTIVATE_OR_FINISH = "registrationActivateOrFinish";
	/**
	 * Returned by getAlreadyRegisteredPanelName and handed to the check panel as an extra jump
	 * target.
	 */
	private static final String ALREADY_REGISTERED_STEP = "alreadyRegistered";

	/**
	 * Konstruiert eine neue Instanz des Assistant.
	 *
	 * @param network               Registrierungsnetz
	 * @param featureId             das Feature, welches hier registriert werden soll
	 * @param primaryHcpSystem      HCP welches für die Daten des Leistungserbringers genutzt werden soll
	 * @param institution           LE aus der Client-Vorbelegung
	 * @param returnInstitutionKey  ob der Institutionsschlüssel zurückgegeben werden soll
	 * @param customization         Customization
	 * @param practiceDirectorySelector Verzeichnis-Auswahl für die Leistungserbringer
	 * @param productIcon           Produkt-Icon der Panels
	 * @param activationCodeByAis   vorbelegter AktivierungsCode
	 */
	public FeatureInstitutionRegistrationAssistant(DssProject network, String featureId, String primaryHcpSystem, Institution institution, boolean returnInstitutionKey, Customization customization,
												   PracticeDirectorySelector practiceDirectorySelector, String productIcon, String activationCodeByAis) throws ClientException {
		// Group practice is always hidden here; unlike the plain base assistant, the feature id is
		// passed on.
		super(network, primaryHcpSystem, institution, returnInstitutionKey, GroupPracticeStatus.HIDE_GROUP_PRACTICE, customization, featureId, practiceDirectorySelector, productIcon, activationCodeByAis);
	}

	@Override
	protected void createAssistant() throws ClientException {

		// Title, das Feature, und nicht das Network enthalten
		if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
			String titleKey = getResources().getString("FindingWindow.title");
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(titleKey)) {

				VxHtmlTools vxHtmlTools = new VxHtmlTools(getPrimaryHcpSystem(),
						getNetwork(),
						getCustomization(),
						ContractEsFeatureType.getFeatureDisplayName(getFeatureId()));
				setTitle(vxHtmlTools.replacePlaceholders(titleKey));
			}
		}

		// findByFeatureId may return null for an unknown id; then ignoreSuperPin keeps whatever
		// value it had before.
		ContractEsFeatureType contractEsFeatureType = ContractEsFeatureType.findByFeatureId(getFeatureId());
		if (contractEsFeatureType != null) {
			setIgnoreSuperPin(contractEsFeatureType.isIgnoreCreationSuperPin());
		}

		determineParticipantCountry();

		// Kontrakt zum Feature suchen, sofern das Land des Leistungserbringers bekannt ist
		if ((getInstitution().getAddress() != null) && (getInstitution().getAddress().getCountry() != null) && (StringUtils.isNotEmpty(getInstitution().getAddress().getCountry().getIdentifier())) && (!StringUtils.equalsIgnoreCase("UNKNOWN", getInstitution().getAddress().getCountry().getIdentifier()))) {
			findContractForFeature();
		}

		// The final panel's name depends on activation, so earlier panels jump to whichever final
		// panel is actually added below.
		String lastPanel = STEP_LAST_PAGE;
		if (!getInstitution().isActivated()) {
			lastPanel = STEP_ACTIVATE_OR_FINISH;
		}

		// Step count example: unknown VxUid with super PIN gives check, print and final, so 3. If
		// the super PIN is ignored the print step drops out, giving 2. A known VxUid shows only
		// the final panel, giving 1.
		int segments = 0;
		int currentPanel = 0;
		if (!isVxUidKnown()) {
			setStartPanel(STEP_CHECK_REGISTRATION_DATA);
			if (isIgnoreSuperPin()) {
				segments = 2;
			} else {
				segments = 3;
			}
		} else {
			setStartPanel(lastPanel);
			segments = 1;
		}

		setHeaderArguments(Integer.toString(segments));

		// Shared by whichever panel comes just before the final one. It returns null, which the
		// other actions here also return when there is no error message.
		VxAssistantPanelAction finishRegistrationSdk = source -> {
			finalizeRegistration(source);
			return null;
		};

		if (!isVxUidKnown()) {
			currentPanel++;
			String nextPanelName = STEP_PRINT_SUPERPIN_LETTER;
			VxAssistantPanelAction currentPanelSdkAction = null;
			// Without a super PIN step, the check panel jumps straight to the final panel and
			// carries the finalize action itself.
			if (isIgnoreSuperPin()) {
				nextPanelName = lastPanel;
				currentPanelSdkAction = finishRegistrationSdk;
			}
			addCheckEditRegistrationDataPanel(nextPanelName, currentPanelSdkAction);

			if (!isIgnoreSuperPin()) {
				// With a super PIN step, the print panel sits between check and final and carries
				// the finalize action instead.
				currentPanel++;
				addPrintRegistrationDataPanel(lastPanel, finishRegistrationSdk);
			}
		}

		// currentPanel now equals segments in every branch, e.g. 3 for unknown VxUid with super
		// PIN, or 1 for a known VxUid.
		currentPanel++;
		if (getInstitution().isActivated()) {
			addFinishRegistrationPanel(lastPanel, currentPanel, segments);
		} else {
			// In this branch lastPanel already equals STEP_ACTIVATE_OR_FINISH, so this name
			// matches the jump targets set above.
			addActivateOrFinishRegistrationPanel(STEP_ACTIVATE_OR_FINISH, currentPanel, segments);
		}
		// Always added, because the check panel names it as an alternative target.
		addAlreadyRegisteredPanel();

		pack();
	}

	/**
	 * Fügt Panel mit den zu prüfenden Registrierungsdaten hinzu.
	 *
	 * @param nextPanelActionName Sprungziel Name des als nächstes zu zeigenden Panels
	 */
	private void addCheckEditRegistrationDataPanel(String nextPanelActionName, VxAssistantPanelAction currentPanelSdkAction) {

		// This panel is the start panel whenever the VxUid is unknown.
		InstitutionRegistrationAssistant.CheckRegistrationPanel vxAssistantPanel = new InstitutionRegistrationAssistant.CheckRegistrationPanel(STEP_CHECK_REGISTRATION_DATA, getNetwork(), nextPanelActionName, getProductIcon());
		InstitutionRegistrationCheckEditRegistrationData registrationCheckEditRegistrationData =
				new FeatureInstitutionCheckDataWithVarAgreements(getPrimaryHcpSystem(),
						vxAssistantPanel.getBindingGroup(), getInstitution(), getNetwork(),
						getFeatureId(), getCustomization(), getRegistration().getBaseContractModule(), getRegistration().getContractModuleType(),
						getRegistration().getConfirmedDocuments());
		vxAssistantPanel.setUIAndPrepareRegistrationAction(registrationCheckEditRegistrationData, getAlreadyRegisteredPanelName());
		vxAssistantPanel.addPreAction(new VxAssistantPanelAction() {

			@Override
			public String execute(VxAssistantPanel source) {
				// keine Vorbereitung erforderlich
				return null;
			}
		});

		// Null whenever the super PIN step is shown, because the print panel then finalizes
		// instead.
		if (currentPanelSdkAction != null) {
			vxAssistantPanel.addAction(currentPanelSdkAction);
		}

		add(vxAssistantPanel);
	}

	@Override
	protected String getAlreadyRegisteredPanelName() {
		return ALREADY_REGISTERED_STEP;
	}

	/**
	 * Fügt Panel zum Ausdrucken des Superpins hinzu.
	 *
	 * @param returnActionName Sprungziel nach erfolgreicher Anmeldung
	 */
	private void addPrintRegistrationDataPanel(String returnActionName, VxAssistantPanelAction currentPanelSdkAction) {
		// Unlike the other panel methods, this one creates the panel through addPanel, and no add
		// call follows here.
		VxAssistantPanel vxAssistantPanel = addPanel(STEP_PRINT_SUPERPIN_LETTER, returnActionName, getProductIcon());
		vxAssistantPanel.setContent(new FeatureInstitutionPrintRegistrationAccessData(getPrimaryHcpSystem(),
								vxAssistantPanel.getBindingGroup(),
								getInstitution(),
								getSuperpinData(),
								getNetwork()));

		vxAssistantPanel.addAction(currentPanelSdkAction);

		// Once the access data has been printed, the user cannot step back to edit it.
		vxAssistantPanel.setRewindable(false);

		vxAssistantPanel.addPreAction(new VxAssistantPanelAction() {

			@Override
			public String execute(VxAssistantPanel source) {
				// keine Vorbereitung erforderlich
				return null;
			}
		});

	}

	/**
	 * Builds the Finish panel used for an already-activated institution. It has no next panel, and
	 * finishing joins the network.
	 */
	private void addFinishRegistrationPanel(String panelName, int currentPanel, int segments) {
		VxAssistantPanel vxAssistantPanel = new VxAssistantPanel(getNetwork(), panelName, null, VxAssistantPanel.FooterType.COMPLETE_FOOTER, getProductIcon());
		FeatureInstitutionRegistrationFinishWithVarAgreements registrationFinish = new FeatureInstitutionRegistrationFinishWithVarAgreements(vxAssistantPanel.getBindingGroup(),
				getInstitution(), getPrimaryHcpSystem(), getNetwork(), getFeatureId(), getCustomization(), getRegistration().getBaseContractModule(), getRegistration().getContractModuleType(),
				getRegistration().getConfirmedDocuments());
		vxAssistantPanel.setContent(registrationFinish);

		vxAssistantPanel.setRewindable(false);

		vxAssistantPanel.addPreAction(new VxAssistantPanelAction() {

			@Override
			public String execute(VxAssistantPanel source) {
				// keine Vorbereitung erforderlich
				return null;
			}
		});

		// Klick auf Finish
		vxAssistantPanel.addAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) throws Exception {

				if (getContractModuleType() == null) {
					// Retries the contract lookup that createAssistant skipped or that found
					// nothing.
					findAndSetContractForFeature();
				}
				if (getContractModuleType() != null) {
					// Joins with performedByAmc true, then asks for the result dialog.
					joinNetwork(source,true);
					setShowResultDialog(true);
				} else {
					// The returned text is the panel's error: feature id and network display name
					// are formatted into the "feature not allowed" message.
					return StringTools.formatMessage(getResources().getString("InstitutionRegistrationAssistant.FeatureNotAllowed.Text"),
													 getFeatureId(),
													 getNetwork().getDisplayName());
				}
				return null;
			}
		});

		add(vxAssistantPanel);
	}

	/**
	 * Fügt das Panel zum Aktivieren oder Abschließen der Registrierung hinzu.
	 *
	 * @param panelName    Name des Panels
	 * @param currentPanel aktueller Schritt
	 * @param segments     Anzahl der Schritte
	 */
	private void addActivateOrFinishRegistrationPanel(String panelName, int currentPanel, int segments) {
		// The pre-action sets the header from currentPanel and segments, e.g. "1" and "1" when the
		// VxUid is known.
		VxAssistantSummary vxAssistantPanel = new VxAssistantSummary(getNetwork(), panelName, VxAssistantPanel.FooterType.COMPLETE_FOOTER, getProductIcon());
		FeatureInstitutionRegistrationActivateOrFinish registrationFinish = new FeatureInstitutionRegistrationActivateOrFinish(getPrimaryHcpSystem(), vxAssistantPanel.getBindingGroup(),
				getNetwork(), getInstitution(), getFeatureId(), getCustomization(), getActivationCodeByAis());

		// The user can go back from this panel but cannot cancel it.
		vxAssistantPanel.setCancelable(false);
		vxAssistantPanel.setRewindable(true);
		vxAssistantPanel.setFinishName(GUI.getString("Finish"));
		vxAssistantPanel.setContent(registrationFinish);

		vxAssistantPanel.addPreAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) throws Exception {

				// Skips the join once enrollment has been performed, so re-entering the panel does
				// not join again.
				if (! getRegistration().isEnrollmentPerformed()) {

					if (getContractModuleType() == null) {
						findAndSetContractForFeature();
					}
					if (getContractModuleType() != null) {
						setHeaderArguments(Integer.toString(segments), Integer.toString(currentPanel));
						// Joins with performedByAmc false, unlike the Finish panel.
						joinNetwork(source,false);
						// If a code is already present on entry, activation is tried at once.
						// Success finishes the dialog; failure is only logged and the panel stays
						// open.
						if (StringUtils.isNotEmpty(registrationFinish.getValidationEntity().getActivationCode())) {
							// an activation code was entered
							log.info("Try to activate registration with given activationCode.");

							// try to activate the current registration
							String errorMessage = executeActivation(source, registrationFinish.getValidationEntity().getActivationCode());
							if (StringUtils.isEmpty(errorMessage)) {
								finish(null);
							} else {
								log.info("Activation of institution failed: {}", errorMessage);
							}
						}

					} else {
						return StringTools.formatMessage(getResources().getString("InstitutionRegistrationAssistant.FeatureNotAllowed.Text"), getFeatureId(), getNetwork().getDisplayName());
					}
				}
				return null;
			}
		});

		vxAssistantPanel.addAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) {
				// Clears any earlier error before a new activation attempt.
				vxAssistantPanel.showError("");
				String errorMessage = executeActivation(source, registrationFinish.getValidationEntity().getActivationCode());
				// Only a successful activation requests the result dialog. Any error text is
				// returned so the panel can show it.
				if (StringTools.isEmpty(errorMessage)) {
					setShowResultDialog(true);
				}
				return errorMessage;
			}
		});

		add(vxAssistantPanel);
	}

	/**
	 * Passes straight through to the base class. It is called with true from the Finish panel and
	 * false from the activation pre-action.
	 */
	@Override
	protected void joinNetwork(final VxAssistantPanel source, boolean performedByAmc) throws BusinessException {
		super.joinNetwork(source, performedByAmc);
	}

	/**
	 * Call findContractForFeature from super
	 */
	protected void findAndSetContractForFeature() {
		// Called by the panel actions whenever the contract module type is still null.
		super.findContractForFeature();
	}
}
