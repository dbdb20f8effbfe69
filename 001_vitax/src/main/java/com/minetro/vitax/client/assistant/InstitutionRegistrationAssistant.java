package com.minetro.vitax.client.assistant;

import com.jalmenex.life.authentication.CredentialData;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationAcceptAgb;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationActivateAndFinish;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationAlreadyRegistered;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckRegistrationData;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationComplete;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationOverview;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPrintAccessData;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationWelcome;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Assistant for the institution registration process. The institution is
 * registered, joins the network and may be activated; a contract module can be
 * determined and enrolled for a given feature id. The business logic is
 * delegated to InstitutionRegistrationSdk.
 */
public abstract class InstitutionRegistrationAssistant extends VxAssistant {

    private static final long serialVersionUID = 4430759755856754097L;
    private static final Logger log = LoggerFactory.getLogger(InstitutionRegistrationAssistant.class);
    private final String productIcon;
    /**
     * All registration state lives in this object, and the getters below only delegate to it. It
     * is assigned once, in the last constructor, before createAssistant runs.
     */
    private InstitutionRegistrationSdk registration;

    /**
     * These are panel ids. Panels are chained by id, so each string must stay unique.
     */
    private static final String ALREADY_REGISTERED_STEP = "alreadyRegisteredStep1";

    private static final String REGISTRATION_WELCOME = "welcome";
    private static final String REGISTRATION_STEP_1 = "step1";
    private static final String REGISTRATION_STEP_2 = "step2";
    private static final String REGISTRATION_STEP_4 = "step4";
    private static final String REGISTRATION_STEP_5 = "step5";
    private static final String REGISTRATION_STEP_6 = "step6";
    private static final String REGISTRATION_STEP_7 = "step7";
    private static final String STEP_ACTIVATE_AND_FINISH = "registrationActivateAndFinish";
    // defines if the assistant was canceled, that means in case no successfull
    // registration happened
    private boolean registrationCanceled = false;
    // defines which dialog is display on the second step 
    private GroupPracticeStatus groupPracticeStatus;

    // the client feature or null if network id is not child of another network
    private final String featureId;

