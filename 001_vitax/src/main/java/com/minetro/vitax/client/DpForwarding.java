/*
 * Routes packages of host state objects to DocPortalAPI operations by matching each object's name
 * and state against HostActionType entries. solveRequest runs a fixed chain of handlers, and the
 * first handler that claims any object in the package ends the chain, so later handlers never see
 * that package. Most handlers walk every object, call one API method per match with a shared
 * reply, and on a nonzero result call createAndSendDpErrorObject, which sends an error object back
 * and throws. Two static maps carry state between packages: appointment objects cached with state
 * "beforeChange", and prescription receipts collected between a list's "open" and "close".
 */
package com.minetro.vitax.client;

import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.DocPortalAPI;
import com.minetro.vitax.client.api.DocPortalReply;
import com.minetro.vitax.client.api.IDocPortalReply;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpClientError;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpHostRequestUniqueKey;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequestReceipt;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jfree.util.Log;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each instance wraps one DocPortalAPI and one reply object, but both caches below are static, so
 * every instance reads and changes the same maps across calls.
 */
public class DpForwarding extends DocPortalRequests {

	private final static Logger log = LoggerFactory.getLogger(DpForwarding.class);
	
	private final DocPortalAPI docPortalAPI;
	/**
	 * This single reply instance is handed to every API call that takes a reply, in all handlers
	 * and for every object of every package.
	 */
	private final IDocPortalReply reply = new DocPortalReply();
	/**
	 * Holds Appointment objects with state "beforeChange" until a later "change" object with an
	 * equal key arrives, possibly in another solveRequest call. An entry is removed only when it
	 * is consumed by an adjustment. A second beforeChange object with an equal key replaces the
	 * first.
	 */
	private static final Map<DpHostRequestUniqueKey, ObjectstateObject> hostsRequestsMap = new HashMap<DpHostRequestUniqueKey, ObjectstateObject>();
    /**
     * Keyed by object id. It is filled by PrescriptionRequest save and reject, trimmed by delete
     * and open inside a list, and emptied on list open and close. Because it is static, one list
     * can span several solveRequest calls.
     */
    private static final Map<String, DpPrescriptionRequestReceipt> prescriptionRequestReceiptMap = new HashMap<String, DpPrescriptionRequestReceipt>();

	public DpForwarding(DocPortalAPI docPortalAPI) {
		this.docPortalAPI = docPortalAPI;
	}

	/**
	 * Entry point for Vitax objects.
	 */
    public void solveRequest(Collection<ObjectstateObject> requests) {
        // retain is paired with release in the finally block, so the API is released even when a
        // handler throws, including the DpErrorException raised after an error object has been
        // sent.
        docPortalAPI.retain();
        // An empty collection is claimed by no handler: the loops see no object and the eBooking
        // and ePrescription handlers return false early.
        try {
			// the first handler that accepts the package ends the processing
			if (performMedicalData(requests)) {
			} else if (performNetworkStatus(requests)) {
			} else if (performDivPatient(requests)) {
			} else if (performPatient(requests)) {
			} 
            
            else if (processEPrescription(requests)) {
            } else if (performEPrescription(requests)) {
            } else if (performEBooking(requests)) {
            }
            
            else if (performEConsultation(requests)) {
            } else if (performJoinNetwork(requests)) {
			} else if (performDivInstitution(requests)) {
			} else if (performDivFunctions(requests)) {
			} else if (performDivHcp(requests)) {
			} else if (performAdministration(requests)) {
			} else if (performUpdateParticipant(requests)) {
			} else if (performWildfire(requests)) {
			}
        } catch (Exception exn) {
        	// Every exception from the chain ends here and is only logged. The caller of
        	// solveRequest gets no sign that processing stopped or that an error object was sent.
        	log.error("Error while handling DocPortal request", exn);
        } finally {
            docPortalAPI.release();
        }
    }

