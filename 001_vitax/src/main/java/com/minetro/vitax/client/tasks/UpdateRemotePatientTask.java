/*
 * Applies a batch of remote patient changes to the institution's patient store. When the cloud
 * bridge is active, execute hands the whole batch to CdpAdapter. Otherwise, if the contract check
 * passes, each DpRemotePatient is converted and matched to a stored record through findPatient.
 * Its sync status then routes it to createPatient, updatePatient, mergePatient or a delete helper;
 * these call the patient management service from OfficeModel and bump shared counters that are
 * logged once at the end. A null or empty batch does nothing, and when neither path applies the
 * task fails with INSTITUTION_NOT_JOINED.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.ValidationException;
import com.jalmenex.life.prostorage.exceptions.PatientNotFoundException;
import com.minetro.vitax.client.ContractUtil;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateRemotePatientTask extends AbstractTask {

    private static final long serialVersionUID = 7896236214354903867L;

    private static final Logger log = LoggerFactory.getLogger(UpdateRemotePatientTask.class);

    /**
     * Batch as passed to the constructor; only the bridge path copies it into a new list before
     * use.
     */
    private final Collection<DpRemotePatient> remotePatients;

    /**
     * Per-kind counters, raised only by the helpers after a service call returns. They are
     * instance fields that are never reset, so a second execute on the same task keeps adding to
     * them.
     */
    int   countChange   = 0;
    int   countNew      = 0;
    int   countDelete   = 0;
    int   countMerge    = 0;
    /**
     * With the default false, a "change" for a missing or soft-deleted patient is still written to
     * the server rather than skipped.
     */
    private boolean ignoreChangeIfPatientNotExists=false;

    public UpdateRemotePatientTask(final UUID institutionUid, final Collection<DpRemotePatient> remotePatients) {
        super(TaskType.UPDATE_REMOTE_PATIENTS, institutionUid);
        this.remotePatients = remotePatients;
    }

    @Override
    public void execute() throws Exception {
        // Counts every entry up front, including ones later skipped or failed, so total can exceed
        // the sum of the four counters.
        int total =CollectionUtils.size(getRemotePatients());
        if (CollectionUtils.isNotEmpty(getRemotePatients())) {
            // The bridge path does no per-patient work, so the counters stay at zero and no
            // summary is logged.
            if (CdpAdapter.useCdpBridge(getInstitutionUid())) {
                log.debug("Update RemotePatients in {}.", ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getDisplayName());
                CdpAdapter.cdpUpdateRemotePatients(getInstitutionUid(), new ArrayList<DpRemotePatient>(getRemotePatients()));
            } else if (new ContractUtil(getInstitutionUid()).checkContractWebEditionSync()) {
                //Loop through list of remote patients and update our internal patient
                for (DpRemotePatient dpRemotePatient : getRemotePatients()) {
                    final Patient proPatient = dpRemotePatient.toProStoragePatient();
                    log.debug("Update remote patient (exId:{}) with state {}", proPatient.getExId(), dpRemotePatient.getSyncStatus());
                    // This check sits outside the per-patient try block, so one entry without an
                    // exId ends the whole loop; entries before it are already written.
                    if (StringUtils.isEmpty(proPatient.getExId())) {
                        throw new BadArgumentException("Missing AIS exID! Cannot process update remote patient.");
                    }
                    // The converted patient's id is overwritten with the stored record's id or
                    // cleared, so an empty id later means "no stored match". Example: remote id
                    // "A" is not found, but exId "X" matches stored id "B"; the id becomes "B" and
                    // the entry is treated as an update.
                    final Patient storedPatient = findPatient(proPatient);
                    if (storedPatient != null) {
                        proPatient.setId(storedPatient.getId());
                    } else {
                        proPatient.setId(null);
                    }
                    try {
                        // Status strings are compared ignoring case. A "new" entry that already
                        // exists is updated and counted under countChange, not countNew.
                        if ("new".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                            logPatientData(Collections.singletonList(proPatient), "Store new");

                            if (StringUtils.isEmpty(proPatient.getId())) {
                                // AIS is leading system, saving only on server
                                createPatient(proPatient);
                            } else {
                                log.debug("SyncStatus {}:Patient with exId {} exists before. Because AIS is leading system, we updated this record on the server.", dpRemotePatient.getSyncStatus(), proPatient.getExId());
                                updatePatient(proPatient);
                            }
                        } else if ("change".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                            // Skipping here uses continue, so no counter moves. Without the flag,
                            // a soft-deleted match keeps its stored id and falls through to
                            // updatePatient.
                            if ((storedPatient == null || storedPatient.getDeletedOn() != null) && isIgnoreChangeIfPatientNotExists()) {

                                if (VxClient.isSuspendLogBlocker())
                                    log.debug("Ignore update proStoragePatient {}, {} with exId {}, because the patient doesn't exists or was deleted before.", proPatient.getFamilyName(), proPatient.getFirstName(), proPatient.getExId());
                                else
                                    log.debug("Ignore update proStoragePatient with exId {}, because the patient doesn't exists or was deleted before.", proPatient.getExId());
                                continue;
                            }

                            // The name-bearing text is built only when trace logging is on, and
                            // names appear only while VxClient.isSuspendLogBlocker() is true.
                            if (log.isTraceEnabled()) {
                                final String exIdInfo = VxClient.isSuspendLogBlocker() ? proPatient.getFamilyName() + ", " + proPatient.getFirstName() + " with exId " + proPatient.getExId() : "with exId " + proPatient.getExId();

                                log.trace("Update proStoragePatient {}", exIdInfo);
                            }

                            // An empty id means findPatient found nothing, so a "change" becomes a
                            // create and is counted under countNew.
                            if (StringUtils.isEmpty(proPatient.getId())) {
                                log.debug("SyncStatus {}:Patient with exId {} doesn't exists before. Because AIS is leading system, we create this record on the server.", dpRemotePatient.getSyncStatus(), proPatient.getExId());
                                createPatient(proPatient);
                            } else if (storedPatient != null && !StringUtils.equals(proPatient.getExId(), storedPatient.getExId())) {
                                //ExId differ! --> we merge this patient
                                final Patient patientByExId = this.findPatientByExid(proPatient.getExId());
                                // Reached when the record matched by id carries a different exId,
                                // including an empty one. Example: stored id 7 has exId X1, and
                                // remote exId X2 belongs to id 9; the entry takes id 9 and is
                                // merged with storedPatient's id 7 as fromPatientId. If no record
                                // holds X2, record 7 is updated with the new exId.
                                if (patientByExId != null) {
                                    proPatient.setId(patientByExId.getId());
                                    mergePatient(proPatient, storedPatient.getId());
                                } else {
                                    this.updatePatient(proPatient);
                                }
                            } else {
                                updatePatient(proPatient);
                            }
                        } else if ("delete".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                            // A delete with no stored match is only logged and not counted.
                            if (storedPatient == null) {
                                log.debug("SyncStatus {}:Patient with exId {} doesn't exists before. Therefore we cannot delete this record on the server.", dpRemotePatient.getSyncStatus(), proPatient.getExId());
                            } else {
                                logPatientData(Collections.singletonList(proPatient), "Delete");
                                // The exId is non-empty by the check at the top of the loop, so
                                // deletion goes by exId; id deletion is reached through the
                                // fallback in deletePatientByExid.
                                if (StringUtils.isNotEmpty(proPatient.getExId())) {
                                    deletePatientByExid(proPatient);
                                } else if (StringUtils.isNotEmpty(proPatient.getId())) {
                                    deletePatient(proPatient);
                                }
                            }
                        } else {
                            // Any other status, including null, is logged and skipped without
                            // counting.
                            log.debug("Illegal state {} of object. This should never happen.", dpRemotePatient.getSyncStatus());
                        }
                    } catch (final ValidationException exn) {
                        // Only ValidationException is absorbed per patient. Any other exception
                        // from the service leaves execute, so the summary below is not logged.
                        log.error("UpdateRemotePatientTask failed for patient (id:{}, exId:{}) and syncStatus '{}'!", proPatient.getId(), proPatient.getExId(), dpRemotePatient.getSyncStatus());
                        log.error("UpdateRemotePatientTask failed!", exn);
                    }
                }
                log.info("UpdateRemotePatientTask counter of patients: total:{}, new:{}, change:{}, delete:{} , merge:{}", total, countNew, countChange, countDelete, countMerge);
            } else {
                // Raised only for a non-empty batch when the bridge is off and the web edition
                // sync contract check fails.
                throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
            }
        }
    }

    /**
     * Counts under countMerge only. The target record is the id already set on proPatient, and the
     * second argument is the id of the stored record matched by id.
     */
    private void mergePatient(final Patient proPatient, final String fromPatientId) {
        OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().mergePatients(proPatient, fromPatientId );
        this.countMerge++;
        if (log.isTraceEnabled()) {
            // Written at info level but only when trace is enabled, so it is silent at the usual
            // debug or info settings.
            log.info("Merge patient with Id={} to patient with Id={} and exId={}",fromPatientId,proPatient.getId(),proPatient.getExId());
        }
    }

    /**
     * Sends a single-element list and logs the collection the service returns, which may carry
     * different ids than the input.
     */
    private void updatePatient(final Patient proPatient) {

        final Collection<Patient> patients = OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().updatePatients(Collections.singletonList(proPatient));
        this.countChange++;

        logPatientData(patients, "Updated");

    }

    private void createPatient(final Patient proPatient) {
        final Collection<Patient> patients = OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().createPatients(Collections.singletonList(proPatient));
        this.countNew++;
        logPatientData(patients, "Created");
    }

    /**
     * On any failure, falls back to deletion by id when the patient has one; in execute that id
     * comes from the stored record. countDelete rises once on whichever attempt succeeds.
     */
    private void deletePatientByExid(final Patient proPatient) {
        try {
            OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().deletePatientsByExId(Collections.singletonList(proPatient.getExId()));
            this.countDelete++;
            logPatientData(Collections.singletonList(proPatient), "Deleted");
        } catch (final Exception exn) {
            if (StringUtils.isNotEmpty(proPatient.getId())) {
                deletePatient(proPatient);
            } else {
                log.error("Deleting of proStoragePatient (id={}, exId={}) failed!",proPatient.getId(),proPatient.getExId());
                log.error("Error in proStoragePatient!", exn);
            }
        }
    }

    /**
     * Swallows every exception after logging, so a failed delete never stops the batch and is not
     * counted.
     */
    private void deletePatient(final Patient proPatient) {
        try {
            OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().deletePatients(Collections.singletonList(proPatient.getId()));
            this.countDelete++;
            logPatientData(Collections.singletonList(proPatient), "Deleted");
        } catch (final Exception exn) {
            log.error("Deleting of proStoragePatient (id={}, exId={}) failed!",proPatient.getId(),proPatient.getExId());
            log.error("Error in proStoragePatient!", exn);
        }
    }



    /**
     * Lookup by id wins over lookup by exId. A record found by id is returned even when its exId
     * differs, with only a warning. A PatientNotFoundException for the id falls through to the
     * exId lookup, and null is returned when neither key is present or matches.
     */
    private Patient findPatient(final Patient proPatient) {
        // Check pro storage
        if (StringUtils.isNotEmpty(proPatient.getId())) {
            try {
                final Patient patientById = OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().getPatientById(proPatient.getId(), Boolean.TRUE);
                if (log.isTraceEnabled()) {
                    log.trace("ProStoragePatient found by Id {}.",patientById.getId());
                }
                if (StringUtils.isNotEmpty(patientById.getExId()) && StringUtils.isNotEmpty(proPatient.getExId()) && !StringUtils.equals(patientById.getExId(), proPatient.getExId())) {
                    log.warn("Different ExId in ProStoragePatient ({}) found: AIS:{}, Remote:{}",patientById.getId(),proPatient.getExId(),patientById.getExId());
                }
                return patientById;
            } catch (final PatientNotFoundException exn) {
                log.warn("Couldn't find ProStoragePatient with Id {}",proPatient.getId());
            }
        }
        // Find by exid
        if (StringUtils.isNotEmpty(proPatient.getExId())) {
            return findPatientByExid(proPatient.getExId());
        }

        return null;
    }

    /**
     * Returns the first element of the service result in iteration order, so when several records
     * share an exId the others are ignored. Returns null for an empty or null result.
     */
    private Patient findPatientByExid(final String exId) {
        final Collection<Patient> patients = OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().findPatientsByExId(Collections.singletonList(exId));
        if (!CollectionUtils.isEmpty(patients)) {
            for (final Patient patient : patients) {
                if (log.isTraceEnabled()) {
                    log.trace("Found ProStoragePatient by ExId {} (Id={}).",exId,patient.getId());
                }
                return patient;
            }
        }
        return null;
    }


    /**
     * (non-Javadoc)
     *
     * @see com.minetro.vitax.client.tasks.AbstractTask#getDescription ()
     */
    @Override
    public String getDescription() {
        // Builds a user-facing label from the resource map. One entry gives a status-specific
        // text, several give a count-formatted text, and an empty batch gives an empty string.
        final StringBuilder str = new StringBuilder();

        try {
            final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
            final Collection<DpRemotePatient> remotePatients = getRemotePatients();

            if (remotePatients.size() == 1) {
                for (final DpRemotePatient dpRemotePatient : remotePatients) {
                    if ("new".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                        str.append(resMap.getString("UpdateRemotePatientTask.New.Text"));
                    } else if ("change".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                        str.append(resMap.getString("UpdateRemotePatientTask.Change.Text"));
                    } else if ("delete".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                        str.append(resMap.getString("UpdateRemotePatientTask.Delete.Text"));
                    } else {
                        str.append(resMap.getString("UpdateRemotePatientTask.Unknown.Text"));
                    }

                    // Only the single entry is read; the loop just fetches it from a Collection
                    // that has no index access.
                    break;
                }
            } else if (remotePatients.size() > 1) {
                str.append(StringTools.formatMessage(resMap.getString("UpdateRemotePatientTask.General.Text"), Integer.valueOf(remotePatients.size())));
            }
        } catch (final Exception exn1) {
            // noop
        }

        // Any exception, such as a null batch or a missing application context, is swallowed, and
        // whatever was appended so far, usually nothing, is returned.
        return str.toString();
    }

    /**
     * @return The remotePatients.
     */
    public Collection<DpRemotePatient> getRemotePatients() {
        return this.remotePatients;
    }


    /**
     * Read once per "change" entry during execute, so the setter must be called before execute to
     * take effect.
     */
    public boolean isIgnoreChangeIfPatientNotExists() {
        return ignoreChangeIfPatientNotExists;
    }

    public void setIgnoreChangeIfPatientNotExists(boolean ignoreChangeIfPatientNotExists) {
        this.ignoreChangeIfPatientNotExists = ignoreChangeIfPatientNotExists;
    }

    //-- PRIVATE SECTION -----------------------------------------------------------------------------------------------

    /**
     * Trace patient info
     *
     */
    private void logPatientData(final Collection<Patient> patients,String toDo) {
        // No-op unless trace is enabled. Names are included only while
        // VxClient.isSuspendLogBlocker() returns true; otherwise only exId and id are written.
        if (log.isTraceEnabled()) {
            for (final Patient p : patients) {
                if (VxClient.isSuspendLogBlocker())
                    log.trace("{} proStoragePatient {}, {} with exId: {} and Id: {}.",toDo, p.getFamilyName(),p.getFirstName(),p.getExId(), p.getId());
                else
                    log.trace("{} proStoragePatient with exId: {} and Id: {}.",toDo, p.getExId(), p.getId());
            }
        }
    }

}