    private boolean showResultDialog = false;

    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network           Network the institution should belong to
     * @param hcpSystem         the target hcp system
     * @param institution       Institution to be registered
     * @param returnInstitutionKey whether to return additionally the internal key of the registered institution or not
     * @param customization     the customization properties
     * @param featureId         the client feature or null if network id is not child of another network
     * @param directorySelector the practice directory selector
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem,
                                               Institution institution, boolean returnInstitutionKey,
                                               Customization customization, String featureId,
                                               PracticeDirectorySelector directorySelector, String activationCodeByAis)
            throws ClientException {
        // Every convenience constructor ends in the ten-argument one. Omitted values become null,
        // and the group practice status defaults to HIDE_GROUP_PRACTICE.
        this(network, hcpSystem, institution, returnInstitutionKey, GroupPracticeStatus.HIDE_GROUP_PRACTICE,
                customization, featureId, directorySelector, activationCodeByAis);
    }
    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network     Network the institution should belong to
     * @param hcpSystem the target hcp system
     * @param institution Institution to be registered
     * @param returnInstitutionKey whether to return additionally the internal key of the registered institution or not
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem, Institution institution, boolean returnInstitutionKey, String activationCodeByAis)
            throws ClientException {
        this(network, hcpSystem, institution, returnInstitutionKey, GroupPracticeStatus.HIDE_GROUP_PRACTICE, activationCodeByAis);
    }

    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network     Network the institution should belong to
     * @param hcpSystem the target hcp system
     * @param institution Institution to be registered
     * @param returnInstitutionKey whether to return additionally the internal key of the registered institution or not
     * @param groupPracticeStatus Whether to join a group practice, to choose one or not
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem, Institution institution, boolean returnInstitutionKey, GroupPracticeStatus groupPracticeStatus, String activationCodeByAis)
            throws ClientException {
        this(network, hcpSystem, institution, returnInstitutionKey, groupPracticeStatus, null, activationCodeByAis);
    }

    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network     Network the institution should belong to
     * @param hcpSystem the target hcp system
     * @param institution Institution to be registered
     * @param groupPracticeStatus status of the feature Group Practice
     * @param customization the customization properties
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem, Institution institution, boolean returnInstitutionKey, GroupPracticeStatus groupPracticeStatus, Customization customization, String activationCodeByAis) throws ClientException {
        this(network, hcpSystem, institution, returnInstitutionKey, groupPracticeStatus, customization, null, null, activationCodeByAis);
    }

    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network           Network the institution should belong to
     * @param hcpSystem         the target hcp system
     * @param institution       Institution to be registered
     * @param groupPracticeStatus status of the feature Group Practice
     * @param customization     the customization properties
     * @param featureId         the client feature or null if network id is not child of another network
     * @param directorySelector the practice directory selector
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem,
                                               Institution institution, boolean returnInstitutionKey,
                                               GroupPracticeStatus groupPracticeStatus, Customization customization,
                                               String featureId, PracticeDirectorySelector directorySelector, String activationCodeByAis)
            throws ClientException {

        this(network, hcpSystem, institution, returnInstitutionKey, groupPracticeStatus, customization, featureId, directorySelector, null, activationCodeByAis);

    }

    /**
     * See InstitutionRegistrationAssistant
     *
     * @param network           Network the institution should belong to
     * @param hcpSystem         the target hcp system
     * @param institution       Institution to be registered
     * @param groupPracticeStatus status of the feature Group Practice
     * @param customization     the customization properties
     * @param featureId         the client feature or null if network id is not child of another network
     * @param directorySelector the practice directory selector
     * @param productIcon        the product icon
     * @param activationCodeByAis activation code (guid) for automatically continuing the flow
     */
    protected InstitutionRegistrationAssistant(DssProject network, String hcpSystem,
                                               Institution institution, boolean returnInstitutionKey,
                                               GroupPracticeStatus groupPracticeStatus, Customization customization,
                                               String featureId, PracticeDirectorySelector directorySelector, String productIcon, String activationCodeByAis)
            throws ClientException {
        // get the heading of this dialog
        super(new VxHtmlTools(hcpSystem, network, customization, ContractEsFeatureType.getFeatureDisplayName(featureId)), productIcon, network,
                null);

        // The icon also goes to the superclass; this copy only serves getProductIcon.
        this.productIcon = productIcon;
        // some options
        setGroupPracticeStatus(groupPracticeStatus);
        // The feature id may be null. The superclass heading was already built from the parameter
        // before this assignment.
        this.featureId = featureId;

        // registration via service
        this.registration = new InstitutionRegistrationSdk(institution, network, hcpSystem, customization, returnInstitutionKey, directorySelector, activationCodeByAis);

        // createAssistant is overridable and runs inside this constructor, so an override runs
        // before a subclass's own field initializers. registration must already be assigned here,
        // because every panel reads the institution, network and HCP system through it.
        createAssistant();
    }

    /**
     * Create assistant.
     *
     */
    protected void createAssistant() throws ClientException {
        // The id of the final panel depends on activation state. An activated institution ends on
        // REGISTRATION_STEP_7, a summary. Otherwise it ends on STEP_ACTIVATE_AND_FINISH, which
        // also activates. Both finish branches below register their panel under this same id, so
        // step5, step6 and the welcome jump always target the one that exists.
        String stepLastPage = REGISTRATION_STEP_7;
        if (!getInstitution().isActivated()) {
            stepLastPage = STEP_ACTIVATE_AND_FINISH; // final step
        }

        // step: welcome
        VxAssistantPanel welcomePanel = addPanel(REGISTRATION_WELCOME, REGISTRATION_STEP_1);
        welcomePanel.setContent(new InstitutionRegistrationWelcome(getPrimaryHcpSystem(), welcomePanel.getBindingGroup(),
                getInstitution(), getNetwork()));

        // Only participants without a known VXUID walk through overview, data check, printing and
        // completion.
        if (!isVxUidKnown()) {

            // step1: brief overview over joining process
            VxAssistantPanel step1 = addPanel(REGISTRATION_STEP_1, REGISTRATION_STEP_2);
            step1.setContent(new InstitutionRegistrationOverview(getPrimaryHcpSystem(), step1.getBindingGroup(),
                    getInstitution(), getNetwork()));

            // step2: check registration data
            CheckRegistrationPanel step2 = new CheckRegistrationPanel(REGISTRATION_STEP_2, getSuperpinData(), getNetwork());

            InstitutionRegistrationCheckRegistrationData ui = new InstitutionRegistrationCheckRegistrationData(getPrimaryHcpSystem(),
                    step2.getBindingGroup(), getInstitution(), getNetwork());

            step2.setUI(ui);

            step2.setRewindable(false); // not allowed to go back to
            // enterInstitution
            add(step2);

            // step4: print results
            VxAssistantPanel step4 = addPanel(REGISTRATION_STEP_4, REGISTRATION_STEP_5);
            step4.setContent(new InstitutionRegistrationPrintAccessData(getPrimaryHcpSystem(), step4.getBindingGroup(),
                    getInstitution(), getSuperpinData(), getNetwork()));
            // finalizeRegistration shows only a progress message here, and subclasses may add
            // more. A null result is also what the finish action returns when there is no error
            // message.
            step4.addAction(new VxAssistantPanelAction() {

                @Override
                public String execute(VxAssistantPanel source) throws Exception {
                    finalizeRegistration(source);
                    return null;
                }
            });

            // step5: completion
            VxAssistantPanel step5 = addPanel(REGISTRATION_STEP_5, REGISTRATION_STEP_6);
            step5.setContent(new InstitutionRegistrationComplete(getPrimaryHcpSystem(), step5.getBindingGroup(),
                    getInstitution(), getNetwork()));
            // Step5 follows registration and the printed access data, so going back from it is
            // blocked, as it is for step2 and the finish panel.
            step5.setRewindable(false);

            // Net ids are compared case-insensitively. Only the LIFE network passes through step6,
            // where the terms are accepted. For any other network step5 goes straight to the last
            // page, so step6's action does not run on that path.
            if (NetworkType.LIFE.getNetId().equalsIgnoreCase(getNetwork().getNetId())) {
                step5.setNextStep(REGISTRATION_STEP_6);
            } else {
                step5.setNextStep(stepLastPage);
            }
        } else {
            // With a known VXUID, steps 1 to 5 are never created. That includes step2 and its link
            // to the already-registered panel. The welcome panel jumps to step6 for LIFE and to
            // the last page otherwise.
            if (NetworkType.LIFE.getNetId().equalsIgnoreCase(getNetwork().getNetId())) {
                welcomePanel.setNextStep(REGISTRATION_STEP_6);
            } else {
                welcomePanel.setNextStep(stepLastPage);
            }
        }

        // step6: accept GBT
        VxAssistantPanel step6 = addPanel(REGISTRATION_STEP_6, stepLastPage);
        // Declared final so the anonymous action below can read the form's checkbox states.
        final InstitutionRegistrationAcceptAgb institutionRegistrationAcceptAgb;
        institutionRegistrationAcceptAgb = new InstitutionRegistrationAcceptAgb(
                getPrimaryHcpSystem(), step6.getBindingGroup(),
                getInstitution(), getNetwork());
        step6.setContent(institutionRegistrationAcceptAgb);
        // This action is the only place in this class that copies the two acceptance states into
        // the registration. It runs with step6's action, not while the boxes are being ticked.
        step6.addAction(new VxAssistantPanelAction() {

            @Override
            public String execute(VxAssistantPanel source) throws Exception {
                setAcceptGbt(institutionRegistrationAcceptAgb.isCooperationAgreementAccepted());
                setAcceptPrivacy(institutionRegistrationAcceptAgb.isPrivacyPolicyAccepted());
                return null;
            }
        });

        /*
         * Institution already activated: the final step is a summary
         */
        if (getInstitution().isActivated()) {

            // An activated institution gets a summary panel with the complete footer; no
            // activation code is read from it.
            VxAssistantPanel panel = new VxAssistantSummary(getNetwork(), stepLastPage, VxAssistantPanel.FooterType.COMPLETE_FOOTER);
            InstitutionRegistrationFinish content = new InstitutionRegistrationFinish(getPrimaryHcpSystem(), panel.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());
            addFinishPanel(panel, content);
        } else {
            /* Not yet activated: the final step also activates the institution */
            VxAssistantPanel panel = new VxAssistantPanel(getNetwork(), stepLastPage);
            // Both variants go through addFinishPanel, which takes an
            // InstitutionRegistrationFinish, so this content type must be one.
            InstitutionRegistrationActivateAndFinish content = new InstitutionRegistrationActivateAndFinish(getPrimaryHcpSystem(), panel.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());
            addFinishPanel(panel, content);
        }

        // This panel sits outside the linear chain, since no panel names it as its next step. It
        // is reached only through step2's INSTITUTION_ALREADY_REGISTERED link.
        addAlreadyRegisteredPanel();

        // Packing happens after every panel has been added, including the already-registered one.
        // The flow always starts at the welcome panel.
        pack();
        setStartPanel(REGISTRATION_WELCOME);
    }

    /**
     * Add panel for entering SuperPIN in case an institution was already
     * registered
     * 
     */
    protected void addAlreadyRegisteredPanel() throws ClientException {
        addAlreadyRegisteredPanel(null);
    }

    /**
     * Add panel for entering SuperPIN in case an institution was already
     * registered; in addition display institution key text
     * 
     * @param institutionKeyMissingText
     * 
     */
    protected void addAlreadyRegisteredPanel(String institutionKeyMissingText) throws ClientException {
        // step: registration already done
        VxAssistantPanel stepAlreadyRegistered = new VxAssistantPanel(getNetwork(), getAlreadyRegisteredPanelName());
        InstitutionRegistrationAlreadyRegistered content = new InstitutionRegistrationAlreadyRegistered(getPrimaryHcpSystem(),
                getSuperpinData(), stepAlreadyRegistered.getBindingGroup(), getNetwork(), institutionKeyMissingText);

        stepAlreadyRegistered.setContent(content);
        // Exceptions from the SuperPIN login propagate out of this action.
        stepAlreadyRegistered.addAction(source -> {
            loginWithSuperPin(source);
            return null;
        });
        add(stepAlreadyRegistered);
    }

    /**
     * Get panel name, can be overwritten for special ui features
     *
     * @return the already registered panel name
     */
    protected String getAlreadyRegisteredPanelName() {
        return ALREADY_REGISTERED_STEP;
    }

    /**
     * Add final panel
     *
     * @param panel the panel
     * @param content the content
     */
    protected void addFinishPanel(VxAssistantPanel panel, InstitutionRegistrationFinish content) {
        panel.setContent(content);
        panel.setRewindable(false);
        // Joining the network is attached as the pre-action and activation as the regular action
        // of the same panel. The panel cannot be rewound once reached.
        panel.addPreAction(source -> {
            // join the network
            joinNetwork(source);
            return null;
        });

        panel.addAction(source -> {
            // activate the registration
            String errorMessage = null;
            String activationCode = null;
            // An activated institution never reads the entered code. A null or empty code skips
            // activation and the action returns null, so no error is shown.
            if (!getInstitution().isActivated()) {
                activationCode = content.getValidationEntity().getActivationCode();
            }
            if (!StringTools.isEmpty(activationCode)) {
                errorMessage = activateInstitution(source, activationCode);
            }
            // This is non-null only when activateInstitution caught a failure, and the text then
            // contains the code that was tried.
            return errorMessage;
        });

        add(panel);
    }

    /**
     * Verifies the institution activation before the institution is registered.
     * 
     */
    protected abstract void verifyInstitutionActivation();

    public String getProductIcon() {
        return productIcon;
    }

    public boolean isShowResultDialog() {
        return showResultDialog;
    }

    public void setShowResultDialog(boolean showResultDialog) {
        this.showResultDialog = showResultDialog;
    }

    /**
     * Special panel that checks the registration data and registers the
     * institution.
     * 
     */
    protected class CheckRegistrationPanel extends VxAssistantPanel {

        public CheckRegistrationPanel(String id, LoginData loginData, DssProject netId) {
            this(id, netId, REGISTRATION_STEP_4);
        }

        public CheckRegistrationPanel(String id, DssProject netId, String nextStep) {
            this(id, netId, nextStep, null);
        }

        public CheckRegistrationPanel(String id, DssProject netId, String nextStep, String productIcon) {
            super(netId, id, nextStep, productIcon);
        }

        public void setUI(VxForm ui) {
            setUIAndPrepareRegistrationAction(ui, getAlreadyRegisteredPanelName());
        }

        public void setUIAndPrepareRegistrationAction(VxForm ui, String alreadRegisteredPanelName) {
            // This links to the already-registered panel by name. The name must equal the id used
            // in addAlreadyRegisteredPanel; by default both come from
            // getAlreadyRegisteredPanelName.
            addLinkAction("INSTITUTION_ALREADY_REGISTERED", alreadRegisteredPanelName);

            ui.addActionListener(e -> {
                // no action needed
            });

            // verifyInstitutionActivation runs before registerInstitution, so an exception from it
            // prevents the registration call. Exceptions from either call propagate out of the
            // action.
            addAction(source -> {
                // check the registration
                verifyInstitutionActivation();
                registerInstitution(source);
                return null;
            });

            setContent(ui);
        }

    }

    /**
     * Logs in with the given SuperPIN
     * 
     * @param source
     * @throws BusinessException if the registration could not be finalized
     */
    protected void loginWithSuperPin(VxAssistantPanel source) throws BusinessException {
        showProgress(source, getResources().getString("stepAlreadyRegistered.progressEvent.text"));

        // complete registration
        CredentialData auth = CredentialData.superpin(getSuperpinData().getVxNumber(), getSuperpinData().getSuperPin());
        // The credential is built from the VX number and SuperPIN held in the registration's
        // SuperPIN data. Finalizing then replaces the first progress message with a second one.
        finalizeRegistrationWithSuperPin(source, auth);
    }
    
    /**
     * Finalize registration with superPIN
     * 
     */
    private void finalizeRegistrationWithSuperPin(VxAssistantPanel source, CredentialData loginData) throws BusinessException {
        showProgress(source, getResources().getString("finalizeRegistration.text"));

        registration.finalizeRegistrationWithSuperPin(loginData);

    }

    /**
     * @return true if the registration was done
     */
    public boolean registrationWasPerformed() {
        return registration.isRegistrationPerformed();
    }

    /**
     * Initialize result data bean
     * 
     */
    @Override
    protected void initData() throws ElementNotFoundException {
        // store institution
        getData().put("institution", getInstitution());
    }

    /**
     * Registration with given Institution
     * 
     * @param source assistant panel
     * @throws Exception for errors in transport, p. e. no authorization could be acquired
     */
    public void registerInstitution(VxAssistantPanel source) throws Exception {
        // show progress dialog
        showProgress(source, getTitle());
        // The SDK subclass overrides this method with the same two steps.
        registration.registerInstitution();
    }
    /**
     * Finalize registration
     *
     * @param source assistant panel
     */
    protected void finalizeRegistration(VxAssistantPanel source) throws Exception {
        // show progress dialog
        showProgress(source, getResources().getString("activateRegistration.text"));
    }

    /**
     * Join the network.
     * 
     * @param source the assistant panel
     * @throws BusinessException if joining the network failed
     */
    protected void joinNetwork(VxAssistantPanel source) throws BusinessException {
        // show progress dialog
        showProgress(source, StringTools.formatMessage(getResources().getString("InstitutionRegistrationAssistant.RegisterInstitution.Text"), getNetwork().getDisplayName()));
        registration.joinNetwork();
    }
    /**
     * Performs activation for a given activation code
     *
     * @param source to display message
     * @param activationCodeByAis  activation code to use
     * @return an error message
     */
    protected String executeActivation(VxAssistantPanel source, String activationCodeByAis) {
        // activate the registration
        String errorMessage = null;
        String valActivationCode = null;

        if (!getInstitution().isActivated()) {
            valActivationCode = activationCodeByAis;
        }

        if (!StringTools.isEmpty(valActivationCode)) {
            errorMessage = activateInstitution(source, valActivationCode);
        }
        return errorMessage;
    }

    /**
     * Activate the current institution
     * 
     * @param source 
     * @param activationCode
     * @return An error message in case of errors
     */
    protected String activateInstitution(VxAssistantPanel source, String activationCode) {
        // show progress dialog
        showProgress(source, getResources().getString("finalizeRegistration.text"));
        // Every exception from the activation call is logged and turned into a localized message
        // with the code filled in. Failure is therefore reported by the return value, not thrown,
        // and null means success.
        try {
            registration.activateInstitution(activationCode);
            return null;
        } catch (Exception exn) {
            log.error("Activating the institution failed", exn);
            return StringTools.formatMessage(getResources().getString("ActivationException.Text"), activationCode);
        }
    }
    /**
     * Return the feature id (might be null).
     * 
     */
    public String getFeatureId() {
        return featureId;
    }

    /**
     * Get the registration result. The data may be null in case of errors or
     * aborted assistants.
     * 
     * @return the result or null
     */
    public RegistrationResult<Institution, InstitutionRegistrationInformation> getRegistrationResult() {
        return registration.getRegistrationResult();
    }

    /**
     * Returns the status of the feature Group Practice. Is there an institution
     * that can be joined or to choose from or doesn't exist any?
     */
    public GroupPracticeStatus getGroupPracticeStatus() {
        return groupPracticeStatus;
    }

    /**
     * Returns true if the feature Group Practice is active and a user has to
     * choose an group practice institution.
     */
    public boolean isChooseGroupPractice() {
        // If the status was set to null, both this check and isAddToGroupPractice return false.
        return getGroupPracticeStatus() == GroupPracticeStatus.CHOOSE_GROUP_PRACTICE;
    }

    /**
     * Returns true if the feature Group Practice is active and a user can add
     * the new institution to a group practice it is a part of.
     */
    public boolean isAddToGroupPractice() {
        return getGroupPracticeStatus() == GroupPracticeStatus.ADD_TO_GROUP_PRACTICE;
    }

    /**
     * Set the status of the feature Group Practice
     */
    public void setGroupPracticeStatus(GroupPracticeStatus groupPracticeStatus) {
        this.groupPracticeStatus = groupPracticeStatus;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // Delegate methods
    // ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public void cancel() {
        // The abort dialog is told whether account preparation already ran. If the user does not
        // confirm, the assistant stays open and registrationCanceled keeps its value.
        if (RegistrationAbortDialog.showDialog(this, registration.isPrepareAccountPerformed())) {
            setRegistrationCanceled(true);
            super.cancel();
        }
    }

    /**
     * Returns true if this assistant was canceled by the user in case the
     * registration was not successful
     */
    public boolean isRegistrationCanceled() {
        return registrationCanceled;
    }

    /**
     * Set this value to true if the assistant was canceled by the user in case
     * the registration was not successful
     */
    public void setRegistrationCanceled(boolean registrationCanceled) {
        this.registrationCanceled = registrationCanceled;
    }

    /**
     * Finds a contract for a feature
     */
    public void findContractForFeature() {
        // The stored feature id is passed unchanged and may be null.
        registration.determineContractForFeature(getFeatureId());
    }

    /**
     * Determines the contract module type for the given feature id.
     * 
     * @param searchForFeatureId
     * @throws BusinessException if the contract module type could not be determined
     */
    protected void determineContractModuleType(String searchForFeatureId) throws BusinessException {

        // This overload passes null as the contract name.
        determineContractModuleType(searchForFeatureId, null);
    }

    /**
     * Determines the contract module type for the given feature id.
     *
     * @param searchForFeatureId
     * @param contractName contract name to filter the product
     * @throws BusinessException if the contract module type could not be determined
     */
    protected void determineContractModuleType(String searchForFeatureId, String contractName) throws BusinessException {

            registration.determineContractModuleType(searchForFeatureId, contractName);

    }

    /**
     * Creates a contract for the feature id, if not already existing.
     * 
     * @param source
     *            related panel for displaying progress dialogs
     * @param searchForFeatureId
     * @throws BusinessException if the enrollment failed
     */
    protected void enrollBaseContractAndModule(VxAssistantPanel source,String searchForFeatureId) throws BusinessException {
    	// All overloads end in the four-argument version. An omitted contract name becomes null
    	// and synchron defaults to false.
    	enrollBaseContractAndModule(source,searchForFeatureId,false);
    }

    /**
     * Creates a contract for the feature id, if not already existing.
     * 
     * @param source
     *            related panel for displaying progress dialogs
     * @param searchForFeatureId
     * @param synchron enroll synchronously
     * @throws BusinessException if the enrollment failed
     */
    protected void enrollBaseContractAndModule(VxAssistantPanel source,String searchForFeatureId, boolean synchron) throws BusinessException {
        enrollBaseContractAndModule(source, searchForFeatureId, null, synchron);
    }


    /**
     * Creates a contract for the feature id, if not already existing.
     *
     * @param source
     *            related panel for displaying progress dialogs
     * @param searchForFeatureId
     * @param contractName contract name to filter the product
     * @throws BusinessException if the enrollment failed
     */
    protected void enrollBaseContractAndModule(VxAssistantPanel source,String searchForFeatureId, String contractName) throws BusinessException {
        enrollBaseContractAndModule(source, searchForFeatureId, contractName, false);
    }

    /**
     * Creates a contract for the feature id, if not already existing.
     *
     * @param source
     *            related panel for displaying progress dialogs
     * @param searchForFeatureId
     * @param contractName contract name to filter the product
     * @param synchron enroll synchronously
     * @throws BusinessException if the enrollment failed
     */
    protected void enrollBaseContractAndModule(VxAssistantPanel source, String searchForFeatureId, String contractName, boolean synchron) throws BusinessException {
        // This uses the same progress text as joinNetwork, filled with the network's display name.
        showProgress(source,
                StringTools.formatMessage(getResources().getString("InstitutionRegistrationAssistant.RegisterInstitution.Text"), getNetwork().getDisplayName()));

        registration.enrollBaseContractAndModule(searchForFeatureId, contractName, synchron);
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // Delegate result getters
    // ///////////////////////////////////////////////////////////////////////////////////

    public Institution getInstitution() {
        // These getters read from registration, so they work from the moment the constructor
        // assigns it, which is already true inside createAssistant.
        return registration.getInstitution();
    }

    public String getActivationCodeByAis() {
        return registration.getActivationCodeByAis();
    }

    public String getPrimaryHcpSystem() {
        return registration.getPrimaryHcpSystem();
    }

    @Override
    public DssProject getNetwork() {
        return registration.getDssProject();
    }

    public Customization getCustomization() {
        return registration.getCustomization();
    }

    /**
     * Whether participant has a VXUID already
     */
    public boolean isVxUidKnown() {
        return registration.isVxUidKnown();
    }

    /**
     * Whether the registration process returns internal institution key or not
     */
    public boolean isReturnInstitutionKey() {
        return registration.isReturnInstitutionKey();
    }

    /**
     * Whether the super pin has to be used or not
     */
    public boolean isIgnoreSuperPin() {
        return registration.isIgnoreSuperPin();
    }

    /**
     * Defines whether the SuperPIN has to be used or not
     */
    public void setIgnoreSuperPin(boolean ignoreSuperPin) {
        registration.setIgnoreSuperPin(ignoreSuperPin);
    }

    /**
     * Specifies a ContractTypeSuite, which is used as target environment for
     * searching and creating contracts and modules.
     */
    public void setContractTypeSuite(ContractTypeSuite contractTypeSuite) {
        registration.setContractTypeSuite(contractTypeSuite);
    }

    /**
     * Returns the contract module type of the feature_id
     */
    public CMTExternalDto getContractModuleType() {
        return registration.getContractModuleType();
    }

    /**
     * Returns the base contract module type of the contact
     */
    public CMTExternalDto getBaseContractModule() {
        return registration.getBaseContractModule();
    }

    public LoginData getSuperpinData() {
        return registration.getSuperpinData();
    }

    /**
     * Set to true if user accepts the AGBs
     * 
     */
    public void setAcceptGbt(boolean acceptGbt) {
        registration.setAcceptGbt(acceptGbt);
    }

    /**
     * Set to true if user accepts the privacy policy
     * 
     */
    public void setAcceptPrivacy(boolean acceptPrivacy) {
        registration.setAcceptPrivacy(acceptPrivacy);
    }

    /**
     * Determine the participant country.
     * 
     */
    public void determineParticipantCountry() {
        registration.determineParticipantCountry();
    }

    /**
     * @return the registration business logic layer
     */
    public InstitutionRegistrationSdk getRegistration() {
        return registration;
    }
}