	/**
	 * Returns at the first Wildfire object with state "event", so at most one such object per
	 * package reaches processWildfire and the rest are ignored.
	 */
	private boolean performWildfire(Collection<ObjectstateObject> requests) {
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.Wildfire,
					"event")) {
				docPortalAPI.processWildfire(object);
				return true;
			}
		}
		return false;
    }
    
    /**
     * Every matching object in the package is handled, not only the first. Medication and
     * diagnosis records with new, delete or change all go to processMedicalData. A MedicationPlan
     * print or save goes through processMedicationPlan. No return code is checked here, so this
     * handler never sends an error object.
     */
    private boolean performMedicalData(Collection<ObjectstateObject> requests) {
		boolean isMedicalData = false;
        for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.PatientFileMedicationRecord,
					"new")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.PatientFileMedicationRecord,
					"delete")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.PatientFileMedicationRecord,
					"change")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.PatientFileDiagnosisRecord,
					"new")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.PatientFileDiagnosisRecord,
					"delete")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.PatientFileDiagnosisRecord,
					"change")) {
				docPortalAPI.processMedicalData(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.MedicationPlan,
					"print")) {
				processMedicationPlan(object);
				isMedicalData = true;
			} else if (isVxHostAction(object, HostActionType.MedicationPlan,
					"save")) {
				processMedicationPlan(object);
				isMedicalData = true;
			}
        }
        return isMedicalData;
    }
	
	/**
	 * rc starts at 0 and is overwritten only by a matching call. A nonzero rc throws from
	 * createAndSendDpErrorObject, so the check after each object sees that object's own code or 0.
	 * This pattern repeats in every handler that tracks rc.
	 */
	private boolean performAdministration(Collection<ObjectstateObject> requests) {
		boolean isAdministration = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.EsAdminUrl,
					"load")) {
				rc = docPortalAPI.getEsAdminUrl(object, reply);
				isAdministration = true;
			} else if (isVxHostAction(object, HostActionType.LifeClientConfiguration,
					"open")) {
				rc = docPortalAPI.editConfiguration(object, reply);
				isAdministration = true;
			} else if (isVxHostAction(object, HostActionType.NetworkInfo,
					"load")) {
				rc = docPortalAPI.getNetworkInfoByModuleId(object, reply);
				isAdministration = true;
			}

			// A nonzero code sends an error object for this object and throws. The remaining
			// objects of the package are not processed, and solveRequest skips every later
			// handler.
			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}
		}

		return isAdministration;
	}
	
	/**
	 * Claims pending consultation requests with state "load" and consultation client objects with
	 * state "open". Both return codes are checked.
	 */
	private boolean performEConsultation(Collection<ObjectstateObject> requests) {
		boolean isEConsultation = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.PendingConsultationRequest,
					"load")) {
				rc = docPortalAPI.getEsPendingConsultationRequests(object, reply);
				isEConsultation = true;
			} else if (isVxHostAction(object, HostActionType.ConsultationClient,
					"open")) {
				rc = docPortalAPI.showEsConsultationClient(object, reply);
				isEConsultation = true;
			}

			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}
		}

		return isEConsultation;
	}

	/**
	 * Claims dispatch orders with state "open" and the count of all pending requests with state
	 * "load".
	 */
	private boolean performDivFunctions(Collection<ObjectstateObject> requests) {
		boolean isDivFunction = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.DispatchOrder,
					"open")) {
				rc = docPortalAPI.showDispatchOrders(object, reply);
				isDivFunction = true;
			} else if (isVxHostAction(object, HostActionType.EsAllPendingRequestCount,
					"load")) {
				rc = docPortalAPI.getEsAllPendingRequestCount(object, reply);
				isDivFunction = true;
			}

			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}
		}
		return isDivFunction;
	}

	/**
	 * PatientMessage maps to three calls by state: "new" sends a message, while "delete" and
	 * "reopen" both finish the consultation request, passing true and false as the flag. Message
	 * and notification sends pass null as their second argument.
	 */
	private boolean performDivPatient(Collection<ObjectstateObject> requests) {
		boolean isDivPatient = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {

			if (isVxHostAction(object, HostActionType.PatientEnrollment,
					"load")) {
				rc = docPortalAPI.getPatientEnrollments(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientInfo,
					"load")) {
				rc = docPortalAPI.getPatientInfo(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientIdentified,
					"save")) {
				rc = docPortalAPI.setPatientIdentified(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientIdentified,
					"load")) {
				rc = docPortalAPI.isPatientIdentified(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientMessage,
					"new")) {
				rc = docPortalAPI.sendPatientMessage(object, null, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.ReadCard,
					"open")) {
				rc = docPortalAPI.readCard(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.UploadAllowed,
					"load")) {
				rc = docPortalAPI.isUploadAllowed(object, reply);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientMessage,
					"delete")) {
				rc = docPortalAPI.finishEsConsultationRequest(object, reply, true);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientMessage,
					"reopen")) {
				rc = docPortalAPI.finishEsConsultationRequest(object, reply,
						false);
				isDivPatient = true;
			} else if (isVxHostAction(object, HostActionType.SendNotification,
					"new")) {
				rc = docPortalAPI.sendNotification(object, null, reply);
				isDivPatient = true;
			}

			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}
		}
		return isDivPatient;
	}
    
	/**
	 * The participant type comes from the parent object name, compared case-insensitively with
	 * Practice, Patient and EmployeePhysician. A null or unknown parent leaves the object
	 * unclaimed and rc unchanged.
	 */
	private boolean performNetworkStatus(Collection<ObjectstateObject> requests) {
		boolean isNetworkStatus = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.NetworkStatus,
					"load")) {
				String participant = object.getParentObjectName();
				if (participant != null) {
					if (participant
							.equalsIgnoreCase(HostActionType.Practice.getName())) {
						rc = docPortalAPI.getInstitutionNetworkStatus(object, reply);
						isNetworkStatus = true;
					} else if (
							participant
									.equalsIgnoreCase(HostActionType.Patient.getName())) {
						rc = docPortalAPI.getPatientNetworkStatus(object, reply);
						isNetworkStatus = true;
					} else if (
							participant
									.equalsIgnoreCase(HostActionType.EmployeePhysician.getName())) {
						rc = docPortalAPI.getHcpNetworkStatus(object, reply);
						isNetworkStatus = true;
					}
				}
			} else if (isVxHostAction(object, HostActionType.GetPatientNetworkInfo, null)) {
				log.warn("HostActionType.GetPatientNetworkInfo is no longer supported!");
				isNetworkStatus = true;
			}

			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}

		}
		return isNetworkStatus;
	}
    
	/**
	 * None of the calls here return a code, so this handler never sends an error object. Patient
	 * "close" and PatientFile "open" are claimed with no call at all, which still keeps later
	 * handlers from seeing the package.
	 */
	private boolean performPatient(Collection<ObjectstateObject> requests) {
		boolean isPatient = false;
		for (ObjectstateObject object : requests) { // a package may contain more
													// than one Patient
			if (isVxHostAction(object, HostActionType.Patient,
					"open")) {
				docPortalAPI.addPatientAssignment(object);
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.Patient,
					"change")) {
				// The remote update runs on its own thread when auto-sync is enabled. It is
				// therefore not ordered with the synchronous changePatient call that follows.
				updateRemotePatient(object);
				objectstatePatientChange(object);
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.Patient,
					"new")) {
				updateRemotePatient(object);
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.Patient,
					"delete")) {
				// The remote update starts asynchronously first, and the local deletion then runs
				// on this thread. The two are not ordered relative to each other.
				updateRemotePatient(object);
				deleteLocalPatient(object);			
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientFile,
					"close")) {
				processPatientFile(object,"close"); 
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientFile,
					"delete")) {
				processPatientFile(object,"delete");
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientFile,
					"activate")) {
				// "activate" is the only PatientFile state with two calls: the status goes to
				// processPatientFile first, and then processPatientFileActivate runs.
				processPatientFile(object,"activate");
				processPatientFileActivate(object);
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientFile,
					"inactivate")) {
				processPatientFile(object,"inactivate");
				isPatient = true;
			} else if (isVxHostAction(object, HostActionType.PatientFile,
					"open")) {
				isPatient = true;
			}else if (isVxHostAction(object, HostActionType.PatientFileDataRecord,
					"activate")) {
				// The object is claimed even when its module names another system and
				// processPatientFileDataRecord only logs it.
				processPatientFileDataRecord( object);
				isPatient = true;
				
			} else if (isVxHostAction(object, HostActionType.Patient,
					"close")) {
				isPatient = true;
			}
		}
		return isPatient;
	}    
	
	/**
	 * A JoinNetwork "new" object is routed by its parent name: Practice joins the institution,
	 * Patient enrolls the patient, and EmployeePhysician joins the HCP. A null or other parent
	 * leaves the object unclaimed.
	 */
	private boolean performJoinNetwork(Collection<ObjectstateObject> requests) {
		boolean isJoinNetwork = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {

			// Join the network as practice, patient or physician
			if (isVxHostAction(object, HostActionType.JoinNetwork,
					"new")) {
				String participant = object.getParentObjectName();
				if (participant != null) {
					if (participant
							.equalsIgnoreCase(HostActionType.Practice.getName())) {
						rc = docPortalAPI.joinNetworkInstitution(object, reply);
						isJoinNetwork = true;
					} else if (
							participant
									.equalsIgnoreCase(HostActionType.Patient.getName())) {
						rc = docPortalAPI.enrollPatient(object, reply);
						isJoinNetwork = true;
					} else if (
							participant
									.equalsIgnoreCase(
											HostActionType.EmployeePhysician
													.getName())) {
						rc = docPortalAPI.joinNetworkHcp(object, reply);
						isJoinNetwork = true;
					}
				}
			}
			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}
		}
		return isJoinNetwork;
	}
	
	/**
	 * Routing by parent name matches the join handler, but the update results are not checked, so
	 * no error object is sent from here.
	 */
	private boolean performUpdateParticipant(Collection<ObjectstateObject> requests) {
		boolean isUpdateParticipant = false;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.UpdateParticipant,
					"change")) {
				String participant = object.getParentObjectName();
				if (participant != null) {
					if (participant
							.equalsIgnoreCase(HostActionType.Practice.getName())) {
						docPortalAPI.updateInstitution(object, reply);
						isUpdateParticipant = true;
					} else if (
							participant
									.equalsIgnoreCase(HostActionType.Patient.getName())) {
						docPortalAPI.updatePatient(object, reply);
						isUpdateParticipant = true;
					} else if (
							participant
									.equalsIgnoreCase(
											HostActionType.EmployeePhysician
													.getName())) {
						docPortalAPI.updateHcp(object, reply);
						isUpdateParticipant = true;
					}
				}
			}
		}
		return isUpdateParticipant;
	}
	
	/**
	 * None of the results are checked here. A Practice "change" goes through
	 * objectstatePracticeChange, whose Integer result is dropped.
	 */
	private boolean performDivInstitution(Collection<ObjectstateObject> requests) {
		boolean isDivInstitution = false;
		for (ObjectstateObject object : requests) {

			if (isVxHostAction(object, HostActionType.ActivateInstitution,
					"new")) {
				docPortalAPI.activateInstitution(object, reply);
				isDivInstitution = true;
			} else if (isVxHostAction(object, HostActionType.Practice,
					"change")) {
				objectstatePracticeChange(object);
				isDivInstitution = true;
			} else if (isVxHostAction(object, HostActionType.Practice,
					"activate")) {
				// the practice the host works in: scans of its patient files ask for it
				docPortalAPI.storeActiveInstitution(object);
				isDivInstitution = true;
			}

		}

		return isDivInstitution;
	}    
    
	/**
	 * Only EmployeePhysician objects with state "change" are claimed. The code from changeHcp is
	 * discarded.
	 */
	private boolean performDivHcp(Collection<ObjectstateObject> requests) {
		boolean isDivHcp = false;
		for (ObjectstateObject object : requests) {
			if (isVxHostAction(object, HostActionType.EmployeePhysician,
					"change")) {
				objectstateEmployeePhysicianChange(object);
				isDivHcp = true;
			}
		}
		return isDivHcp;
	}

    /**
     * The first object's originId decides for the whole package. If eBooking runs only through the
     * custom function for that origin, the handler declines and the chain moves on. A null or
     * empty package also declines.
     */
    private boolean performEBooking(Collection<ObjectstateObject> requests) {
		if (requests == null || requests.isEmpty() || DocPortal.getInstance()
                .isEBookingOnlyCustomfunction(requests.iterator().next().getObjectAnnotationValue("originId"))) {
			log.trace("eBooking only with customfunction");
			return false;
		}
		
		boolean isEBooking = false;
        int rc = 0;
        for (ObjectstateObject object : requests) {
            // only the first handled object of the package is processed
            if (isEBooking) {
                continue;
            }
							if (isVxHostAction(object, HostActionType.AppointmentRequest,
                    "reject")) {
                rc = objectstateAppointmentRequestReject(object);
                isEBooking = true;
            }
			else if (isVxHostAction(object, HostActionType.Appointment,
                    "new")) {
                // An Appointment "new" object scans the whole package to decide whether it is part
                // of an adjustment.
                boolean isAdjustAppointment = false;
                boolean isAcceptAppointmentRequest = false;

                for (ObjectstateObject o : requests) {
					if (isVxHostAction(o, HostActionType.Appointment,
							"change")) {
                        isAdjustAppointment = true;
                    }
                }
                // When the package also holds an Appointment "change" object, this object is
                // skipped without being claimed. The change branch then adjusts with the whole
                // package, whichever of the two objects the loop reaches first.
                if (isAdjustAppointment) {
                    continue;
                }
                // Accept a request or an existing appointment

                    try {
                        // If this constructor throws ClientException, the accept flag stays false
                        // and the object goes to createEsAppointment as a new appointment.
                        DpAppointment appointment = new DpAppointment(object);
                        if (!StringTools.isEmpty(appointment.getAppointmentUid())
                                || (!StringTools.isEmpty(appointment.getParentName()) && appointment.getParentName()
                                .equalsIgnoreCase(HostActionType.AppointmentRequest
                                        .getName()))) {
                            isAcceptAppointmentRequest = true;
                        }
                    } catch (ClientException e) { // if there is an invalid key
                                                  // the case is invalid
                    }

                

                // If the appointmentUid is empty and there is no parent
                // appointment request, a new appointment is created.
                // Otherwise the appointment is accepted.
                isEBooking = true;
                if (isAcceptAppointmentRequest) {
                    rc = objectstateAppointmentAccept(object);
                } else {
                    rc = objectstateAppointmentNew(object, requests);
                }

            }
			else if (isVxHostAction(object, HostActionType.Appointment,
                    "activate")) {
                // Appointment "activate" makes the same acceptEsAppointment call that
                // objectstateAppointmentAccept wraps.
                rc = docPortalAPI.acceptEsAppointment(object, reply);
                isEBooking = true;
            }
            // Send Cancel
			else if (isVxHostAction(object, HostActionType.Appointment,
                    "delete")) {
                rc = objectstateAppointmentCancel(object);
                isEBooking = true;
            }
            else if (HostActionType.Appointment.getName()
                    .equalsIgnoreCase(object.getObjectName())) {
                if ("change".equalsIgnoreCase(object.getObjectState())) {
                    /*
                     * An adjusted appointment may be sent as a package that
                     * contains the changed object together with an object with
                     * state new. In this case the appointment is adjusted with
                     * the whole package.
                     */
                    for (ObjectstateObject o : requests) {
						if (isVxHostAction(o, HostActionType.Appointment,
								"new")) {
                            isEBooking = true;
                            // This call is made once for each Appointment "new" object in the
                            // package, each time with this change object and the full package. rc
                            // keeps the code from the last call.
                            rc = docPortalAPI.adjustEsAppointment(object, requests, reply);
                        }
                    }
                    // Otherwise look for a cached object with state
                    // "beforechange" and adjust the appointment with it.
                    if (!isEBooking) {
                        // The key is built from the change object and must equal the key the
                        // beforeChange object was stored under. The cached entry is used only if
                        // its state is still beforechange.
                        DpHostRequestUniqueKey key = new DpHostRequestUniqueKey(object);
                        ObjectstateObject beforeChangeObject = hostsRequestsMap.get(key);
                        if (beforeChangeObject != null && beforeChangeObject.getObjectState()
                                .equalsIgnoreCase("beforechange")) {
                            isEBooking = true;
                            // A copy of the package with the cached object appended is used, so
                            // the caller's collection is not modified. The adjustment receives the
                            // cached object, not the change object, as its first argument.
                            Collection<ObjectstateObject> coll = new ArrayList<ObjectstateObject>(requests);
                            coll.add(beforeChangeObject );
                            rc = objectstateAppointmentAdjust(beforeChangeObject, coll);
                            hostsRequestsMap.remove(key);
                        }
                    }
                    // An unmatched change object leaves isEBooking false, so the loop goes on to
                    // the next object.
                    if (!isEBooking) {
                        Log.info("Object Appointment with state change ignored, because a second Appointment-Object could not found");
                    }
                } else if ("beforeChange".equalsIgnoreCase(object.getObjectState())) {
                    log.info(
                            "Cache the Appointment object with state 'beforeChange' and wait for the new Appointment object with state 'change'");
                    // The object is claimed without any API call and waits in the static cache
                    // until a change object with an equal key arrives.
                    hostsRequestsMap.put(new DpHostRequestUniqueKey(object), object);
                    isEBooking = true;
                }
            } else if (HostActionType.PendingAppointment.getName()
                    .equalsIgnoreCase(object.getObjectName())) {
				// PendingAppointment and ScheduledAppointment are claimed only with state "load".
				// Other states leave them unclaimed.
				if ("load".equalsIgnoreCase(object.getObjectState())) {
                    rc = docPortalAPI.getEsPendingAppointments(object, reply);
                    isEBooking = true;
                }
            } else if (HostActionType.ScheduledAppointment.getName()
                    .equalsIgnoreCase(object.getObjectName())) {
				if ("load".equalsIgnoreCase(object.getObjectState())) {
                    rc = docPortalAPI.getEsScheduledAppointments(object, reply);
                    isEBooking = true;
                }
            }
			else if (isVxHostAction(object, HostActionType.CreateEsTimeLockSequence,
                    "new")) {
                // The time-lock, calendar and booking-configuration calls all receive the whole
                // package along with the matched object.
                rc = docPortalAPI.createEsTimeLockSequences(object, requests,
                        (DpBackgroundTaskCfReply) reply);
                isEBooking = true;
            } else if (isVxHostAction(object, HostActionType.SynchronizeEsCalendar,
                    "load")) {
                rc = docPortalAPI.synchronizeEsCalendar(object, requests, reply);
                isEBooking = true;
            } else if (isVxHostAction(object, HostActionType.SynchronizeEsBookingConfiguration,
                    "new")) {
                rc = docPortalAPI.synchronizeEsBookingConfiguration(object, requests,
                        (DpBackgroundTaskCfReply) reply);
                isEBooking = true;
            }

			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}

		}

        return isEBooking;
    }

	/**
	 * The same origin check as processEPrescription is applied here. That handler runs earlier in
	 * the chain, so this one only sees packages that processEPrescription did not claim.
	 */
	private boolean performEPrescription(Collection<ObjectstateObject> requests) {
         if (requests == null || requests.isEmpty() || DocPortal.getInstance()
                 .isEPrescriptionOnlyCustomfunction(requests.iterator().next().getObjectAnnotationValue("originId"))) {
             return false;
         }


		boolean isEPrescription = false;
		int rc = 0;
		for (ObjectstateObject object : requests) {

			if (isVxHostAction(object, HostActionType.PendingPrescriptionRequest,
					"load")) {
				rc = docPortalAPI.getEsPendingPrescriptionRequests(object, reply);
				isEPrescription = true;
			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
                    "activate") && (StringTools.isEmpty(object.getParentObjectName()) || !object.getParentObjectName().equalsIgnoreCase(HostActionType.PrescriptionRequestList.getName()))) {
				rc = docPortalAPI.acceptEsPrescriptionRequests(object, reply);
				isEPrescription = true;
			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
                    "delete") && (StringTools.isEmpty(object.getParentObjectName()) || !object.getParentObjectName().equalsIgnoreCase(HostActionType.PrescriptionRequestList.getName()))) {
				rc = docPortalAPI.rejectEsPrescriptionRequests(object, reply);
				isEPrescription = true;
			}
            
			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}

		}

		return isEPrescription;
	}
	
	/**
	 * The name is compared case-insensitively, and a null objectState matches any state. As an
	 * example, name "appointment" with state "NEW" matches Appointment and "new". A null object
	 * name never matches, but the object's state must be non-null whenever a state is asked for.
	 */
	private boolean isVxHostAction(ObjectstateObject object, HostActionType action, String objectState) {
		if(action.getName().equalsIgnoreCase(object.getObjectName())) {
			if(objectState == null) {
				return true;
			}
			return object.getObjectState().equalsIgnoreCase(objectState);
		}
		return false;
	}
	
	//### Private API ###

	private void processPatientFileDataRecord( ObjectstateObject object) {

		// StringUtils.equalsIgnoreCase is null-safe. A missing module therefore matches only when
		// the system name is also null, and otherwise the object is only trace-logged.
		final String module = object.getObjectPropertyValue("module");
		if (StringUtils.equalsIgnoreCase(module, DocPortal.getMySystemName())) {
			docPortalAPI.processPatientFileDataRecord( object);
		} else {
			log.trace("Ignore ObjectStateObject {}+{} because of different module name {}.", object.getObjectName(),
					object.getObjectState(),module);
		}
	}
	
	
	private  void processPatientFileActivate( ObjectstateObject object) {
		docPortalAPI.processPatientFileActivate( object);
	}
	
	//TODO: process close and delete at same moment? 
	private  void processPatientFile( ObjectstateObject object,String status) {
		docPortalAPI.processPatientFile( object, status);
	}

    /**
     * The change helpers return the API code, but every caller in this class discards it.
     */
    private Integer objectstatePracticeChange(ObjectstateObject object) {
        return docPortalAPI.changeInstitution(object, reply);
    }

    private Integer objectstateEmployeePhysicianChange(ObjectstateObject object) {
        return docPortalAPI.changeHcp(object, reply);
    }

    private Integer objectstatePatientChange(ObjectstateObject object) {
        return docPortalAPI.changePatient(object, reply);
    }

	/**
	 * Runs only when auto-sync is enabled for the object's origin. Each call starts a fresh thread
	 * named "Update Remote Patients", and exceptions are logged inside that thread, never reaching
	 * solveRequest or producing an error object.
	 */
	private void updateRemotePatient(ObjectstateObject object) {
		if (object != null && DocPortal.getInstance().isRemotePatientAutoSync(
				object.getObjectAnnotationValue("originId"))) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						docPortalAPI.updateRemotePatientByObjectState(object);
					} catch(Exception exn) {
						log.error("updateRemotePatient", exn);
					}
				}
			}, "Update Remote Patients").start();
		}
	}
	
	/**
	 * Exceptions are logged and swallowed, so a failed local delete neither stops the rest of the
	 * package nor sends an error object.
	 */
	private void deleteLocalPatient(ObjectstateObject object) {
		if (object != null ) {
			try {
				docPortalAPI.deleteLocalPatient(object);
			} catch(Exception exn) {
				log.error("deleteLocalPatient", exn);
			}
		}
	}

    private Integer objectstateAppointmentAccept(ObjectstateObject object) {
        return docPortalAPI.acceptEsAppointment(object, reply);
    }

    private Integer objectstateAppointmentRequestReject(ObjectstateObject object) {
        return docPortalAPI.rejectEsAppointmentRequest(object, reply);
    }

    /**
     * Passes the whole package and false as the last argument to createEsAppointment.
     */
    private Integer objectstateAppointmentNew(ObjectstateObject object,
                                    Collection<ObjectstateObject> requests) {
        return docPortalAPI.createEsAppointment(object, requests, reply, false);
    }

    private Integer objectstateAppointmentAdjust(ObjectstateObject beforeChangeObject,
                                       Collection<ObjectstateObject> requests) {
        return docPortalAPI.adjustEsAppointment(beforeChangeObject, requests, reply);
    }

    private Integer objectstateAppointmentCancel(ObjectstateObject object) {
        return docPortalAPI.rejectEsAppointment(object, reply);
    }
	
	/**
	 * A prescription list is processed across objects. "open" clears the map, each save or reject
	 * stores an ISSUED or REJECTED receipt, and "close" sends every stored receipt in one call and
	 * then clears the map. For example, open, save A, reject B, close gives one
	 * processEsPrescriptionRequests call with two receipts and leaves the map empty.
	 */
	private boolean processEPrescription(Collection<ObjectstateObject> requests) {
         if (requests == null || requests.isEmpty() || DocPortal.getInstance()
                 .isEPrescriptionOnlyCustomfunction(requests.iterator().next().getObjectAnnotationValue("originId"))) {
             log.trace("ePrescription only with customfunction");
             return false;
         }
		boolean isEPrescription = false;
		Integer rc= 0;
		for (ObjectstateObject object : requests) {

			if (isVxHostAction(object, HostActionType.PrescriptionRequestList,
					"open")) {

				prescriptionRequestReceiptMap.clear();
				isEPrescription = true;

			} else if (isVxHostAction(object, HostActionType.PrescriptionRequestList,
					"close")) {
				// If no receipts were gathered, close makes no API call and rc keeps its value.
				if (prescriptionRequestReceiptMap.size() > 0) {

					rc = docPortalAPI.processEsPrescriptionRequests(object,
							prescriptionRequestReceiptMap.values(), reply);

				}

				prescriptionRequestReceiptMap.clear();
				isEPrescription = true;

			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
					"delete")) {
				// Deleting or reopening a request inside a list removes its pending receipt, so it
				// is not sent on "close". Outside a list, a reopened request is still claimed but
				// nothing happens, while a delete is left to performEPrescription, which rejects it.
				if (!StringTools.isEmpty(object.getParentObjectName())
						&& object.getParentObjectName()
								.equalsIgnoreCase(HostActionType.PrescriptionRequestList.getName())) {
                    DpPrescriptionRequestReceipt dpPrescriptionRequestReceipt = prescriptionRequestReceiptMap.get(object.getObjectId());
					if (dpPrescriptionRequestReceipt != null) {
						prescriptionRequestReceiptMap.remove(object.getObjectId());
					}
					isEPrescription = true;
				}
			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
					"open")) {
				if (!StringTools.isEmpty(object.getParentObjectName())
                        && object.getParentObjectName().equalsIgnoreCase(HostActionType.PrescriptionRequestList.getName())) {
                    DpPrescriptionRequestReceipt dpPrescriptionRequestReceipt = prescriptionRequestReceiptMap.get(object.getObjectId());
					if (dpPrescriptionRequestReceipt != null) {
						prescriptionRequestReceiptMap.remove(object.getObjectId());
					}
				}
				isEPrescription = true;
			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
					"save")) {
				try {
                    // put replaces any earlier entry, so for the same object id the last save or
                    // reject decides the status that close sends.
                    DpPrescriptionRequestReceipt presc = new DpPrescriptionRequestReceipt(object);
                    presc.setPrescriptionRequestStatus(PrescriptionStatus.ISSUED);

					prescriptionRequestReceiptMap.put(object.getObjectId(), presc);
				} catch (ClientException e) {
                    // When no receipt can be built, nothing is stored and rc becomes this enum
                    // constant's ordinal. The ordinal then goes through the same nonzero check
                    // below.
                    rc = ClientErrorType.INVALID_CONTENT_FORMAT.ordinal();
				}
				isEPrescription = true;
			} else if (isVxHostAction(object, HostActionType.PrescriptionRequest,
					"reject")) {

				try {
                    DpPrescriptionRequestReceipt presc = new DpPrescriptionRequestReceipt(object);
                    presc.setPrescriptionRequestStatus(PrescriptionStatus.REJECTED);

					prescriptionRequestReceiptMap.put(object.getObjectId(), presc);
				} catch (ClientException e) {
                    rc = ClientErrorType.INVALID_CONTENT_FORMAT.ordinal();
				}
				isEPrescription = true;
			}
            
			if (rc != 0) {
				createAndSendDpErrorObject(rc, object);
			}

		}

		return isEPrescription;
	}    
	
	/**
	 * Fetches the last error recorded for the object's originId, wraps it with the code in a
	 * DpClientError, and sends the resulting object through DocPortal before throwing.
	 * DpErrorException is not declared, so it is unchecked. It reaches solveRequest, ending the
	 * current loop and skipping every later handler.
	 */
	private void createAndSendDpErrorObject(int rc, ObjectstateObject causeObject) {
		ErrorObject error = docPortalAPI.getLastError(causeObject.getObjectAnnotationValue("originId"));
        DpClientError dpClientError = new DpClientError(causeObject, error, Integer.valueOf(rc));
		ObjectstateObject createObjectStateObject = dpClientError.createObjectStateObject();
        DocPortal.getInstance().sendData(createObjectStateObject);
        // throw the exception after sending the data
		throw new DpErrorException(createObjectStateObject);
	}
	
/**
 * Processes a printed or saved medication plan if the analysis of
 * MedicationPlan objects is enabled for the origin of the object.
 */
	private Integer processMedicationPlan(ObjectstateObject object) {
		// Returns 0 when analysis is disabled for the origin; otherwise it returns the API's code
		// unchanged.
		if (DocPortal.getInstance().isAnalyzeObjectMedicationPlan(object.
				getObjectAnnotationValue("originId"))) {
			return docPortalAPI.processMedicationPlan(object);
		} else {
			return 0;
		}
	}

}
