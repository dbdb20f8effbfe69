package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.prescription.OrderableDrug;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.DpScanPatientMasterData;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugsCfReply;
import com.minetro.vitax.client.data.docportal.DpManagePracticeGroup;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSpeedTest;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDiagnosisRecord;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.Trace;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DocPortal entry points for medical data, medication plans, the speed test, orderable drugs and
 * practice groups. Each method returns an int status code: the ordinal of a ClientErrorType, or
 * whatever dpSession.ok() or dpSession.error(...) return. Any exception inside the inner try goes
 * through dpSession.error, so only ClientExceptions raised before that try reach the outer catch.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    @Override
    public Integer processMedicalData(ObjectstateObject order) {
        Trace.enter(log, "processMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                // Without a session there is no dpSession.error to report through, so the error
                // ordinal is returned directly.
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);
                if (StringUtils.isNotEmpty(workingInstitutionUid)) {
                    UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // Ermitteln des auf den aktuellen ObjectstateObject geltenden Patienten
                    DpPatient dpPatient = null;

                    // Existiert ein ParentObjectName, such und lade aus der DB (nicht remote)
                    if (StringUtils.isNotEmpty(order.getParentObjectName())) {
                        // The parent is a patient file, so the patient is resolved from the parent
                        // object's data rather than from the order itself.
                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.PatientFile.getName())) {
                            ObjectstateObject patientFileData = DocPortal.getInstance().getParentObjectData(order);
                            dpPatient = getParentPatientFromMemoryDb(patientFileData);
                        }

                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.Patient.getName())) {
                            dpPatient = getParentPatientFromMemoryDb(order);
                        }
                    }

                    // Ist es ein passender Patient? Daten senden
                    if ((dpPatient != null) && StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                        // The parsed value is discarded. The call only rejects a malformed
                        // vxPatientId with INVALID_PATIENT_ID before any data leaves the client.
                        ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                        Patient patient = dpPatient.createPatient();

                        String patientAisId  = dpPatient.getObjectId();
                        String practiceAisId = (String)dpSession.get("activePracticeId");
                        String hostId        = dpPatient.getOriginId();
                        String hostName      = dpPatient.getOrigin();
                        // The patient's origin name takes precedence. The host name is looked up
                        // by originId only when that name is empty.
                        if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                            hostName =  DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                        }

                        String recordId = order.getObjectPropertyValue("datarecordid");
                        UUID hcpUid = null; // Es wird kein vxUid des HCP mitgeliefert
                        String netId = null;
                        log.info("processMedicalData Object: {} ({}) - recordId: {} ", order.getObjectName(), order.getObjectState(), recordId);

                        // A record id allows the single record to be sent. Without one, a
                        // medication or diagnosis change falls back to rescanning the whole
                        // treatment day below.
                        if (StringUtils.isNotEmpty(recordId)) {
                            DpMedicalData record = null;
                            // Any other object name leaves record null and is only logged as not
                            // relevant.
                            if (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                record = new DpPatientFileMedicationRecord(order);
                            } else if (HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                record = new DpPatientFileDiagnosisRecord(order);
                                // Only diagnoses carry the AMK net id. Medication records are sent
                                // with a null netId.
                                netId = NetworkType.AMK.getNetId();
                            }
                            if(record != null) {
                                Trace.enter(log, "SingleMedicalDataTask", institutionUid, hcpUid, patient.getVxPatientUid(), hostName);
                                getClientApi(dpSession).processMedicalData(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record);
                                Trace.exit(log, "SingleMedicalDataTask");
                            } else {
                                log.debug("Data are not relevant for eServices");
                            }
                        } else if (StringUtils.isEmpty(recordId) &&
                                  (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName()) || HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) &&
                                  ("change".equalsIgnoreCase(order.getObjectState()) || "delete".equalsIgnoreCase(order.getObjectState()) || "new".equalsIgnoreCase(order.getObjectState()))) {
                            // Nur Medikation und Diagnose: falls keine recordId mitgeliefert wird, den Behandlungstag scannen.
                            if (StringUtils.isNotEmpty(hostName)) {
                                // The scan needs the session's active practice id. Without it the
                                // scan is skipped with a warning and the order still returns ok().
                                if (StringUtils.isNotEmpty(practiceAisId)) {
                                    List<MedicalContentType> scanTypes = new ArrayList<>();
                                    DpMedicalData record = null;
                                    if (HostActionType.PatientFileMedicationRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                        record = new DpPatientFileMedicationRecord(order);
                                        scanTypes.add(MedicalContentType.MEDICATION);
                                    } else if (HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(order.getObjectName())) {
                                        record = new DpPatientFileDiagnosisRecord(order);
                                        scanTypes.add(MedicalContentType.DIAGNOSIS);
                                        netId = NetworkType.AMK.getNetId();
                                    }
                                    // The treatment date of the changed record defines the single
                                    // day that is scanned, and scanTypes holds just the matching
                                    // content type.
                                    Calendar scanDay = (record != null) ? record.getTreatmentDate() : null;
                                    if (scanDay != null) {
                                        Trace.enter(log, "startScanMedicalData", institutionUid, hcpUid, patient.getVxPatientUid(), hostName, scanDay.getTime().toString());
                                        // The HCP uid is passed as null here as well, consistent
                                        // with hcpUid above.
                                        getClientApi(dpSession).startScanMedicalData(institutionUid, null, patient, netId, hostName, hostId, patientAisId, practiceAisId, scanDay, scanTypes);
                                        Trace.exit(log, "startScanMedicalData");
                                    } else {
                                        log.warn("Missing treatmentDate. => Not scanable ...");
                                    }
                                } else {
                                    log.warn("Missing practiceAisId. => Not scanable ...");
                                }
                            } else {
                                log.info("Missing originId. => Not scanable ...");
                            }
                        } else {
                            log.debug("processMedicalData(): Is not medication or diagnosisrecord or object has unknown state  (we don't want to scan)");
                        }
                    } else {
                        // Instanz nicht angemeldet oder keinem Patienten zugeordnet
                        log.trace("processMedicalData(): vxPatientUid is not set. ObjectstateObject won't be processed");
                    }
                } else {
                    // Instanz nicht angemeldet
                    log.trace("processMedicalData(): vxInstitutionUid is not set. ObjectstateObject won't be processed");
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processMedicalData");
        }
    }

    @Override
    public int processMedicationPlan(ObjectstateObject order) {
        Trace.enter(log, "processMedicationPlan");
        try {
            log.debug("Try to find the session with the active practice to handle a medicationPlan stored by PraxisArchiv or IPC.");
            DpSession dpSession = findActiveInstitutionSession();
            if(dpSession == null) {
                // Thrown before the inner try, so it is caught by the outer catch and returned as
                // the ILLEGAL_SESSION_ID ordinal.
                throw new ClientException(ClientErrorType.ILLEGAL_SESSION_ID);
            }

            try {
                // Gibt es eine 'institutionUid' im Object?
                String workingInstitutionUid = getWorkingInstitutionUid(dpSession, order);

                // Finde eine Session mit passender Praxis
                if(StringUtils.isEmpty(workingInstitutionUid)) {
                	findActiveInstitutionSession();
                }
                
                if (StringUtils.isNotEmpty(workingInstitutionUid)) {
                    // ValidateTools.parseVxUid() -> enforce strict UUID format
                    UUID institutionUid = ValidateTools.parseVxUid(workingInstitutionUid, ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // Ermitteln des auf den aktuellen ObjectstateObject geltenden Patienten
                    String patientAisId = null;
                    DpPatient dpPatient = null;
                    // Existiert ein ParentObjectName, such und lade aus der DB (nicht remote)
                    if (StringUtils.isNotEmpty(order.getParentObjectName())) {
                        if (order.getParentObjectName().equalsIgnoreCase(HostActionType.PatientFile.getName())) {
                            ObjectstateObject patientFileData = DocPortal.getInstance().getParentObjectData(order);
                            dpPatient = getParentPatientFromMemoryDb(patientFileData);
                        } else if (order.getParentObjectName().equalsIgnoreCase(HostActionType.Patient.getName())) {
                            dpPatient = getParentPatientFromMemoryDb(order);
                        }
                    }

                    // If the memory DB gives no patient, the patient master data is scanned via
                    // the AIS by the plan's own patient id. That id is then kept as patientAisId.
                    if (dpPatient == null) {
                        log.debug("Start the attempt to scan the patient data because it could not be determined from the memoryDb.");
                        DpMedicationPlan dpRecord = new DpMedicationPlan(order);

                        // Scan the patient master data to find out the vxPatientUid
                        dpPatient = scanPatientAisData(dpRecord.getOriginId(), (String) dpSession.get("activePracticeId"), dpRecord.getPatientId());
                        patientAisId = dpRecord.getPatientId();
                    }

                    if ((dpPatient != null) && StringUtils.isNotEmpty(dpPatient.getVxPatientId())) {
                        if(StringUtils.isEmpty(patientAisId)) {
                            // Prefers the AIS patient id and falls back to the object id when it
                            // is empty.
                            patientAisId = StringUtils.isNotEmpty(dpPatient.getPatientId()) ? dpPatient.getPatientId() : dpPatient.getObjectId();
                        }
                        ValidateTools.parseVxUid(dpPatient.getVxPatientId(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                        Patient patient = dpPatient.createPatient();

                        String practiceAisId = (String) dpSession.get("activePracticeId");
                        // Host id and name come from the session here, not from the patient as in
                        // processMedicalData. The patient's originId is used only to fill an empty
                        // host name.
                        String hostId = dpSession.getHostId();
                        String hostName = dpSession.getHostName();
                        if (StringUtils.isEmpty(hostName) && StringUtils.isNotEmpty(dpPatient.getOriginId())) {
                            hostName = DocPortal.getInstance().getHostName(dpPatient.getOriginId());
                        }

                        // Medication plans are processed without HCP uid
                        UUID hcpUid = null;

                        String netId = NetworkType.AMK.getNetId(); //kind of network, currently 'AMK'

                        DpMedicationPlan record = new DpMedicationPlan(order);
                        // Validation runs before the client call. A failing plan is reported
                        // through dpSession.error and nothing is sent.
                        record.validate();

                        Trace.enter(log, "ClientApi.processMedicationPlan", institutionUid, hcpUid, patient.getVxPatientUid(), hostName);
                        getClientApi(dpSession).processMedicationPlan(institutionUid, hcpUid, patient, hostName, hostId, patientAisId, practiceAisId, netId, record);
                        Trace.exit(log, "ClientApi.processMedicationPlan");
                    } else {
                        log.debug("processMedicationPlan(): No linked patient with vxPatientUid found. ObjectstateObject won't be processed");
                    }
                } else {
                    // Instanz nicht angemeldet
                    log.debug("processMedicationPlan(): No institutionUid found. ObjectstateObject won't be processed");
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "processMedicationPlan");
        }
    }

    /**
     * Returns the first scanned record whose patient id equals patientAisId exactly
     * (case-sensitive), or null when the scan yields nothing or no match. Other returned records
     * are only logged.
     */
    private DpPatient scanPatientAisData(String origin, String practiceAisId, String patientAisId) {
        DpScanPatientMasterData scanPlugin = new DpScanPatientMasterData(DocPortal.getInstance().getConnector());
        Collection<DpPatient> records = scanPlugin.execute(origin, patientAisId, null, null, practiceAisId);
        if (CollectionUtils.isNotEmpty(records)) {
            for (DpPatient record : records) {
                log.debug("ScanPlugin-result of PatientMasterData - PracticeAisId: {}- PatientAisId: {} - vxPatientUid: {} - PatientName: {}", practiceAisId, record.getPatientId(), record.getVxPatientId(), record.getLastName());
                if (StringUtils.equals(patientAisId, record.getPatientId())) {
                    return record;
                }
            }
        }

        return null;
    }

    @Override
    public int speedTest(long startTime, ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "speedTest");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                String server = VxClient.getClientConfigOption("Server", "Host");
                String url = "https://"+server+"/ClientServices/serveralive.txt";

                DpSpeedTest request = new DpSpeedTest(order);

                long totalKbitsPerSec = 0;
                int totalIteration = 10;
                // Testdatei mehrfach vom Server lesen und die Datenrate mitteln
                for (int iteration = 0; iteration < totalIteration; iteration++) {
                    long t = System.currentTimeMillis();
                    long ms;
                    int readLen = 0;
                    try {
                        URL serverUrl = new URL(url);
                        URLConnection connection = Common.openConnection(serverUrl);
                        // Common.openConnection's result is cast to HttpURLConnection, so the
                        // server URL must stay https/http.
                        int returnCode = ((HttpURLConnection) connection).getResponseCode();

                        if (returnCode == 200) {
                            // Received response from server
                            InputStream stream = connection.getInputStream();
                            BufferedReader buff = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
                            String line;
                            do {
                                line = buff.readLine();
                                if (line != null) {
                                    // Counts characters without line terminators, so readLen is
                                    // only an approximation of the bytes received.
                                    readLen += line.length();
                                    log.trace(line);
                                }
                            } while (line != null);
                            buff.close();
                            stream.close();
                        } else {
                            // A non-200 answer aborts the whole test on the first failing
                            // iteration. It goes through dpSession.error, not through the outer
                            // catch.
                            throw new ClientException(ClientErrorType.UNKNOWN, "File to read not found! Error reading test file from server! {}", url);
                        }
                    } catch (UnknownHostException exn) {
                        // An unresolvable host is reported as LOST_CONNECTION instead of the raw
                        // exception.
                        throw new ClientException(ClientErrorType.LOST_CONNECTION);
                    }
                    // Ermittle Dauer des Downloads
                    ms = (System.currentTimeMillis() - t);
                    log.trace("read {} Bytes in {} ms", readLen, ms);

                    // Clamped so the rate below never divides by zero.
                    if (ms == 0) {
                        ms = 1;
                    }
                    if (readLen == 0) {
                        readLen = 1;
                    }

                    // Integer arithmetic, with the division by ms done before the multiply by
                    // 1000. Example: readLen 4096 and ms 20 give 32768 / 20 = 1638, then 1638000 /
                    // 1024 = 1599 kbit/s. If ms exceeds 8 * readLen, the rate is 0.
                    long kBitsPerSec = 1000L * ((8L * readLen / ms)) / 1024L;
                    log.trace("kBitsPerSec: {}", kBitsPerSec);
                    totalKbitsPerSec += kBitsPerSec;
                }

                // The total is cast to int before dividing by 10, so the average is truncated. For
                // example, a total of 15995 gives 1599.
                request.setKbps(((int) totalKbitsPerSec / totalIteration));
                // The duration counts from the caller's startTime, so it also covers time spent
                // before this method, in milliseconds truncated to int.
                request.setDuration(new Long((System.currentTimeMillis() - startTime)).intValue());

                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "speedTest");
        }
    }

    /**
     * Synchronisiere die orderableDrugs mit den Verordnungen aus dem AIS.
     *
     * @param order The ObjectstateObject
     * @param requests Orderable drugs from the AIS
     * @param reply The reply interface to DocPortal
     */
    @Override
    public int synchronizeEsOrderableDrugs(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {
        Trace.enter(log, "synchronizeEsOrderableDrugs");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpSynchronizeEsOrderableDrugs orderObject = new DpSynchronizeEsOrderableDrugs(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();

                // Without a vxPatientUid in the order, the patient is looked up in the memory DB
                // by AIS patient number and origin. The resulting id must still pass parseVxUid.
                if(StringUtils.isEmpty(vxPatientUid)) {
                    DpPatient dpPatient = getPatientFromMemoryDb(orderObject.getAisPatientNumber(), orderObject.getOriginId(), null);
                    vxPatientUid = dpPatient.getVxPatientId();
                }
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                String netId = NetworkType.ESERVICES.getNetId(); //kind of network, currently 'eServices'
                List<OrderableDrug> drugs = new ArrayList<>();
                List<DpPatientFileMedicationRecord> medicationRecords = orderObject.convertAllOrderableDrugs(requests);
                for(DpPatientFileMedicationRecord medication : medicationRecords) {
                    // Empty medication records are dropped. All remaining drugs are stamped with
                    // the institution uid before sending.
                    if(!medication.isEmpty()) {
                        OrderableDrug orderableDrug = medication.toOrderableDrug();
                        orderableDrug.setInstitutionId(institutionUid.toString());
                        drugs.add(orderableDrug);
                    } else {
                        log.warn("Ignore empty orderable drug");
                    }
                }
                // Called even when every record was empty, so drugs may be an empty list.
                getClientApi(dpSession).synchronizeEsOrderableDrugs(netId, institutionUid, patientUid, drugs);
                reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "synchronizeEsOrderableDrugs");
        }
    }

    /**
     * Lese die orderableDrugs aus und sende sie an DocPortal, um dort den Sync mit dem
     * AIS ausloesen zu koennen.
     */
    @Override
    public int getEsOrderableDrugs(ObjectstateObject order, DpEsOrderableDrugsCfReply reply) {
        Trace.enter(log, "getEsOrderableDrugs");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                List<ObjectstateObject> results;
                DpEsOrderableDrugs orderObject = new DpEsOrderableDrugs(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                List<OrderableDrug> esOrderableDrugs = getClientApi(dpSession).getEsOrderableDrugs(institutionUid, patientUid);
                // Every returned drug is wrapped as a DocPortal object with state "new".
                results = orderObject.createOrderableDrugList(esOrderableDrugs, orderObject, "new");

                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    // Need to send a object to DocPortal to trigger a synchronize in any case
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsOrderableDrugs");
        }
    }

    /**
     * Manages the PracticeGroup destinations (network destination) in VITAX.
     */
    @Override
    public int managePracticeGroup(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "managePracticeGroup");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }

            try {
                DpManagePracticeGroup object = new DpManagePracticeGroup(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                getClientApi(dpSession).managePracticeGroup(institutionUid);

                // Send reply with state "close" to the DocPortal
                reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "close"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "managePracticeGroup");
        }
    }
}
