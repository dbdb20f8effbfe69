package com.minetro.vitax.client.api;
import com.jalmenex.life.contract.dto.ActivationState;
import com.jalmenex.life.contract.dto.NetworkState;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.GroupPracticeStatus;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.DssProjectService;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.PatientFeatureStatus;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatus;
import com.minetro.vitax.client.ws.api.data.HcpNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.information.api.NetworkType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.persistence.PersistenceException;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Vit@X client main interface class.
 */
public class ClientAPI {
    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private final Map<UUID,OfficeModel> logins = new HashMap<UUID,OfficeModel>();

    private UUID groupPracticePartner;

    private String existingGroupPractice;

    /**
     * Resolved once when the class loads, so the application context must exist by then.
     */
    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);
    public static Institution getInstitution(UUID vxInstitutionUid) {
        if (vxInstitutionUid == null) {
            return null;
        }
        try {
            return CacheManager.getInstitutionCache().get(vxInstitutionUid);
        } catch (ElementNotFoundException exn) {
            throw new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_ID, exn.getLocalizedMessage());
        }
        catch (PersistenceException exn){
            throw new ClientRuntimeException(ClientErrorType.MISSING_INSTITUTION_DATA, exn.getLocalizedMessage());
        }
        catch (Exception exn){
            log.error(exn.getMessage(), exn);
            if (OfficeModel.isNetworkError(exn)) {
                // Network errors are rethrown as they are, so callers can tell connectivity
                // problems apart from bad or missing data; everything else becomes UNKNOWN.
                throw exn;
            }
            throw new ClientRuntimeException(ClientErrorType.UNKNOWN, exn.getLocalizedMessage());
        }
    }
    public static User getHcp(UUID vxInstitutionUid, UUID vxHcpUid) {
        if (vxHcpUid == null) {
            return null;
        }
        try {
            // On a cache miss the HCP is fetched from the server and stored locally.
            // vxInstitutionUid is only used for that fetch.
            return CacheManager.getUserCache().get(vxHcpUid);
        } catch (ElementNotFoundException exn){
            try {
                Hcp serverData = OfficeModel.getInstance(vxInstitutionUid).getHcpMasterData(vxHcpUid);
                User result = Database.getInstance().getUserDao().update(HcpMapper.map(serverData));
                return result;
            } catch (PersistenceException exn2) {
                log.warn("Failed to store HCP in local database", exn2);
                throw new ClientRuntimeException(ClientErrorType.MISSING_HCP_DATA, exn.getLocalizedMessage());
            } catch (ElementNotFoundException exn2) {
                throw new ClientRuntimeException(ClientErrorType.INVALID_HCP_ID, exn.getLocalizedMessage());
            } catch (Exception exn2){
                log.error(exn.getMessage(), exn2);
                if (OfficeModel.isNetworkError(exn2)) {
                    // The user cache entry is dropped so the next call retries the server instead
                    // of reusing a stale entry. The network error itself propagates unchanged.
                    CacheManager.getUserCache().remove(vxHcpUid);
                    throw exn2;
                }
                throw new ClientRuntimeException(ClientErrorType.UNKNOWN, exn.getLocalizedMessage());
            }
        }
    }

    public void dispose() {
        for (OfficeModel model : logins.values()) {
            try {
                // A failure in one model is ignored so the remaining models are still disposed;
                // the map itself is not cleared.
                model.dispose();
            } catch (Exception e) {
            }
        }
    }


    public InstitutionNetworkStatus getInstitutionStatus(final UUID vxInstitutionUid) {
        return InstitutionNetworkStatusService.getInstitutionStatus(vxInstitutionUid);
    }


    public InstitutionNetworkStatus getInstitutionNetworkStatus(final UUID vxInstitutionUid, final String netId) throws ClientException {
        return InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid, netId);
    }


    public InstitutionNetworkStatus getFeatureStatusOfInstitution(UUID vxInstitutionUid, String netId, String featureId) {
        return InstitutionFeatureService.getFeatureStatusOfInstitution(vxInstitutionUid, netId, featureId);
    }


    public static Boolean isFeatureActive(UUID vxInstitutionUid, String featureId) throws ClientException {
        return InstitutionFeatureService.isFeatureActive(vxInstitutionUid, featureId);
    }


    private static boolean isMedicationPlanUploadAllowed(UUID vxInstitutionUid, UUID vxPatientUid, String netId) throws ClientException {
        boolean allowed = false;
        if (StringUtils.isNotEmpty(netId)) {
            // AMK requires the institution to be JOINED in the network, and eServices requires the
            // medication plan feature to be joined. Any other netId never allows upload.
            if (StringUtils.equalsIgnoreCase(NetworkType.AMK.getNetId(), netId)) {
                InstitutionNetworkStatusType institutionStatusType = InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid,
                        NetworkType.AMK.getNetId()).getStatusType();
                if (InstitutionNetworkStatusType.JOINED.equals(institutionStatusType)) {
                    allowed = true;
                }
            } else if (StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)) {
                allowed = InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid,
                        NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.MEDICATIONPLAN.getId());
            }

            // The patient status is only queried once the institution passes, and it must be
            // JOINED for the same netId.
            if (allowed) {
                allowed = false;
                PatientNetworkStatusType status  = getPatientNetworkStatus(vxInstitutionUid, vxPatientUid, netId).getStatusType();
                if (status == PatientNetworkStatusType.JOINED) {
                    allowed = true;
                }
            }
        }
        return allowed;
    }

    public static boolean isMedicationPlanUploadForInstitutionAndPatientAllowed(UUID vxInstitutionUid, UUID vxPatientUid, String netId) throws ClientException {
        boolean allowed = false;
        // A null institution or patient returns false without any lookup.
        if (vxInstitutionUid != null && vxPatientUid != null) {
            if (StringUtils.isNotEmpty(netId)) {
                allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, netId);
            }
            else {
                // With no netId given, eServices is tried first and AMK only if eServices does not
                // allow the upload.
                allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, NetworkType.ESERVICES.getNetId());
                if (!allowed) {
                    allowed = isMedicationPlanUploadAllowed(vxInstitutionUid, vxPatientUid, NetworkType.AMK.getNetId());
                }
            }
        }
        if (!allowed) {
            log.debug("Upload of Medicationplan not allowed for Institution {}, Patient {} and netId {}", new Object[] { vxInstitutionUid == null ? null : vxInstitutionUid.toString(), vxPatientUid == null ? null : vxPatientUid.toString(), netId} );
        }
        return allowed;
    }

    /**
     * Decides whether the group practice question is shown, by scanning every cached institution
     * key for other non-pharmacy practices that are JOINED or SUBMITTED in netId. Example: with
     * own key A and practices B and C both joined, B gives CHOOSE_GROUP_PRACTICE with partner B.
     * If C belongs to a practice group, the result is ADD_TO_GROUP_PRACTICE with partner C; if
     * not, C makes it HIDE_GROUP_PRACTICE.
     */
    private GroupPracticeStatus getGroupPraxisStatus(final UUID vxInstitutionUid, final String netId) throws ClientException {
        GroupPracticeStatus rc = GroupPracticeStatus.HIDE_GROUP_PRACTICE;

        List<InstitutionKey> institutions = CacheManager.getInstitutionKeyCache().findAll();

        PracticeGroupConfig practiceGroup;

        OfficeModel office = null;
        try {
            if (vxInstitutionUid != null) {
                office = OfficeModel.getInstance(vxInstitutionUid);
            }
        }
        catch (Exception e) {
            log.debug(e.getMessage(), e);
        }

        int localPracticeCounter = 0;
        for (InstitutionKey institutionKey : institutions) {
            // skip the given institution itself and keys without an institution id
            if (vxInstitutionUid == null || (institutionKey.getVxInstitutionUid() != null && !vxInstitutionUid.equals(institutionKey.getVxInstitutionUid()))) {
                try {
                    // If loading the institution fails, the error is swallowed and the key is
                    // still treated as a candidate; only a confirmed pharmacy is skipped.
                    final Institution institutionData = this.getInstitution(institutionKey.getVxInstitutionUid());
                    if (institutionData.isPharmacy()) {
                        continue;
                    }
                } catch (Exception e) {
                }
                try {
                    InstitutionNetworkStatusType status = InstitutionNetworkStatusService.getInstitutionNetworkStatus(institutionKey.getVxInstitutionUid(), netId).getStatusType();
                    if (status == InstitutionNetworkStatusType.JOINED || status == InstitutionNetworkStatusType.SUBMITTED) {
                        // The counter counts qualifying keys before the practice group lookup, so
                        // a key whose lookup then throws still counts towards the second-practice
                        // rule.
                        if (++localPracticeCounter == 1) {
                            // possibly there is another practice Group Partner;
                            // if an existing group practice is found this is overwritten

                            rc = GroupPracticeStatus.CHOOSE_GROUP_PRACTICE;
                            groupPracticePartner = institutionKey.getVxInstitutionUid();

                            log.info("Possible group practice partner found: {}", groupPracticePartner);
                        }

                        // If the own office model is unavailable, the first qualifying partner's
                        // model is used and reused for every later key.
                        if (office == null) {
                            office = OfficeModel.getInstance(institutionKey.getVxInstitutionUid());
                        }

                        practiceGroup = office.getPracticeGroupService().findByParticipantId(institutionKey.getVxInstitutionUid().toString());

                        if (practiceGroup != null) {
                            // this practice is part of a practice group - stop searching
                            rc = GroupPracticeStatus.ADD_TO_GROUP_PRACTICE;
                            groupPracticePartner = institutionKey.getVxInstitutionUid();
                            // Both fields keep values from earlier calls unless overwritten here;
                            // a HIDE or CHOOSE result does not reset existingGroupPractice.
                            existingGroupPractice = practiceGroup.getPracticeGroup();

                            log.info("Local institution {} already member of group practice: {}", institutionKey.getVxInstitutionUid(), existingGroupPractice);

                            break;
                        }
                        else if (rc != GroupPracticeStatus.ADD_TO_GROUP_PRACTICE && localPracticeCounter > 1) {
                            // more than one practice but no practice group found -> do not show group practice question

                            rc = GroupPracticeStatus.HIDE_GROUP_PRACTICE;
                            log.info("There is min. 1 practice (without the first practice) which is not member of group practice => ignore group practice");

                            break;
                        }
                    }
                }
                catch (Exception e) {
                    log.debug(e.getMessage(), e);
                }
            }
        }
        return rc;
    }


    public static HcpNetworkStatus getHcpNetworkStatus(final UUID vxInstitutionUid, final UUID vxHcpUid, final String netId) throws ClientException {
        // netId must not be null. eServices is rejected because HCP status here is only resolved
        // per network enrollment.
        if (netId.equals(NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
        }
        HcpNetworkStatus status = new HcpNetworkStatus();
        ActivationState hcpActivationState = OfficeModel.getInstance(vxInstitutionUid).getHcpActivationState(vxHcpUid);
        if (hcpActivationState == ActivationState.INITIATED) {
            status.setStatusType(HcpNetworkStatusType.SUBMITTED);
        } else if (hcpActivationState == ActivationState.ENDED) {
            status.setStatusType(HcpNetworkStatusType.ENDED);
        } else if (hcpActivationState == ActivationState.INACTIVE) {
            status.setStatusType(HcpNetworkStatusType.DEACTIVATED);
        } else if (hcpActivationState == ActivationState.INVALID) {
            status.setStatusType(HcpNetworkStatusType.INVALID);
        } else {
            // Reached for any activation state not handled above, including null. Status then
            // comes from the enrollments, defaulting to NOTJOINED.
            @SuppressWarnings("unchecked") final Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxHcpUid, ParticipantType.HCP);
            status.setStatusType(HcpNetworkStatusType.NOTJOINED);
            boolean legalHcp = false;
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (StringUtils.isNotEmpty(enrollment.getNetId())) {
                    legalHcp = true;
                    if (enrollment.getNetId().equalsIgnoreCase(netId)) {
                        // The enrollment status string must equal an HcpNetworkStatusType constant
                        // name, otherwise valueOf throws IllegalArgumentException. If several
                        // enrollments match netId, the last one wins.
                        status.setStatusType(HcpNetworkStatusType.valueOf(enrollment.getStatus()));
                    }
                }
            }
            // An HCP with no enrollment carrying a netId is rejected, even when another net's
            // enrollment would have given NOTJOINED.
            if (!legalHcp) {
                throw new ClientException(ClientErrorType.INVALID_HCP_ID);
            }
        }
        // Statuses without a branch here keep no info text.
        if (HcpNetworkStatusType.DEACTIVATED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Deactivated.Text"));
        } else if (HcpNetworkStatusType.SUBMITTED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.InProcess.Text"));
        } else if (HcpNetworkStatusType.JOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Joined.Text"));
        } else if (HcpNetworkStatusType.NOTJOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.NotJoined.Text"));
        } else if (HcpNetworkStatusType.ENDED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.AccessClosed.Text"));
        } else if (HcpNetworkStatusType.INVALID.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Invalid.Text"));
        }
        log.debug("Status of {} for net {}: {}", vxHcpUid, netId, status.getStatusType());
        return status;
    }

    public List<DssProject> getPatientEnrollments(final UUID vxInstitutionUid, final UUID vxPatientUid) {
        List<DssProject> netIds = new ArrayList<>();
        List<DssProject> dssProjects = DssProjectService.findAllDssProjects();
        @SuppressWarnings("unchecked")
        Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxPatientUid, ParticipantType.PATIENT);

        for (DssProject p : dssProjects) {
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (enrollment.getNetId().equalsIgnoreCase(p.getNetId())) {
                    netIds.add(p);
                }
            }
        }

        // remove duplicates
        if (netIds.size() > 1) {
            // Duplicates arise because a project is added once per matching enrollment. The set
            // relies on DssProject equality and does not keep the order.
            HashSet<DssProject> h = new HashSet<>(netIds);
            netIds.clear();
            netIds.addAll(h);
        }
        return netIds;
    }

    public static List<PatientFeatureStatus> getFeatureStatusOfPatients(final UUID vxInstitutionUid, final String netId, final String featureId,
                                                                        final List<String> vxPatientUids) {
        if (CollectionUtils.isEmpty(vxPatientUids)) {
            throw new BadArgumentException("Missing vxPatientUid to check feature status!!");
        }
        // Debug switch: with it set, any listed feature of an active contract counts as joined.
        boolean forcePatientFeatureStatusJoined = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "forcePatientFeatureStatusJoined"));
        Map<String, PatientFeatureStatus> resultMap = new HashMap<>();
        List<String> joinedPatients = new ArrayList<>();

        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        // Service status for all patients is fetched in one batch. Patients missing from the
        // result are reported as UNKNOWN.
        Map<String, ServiceStatus> serviceStatusOfPatients = office.getEServices().getServiceStatusOfPatients(vxPatientUids, ContractEsFeatureType.getPatientContractIdentifier(featureId));

        for (String patientUid : vxPatientUids) {
            PatientFeatureStatus result = new PatientFeatureStatus(patientUid, netId, featureId, FeatureStatusType.NOTJOINED);
            ServiceStatus serviceStatus = serviceStatusOfPatients.get(patientUid);
            if ((serviceStatus == null) || (getStatusOfPatient(vxInstitutionUid, UUID.fromString(patientUid)).getStatusType() != PatientNetworkStatusType.UNKNOWN)) {
                result.setStatusType(FeatureStatusType.UNKNOWN);
            } else if (serviceStatus.getActivationStateOfContract() == NetworkState.ACTIVE) {
                List<String> features = serviceStatus.getFeatures();
                if (features != null) {
                    for (String feature : features) {
                        // Only the first match matters; a patient is added to joinedPatients at
                        // most once per occurrence in vxPatientUids.
                        if (forcePatientFeatureStatusJoined || feature.equalsIgnoreCase(ContractEsFeatureType.getPatientFeatureIdentifier(featureId))) {
                            result.setStatusType(FeatureStatusType.JOINED);
                            result.setIsIdentified(Boolean.FALSE);
                            joinedPatients.add(patientUid);
                            break;
                        }
                    }
                }
            }
            try {
                resultMap.put(patientUid, result);
            } catch (Exception exn) {
                log.error("Wrong patientUid!!", exn);
            }
        }
        // Only joined patients get the identified and write-right lookups. isIdentified stays
        // FALSE unless the identified query returns the patient, and non-joined patients leave
        // both unset.
        if (CollectionUtils.isNotEmpty(joinedPatients)) {
            Collection<String> identifiedPatients = office.getEServices().getIdentifiedPatients(joinedPatients);
            for (String identifyPatient : identifiedPatients) {
                PatientFeatureStatus patientFeatureStatus = resultMap.get(identifyPatient);
                if (patientFeatureStatus != null) {
                    patientFeatureStatus.setIsIdentified(Boolean.TRUE);
                }
            }
            if (StringUtils.equalsIgnoreCase(featureId, ContractEsFeatureType.ESINVOICE.getId())) {
                // ESINVOICE write rights come from one batch call; patients missing from the map
                // keep their default.
                Map<String, Boolean> insertRightsMap = office.getAccessControlService().insertAllowed(joinedPatients);
                if (insertRightsMap != null) {
                    for (String patientId : insertRightsMap.keySet()) {
                        PatientFeatureStatus patientFeatureStatus = resultMap.get(patientId);
                        if (patientFeatureStatus != null) {
                            patientFeatureStatus.setWriteAllowed(insertRightsMap.get(patientId));
                        }
                    }
                }
            } else {
                // Other features query the write right per patient, one remote call each.
                for (String joinedPatient : joinedPatients) {
                    PatientFeatureStatus patientFeatureStatus = resultMap.get(joinedPatient);
                    patientFeatureStatus.setWriteAllowed(office.getMedicalService().hasInsertRight(joinedPatient, vxInstitutionUid.toString()));
                }
            }
        }
        // The result follows HashMap order, not the input order, and a duplicated patient id
        // yields one entry.
        return new ArrayList<>(resultMap.values());
    }

    public List<PatientFeatureStatus> fillAdditionalPatientFeatureStatusParams(final UUID vxInstitutionUid, final List<PatientFeatureStatus> featureStatusList, final String featureId)
            throws ClientException {
        List<PatientFeatureStatus> resultsWithoutUid = new ArrayList<>();
        Map<String, PatientFeatureStatus> resultMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(featureStatusList)) {
            for (PatientFeatureStatus featureStatus : featureStatusList) {
                if (StringUtils.isNotEmpty(featureStatus.getPatientUid())) {
                    // Entries sharing a patient uid collapse to the last one; entries without a
                    // uid bypass all updates and are appended at the end.
                    resultMap.put(featureStatus.getPatientUid(), featureStatus);

                } else {
                    resultsWithoutUid.add(featureStatus);
                }
            }
            if (ContractEsFeatureType.ESINVOICE.getId().equalsIgnoreCase(featureId)) {
                List<String> patIds = new ArrayList<>();
                for (PatientFeatureStatus patFeatureStatus : resultMap.values()) {
                    // For ESINVOICE paper print defaults to required. It is cleared only for
                    // joined patients with write access, and a non-null print option from the
                    // server then overrides that.
                    patFeatureStatus.setPaperPrintRequired(Boolean.TRUE);
                    if (FeatureStatusType.JOINED.equals(patFeatureStatus.getStatusType()) && patFeatureStatus.isWriteAllowed()) {
                        patFeatureStatus.setPaperPrintRequired(Boolean.FALSE);
                        patIds.add(patFeatureStatus.getPatientUid());
                    }
                }
                // The flags above are already set on the caller's objects, so a failure below
                // leaves them changed but not yet overridden by the server's print options.
                try {
                    if (!patIds.isEmpty()) {
                        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
                        Map<String, Boolean> printOptionByPatientIds = office.getAidAgencyService().getPrintOptionByPatientIds(patIds, vxInstitutionUid.toString());
                        for (Map.Entry<String, Boolean> entry : printOptionByPatientIds.entrySet()) {
                            PatientFeatureStatus patFeatureStatus = resultMap.get(entry.getKey());
                            if (patFeatureStatus != null) {
                                Boolean paperPrint = printOptionByPatientIds.get(entry.getKey());
                                if (paperPrint != null) {
                                    patFeatureStatus.setPaperPrintRequired(paperPrint);
                                }
                            }
                        }
                    }
                } catch (Exception exn) {
                    throw new ClientException(ClientErrorType.UNKNOWN, exn.getMessage());
                }
            }
        }
        List<PatientFeatureStatus> results = new ArrayList<>(resultMap.values());
        results.addAll(resultsWithoutUid);
        return results;
    }


    public static PatientFeatureStatus getFeatureStatusOfPatient(final UUID vxInstitutionUid, final String patientId, final String netId, final String featureId) {

        // Matching is case-insensitive on the patient uid. null is returned if no status carries
        // that uid.
        List<PatientFeatureStatus> featureStatusOfPatients = getFeatureStatusOfPatients(vxInstitutionUid, netId, featureId, Collections.singletonList(patientId));
        for (PatientFeatureStatus patientFeatureStatus : featureStatusOfPatients) {
            if (patientId.equalsIgnoreCase(patientFeatureStatus.getPatientUid())) {
                return patientFeatureStatus;
            }
        }
        return null;
    }

}
