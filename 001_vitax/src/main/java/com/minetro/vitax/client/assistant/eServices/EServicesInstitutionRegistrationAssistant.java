/*
 * Builds a step-by-step registration assistant for an institution joining a network's e-services.
 * createAssistant decides which panels exist, where navigation starts and how many steps the
 * header shows. It bases this on whether the institution UID is already known, the group-practice
 * mode and whether the institution is activated. Panels link to each other only through string
 * step ids. Property-change events on the two group-practice panels update the sharing mode, the
 * group-practice status and the next step. The final panel joins the network, queues any
 * group-practice choice as a local background task and, when unactivated, can run activation.
 */
package com.minetro.vitax.client.assistant.eServices;

import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.VxAssistantPanel;
import com.minetro.vitax.client.assistant.VxAssistantPanelAction;
import com.minetro.vitax.client.assistant.VxAssistantSummary;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.GroupPracticeTask;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.ui.germany.eServices.EServicesInstitutionRegistrationActivateOrFinish;
import com.minetro.vitax.client.ui.germany.eServices.EServicesInstitutionRegistrationFinish;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationAddToExistingGroupPractice;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckEditGroupPracticeData;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckEditRegistrationData;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPracticeSharing;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationPrintAccessData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EServicesInstitutionRegistrationAssistant extends InstitutionRegistrationAssistant {

    private static final long serialVersionUID = -4348592427799428675L;

    private static final Logger log = LoggerFactory.getLogger(EServicesInstitutionRegistrationAssistant.class);

    /**
     * These ids are the only link between setStartPanel, addPanel and setNextStep, so each must be
     * unique and must match the id of a panel that is actually added. The string values need not
     * match the constant names.
     */
    private static final String ALREADY_REGISTERED_STEP = "alreadyRegistered";
    private static final String STEP_CHECK_REGISTRATION_DATA = "checkRegistrationData";
    private static final String STEP_PRINT_SUPERPIN_LETTER = "printRegistrationData";

    private static final String STEP_CHOOSE_GROUP_PRACTICE = "chooseGroupPractice";
    private static final String STEP_CONFIRMATION_GROUP_PRACTICE = "confirmationGroupPractice";
    private static final String STEP_LAST_PAGE = "registrationFinish";
    private static final String STEP_ACTIVATE_OR_FINISH = "registrationActivateOrFinish";

    private static final String STEP_CHECK_GROUP_PRACTICE_DATA = "checkGroupPracticeData";

    /**
     * Starts as SEPARATE and changes only through a "websiteSharing" event from one of the
     * group-practice panels. Whatever value it holds when processGroupPractice runs is written
     * into the queued task.
     */
    private InstitutionRegistrationPracticeSharing.WebsiteSharingMode websiteSharingMode = InstitutionRegistrationPracticeSharing.WebsiteSharingMode.SEPARATE;

    /**
     * Both are only forwarded to the GroupPracticeTask built in processGroupPractice.
     */
    private final UUID groupPracticePartner;
    private final String existingGroupPractice;

    /**
     * Draft copy of the institution used as group-practice data. It stays null until
     * mapGroupPraxisData creates it.
     */
    private Institution groupPractice;

    public EServicesInstitutionRegistrationAssistant(DssProject network, String primaryHcpSystem, Institution institution, boolean returnInstitutionKey, GroupPracticeStatus groupPracticeStatus, UUID groupPracticePartner, String existingGroupPractice, PracticeDirectorySelector directorySelector, String activationCodeByAis) throws ClientException {
        // The two base arguments after the status are passed as null. The partner and existing
        // group practice are kept in this class for processGroupPractice.
        super(network, primaryHcpSystem, institution, returnInstitutionKey, groupPracticeStatus, null, null, directorySelector, activationCodeByAis);
        this.groupPracticePartner = groupPracticePartner;
        this.existingGroupPractice = existingGroupPractice;
    }

    @Override
    protected void createAssistant() throws ClientException {
        // The final panel added further down always gets this same id, so every panel whose next
        // step is stepLastPage reaches it.
        String stepLastPage = STEP_LAST_PAGE;
        if (!getInstitution().isActivated()) {
            stepLastPage = STEP_ACTIVATE_OR_FINISH;
        }
        int stepCounter = 0;
        int stepTotal;
        // The total matches the panels added below. For an unknown UID: check, print, sharing,
        // group data and final make 5; with add-to-group it is 4, otherwise 3. For a known UID:
        // choose-group gives 3, add-to-group gives 2, otherwise only the final panel gives 1.
        if (!isVxUidKnown()) {
            setStartPanel(STEP_CHECK_REGISTRATION_DATA);
            stepTotal = 3;
            if (isAddToGroupPractice()) {
                stepTotal = 4;
            } else if (isChooseGroupPractice()) {
                stepTotal = 5;
            }
        } else {
            setStartPanel(stepLastPage);
            stepTotal = 1;
            if (isChooseGroupPractice()) {
                setStartPanel(STEP_CHOOSE_GROUP_PRACTICE);
                stepTotal = 3;
            } else if (isAddToGroupPractice()) {
                setStartPanel(STEP_CONFIRMATION_GROUP_PRACTICE);
                stepTotal = 2;
            }
        }
        setHeaderArguments(Integer.toString(stepTotal));
        // One shared action instance is attached to exactly one earlier panel. The print panel
        // gets it when the status is HIDE_GROUP_PRACTICE; otherwise the sharing or confirmation
        // panel gets it when the UID is unknown.
        VxAssistantPanelAction finalizeRegistrationAction = v -> {
            finalizeRegistration(v);
            return null;
        };
        if (!isVxUidKnown()) {
            // Only the group-practice and final panels receive stepCounter. The counter is still
            // advanced here so their positions come out as 3, 4 or 5 after these two panels.
            stepCounter++;
            addCheckEditRegistrationDataPanel();
            // After the printed letter, navigation goes to the group-practice panel that matches
            // the mode, or straight to the final page.
            var afterSuperpinStep = stepLastPage;
            if (isChooseGroupPractice()) {
                afterSuperpinStep = STEP_CHOOSE_GROUP_PRACTICE;
            } else if (isAddToGroupPractice()) {
                afterSuperpinStep = STEP_CONFIRMATION_GROUP_PRACTICE;
            }
            stepCounter++;
            addPrintRegistrationDataPanel(afterSuperpinStep, finalizeRegistrationAction);
        }
        if (isChooseGroupPractice()) {
            stepCounter++;
            addChooseWebsiteSharingPanel(finalizeRegistrationAction, stepLastPage, stepCounter, stepTotal);
            stepCounter++;
            addCheckEditGroupPracticeDataPanel(stepLastPage, stepCounter, stepTotal);
        } else if (isAddToGroupPractice()) {
            stepCounter++;
            addConfirmationGroupPracticePanel(finalizeRegistrationAction, stepLastPage, stepCounter, stepTotal);
        }
        // The final panel's id is stepLastPage in both branches, because stepLastPage became
        // STEP_ACTIVATE_OR_FINISH exactly when the institution is not activated.
        stepCounter++;
        if (getInstitution().isActivated()) {
            addFinishRegistrationPanel(stepLastPage, stepCounter, stepTotal);
        } else {
            addActivateOrFinishRegistrationPanel(STEP_ACTIVATE_OR_FINISH, stepCounter, stepTotal);
        }
        // This panel is added last but is never a start panel or a fixed next step. It is reached
        // only through its name, which getAlreadyRegisteredPanelName supplies to the check panel.
        addAlreadyRegisteredPanel();
        pack();
    }

    private void addCheckEditGroupPracticeDataPanel(String stepLastPage, int stepCounter, int stepTotal) {
        // The next step is fixed to the final page. This panel is reached only when the sharing
        // panel redirects to it for SHARED mode.
        var checkGroupPracticeDataPanel = new VxAssistantPanel(getNetwork(), STEP_CHECK_GROUP_PRACTICE_DATA, stepLastPage);
        // Seeds the draft now so the UI below is bound to a non-null object. Later calls to
        // mapGroupPraxisData write into this same instance.
        mapGroupPraxisData(getInstitution());
        var ui = new InstitutionRegistrationCheckEditGroupPracticeData(getPrimaryHcpSystem(), checkGroupPracticeDataPanel.getBindingGroup(), getGroupPractice(), getNetwork());
        checkGroupPracticeDataPanel.setContent(ui);
        checkGroupPracticeDataPanel.addPreAction(v -> {
                    // The header is set on entry, because the step number depends on the panel,
                    // not on the assistant.
                    setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
                    ui.checkSpecialisationsAndGroups();
                    return null;
                }
        );
        add(checkGroupPracticeDataPanel);
    }

    private void addCheckEditRegistrationDataPanel() {
        var checkRegistrationDataPanel = new CheckRegistrationPanel(STEP_CHECK_REGISTRATION_DATA, getNetwork(), STEP_PRINT_SUPERPIN_LETTER);
        var ui = new InstitutionRegistrationCheckEditRegistrationData(getPrimaryHcpSystem(), checkRegistrationDataPanel.getBindingGroup(), getInstitution(), getNetwork());
        // Hands over the already-registered panel name, which is the target used when the
        // institution turns out to be registered already.
        checkRegistrationDataPanel.setUIAndPrepareRegistrationAction(ui, getAlreadyRegisteredPanelName());
        checkRegistrationDataPanel.addPreAction(v -> {
                    ui.checkSpecialisationsAndGroups();
                    return null;
                }
        );
        checkRegistrationDataPanel.addAction(v -> {
            // Leaving this panel copies the possibly edited registration data into the draft. The
            // group-practice panel, bound to the draft since build time, then shows the current
            // values.
            mapGroupPraxisData(getInstitution());
            return null;
        });
        add(checkRegistrationDataPanel);
    }

    private void addPrintRegistrationDataPanel(String afterSuperpinStep, VxAssistantPanelAction finalizeRegistrationAction) {
        var printRegistrationDataPanel = addPanel(STEP_PRINT_SUPERPIN_LETTER, afterSuperpinStep);
        printRegistrationDataPanel.setContent(new InstitutionRegistrationPrintAccessData(getPrimaryHcpSystem(), printRegistrationDataPanel.getBindingGroup(), getInstitution(), getSuperpinData(),getNetwork()));
        // Once the access-data letter has been shown, the assistant cannot go back before this
        // point.
        printRegistrationDataPanel.setRewindable(false);
        if (getGroupPracticeStatus() == GroupPracticeStatus.HIDE_GROUP_PRACTICE) {
            printRegistrationDataPanel.addAction(finalizeRegistrationAction);
        }
    }

    private void addChooseWebsiteSharingPanel(VxAssistantPanelAction finalizeRegistrationAction, String stepLastPage, int stepCounter, int stepTotal) {
        var stepPracticeSharing = addPanel(STEP_CHOOSE_GROUP_PRACTICE, stepLastPage);
        var institutionRegistrationPracticeSharing = new InstitutionRegistrationPracticeSharing(getPrimaryHcpSystem(), stepPracticeSharing.getBindingGroup(), getInstitution(), getNetwork());
        stepPracticeSharing.setContent(institutionRegistrationPracticeSharing);
        stepPracticeSharing.addPreAction(v -> {
            setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
            return null;
        });
        // Choosing SHARED routes through the group-practice data panel and sets
        // CHOOSE_GROUP_PRACTICE. Any other mode sets HIDE_GROUP_PRACTICE and skips straight to the
        // final page. Without an event, the next step stays the final page given to addPanel.
        institutionRegistrationPracticeSharing.addPropertyChangeListener(evt -> {
            if ("websiteSharing".equals(evt.getPropertyName())) {
                setWebsiteSharingMode((InstitutionRegistrationPracticeSharing.WebsiteSharingMode) evt.getNewValue());
                if (InstitutionRegistrationPracticeSharing.WebsiteSharingMode.SHARED.equals(getWebsiteSharingMode())) {
                    setGroupPracticeStatus(GroupPracticeStatus.CHOOSE_GROUP_PRACTICE);
                    stepPracticeSharing.setNextStep(STEP_CHECK_GROUP_PRACTICE_DATA);
                } else {
                    setGroupPracticeStatus(GroupPracticeStatus.HIDE_GROUP_PRACTICE);
                    stepPracticeSharing.setNextStep(stepLastPage);
                }
            }
        });
        // With a known UID this is the start panel and has no finalize action. With an unknown
        // UID, registration is finalized when leaving this panel.
        if (isVxUidKnown()) {
            stepPracticeSharing.setRewindable(false);
        } else {
            stepPracticeSharing.addAction(finalizeRegistrationAction);
        }
    }

    private void addConfirmationGroupPracticePanel(VxAssistantPanelAction finalizeRegistrationAction, String stepLastPage, int stepCounter, int stepTotal) {
        var stepAddToGroupPractice = addPanel(STEP_CONFIRMATION_GROUP_PRACTICE, stepLastPage);
        var institutionRegistrationAddToExistingGroupPractice = new InstitutionRegistrationAddToExistingGroupPractice(getPrimaryHcpSystem(), stepAddToGroupPractice.getBindingGroup(), getInstitution(), getNetwork());
        stepAddToGroupPractice.setContent(institutionRegistrationAddToExistingGroupPractice);
        stepAddToGroupPractice.addPreAction(v -> {
            setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
            return null;
        });
        // Unlike the sharing panel, both branches keep the final page as the next step. Only the
        // status differs: ADD_TO_GROUP_PRACTICE for SHARED, otherwise HIDE_GROUP_PRACTICE.
        institutionRegistrationAddToExistingGroupPractice.addPropertyChangeListener(evt -> {
            if ("websiteSharing".equals(evt.getPropertyName())) {
                setWebsiteSharingMode((InstitutionRegistrationPracticeSharing.WebsiteSharingMode) evt.getNewValue());
                if (InstitutionRegistrationPracticeSharing.WebsiteSharingMode.SHARED.equals(getWebsiteSharingMode())) {
                    setGroupPracticeStatus(GroupPracticeStatus.ADD_TO_GROUP_PRACTICE);
                    stepAddToGroupPractice.setNextStep(stepLastPage);
                } else {
                    setGroupPracticeStatus(GroupPracticeStatus.HIDE_GROUP_PRACTICE);
                    stepAddToGroupPractice.setNextStep(stepLastPage);
                }
            }
        });
        if (isVxUidKnown()) {
            stepAddToGroupPractice.setRewindable(false);
        } else {
            stepAddToGroupPractice.addAction(finalizeRegistrationAction);
        }
    }

    private void addActivateOrFinishRegistrationPanel(String panelId, int stepCounter, int stepTotal) {
        var stepRegistrationFinish = new VxAssistantSummary(getNetwork(), panelId, VxAssistantPanel.FooterType.COMPLETE_FOOTER);
        var registrationFinishContent = new EServicesInstitutionRegistrationActivateOrFinish(getPrimaryHcpSystem(), stepRegistrationFinish.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());
        stepRegistrationFinish.setContent(registrationFinishContent);
        // Entering the summary joins the network and queues the group-practice task before any
        // activation attempt. If the validation entity already holds an activation code,
        // activation is tried at once. An empty error message finishes the assistant; otherwise
        // the error is only logged and the panel stays open for manual entry.
        stepRegistrationFinish.addPreAction(v -> {
            stepRegistrationFinish.setRewindable(false);
            joinNetwork(v);
            processGroupPractice();
            setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
            if (StringUtils.isNotEmpty(registrationFinishContent.getValidationEntity().getActivationCode())) {
                log.info("Try to activate registration with given activationCode.");
                var errorMessage = executeActivation(v, registrationFinishContent.getValidationEntity().getActivationCode());
                if (StringUtils.isEmpty(errorMessage)) {
                    finish(null);
                } else {
                    log.info("Activation of institution failed: {}", errorMessage);
                }
            }
            return null;
        });
        // The button action retries activation with the code currently in the validation entity
        // and returns its result as the action's result.
        stepRegistrationFinish.addAction(v -> executeActivation(v, registrationFinishContent.getValidationEntity().getActivationCode()));
        add(stepRegistrationFinish);
    }

    private void addFinishRegistrationPanel(String panelId, int stepCounter, int stepTotal) {
        // A null next step makes this the last panel.
        var stepRegistrationFinish = new VxAssistantPanel(getNetwork(), panelId, null, VxAssistantPanel.FooterType.COMPLETE_FOOTER, getProductIcon());
        var registrationFinishContent = new EServicesInstitutionRegistrationFinish(getPrimaryHcpSystem(), stepRegistrationFinish.getBindingGroup(), getNetwork(), getInstitution(), getActivationCodeByAis());
        stepRegistrationFinish.setContent(registrationFinishContent);
        stepRegistrationFinish.setRewindable(false);
        stepRegistrationFinish.addPreAction(v -> {
            setHeaderArguments(Integer.toString(stepTotal), Integer.toString(stepCounter));
            return null;
        });
        // Here joining and queueing happen on the action rather than on entry.
        // processGroupPractice's result becomes the action's result, and it is null on every path
        // shown.
        stepRegistrationFinish.addAction(v -> {
            joinNetwork(v);
            return processGroupPractice();
        });
        add(stepRegistrationFinish);
    }

    private String processGroupPractice() {
        String errorMessage = null;
        // Runs only for the choose or add modes. In HIDE mode nothing is queued.
        if (isChooseGroupPractice() || isAddToGroupPractice()) {
            try {
                var backgroundTaskDao = Database.getInstance().getLocalBackgroundTaskDao();
                var backgroundTasks = backgroundTaskDao.findAll();
                for (var backgroundTask : backgroundTasks) {
                    // Removes earlier GROUP_PRACTICE tasks for this institution UID, so only the
                    // task inserted below remains pending for it. The null check skips tasks
                    // without an institution.
                    if (backgroundTask.getTaskType().equals(TaskType.GROUP_PRACTICE) && backgroundTask.getInstitutionUid() != null &&
                            backgroundTask.getInstitutionUid().equals(getInstitution().getVxInstitutionUid())) {
                        backgroundTaskDao.delete(backgroundTask);
                    }
                }
            } catch (Exception e) {
                // A failure here is logged and the new task is still inserted. Any exception from
                // the insert below is not caught.
                log.warn("Error during deleting GroupPracticeBackgroundTask", e);
            }
            // Captures the status and sharing mode as they stand now, so changes made on the
            // sharing panels are what the task carries.
            AbstractTask groupPracticeTask = new GroupPracticeTask(getInstitution().getVxInstitutionUid(), groupPracticePartner, existingGroupPractice,
                    getGroupPracticeStatus(), getWebsiteSharingMode(), getGroupPractice());
            Database.getInstance().getLocalBackgroundTaskDao().insert(new LocalBackgroundTask(groupPracticeTask));
        }
        return errorMessage;
    }

    @Override
    protected String getAlreadyRegisteredPanelName() {
        return ALREADY_REGISTERED_STEP;
    }

    @Override
    protected void verifyInstitutionActivation() {
        //no further verification needed
    }

    public void setWebsiteSharingMode(InstitutionRegistrationPracticeSharing.WebsiteSharingMode websiteSharingMode) {
        this.websiteSharingMode = websiteSharingMode;
    }

    public InstitutionRegistrationPracticeSharing.WebsiteSharingMode getWebsiteSharingMode() {
        return websiteSharingMode;
    }

    /**
     * Creates the draft once, then maps the institution onto it. The practice number, institution
     * number and UID are cleared so the draft does not carry the institution's own identifiers. A
     * null institution leaves the draft unchanged.
     */
    private void mapGroupPraxisData(Institution institution) {
        if (getGroupPractice() == null) {
            setGroupPractice((new Institution()));
        }
        if (institution != null) {
            Dozer.bl2client(institution, getGroupPractice());
            getGroupPractice().setBsnr(null);
            getGroupPractice().setVxInstitutionNumber(null);
            getGroupPractice().setVxInstitutionUid(null);
        }
    }

    /**
     * The draft is kept per assistant, so each registration reads and writes its own value.
     */
    public Institution getGroupPractice() {
        return groupPractice;
    }

    public void setGroupPractice(Institution groupPractice) {
        this.groupPractice = groupPractice;
    }

    @Override
    protected void joinNetwork(VxAssistantPanel source) throws BusinessException {
        // For e-services, joining the network enrolls the base contract with the APPOINTMENT
        // feature id.
        enrollBaseContractAndModule(source, ContractEsFeatureType.APPOINTMENT.getId());
    }
}
