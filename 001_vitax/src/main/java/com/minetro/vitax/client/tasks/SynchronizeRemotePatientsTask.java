/*
 * Applies a batch of remote patient records to the institution's patient management service,
 * choosing create, update or delete from the action string. execute dispatches once and retries
 * the whole dispatch one time, after 5 seconds, on an InvalidKeyException; a second one is
 * rethrown. A ValidationException is only logged, so the task ends normally. getDescription builds
 * a localized text holding the patient count, and logPatientData writes trace lines that include
 * names only while the log blocker is suspended.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.jalmenex.life.common.exceptions.ValidationException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.util.StringTools;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SynchronizeRemotePatientsTask extends AbstractTask {

    private static final long serialVersionUID = 7647440754728964865L;

    private static final Logger log = LoggerFactory.getLogger(SynchronizeRemotePatientsTask.class);

    /**
     * Records for a single action; the same collection is passed to the service, logged and
     * counted.
     */
    private final Collection<Patient> patients;
    /**
     * Compared case-insensitively with "new", "change" and "delete"; any other value is only
     * logged at debug level.
     */
    private final String action;

    public SynchronizeRemotePatientsTask(UUID institutionUid, Collection<Patient> patients, String action) {
        super(TaskType.SYNCHRONIZE_REMOTE_PATIENTS, institutionUid);
        this.patients = patients;
        this.action = action;
    }

    @Override
    public void execute() throws Exception {
        long t1 = System.currentTimeMillis();

        // Limits retries to one. Example: the first InvalidKeyException sets both flags and sleeps
        // 5000 ms; the second finds retried true and is rethrown.
        boolean retried = false;
        boolean retry;

        do {
            // Reset on every pass so the loop ends unless the InvalidKeyException handler sets it
            // again.
            retry = false;
            try {

                // A null or empty collection does nothing but log.
                if (CollectionUtils.isNotEmpty(getPatients())) {
                    log.info("{} {} remote patients of institution {}", getAction(), getPatients().size(),
                        getInstitutionUid());

                    if ("new".equalsIgnoreCase(action)) {
                        createPatients();
                    } else if ("change".equalsIgnoreCase(action)) {
                        updatePatients();
                    } else if ("delete".equalsIgnoreCase(action)) {
                        deletePatients();
                    } else {
                        log.debug("Illegal state {} of object. This should never happen.", action);
                    }
                } else {
                    // empty
                    log.info("Empty list of patients. This should never happen. Nothing todo....");
                }
            } catch (ValidationException exn) {
                // Swallowed: execute returns normally, so the batch is not repeated.
                log.error("SynchronizeRemotePatientTask {} failed!", getAction(), exn);
            } catch (InvalidKeyException exn) {
                if (retried) {
                    throw exn;
                }

                retried = true;
                retry = true;

                log.error("An InvalidKeyException was thrown! We retry one time the same process after 5 seconds!",
                    exn.getMessage());
                // The whole dispatch, including any partly done delete, runs again after this
                // pause.
                Thread.sleep(5000);
            }
        } while (retry);

        log.debug("Backgroundtask took {} ms", System.currentTimeMillis() - t1);
    }

    private void updatePatients() {
        logPatientData("Update");

        OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().updatePatients(
            getPatients());

    }

    private void createPatients() {
        logPatientData("Create");

        OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().createPatients(
            getPatients());
    }

    /**
     * Splits the patients by key: a patient with a non-empty exId is deleted by exId only, and any
     * other patient by id. Example: exIds "A", "" and null give exIds [A], and the other two
     * patients' ids go into ids. The exId batch runs first; if it fails the exception is rethrown
     * and the id batch is not attempted.
     */
    private void deletePatients() throws Exception {
        logPatientData("Delete");
        List<String> ids = new ArrayList<String>();
        List<String> exIds = new ArrayList<String>();

        for (Patient proPatient : getPatients()) {
            if (StringUtils.isNotEmpty(proPatient.getExId())) {
                exIds.add(proPatient.getExId());
            } else {
                ids.add(proPatient.getId());
            }
        }

        if (CollectionUtils.isNotEmpty(exIds)) {
            try {
                OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().deletePatientsByExId(
                    exIds);
            } catch (Exception exn) {
                log.error("Deleting of proStoragePatient per exIds failed", exn);
                throw exn;
            }
        }

        // Skipped when every patient had an exId.
        if (CollectionUtils.isNotEmpty(ids)) {

            try {
                OfficeModel.getInstance(getInstitutionUid(), false).getPatientManagementService().deletePatients(
                    ids);
            } catch (Exception exn) {
                log.error("Deleting of proStoragePatient per Ids failed", exn);
                throw exn;
            }
        }
    }

    @Override
    public String getDescription() {
        // Any exception while building is ignored, so the result is whatever was appended, usually
        // an empty string.
        StringBuilder str = new StringBuilder();

        try {
            // With no patients the description is empty.
            if (CollectionUtils.isNotEmpty(getPatients())) {
                org.jdesktop.application.ResourceMap resMap = Application.getInstance().getContext().getResourceMap(
                    getClass());

                if ("new".equalsIgnoreCase(getAction())) {
                    str.append(StringTools.formatMessage(resMap
                        .getString("SynchronizeRemotePatientsTask.New.Text"), getPatients().size()));
                } else if ("change".equalsIgnoreCase(getAction())) {
                    str.append(StringTools.formatMessage(resMap
                        .getString("SynchronizeRemotePatientsTask.Change.Text"), getPatients().size()));
                } else if ("delete".equalsIgnoreCase(getAction())) {
                    str.append(StringTools.formatMessage(resMap
                        .getString("SynchronizeRemotePatientsTask.Delete.Text"), getPatients().size()));
                } else {
                    // An unknown action gets a fixed text without a count.
                    str.append(resMap.getString("synchonizeRemotePatientTask.Unknown.Text"));
                }
            }
        } catch (Exception e) {
            // the description stays as far as built on failure
        }

        return str.toString();
    }

    public Collection<Patient> getPatients() {
        return patients;
    }

    public String getAction() {
        return action;
    }

    /**
     * Does nothing unless trace logging is on. Names are logged only while the log blocker is
     * suspended; otherwise only exId and id are logged.
     */
    private void logPatientData(String toDo) {
        // if in trace mode log the patient data
        if (log.isTraceEnabled()) {
            for (Patient p : getPatients()) {
                if (VxClient.isSuspendLogBlocker()) {
                    log.trace("{} proStoragePatient {}, {} with exId: {} and Id: {}.", toDo, p.getFamilyName(), p
                        .getFirstName(), p.getExId(), p.getId());
                } else {
                    log.trace("{} proStoragePatient with exId: {} and Id: {}.", toDo, p.getExId(), p.getId());
                }
            }
        }
    }

}
