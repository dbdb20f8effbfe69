/*
 * Deletes medical data objects of one chosen type (all treatment data, diagnoses or medications)
 * from patient health records for a network, showing progress in a dialog. The start method
 * collects the institutions to process, skips any that cannot be opened or are not joined to the
 * network, gathers patients per institution and passes each enrolled patient to deleteMdms.
 * Patients come from a given patient id, from the platform account or from one or more local
 * databases. The returned deletion count is threaded through deleteMdms so each institution's
 * total can be logged.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.shared.cdm.Patient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.filter.MdmRecordFilter;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.event.ProgressEvent;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.StringTools;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearHealthRecord {

    private static final Logger log = LoggerFactory.getLogger(ClearHealthRecord.class);
    private static final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * Blocks in the progress dialog until the work finishes; a failure inside the callable
     * surfaces as an InvocationTargetException, which is printed and does not stop the final
     * timing log.
     */
    public static void start(final String netId, final String defInstitutionUid, final String defPatientUid,
            final String clearMdoType, final boolean useLocalPatients) {
        final long startTime = System.currentTimeMillis();

        log.info("Start clearMyRecords netId {}, defInstitutionUid {}, defPatientUid {}, clearMdoType {}", netId, defInstitutionUid,
                defPatientUid, clearMdoType);

        // Without a type, deleteMdms would match no branch and delete nothing, so the whole run is
        // skipped.
        if (StringTools.isEmpty(clearMdoType)) {
            log.info("No mdo type defined. Clear health record cannot be executed.");
            return;
        }
        // Declared outside the callable so the anonymous class can capture it as a final local.
        final List<UUID> institutions = new ArrayList<UUID>();
        try {

            ProgressDialog progressTutorial = new ProgressDialog(null);
            progressTutorial.run(new AbstractLongCallable() {

                @Override
                public String getDescription() {
                    return "Clear treatment data...";
                }

                @Override
                protected Object call(ProgressListener progress) throws Exception {
                    // Progress starts with an end of 100 and grows by each institution's patient
                    // count, while current advances by one per joined institution and one per
                    // patient.
                    ProgressEvent event = new ProgressEvent(this, "Find all institutions ", 0, 100, 0);
                    progress.progressChanged(event);

                    // A given institution id limits the run to that single institution; otherwise
                    // every institution in the key cache is processed.
                    if (!StringTools.isEmpty(defInstitutionUid)) {
                        institutions.add(UUID.fromString(defInstitutionUid));
                    } else {
                        List<InstitutionKey> institutionKeys = CacheManager.getInstitutionKeyCache().findAll();
                        for (InstitutionKey key : institutionKeys) {
                            institutions.add(key.getVxInstitutionUid());
                        }
                    }
                    log.info("Clear health records for {} institutions", institutions.size());
                    // Reused across institutions, which is why the single-patient and
                    // local-patient branches fill it only while it is still empty.
                    List<UUID> patients = new ArrayList<UUID>();
                    for (UUID vxInstitutionUid : institutions) {
                        OfficeModel office;
                        try {
                            // Institutions that fail to open are logged and skipped, so one bad
                            // login does not stop the rest.
                            office = OfficeModel.getInstance(vxInstitutionUid, false);
                        } catch (Exception exn) {
                            log.info("Couldn't login institution {}", vxInstitutionUid);
                            continue;
                        }
                        // Only do it for joined institutions
                        InstitutionNetworkStatus institutionNetworkStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(
                                vxInstitutionUid, netId);
                        if (InstitutionNetworkStatusType.JOINED.equals(institutionNetworkStatus.getStatusType())) {
                            int deletedByInstitution = 0;
                            log.info("Clear health records of institution {}", vxInstitutionUid);
                            event.setMessage("Find all patients for institution " + vxInstitutionUid.toString());
                            event.setCurrent(event.getCurrent() + 1);
                            progress.progressChanged(event);

                            if (!StringTools.isEmpty(defPatientUid)) {
                                if (patients.isEmpty()) {
                                    patients.add(UUID.fromString(defPatientUid));
                                }
                            } else {
                                if (useLocalPatients) {
                                    if (patients.size() == 0) {
                                        patients = getAllMyLocalPatients();
                                    }
                                } else {
                                    // Server patients depend on the office, so they are fetched
                                    // again for every joined institution.
                                    patients = getAllMyServerPatients(office);
                                }
                            }
                            log.info("Clear health records of {} patients", patients.size());
                            event.setEnd(event.getEnd() + patients.size());

                            for (UUID vxPatientUid : patients) {
                                event.setMessage("Clear " + clearMdoType + " of all " + (useLocalPatients ? "local" : "server") + " patients for institution " + vxInstitutionUid.toString()
                                        + " and patient " + vxPatientUid.toString());
                                event.setCurrent(event.getCurrent() + 1);
                                progress.progressChanged(event);

                                log.info("Clear health records of patient {} and institution {}", vxPatientUid, vxInstitutionUid);
                                try {
                                    // Enrollment is checked per patient and network; any
                                    // exception, including a failed check, is logged as not
                                    // enrolled and the loop moves to the next patient.
                                    boolean isPatientJoined = office.getEServices().isParticipantEnrolledInNetwork(vxPatientUid, netId);
                                    if (isPatientJoined) {
                                        // Java passes the int by value, so the running total must
                                        // be taken back from the return value.
                                        deletedByInstitution = deleteMdms(vxInstitutionUid, office,
                                                deletedByInstitution, vxPatientUid, clearMdoType);
                                    } else {
                                        log.info("patient {} not joined for {}", vxPatientUid, netId);
                                    }
                                } catch (Exception exn) {
                                    log.info("Patient {} not enrolled.", vxPatientUid);
                                }
                            }
                            log.info("{} mdos has been deleted for institution {}", deletedByInstitution, vxInstitutionUid);
                        } else {
                            log.info("Institution {} not joined for {}", vxInstitutionUid, netId);
                        }
                    }
                    event.setMessage("Process finished ");
                    // Setting current to end fills the progress bar, and the pause keeps the
                    // finished message visible before the dialog returns.
                    event.setCurrent(event.getEnd());
                    progress.progressChanged(event);
                    Thread.sleep(2000);
                    return null;
                }
            });
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        log.debug("End clearMyRecords process took {} ms", (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns the institution total passed in plus the records deleted for this patient, e.g. 5 in
     * and 3 deleted returns 8; if opening the record fails, the total gained so far is returned.
     */
    private static int deleteMdms(UUID vxInstitutionUid, OfficeModel office, int deletedByInstitution, UUID vxPatientUid,
            String clearMdoType) {
        try {
            MdmRecordService healthRecordService = new MdmRecordService(vxInstitutionUid, vxPatientUid);
            MdmRecordFilter filter = new MdmRecordFilter(null, null);
            Collection<MDO> records = new ArrayList<>();
            // Type names are compared ignoring case; any other value leaves the collection empty,
            // so nothing is deleted.
            if ("AllMyTreatmentData".equalsIgnoreCase(clearMdoType)) {
                records.addAll(healthRecordService.readMyMdms(null, null, null));
            } else if ("Diagnosis".equalsIgnoreCase(clearMdoType)) {
                records.addAll(healthRecordService.getDiagnosis(filter));
            } else if ("Medication".equalsIgnoreCase(clearMdoType)) {
                records.addAll(healthRecordService.getMedications(filter));
            }
            int deletedByPatient = 0;
            log.info("Found {} mdos to delete.", records.size());
            // A failed delete is logged and not counted, and the loop continues with the next
            // record.
            for (MDO mdo : records) {
                try {
                    log.info("delete platform mdo {} with exId {} from {}", mdo.getId(), mdo.getExId(), mdo
                            .getDate().toString());
                    healthRecordService.deleteMdo(mdo);
                    deletedByPatient++;
                    deletedByInstitution++;
                } catch (Exception exn) {
                    log.warn("Couldn't delete platform mdo {} of patient {}", mdo.getId(), vxPatientUid,
                            exn);
                }
            }
            log.info("{} platform mdos has been deleted for patient {}", deletedByPatient, vxPatientUid);
        } catch (Exception exn) {
            log.warn("Couldn't open patients health record.(){}", vxPatientUid, exn);
        }
        return deletedByInstitution;
    }

    /**
     * Converts each platform patient's id string into a UUID; a malformed id makes UUID.fromString
     * throw, and that is not caught here.
     */
    private static List<UUID> getAllMyServerPatients(OfficeModel office) {
        List<UUID> patients = new ArrayList<>();
        List<Patient> allMyPatients = office.getEServices().getAllMyPatients(true);
        for (Patient patient : allMyPatients) {
            patients.add(UUID.fromString(patient.getCgmId()));
        }
        return patients;
    }

    /**
     * Returns patients from the default local database unless the database mode is "shared" and a
     * patient database path is configured, in which case every matching database file in that
     * directory is read.
     */
    private static List<UUID> getAllMyLocalPatients() {
        List<UUID> patients = new ArrayList<>();
        String findPatientDatabasePath = null;
        if ("shared".equalsIgnoreCase(VxClient.getClientConfigOption("Database", "embedded"))) {
            findPatientDatabasePath = VxClient.getClientConfigOption("Client", "FindPatientDatabasePath");
        }
        if (StringTools.isEmpty(findPatientDatabasePath)) {
            patients.addAll(getLocalDbPatients());
        } else {
            File f = new File(findPatientDatabasePath);
            // Only entries named life_*.db are treated as patient databases.
            File[] files = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.startsWith("life_") && name.endsWith(".db")) {
                        return true;
                    }
                    return false;
                }
            });
            // A new database instance is forced only when there is at least one database to open;
            // the flag is read again below to decide whether to restore the defaults.
            if (files != null && files.length > 0) {
                Database.setForceNewInstance(true);
            }
            // A patient present in several databases is kept once; the HashSet does not keep any
            // order.
            Set<UUID> unique = new HashSet<>();
            for (File databaseDir : files != null ? files : new File[0]) {
                // create=false keeps Derby from creating a database where none exists, so an
                // unusable entry fails and is logged instead.
                Database.setExternalDatabaseUrl("jdbc:derby:" + databaseDir + ";create=false");
                try {
                    unique.addAll(getLocalDbPatients());
                } catch (Exception e) {
                    log.info("Directory {} is not a valid database dir!", databaseDir);
                }
            }
            patients.addAll(unique);
            // Resets the external URL and forcing flag so later Database.getInstance calls return
            // to the normal database.
            if (Database.isForceNewInstance()) {
                Database.setExternalDatabaseUrl(null);
                Database.setForceNewInstance(false);
            }
        }
        return patients;
    }

    private static Collection<? extends UUID> getLocalDbPatients() {
        List<UUID> patients = new ArrayList<>();
        List<com.minetro.vitax.client.data.Patient> allMyPatients = Database.getInstance().getPatientDao().findAll();
        for (com.minetro.vitax.client.data.Patient patient : allMyPatients) {
            // Local patients without a platform UUID cannot be matched on the server, so they are
            // left out.
            if (patient.getVxPatientUid() != null) {
                patients.add(patient.getVxPatientUid());
            }
        }
        return patients;
    }
}
