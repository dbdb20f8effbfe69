package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.util.StringTools;

/**
 * Institution registration assistant for SDK usage.
 */
public class InstitutionRegistrationAssistantSdk extends InstitutionRegistrationAssistant {
    /**
     * Constructor.
     * <p>
     * See InstitutionRegistrationAssistant
     *
     * @param network            Network the institution should belong to
     * @param hcpSystem          the target hcp system
     * @param institution        Institution to be registered
     * @param groupPracticeStatus status of the feature Group Practice
     * @param customization      the customization properties
     * @param featureId          the client feature or null if network id is not child of another network
     * @param activationCodeByAis
     * @throws ClientException
     */
    public InstitutionRegistrationAssistantSdk(DssProject network, String hcpSystem,
                                               Institution institution, boolean returnInstitutionKey, GroupPracticeStatus groupPracticeStatus, Customization customization,
                                               String featureId, PracticeDirectorySelector directorySelector, String productIcon, String activationCodeByAis) throws ClientException {
        // All arguments pass through unchanged, and the superclass constructor already builds
        // every panel.
        super(network, hcpSystem, institution, returnInstitutionKey, groupPracticeStatus, customization, featureId, directorySelector, productIcon, activationCodeByAis);
    }

    private static final long serialVersionUID = 1165992632549576912L;

    /**
     * Left empty, so step2's action goes straight on to registerInstitution.
     */
    @Override
    protected void verifyInstitutionActivation() {
       // nothing to verify
    }

    /**
     * Same steps as the inherited method: a progress message with the window title, then
     * registration through the shared registration object.
     */
    @Override
    public void registerInstitution(VxAssistantPanel source) throws Exception {
        // show progress dialog
        showProgress(source, getTitle());
        getRegistration().registerInstitution();
    }

    /**
     * Joins the network by enrolling the base contract and module of the feature
     * @param synchron enroll synchronously
     * @throws BusinessException
     */
    protected void joinNetwork(VxAssistantPanel source, boolean synchron) throws BusinessException{
        // show progress dialog
        showProgress(source, StringTools.formatMessage(getResources().getString("InstitutionRegistrationAssistant.RegisterInstitution.Text"), getNetwork().getDisplayName()));
        // This is an overload, not an override. The finish panel's pre-action calls
        // joinNetwork(source), which joins through the registration and does not enroll. This one
        // enrolls the base contract and module of the feature, whose id may be null.
        enrollBaseContractAndModule(source,getFeatureId(), synchron);
    }

}
