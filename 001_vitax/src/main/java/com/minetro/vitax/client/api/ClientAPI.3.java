package com.minetro.vitax.client.api;

import static com.minetro.vitax.client.ws.api.data.ClientErrorType.DUPLICATE_HCP_REGISTRATION;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.DUPLICATE_INSTITUTION_REGISTRATION;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.FUNCTION_NOT_ALLOWED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_NETWORK;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INSTITUTION_NOT_JOINED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_INSTITUTION_KEY;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_DATA;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MUST_RETURN_KEY_IN_LOGIN_MODE;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.UNKNOWN;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.USER_CANCELED;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.VALIDATION_ERROR;
import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import com.minetro.vitax.business.contract.login.RegistrationResult;
import com.minetro.vitax.client.ClientMode;
import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.EServicesInstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.FeatureInstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.eServices.RestoreInstitutionKeyAssistant;
import com.minetro.vitax.client.assistant.eServices.RestoreInstitutionKeyUnknownUidAssistant;
import com.minetro.vitax.client.assistant.pharmacy.PharmacyInstitutionRegistrationAssistant;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.PracticeDirectorySelector;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.fxAssistant.amk.hcp.AmkHcpRegistration;
import com.minetro.vitax.client.fxAssistant.amk.institution.AmkInstitutionRegistration;
import com.minetro.vitax.client.fxAssistant.amk.pharmacy.AmkPharmacyRegistration;
import com.minetro.vitax.client.registration.HcpRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistrationInformation;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;
import com.minetro.vitax.client.registration.SilentInstitutionRegistrationSdk;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.germany.eServices.FeatureInstitutionRegistrationResultDialog;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {
    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);
    private final String primaryHcpSystem;
    private UUID groupPracticePartner;
    private String existingGroupPractice;
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

    public User joinNetworkHcp(UUID institutionUid, User hcpData, String netId) throws Exception {

        // An HCP without vxHcpUid is treated as new and skips the duplicate check.
        if (hcpData.getVxHcpUid() != null) {
            var status = getHcpNetworkStatus(institutionUid, hcpData.getVxHcpUid(), netId).getStatusType();

            if (HcpNetworkStatusType.JOINED.equals(status) || HcpNetworkStatusType.SUBMITTED.equals(status)) {
                throw new ClientException(DUPLICATE_HCP_REGISTRATION);
            }
            // Statuses other than JOINED and SUBMITTED are handed on; whether they throw is
            // decided there.
            illegalHcpNetworkStatusException(hcpData.getVxHcpUid().toString(),status);
        }

        var network = findDssProject(netId);
        var institutionNetworkStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionUid, network.getNetId());
        if (institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.JOINED && institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.REGISTERED) {
            // generateNetworkStatusException may throw a more specific error for this status. If
            // it returns, the generic INSTITUTION_NOT_JOINED follows, so this branch always
            // throws.
            InstitutionNetworkStatusService.generateNetworkStatusException(institutionUid, institutionNetworkStatus.getStatusType());
            throw new ClientException(INSTITUTION_NOT_JOINED, Replaceholders.replace(resMap.getString("ClientAPI.EnrollHcpInstitutionNotJoined.Text"), null, network, null));
        }

        // The address counts as missing when it is null or when city, street, state and zip are
        // all empty; a country alone does not count. In that case the institution's cached address
        // is copied in.
        if (hcpData.getAddress() == null || (isEmpty(hcpData.getAddress().getCity()) && isEmpty(hcpData.getAddress().getStreetName()) && isEmpty(hcpData.getAddress().getState()) && isEmpty(hcpData.getAddress().getZip()))) {
            try {
                var inst = CacheManager.getInstitutionCache().retrieve(institutionUid);
                hcpData.setAddress(Dozer.bl2client(inst.getAddress(), new Address()));
            } catch (ElementNotFoundException exn) {
                log.warn("No HCP address specified and we failed to retrieve institution address.", exn);
            }
        }

        // Validation runs after the address default, so a copied institution address can satisfy
        // the address rules.
        validateClientEntityData(hcpData);

        // Only the AMK network is accepted. Any other netId ends in ILLEGAL_NETWORK, but only
        // after all the checks above have passed.
        if (network.getNetId().equalsIgnoreCase(NetworkType.AMK.getNetId())) {
            return startAmkHcpRegistration(new HcpRegistration(hcpData, network, primaryHcpSystem, getInstitution(institutionUid)));
        } else {
            throw new ClientException(ILLEGAL_NETWORK);
        }
    }

    private User startAmkHcpRegistration(HcpRegistration registration) throws Exception {
        // The assistant is built on the GUI thread, while init() is called from the current
        // thread.
        AmkHcpRegistration assistant = (AmkHcpRegistration) GUI.invokeAndWait(() -> new AmkHcpRegistration(registration));
        assistant.init();

        // The office model is disposed before the cancel check, so it is released on cancel as
        // well.
        if (registration.getOfficeModel() != null) {
            registration.getOfficeModel().dispose();
        }
        // Registration or enrollment alone is enough for success. Only when neither happened is it
        // reported as a cancel.
        if (!registration.isRegistrationPerformed() && !registration.isEnrollmentPerformed()) {
            throw new ClientException(USER_CANCELED);
        }

        return registration.getHcp();
    }


    public RegistrationResult<Institution, InstitutionRegistrationInformation> joinNetworkInstitution(Institution institutionData, String netId, boolean returnInstitutionKey) throws ClientException {
        return joinNetworkInstitution(institutionData, netId, null, returnInstitutionKey, null, null, null);
    }

    public RegistrationResult<Institution, InstitutionRegistrationInformation> joinNetworkInstitution(Institution institutionData, String netId, String featureId, boolean returnInstitutionKey, String mode,
                                                                                                      String activationCode, PracticeDirectorySelector directorySelector) throws ClientException {
        // The database option defaults to "embedded" when it is not configured.
        String dbMode = VxClient.getClientConfigOption("Database", "embedded");

        // In "login" mode the key must be handed back to the caller because it cannot be stored
        // locally. This check runs before any other.
        if (StringUtils.equalsIgnoreCase("login", dbMode) && !returnInstitutionKey) {
            log.error("The database is configured to 'login' mode, but the AIS tried to register an institution with returnInstitutionKey=false.");
            log.error("This configuration is not supported, because the institution key cannot be stored.");
            log.error("Please check the database configuration and adjust it to match the AIS");
            throw new ClientException(MUST_RETURN_KEY_IN_LOGIN_MODE);
        }

        if (institutionData != null) {
            if (institutionData.getVxInstitutionUid() != null) {
                try {
                    // Only the existence of a key for the UID matters; the returned key is
                    // discarded.
                    CacheManager.getInstitutionKeyCache().get(institutionData.getVxInstitutionUid()); // NOSONAR only check if an InstitutionKey exists, doesn't matter which one
                } catch (ElementNotFoundException e) {
                    try {
                        /* Institution not known -> Restore instKey */
                        log.debug("Start dialog to restore institution key.");
                        // A known UID with no local key makes the key restore dialog run instead
                        // of a registration, and its result is returned directly. The netId,
                        // featureId and mode are not used on this path.
                        return restoreInstitutionKey(institutionData, null, returnInstitutionKey, true);
                    } catch (Exception exn) {
                        String msg = StringTools
                                .formatMessage("No institutionKey found for vxInstitutionUid={0}! Restoring of institutionKey was aborted by the user.",
                                        institutionData.getVxInstitutionUid()
                                );
                        throw new ClientRuntimeException(INVALID_INSTITUTION_KEY, msg);
                    }
                }
            }

            // check if pharmacy is not registering in Germany
            if (institutionData.isPharmacy() && isInstitutionNotRegisteringInGermany(institutionData)) {
                throw new ClientException(FUNCTION_NOT_ALLOWED, "InstitutionType/countryCode for contract not allowed or empty countyCode!");
            }

            if (institutionData.getVxInstitutionUid() != null) {
                continuePreviousRegistrationAttempt(institutionData, netId, featureId);

                // Check if institution is activated and set activation status
                institutionData.setActivated(isInstitutionActivated(institutionData.getVxInstitutionUid()));
            }

            // responsiblePerson is excluded from validation.
            validateClientEntityData(institutionData, "responsiblePerson");
            DssProject network = findDssProject(netId);

            // Null when the address has no country identifier.
            final Customization customization = findCustomization(institutionData);

            // Silent mode is checked before the network, so it applies to any netId and opens no
            // AMK or eServices dialog.
            if ("Silent".equalsIgnoreCase(mode)) {
                return SilentInstitutionRegistrationSdk
                        .start(institutionData, network, featureId, primaryHcpSystem, customization, returnInstitutionKey, activationCode, directorySelector);
            } else if (NetworkType.AMK.getNetId().equalsIgnoreCase(network.getNetId())) {
                return startAmkInstitutionRegistration(new InstitutionRegistrationSdk(institutionData, network, primaryHcpSystem, customization, false, directorySelector, activationCode));
            } else if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(network.getNetId())) {
                return startEServiceInstitutionRegistration(network, null, featureId, primaryHcpSystem,
                        institutionData, returnInstitutionKey, customization, activationCode, directorySelector);
            } else {
                //We don't support anymore other networks
                log.error("Registration for {} is no longer supported.", network.getNetId());
                throw new ClientException(ILLEGAL_NETWORK);
            }
        } else {
            throw new ClientException(MISSING_INSTITUTION_DATA);
        }
    }

    private boolean isInstitutionNotRegisteringInGermany(Institution institutionData) {
        // True when the default locale's country is not DE, or when an address country is given
        // and is not DE. Example: locale de_DE with address country AT gives true, and locale
        // en_US gives true whatever the address. A missing address or country passes under a DE
        // locale.
        return !"DE".equalsIgnoreCase(Locale.getDefault().getCountry()) || (institutionData.getAddress() != null && institutionData.getAddress().getCountry() != null && !"DE".equalsIgnoreCase(institutionData.getAddress().getCountry().getIdentifier()));
    }

    /**
     * Without a featureId the network status decides: REGISTERED is activated, then JOINED or
     * SUBMITTED is rejected as a duplicate, and any other status may throw from
     * generateNetworkStatusException. With a featureId only the feature's join status is checked,
     * so an institution already joined to the network can still register a new feature.
     */
    private void continuePreviousRegistrationAttempt(Institution institutionData, String netId, String featureId) throws ClientException {
        InstitutionNetworkStatusType networkStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionData.getVxInstitutionUid(), netId)
                .getStatusType();

        if (InstitutionNetworkStatusType.REGISTERED.equals(networkStatus)) {
            // Activation runs before the duplicate checks and also on the feature path.
            activateInstitution(institutionData.getVxInstitutionUid(), null);
        }

        if (isEmpty(featureId)) {

            if (InstitutionNetworkStatusType.JOINED.equals(networkStatus) || InstitutionNetworkStatusType.SUBMITTED.equals(networkStatus)) {
                throw new ClientException(DUPLICATE_INSTITUTION_REGISTRATION, institutionData.getVxInstitutionUid()
                        .toString());
            }

            InstitutionNetworkStatusService.generateNetworkStatusException(institutionData.getVxInstitutionUid(), networkStatus);
        } else {
            if (InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institutionData.getVxInstitutionUid(), netId, featureId)) {
                throw new ClientException(DUPLICATE_INSTITUTION_REGISTRATION, institutionData.getVxInstitutionUid()
                        .toString());
            }
        }
    }

    private RegistrationResult<Institution, InstitutionRegistrationInformation> startEServiceInstitutionRegistration(DssProject network, ClientMode clientMode, String featureId,
                                                                                                                     String primaryHcpSystem, Institution institutionData,
                                                                                                                     boolean returnInstitutionKey, Customization customization, String activationCode,
                                                                                                                     PracticeDirectorySelector directorySelector) throws ClientException {
        try {
            // The assistant is chosen in this order: pharmacy first, then feature registration
            // when a featureId is given, and otherwise the general eServices assistant.
            InstitutionRegistrationAssistant assistant = (InstitutionRegistrationAssistant) GUI.invokeAndWait(() -> {
                if (institutionData.isPharmacy()) {
                    return new PharmacyInstitutionRegistrationAssistant(network, primaryHcpSystem, institutionData, returnInstitutionKey,
                            activationCode);
                }
                if (isNotEmpty(featureId)) {
                    String productIcon = null;
                    if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.FINDING.getId())) {
                        // Only the FINDING feature gets a product icon; other features pass null.
                        productIcon = "cgm-life-chronik-color.png";
                    }
                    return new FeatureInstitutionRegistrationAssistant(network, featureId, primaryHcpSystem, institutionData, returnInstitutionKey, customization,
                            directorySelector, productIcon, activationCode);
                }

                GroupPracticeStatus groupPracticeStatus = GroupPracticeStatus.HIDE_GROUP_PRACTICE;
                // retrieve group practice status for new institutions in DE, or in CZ
                if ((institutionData.getVxInstitutionUid() == null && "DE".equalsIgnoreCase(customization.getCountry()))
                        || "CZ".equalsIgnoreCase(customization.getCountry())) {
                    groupPracticeStatus = getGroupPraxisStatus(institutionData.getVxInstitutionUid(), network.getNetId());
                }
                log.info("Start institution registration assistant with group practice status: {}", groupPracticeStatus.name());
                return new EServicesInstitutionRegistrationAssistant(network, primaryHcpSystem, institutionData,
                        returnInstitutionKey, groupPracticeStatus, groupPracticePartner, existingGroupPractice, directorySelector, activationCode);
            });

            String finalPage = assistant.showAssistant();
            // The registration counts as canceled when it is flagged as canceled, or when no final
            // page was reached and nothing was registered. A null final page after a performed
            // registration still counts as success.
            if (assistant.isRegistrationCanceled() || (finalPage == null && !assistant.registrationWasPerformed())) {
                throw new ClientException(USER_CANCELED); //Throw a new Exception in case the user cancels the register assistant.
            }


            // The result dialog is modal and blocks until it is closed, before the result is
            // returned.
            if (assistant.isShowResultDialog()) {
                showResultDialog(assistant.getInstitution().getVxInstitutionUid(), primaryHcpSystem, network, featureId);
            }

            return assistant.getRegistrationResult();
        } catch (Exception exn) {
            log.error("Error while processing institution registration: {}", exn.getMessage());
            if (exn instanceof ClientRuntimeException) {
                throw new ClientException(((ClientRuntimeException) exn).getErrorType(), ((ClientRuntimeException) exn).getErrorDetail());
            } else if (exn instanceof ClientException) {
                throw (ClientException) exn;
            }
            String msg = StringTools.formatMessage("Failed to start institution registration assistant. {0}", exn.getMessage());
            throw new ClientRuntimeException(UNKNOWN, msg);
        }
    }

    /**
     * The network is always "AIS.eServices", whatever network the caller used.
     * institutionKeyMissing selects the assistant for a UID that has no local key.
     */
    public RegistrationResult<Institution, InstitutionRegistrationInformation> restoreInstitutionKey(Institution institution,
                                                                                                     String superPin,
                                                                                                     boolean returnInstitutionKey,
                                                                                                     boolean institutionKeyMissing) throws Exception {
        if (institution != null) {
            DssProject network = findDssProject("AIS.eServices");
            InstitutionRegistrationAssistant assistant = (InstitutionRegistrationAssistant) GUI.invokeAndWait(() -> {
                if (institutionKeyMissing) {
                    return new RestoreInstitutionKeyUnknownUidAssistant(network, primaryHcpSystem, institution, superPin, returnInstitutionKey);
                }
                return new RestoreInstitutionKeyAssistant(network, primaryHcpSystem, institution, superPin, returnInstitutionKey);
            });

            String finalPage = assistant.showAssistant();
            if (assistant.isRegistrationCanceled() || (finalPage == null && !assistant.registrationWasPerformed())) {
                throw new ClientException(USER_CANCELED); //Throw a new Exception in case the user cancels the RestoreInstitutionKeyAssistant assistant.
            }
            return assistant.getRegistrationResult();
        }
        // Reached only when the institution is null.
        throw new ClientRuntimeException(MISSING_INSTITUTION_ID, "Or missing institution data (see practiceId)!");
    }

    private void showResultDialog(UUID vxInstitutionUid, String primaryHcpSystem, DssProject network, String featureId) {
        FeatureInstitutionRegistrationResultDialog patientAccountExistsDialog = new FeatureInstitutionRegistrationResultDialog(vxInstitutionUid, primaryHcpSystem, network, featureId);
        patientAccountExistsDialog.createDialog();
        patientAccountExistsDialog.showModal();
    }

    private RegistrationResult<Institution, InstitutionRegistrationInformation> startAmkInstitutionRegistration(InstitutionRegistrationSdk registration) throws ClientException {
        // On the AMK path the terms and privacy are accepted for the user before the assistant
        // opens.
        registration.setAcceptGbt(true);
        registration.setAcceptPrivacy(true);
        try {
            AmkInstitutionRegistration assistant = (AmkInstitutionRegistration) GUI.invokeAndWait(() ->
                    registration.getInstitution().isPharmacy() ? new AmkPharmacyRegistration(registration) : new AmkInstitutionRegistration(registration)
            );
            assistant.init();
        } catch (Exception e) {
            // Any failure while creating or initializing the assistant becomes UNKNOWN, and the
            // cause is not attached.
            throw new ClientRuntimeException(UNKNOWN, "Failed to start amk registration assistant");
        }

        if (!registration.isRegistrationPerformed() && !registration.isEnrollmentPerformed()) {
            throw new ClientException(USER_CANCELED);
        }
        return registration.getRegistrationResult();
    }

    public void validateClientEntityData(ClientEntity entity, String... ignoreProperties) throws ClientException {
        // The message is the list's toString, for example "[a, b]" for two errors.
        List<String> errors = new ArrayList<>(entity.validateAllExcept(ignoreProperties));
        if (!errors.isEmpty()) {
            throw new ClientException(VALIDATION_ERROR, errors.toString());
        }
    }

    /**
     * The local database is tried first; on a miss the customization is fetched from the server
     * and stored, so later calls find it locally. Returns null when the address has no country
     * identifier or the server returns nothing.
     */
    public static Customization findCustomization(Institution institutionData) {
        Customization customizationEntity = null;
        if (institutionData.getAddress() != null && institutionData.getAddress().getCountry() != null && institutionData.getAddress().getCountry().getIdentifier() != null) {
            String identifier = institutionData.getAddress().getCountry().getIdentifier();
            log.debug("find customization for {}", identifier);
            try {
                customizationEntity = Database.getInstance().getCustomizationDao().findByCountry(identifier);
            } catch (ElementNotFoundException e) {
                OfficeModel office = OfficeModel.getInstance(null);
                log.debug("read customization from server for {}", identifier);
                com.jalmenex.life.serviceinformation.dto.Customization customizationDpo = office.getEServices().getCustomization(identifier);
                if (customizationDpo != null) {
                    customizationEntity = Dozer.bl2client(customizationDpo, Customization.class);
                    // An empty country is stored as "UNKNOWN".
                    if (customizationEntity.getCountry().isEmpty()) {
                        customizationEntity.setCountry("UNKNOWN");
                    }
                    Database.getInstance().getCustomizationDao().update(customizationEntity);
                }
            }
        }
        return customizationEntity;
    }

    public static DssProject findDssProject(String netId) throws ClientException {
        return DssProjectService.findDssProjectByNetId(netId);
    }
}
