/*
 * Builds the pharmacy institution registration wizard and picks its start panel and last panel
 * from the institution's state. An institution without a uid starts at the data check, moves to
 * the superpin-letter panel whose leave action finalizes registration, and ends on a last panel;
 * one with a uid sees only the last panel. Activated institutions end on a finish panel that joins
 * the network when it is left. Others end on a panel that joins the network when entered and
 * activates the institution with the code the user enters. addAlreadyRegisteredPanel is called in
 * every case.
 */
package com.minetro.vitax.client.assistant.pharmacy;

import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.VxAssistantPanel;
import com.minetro.vitax.client.assistant.VxAssistantPanelAction;
import com.minetro.vitax.client.assistant.VxAssistantSummary;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPrintAccessData;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyInstitutionCheckRegistrationData;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyInstitutionRegistrationActivateOrFinish;
import com.minetro.vitax.client.ui.germany.pharmacy.PharmacyInstitutionRegistrationFinish;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.util.StringTools;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class PharmacyInstitutionRegistrationAssistant extends InstitutionRegistrationAssistant {

	private static final String STEP_CHECK_REGISTRATION_DATA = "checkRegistrationData";

	private static final String STEP_PRINT_SUPERPIN_LETTER = "printRegistrationData";
	private static final String STEP_LAST_PAGE = "registrationFinish";
	private static final String STEP_ACTIVATE_AND_FINISH = "registrationActivateAndFinish";
	private static final String STEP_ACTIVATE_OR_FINISH = "registrationActivateOrFinish";

	private static final String ALREADY_REGISTERED_STEP = "alreadyRegistered";

	private static final long serialVersionUID = 2833892014294001965L;

	public PharmacyInstitutionRegistrationAssistant(DssProject network, String primaryHcpSystem, Institution institution, boolean returnInstitutionKey,
			String activationCodeByAis) throws ClientException {
		super(network, primaryHcpSystem, institution, returnInstitutionKey, GroupPracticeStatus.HIDE_GROUP_PRACTICE, activationCodeByAis);
	}

	@Override
	protected void createAssistant() throws ClientException {

		// Activated institutions end on "registrationFinish"; for the rest, one of the two
		// activate variants is picked below.
		String stepLastPage = STEP_LAST_PAGE;

		if (!getInstitution().isActivated()) {
			stepLastPage = STEP_ACTIVATE_AND_FINISH;

			// The constructor passes HIDE_GROUP_PRACTICE to the superclass. When the getter
			// returns that value, the last step name matches the activate-or-finish panel that
			// createAssistant adds.
			if (getGroupPracticeStatus() == GroupPracticeStatus.HIDE_GROUP_PRACTICE) {
				stepLastPage = STEP_ACTIVATE_OR_FINISH;
			}
		}

		// if registered we only show the last page. if not we want to edit our
		// data and print the superpin letter first
		int stepCounter = 0;
		int stepTotal;

		// A null uid marks an unregistered institution. It starts at the data check and counts 3
		// steps (check, letter, last page). A registered institution starts straight at the last
		// page and counts 1.
		if (getInstitution().getVxInstitutionUid() == null) {
			setStartPanel(STEP_CHECK_REGISTRATION_DATA);
			stepTotal = 3;
		} else {
			setStartPanel(stepLastPage);
			stepTotal = 1;
		}

		// Only the total is set here; the last panel's pre-action later sets both the total and
		// its own step number.
		setHeaderArguments(Integer.toString(stepTotal));

		// Built once and handed to the superpin-letter panel, which runs it when the user leaves
		// that panel. It returns null, as the other actions here do when there is nothing to
		// report.
		VxAssistantPanelAction finalizeRegistrationAction = new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) throws Exception {
				finalizeRegistration(source);
				return null;
			}
		};

		// Counter trace: for an unregistered institution the first two increments give 1 and 2,
		// and the last panel gets 3 of 3. For a registered one the last panel gets 1 of 1.
		if (getInstitution().getVxInstitutionUid() == null) {
			stepCounter++;
			addCheckEditRegistrationDataPanel();

			// if not registered, add check data, print letter and complete reg
			stepCounter++;
			addPrintRegistrationDataPanel(stepLastPage, finalizeRegistrationAction);
		}

		// if registered, only add last panel
		stepCounter++;

		// For institutions that are not activated, the panel is always named
		// STEP_ACTIVATE_OR_FINISH, whatever stepLastPage holds.
		if (getInstitution().isActivated()) {
			addFinishRegistrationPanel(stepLastPage, stepCounter, stepTotal);
		} else {
			addActivateOrFinishRegistrationPanel(STEP_ACTIVATE_OR_FINISH, stepCounter, stepTotal);
		}

		// Added in both branches, so the panel named by getAlreadyRegisteredPanelName() exists for
		// the check panel to redirect to.
		addAlreadyRegisteredPanel();

		pack();
	}

	/**
	 * Adds the panel on which the user checks the institution data before it
	 * is registered. Already registered institutions are sent to the
	 * already-registered panel.
	 */

	private void addCheckEditRegistrationDataPanel() {

		// The third argument names the next panel, the superpin letter.
		CheckRegistrationPanel checkRegistrationDataPanel = new CheckRegistrationPanel(STEP_CHECK_REGISTRATION_DATA, getNetwork(), STEP_PRINT_SUPERPIN_LETTER);

		PharmacyInstitutionCheckRegistrationData ui = new PharmacyInstitutionCheckRegistrationData(getPrimaryHcpSystem(), checkRegistrationDataPanel.getBindingGroup(),
				getInstitution(), getNetwork());

		// Uses the override below, so the redirect target is "alreadyRegistered".
		checkRegistrationDataPanel.setUIAndPrepareRegistrationAction(ui, getAlreadyRegisteredPanelName());

		// This pre-action and the action below both do nothing and return null. The panel's
		// behaviour comes from setUIAndPrepareRegistrationAction.
		checkRegistrationDataPanel.addPreAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) {
				return null;
			}
		});

		checkRegistrationDataPanel.addAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) {
				return null;
			}
		});

		add(checkRegistrationDataPanel);
	}

	/**
	 * Overrides the superclass name so that redirects go to this class's "alreadyRegistered" step.
	 */
	@Override
	protected String getAlreadyRegisteredPanelName() {
		return ALREADY_REGISTERED_STEP;
	}

	/**
	 * Throws if the pharmacy has already been activated by its institution.
	 * 
	 * @throws ClientRuntimeException
	 */
	@Override
	protected void verifyInstitutionActivation() {

		// are we activated by institution?
		if (!OfficeModel.getInstance(null).isPharmacyActivatedByInstitution(getInstitution().getBsnr())) {

			// The pharmacy was not activated by its institution, so there is nothing to reject and
			// registration goes on.
			return;
		}

		// lookup customization
		Customization customization = ClientAPI.findCustomization(getInstitution());

		// The message comes from the key idfAlreadyActivated.text in this class's resource map. It
		// is formatted with the institution's getBsnr() value, then passed through placeholder
		// replacement tied to the network and to the customization found for the institution.
		ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(PharmacyInstitutionRegistrationAssistant.class);
		String message = resourceMap.getString("idfAlreadyActivated.text", new Object[0]);

		VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork(), customization);

		// Thrown as a runtime exception with DUPLICATE_INSTITUTION_REGISTRATION, so the method
		// declares no checked exception.
		throw new ClientRuntimeException(ClientErrorType.DUPLICATE_INSTITUTION_REGISTRATION, html.replacePlaceholders(StringTools.formatMessage(message, getInstitution()
				.getBsnr())));
	}

	/**
	 * prepares the panel to show the user the generated superpin letter with the registration data.
	 * 
	 * @param afterSuperpinStep
	 *           the panel that follows this one
	 * @param finalizeRegistrationAction
	 *           action run when leaving the panel
	 */

	private void addPrintRegistrationDataPanel(String afterSuperpinStep, final VxAssistantPanelAction finalizeRegistrationAction) {

		// The next step is afterSuperpinStep, which createAssistant sets to stepLastPage.
		VxAssistantPanel printRegistrationDataPanel = addPanel(STEP_PRINT_SUPERPIN_LETTER, afterSuperpinStep);

		printRegistrationDataPanel.setContent(new InstitutionRegistrationPrintAccessData(getPrimaryHcpSystem(), printRegistrationDataPanel.getBindingGroup(),
				getInstitution(), getSuperpinData(), getNetwork()));
		// Do not rewind, the registration is finalized when leaving this panel
		printRegistrationDataPanel.setRewindable(false);

		printRegistrationDataPanel.addAction(finalizeRegistrationAction);
	}

	/**
	 * create the last page which only contains the completion information.
	 * 
	 * @param panelId
	 * @param stepCounter
	 * @param stepTotal
	 */

	private void addFinishRegistrationPanel(String panelId, final int stepCounter, final int stepTotal) {

		// The next panel is null because this is the end of the wizard; it gets the complete
		// footer and the product icon.
		VxAssistantPanel stepRegistrationFinish = new VxAssistantPanel(getNetwork(), panelId, null, VxAssistantPanel.FooterType.COMPLETE_FOOTER, getProductIcon());

		PharmacyInstitutionRegistrationFinish registrationFinishContent = new PharmacyInstitutionRegistrationFinish(getPrimaryHcpSystem(),
				stepRegistrationFinish.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());
		stepRegistrationFinish.setContent(registrationFinishContent);

		stepRegistrationFinish.setRewindable(false);

		// Sets the header to the total and this panel's number on entry, for example "1" and "1"
		// for a registered institution.
		stepRegistrationFinish.addPreAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) {
				setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
				return null;
			}
		});

		// This panel joins the network when it is left, whereas the activate-or-finish panel joins
		// it on entry.
		stepRegistrationFinish.addAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) throws Exception {
				// Join information network
				joinNetwork(source);
				return null;
			}
		});

		add(stepRegistrationFinish);
	}

	/**
	 * create page that shows activation or cancel options.
	 * 
	 * @param panelId
	 * @param stepCounter
	 * @param stepTotal
	 */

	private void addActivateOrFinishRegistrationPanel(String panelId, final int stepCounter, final int stepTotal) {

		VxAssistantSummary stepRegistrationFinish = new VxAssistantSummary(getNetwork(), panelId, VxAssistantPanel.FooterType.COMPLETE_FOOTER);

		final PharmacyInstitutionRegistrationActivateOrFinish registrationFinishContent = new PharmacyInstitutionRegistrationActivateOrFinish(getPrimaryHcpSystem(),
				stepRegistrationFinish.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());

		// Unlike the plain finish panel, this one can be cancelled and rewound.
		stepRegistrationFinish.setCancelable(true);

		stepRegistrationFinish.setRewindable(true);

		stepRegistrationFinish.setFinishName(GUI.getString("Finish"));

		stepRegistrationFinish.setContent(registrationFinishContent);

		// joinNetwork runs first; if it throws, the header arguments are not updated.
		stepRegistrationFinish.addPreAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) throws Exception {
				joinNetwork(source);

				setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
				return null;
			}
		});

		stepRegistrationFinish.addAction(new VxAssistantPanelAction() {
			@Override
			public String execute(VxAssistantPanel source) {

				String errorMessage = null;

				// read the entered activation code if not yet activated
				String activationCode = null;
				// The code is read only while the institution is not activated; for an activated
				// one it stays null and activation is skipped.
				if (!getInstitution().isActivated()) {
					activationCode = registrationFinishContent.getValidationEntity().getActivationCode();
				}

				// activate only if a code was entered
				if (!StringTools.isEmpty(activationCode)) {
					errorMessage = activateInstitution(source, activationCode);

				}

				return errorMessage;
			}
		});

		add(stepRegistrationFinish);
	}

}
