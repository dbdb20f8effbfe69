/*
 * Reconciles patients reported by the AIS with remote patients stored on the server (ProStorage),
 * splitting them into additions, changes and deletions to apply on the server plus a result list
 * of server patients to hand back to the AIS. Changed server patients are loaded first and indexed
 * by lowercased id and exId. Each AIS patient is then matched by exId, falling back to a single
 * server lookup on incremental syncs, classified, and its match removed from both indexes.
 * Whatever is left in the id index is classified by which app last modified it, whether it has an
 * exId and whether it has a deletion date. Null server entries are reported to the server error
 * log and skipped.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.jalmenex.life.common.dto.Severity;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemotePatientUtil {

    private static final Logger log = LoggerFactory.getLogger(RemotePatientUtil.class);

	/**
	 * Fills the four caller-supplied lists, which are only appended to; matching compares exIds
	 * case-insensitively. A ClientException from findChangedRemotePatients is thrown before any
	 * list is touched.
	 */
	public void prepareRemotePatientSynchronization(UUID institutionUid, ArrayList<DpRemotePatient> dpAisPatients, DateTime lastSyncDate, boolean allPatients,
		List<Patient> additions, List<Patient> changes, List<Patient> deletions, List<DpRemotePatient> result) throws ClientException{

		// With allPatients the date is dropped, so lastSyncDate limits the query only on an
		// incremental sync; ignoreAppId true passes no app id to the service.
		Collection<Patient> changedRemotePatients = findChangedRemotePatients(institutionUid, allPatients ? null : lastSyncDate, true);
        log.info("The LIFE server returns {} remote patients for this institution {} .", changedRemotePatients.size(), institutionUid);

        // Both maps are keyed by the lowercased id or exId; if two patients share a key the later
        // one wins, and patients without an exId appear only in uidMap.
        Map<String, Patient> uidMap = new HashMap<>();
        Map<String, Patient> exidMap = new HashMap<>();
        for (Patient remotePatient : changedRemotePatients) {
        	if(remotePatient != null) {
	            uidMap.put(StringUtils.lowerCase(remotePatient.getId()), remotePatient);
	            if (StringUtils.isNotEmpty(remotePatient.getExId())) {
	                exidMap.put(StringUtils.lowerCase(remotePatient.getExId()), remotePatient);
	            }
        	}
        	else {
        		String msg = StringTools.formatMessage("A RemotePatient exists that content is null after decryption for Institution {0}!", new Object[]{institutionUid.toString()});

        		ClientErrorOnServer.clientLogger(institutionUid, msg, null, Boolean.TRUE, Severity.MAJOR);
        	}
        }
        // From here on only the maps are used; clearing empties the new list built by
        // findChangedRemotePatients.
        changedRemotePatients.clear();

		// 1. Find additional and changed remote patients
		int identical = 0;
		int ignoreAis = 0;
		int singleSearch = 0;
		for (DpRemotePatient dpPatient : dpAisPatients) {
			Patient match = null;
            try {
                // 1.1 Find corresponding patient in vglnet
                match = exidMap.get(StringUtils.lowerCase(dpPatient.getPatientAisId()));
                // The extra per-patient lookup happens only on an incremental sync (lastSyncDate
                // set and allPatients false) and is counted in singleSearch.
                if (match == null && lastSyncDate != null && !allPatients) {
                    singleSearch++;
                    match = findPatientByExid(institutionUid, dpPatient.getPatientAisId());
                }

                // Converted up front because both the change path and the addition path send this
                // object.
                Patient aisPatient = dpPatient.toProStoragePatient();
                if (match != null) {
                    // 1.1a Changed in VitaX- or AIS- system?
                    if (StringUtils.endsWithIgnoreCase(dpPatient.getSyncStatus(), "delete")) {
                        deletions.add(match);
                    }
                    else {

                        // Both sides are reduced to DpPatient and compared with DpPatient.equals;
                        // the AIS side comes from the nested getPatient() rather than from
                        // dpPatient itself.
                        DpPatient dpMatch = new DpPatient();
                        dpMatch.toDpPatient(match);

                        DpPatient vglPatient = new DpPatient();
                        vglPatient.toDpPatient(dpPatient.getPatient().toProStoragePatient());

                        // 1.1b Changed in AIS --> compare
                        if (!vglPatient.equals(dpMatch)) {
                            // The AIS data is sent under the server id so the change targets the
                            // existing record.
                            aisPatient.setId(match.getId());
                            changes.add(aisPatient);
                        } else {
                            identical++;
                        }
                    }

                    // Removing the match from both maps keeps it out of the second loop and makes
                    // a later AIS entry with the same exId miss the map lookup.
                    uidMap.remove(StringUtils.lowerCase(match.getId()));
                    if (StringUtils.isNotEmpty(match.getExId()))
                        exidMap.remove(StringUtils.lowerCase(match.getExId()));
                    continue;
                }
                else {
                    // 1.2. Unknown in ProStorage
                    if (StringUtils.endsWithIgnoreCase(dpPatient.getSyncStatus(), "delete")) {
                        // 1.2a Deleted by the AIS but not on the server --> ignore
                        ignoreAis++;
                        continue;
                    }

                    // 1.2b Newly created on the AIS --> add to ProStorage
                    aisPatient.setId(null);
                    // The id is cleared just above so the addition carries no id of its own.
                    additions.add(aisPatient);
                }
            }
            catch (Exception exn) {
                // A failure for one patient is logged and the loop continues with the next.
                log.warn("Failed to update remote patient with AIS ID={}", dpPatient.getPatientAisId(), exn);
            }
		}

		int newRemotePatients = 0;
		int deletedRemotePatients = 0;
		int modifiedRemotePatients = 0;
        int ignoreRemote = 0;
        // What remains in uidMap are the server patients that no AIS entry matched.
        for(Patient proPatient : uidMap.values()) {
            DpRemotePatient dpRemotePatient = new DpRemotePatient();

            if (StringUtils.equalsIgnoreCase(OfficeModel.getMyAppId(), proPatient.getModifiedByAppId())) {
                // Only a full sync (no lastSyncDate and allPatients true) of an own patient that
                // has an exId and no deletion date turns it into a deletion; with lastSyncDate set
                // it is ignored even when allPatients is true.
                if (lastSyncDate != null || !allPatients || StringUtils.isEmpty(proPatient.getExId())) {
                    // Ignore entity if it was last modified by the client itself
                    ignoreRemote++;
                }
                else if (proPatient.getDeletedOn() == null) {
                   // A full synchronization deletes the remote data on the ProStorage even if it was last modified by the client itself
                    deletions.add(proPatient);
                }
            }
            else {
                // Patients last changed by another app go back to the AIS: deleted ones with an
                // exId as delete dated by deletedOn, any without an exId as new dated by createdOn
                // whether deleted or not, and the rest as change dated by modifiedOn.
                if (proPatient.getDeletedOn() != null && StringUtils.isNotEmpty(proPatient.getExId())) {
                    deletedRemotePatients++;
                    dpRemotePatient.toDpRemote(proPatient);
                    dpRemotePatient.setSyncStatus("delete");
                    dpRemotePatient.setLastModifiedDate(new DpDateTime(proPatient.getDeletedOn()));
                    result.add(dpRemotePatient);
                }
                else if (StringUtils.isEmpty(proPatient.getExId())) {
                    newRemotePatients++;
                    dpRemotePatient.toDpRemote(proPatient);
                    dpRemotePatient.setSyncStatus("new");
                    dpRemotePatient.setLastModifiedDate(new DpDateTime(proPatient.getCreatedOn()));
                    result.add(dpRemotePatient);
                }
                else if(proPatient.getDeletedOn() == null ) {
                    modifiedRemotePatients++;
                    dpRemotePatient.toDpRemote(proPatient);
                    dpRemotePatient.setSyncStatus("change");
                    dpRemotePatient.setLastModifiedDate(new DpDateTime(proPatient.getModifiedOn()));
                    result.add(dpRemotePatient);
                }
                else {
                    ignoreRemote++;
                }
            }
    	}

        if (singleSearch > 0)
            log.info("Single search for {} patients.", singleSearch);

        log.info("Found  {} unchanged patients.", identical);
        log.info("Found  {} new patients that need to be added.", additions.size());
        log.info("Found  {} changed patients that need to be updated.", changes.size());
        log.info("Found  {} patients to delete.", deletions.size());
        log.info("Ignore {} patients deleted by the AIS, because they didn`t exists on the server.", ignoreAis);
        log.info("Ignore {} remote patients: Either the patients were last modified by me or remote patient without exId was deleted by remote client ", ignoreRemote);
        log.info("Found  {} existing patients returned to re-work.", result.size());
        log.info("Thereof {} new, {} modified and {} deleted patients.", newRemotePatients, modifiedRemotePatients, deletedRemotePatients);
	}

    /**
     * Checks the contract first and throws INSTITUTION_NOT_JOINED when web edition sync is not
     * enabled. ignoreAppId true passes null as the app id, false passes this client's id. Returns
     * a new list without null entries; each null entry is reported through ClientErrorOnServer,
     * and a null service result gives an empty list.
     */
    public static Collection<Patient> findChangedRemotePatients(UUID institutionUid, DateTime lastSyncDate, boolean ignoreAppId) throws ClientException {
    	ContractUtil contractUtil = new ContractUtil(institutionUid);

		boolean contractWebEditionSync = contractUtil.checkContractWebEditionSync();
		if (!contractWebEditionSync) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED);
		}

	    Collection<Patient> changedPatients = OfficeModel.getInstance(institutionUid).getPatientManagementService()
                                                         .findChangedPatients(lastSyncDate, ignoreAppId ? null : OfficeModel.getMyAppId());

    	Collection<Patient> result = new ArrayList<Patient>();

    	if (changedPatients != null) {
			for (Patient changedPatient : changedPatients) {

				if(changedPatient != null) {
					result.add(changedPatient);
				}
				else {
	        		String msg = StringTools.formatMessage("A RemotePatient exists that content is null after decryption for Institution {0}!", new Object[]{institutionUid.toString()});

	        		ClientErrorOnServer.clientLogger(institutionUid, msg, null, Boolean.TRUE, Severity.MAJOR);
				}
			}
    	}

		return result;
	}

    /**
     * Find a Patient by the AIS patient ID (ExId).
     *
     * @param exId   the AIS patient ID.
     * @return the first matching Patient, or null.
     */
    private static Patient findPatientByExid(UUID institutionUid, String exId) {
		boolean decryptContent = false;

        // Uses an OfficeModel obtained with decryptContent false, whereas
        // findChangedRemotePatients uses the single-argument getInstance.
        OfficeModel office =  OfficeModel.getInstance(institutionUid, decryptContent);

        // Find patients by ExId
        Collection<Patient> patients = office.getPatientManagementService().findPatientsByExId(Collections.singletonList(exId));
        // Returns the first element in the collection's iteration order; a null or empty result
        // gives null.
        if (!CollectionUtils.isEmpty(patients)) {
            for (Patient pro : patients) {
                // Return the first patient
            	if (log.isTraceEnabled())
            		log.trace("Found ProStoragePatient by ExId {} (Id={}).", exId, pro.getId());

                return pro;
            }
        }

        return null;
    }
}
