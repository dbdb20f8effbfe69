package com.minetro.vitax.client.registration;

import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.information.api.NetworkType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs a silent background registration of an institution without UI support.
 */
public class SilentInstitutionRegistrationSdk {
    private static final Logger log = LoggerFactory.getLogger(SilentInstitutionRegistrationSdk.class);

    /**
     * Starts the silent institution registration (without UI) using the given parameters.
     *
     * @param institution
     *            the institution data
     * @param network
     *            the network to register at (the netId has to be set)
     * @param featureId
     *            the feature to enroll at
     * @param primaryHcpSystem
     *            the primary HCP system
     * @param customization
     *            the customization detection
     * @param returnInstitutionKey
     *            the insitution key should be returned or not
     * @param activationCode
     *            the activation code used to activate the institution, may be empty
     * @param directorySelector
     *            the practice directory selector
     * @return the registration results
     */
    public static RegistrationResult<Institution, InstitutionRegistrationInformation> start(Institution institution, DssProject network, String featureId,
            String primaryHcpSystem, Customization customization, boolean returnInstitutionKey, String activationCode, PracticeDirectorySelector directorySelector) {
        // A missing feature id is replaced by the network default before registration starts.
        return new SilentInstitutionRegistrationSdk().performRegistration(institution, network, getFeatureIdOrSelectByNetwork(featureId, network), primaryHcpSystem, customization,
                returnInstitutionKey, activationCode, directorySelector);
    }

    /**
     * Set default silent feature based on the given network.
     */
    private static String getFeatureIdOrSelectByNetwork(String featureId, DssProject network) {
        // A null or empty feature id defaults to APPOINTMENT, but only for the eServices net id,
        // compared ignoring case. Any other case returns the id unchanged, which may still be
        // empty.
        if (!StringUtils.isNotEmpty(featureId) && NetworkType.ESERVICES.getNetId().equalsIgnoreCase(network.getNetId())) {
            return ContractEsFeatureType.APPOINTMENT.getId();
        } else {
            return featureId;
        }
    }

    private RegistrationResult<Institution, InstitutionRegistrationInformation> performRegistration(Institution institution, DssProject network, String featureId,
            String primaryHcpSystem, Customization customization, boolean returnInstitutionKey, String activationCode, PracticeDirectorySelector directorySelector) {
        log.debug(
                "Start silent institution registration: institutionUid {} - netId {} - featureId {} - returnInstitutionKey {} - activationCode set {}",
                institution.getVxInstitutionUid(), network.getNetId(), featureId, returnInstitutionKey, StringUtils.isNotEmpty(activationCode));

        InstitutionRegistrationSdk registration = new InstitutionRegistrationSdk(institution, network, primaryHcpSystem, customization, returnInstitutionKey,
                directorySelector, activationCode);
        // The superpin is not skipped during the silent registration.
        registration.setIgnoreSuperPin(false);

        // base registration
        registration.determineParticipantCountry();
        registration.validateInstitutionData(true);

        // For an institution that already has a VX uid, the account, registration and persistence
        // steps are marked done, so registerInstitution does not repeat them.
        if (registration.isVxUidKnown()) {
            skipAlreadyFinishedRegistrationSteps(registration);
        }
        if (StringUtils.isNotEmpty(featureId)) {
            registration.determineContractForFeature(featureId);
        }
        // This is a fallback for when no feature was given or the feature yielded no base module.
        if (registration.getBaseContractModule() == null) {
            registration.detectAndSetContractBaseModule(OfficeModel.getInstance(null));
        }
        // Runtime exceptions pass through unchanged. Checked ones become UNKNOWN errors that keep
        // only the message.
        try {
            registration.registerInstitution();
        } catch (RuntimeException re) {
            throw re;
        } catch (Exception e) {
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, e.getMessage());
        }

        // silent activation with given activation code
        boolean isActivated = false;
        // An activation failure is only logged. Registration continues with isActivated false, and
        // that value is passed to the enrollment.
        if (StringUtils.isNotEmpty(activationCode)) {
            try {
                isActivated = registration.activateInstitution(activationCode);
            } catch (ClientRuntimeException | BusinessException e) {
                log.error("Couldn't activate institution ({}) with activationCode: {}", institution.getVxInstitutionUid(), e.getLocalizedMessage());
            }
        }

        // join the network
        if (StringUtils.isEmpty(featureId)) {
            registration.joinNetwork();
        } else {
            try {
                registration.enrollBaseContractAndModule(featureId, null, isActivated);
            } catch (BusinessException e) {
                throw new ClientRuntimeException(ClientErrorType.ENROLLMENT_INSTITUTION_ERROR, e.getMessage());
            }
        }

        log.debug("Silent institution done successfully.");
        return registration.getRegistrationResult();
    }

    /**
     * Marks the steps that a known VX uid shows were already completed.
     */
    private void skipAlreadyFinishedRegistrationSteps(InstitutionRegistrationSdk registration) {
        registration.setPrepareAccountPerformed(true);
        registration.setRegistrationPerformed(true);
        registration.setRegistrationDataPersisted(true);
    }

}
