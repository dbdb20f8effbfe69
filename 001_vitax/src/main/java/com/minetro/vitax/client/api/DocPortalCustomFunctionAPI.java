/*
 * Receives DocPortal custom-function calls, each arriving as a parameter map plus a call id, and
 * hands each one to the matching operation of the single DocPortal API object. Nearly every
 * handler takes the same path: enter() retains the API, logs the call and resets shared entity
 * state; a reply bound to the call id is created; the parameters are turned into an
 * ObjectstateObject tagged with an action name and a mode string; then the API method runs with
 * that object and the reply. A nonzero return code becomes an error reply, a ClientException
 * becomes a client-error reply, and exit() in a finally block releases the API again. Handlers
 * that return lists send a complex reply only when the API call returned 0, and fall back to the
 * error reply if that send fails as well. The invoice handlers also keep an
 * InvoiceRecordingHandler that is stored to the database on the way out.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.cgmassist.common.Customfunction;
import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.EsAdminUpdatePattern;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAcceptEsAppointments;
import com.minetro.vitax.client.data.docportal.DpAcceptEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpAccountAuthorizationResponse;
import com.minetro.vitax.client.data.docportal.DpAccountAuthorizationResponseCfReply;
import com.minetro.vitax.client.data.docportal.DpActivateInstitution;
import com.minetro.vitax.client.data.docportal.DpActivateInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpAdjustEsAppointment;
import com.minetro.vitax.client.data.docportal.DpAllFeaturesOfInstitution;
import com.minetro.vitax.client.data.docportal.DpAllFeaturesOfInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpAppUrl;
import com.minetro.vitax.client.data.docportal.DpAppUrlCfReply;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceiptCfReply;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpCancelEPrescription;
import com.minetro.vitax.client.data.docportal.DpCancelOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpCancelOnlinePaymentCfReply;
import com.minetro.vitax.client.data.docportal.DpClientVersion;
import com.minetro.vitax.client.data.docportal.DpClientVersionCfReply;
import com.minetro.vitax.client.data.docportal.DpCountCfReply;
import com.minetro.vitax.client.data.docportal.DpCreateElViUser;
import com.minetro.vitax.client.data.docportal.DpCreateElViUserCfReply;
import com.minetro.vitax.client.data.docportal.DpCreateEsAppointments;
import com.minetro.vitax.client.data.docportal.DpCreateEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpCreateProUser;
import com.minetro.vitax.client.data.docportal.DpCreateProUserCfReply;
import com.minetro.vitax.client.data.docportal.DpDeOrActivateFeature;
import com.minetro.vitax.client.data.docportal.DpDeleteMedicalData;
import com.minetro.vitax.client.data.docportal.DpDeleteProUser;
import com.minetro.vitax.client.data.docportal.DpDisconnectStripeAccount;
import com.minetro.vitax.client.data.docportal.DpDisconnectStripeAccountCfReply;
import com.minetro.vitax.client.data.docportal.DpDispatchOrder;
import com.minetro.vitax.client.data.docportal.DpDispatchOrderCount;
import com.minetro.vitax.client.data.docportal.DpDispatchStatus;
import com.minetro.vitax.client.data.docportal.DpElViUserStatus;
import com.minetro.vitax.client.data.docportal.DpElViUserStatusCfReply;
import com.minetro.vitax.client.data.docportal.DpEnrollPatientCfReply;
import com.minetro.vitax.client.data.docportal.DpEsAdminUrl;
import com.minetro.vitax.client.data.docportal.DpEsAdminUrlCfReply;
import com.minetro.vitax.client.data.docportal.DpEsAllPendingRequestCount;
import com.minetro.vitax.client.data.docportal.DpEsAllPendingRequestCountCfReply;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfigurationCfReply;
import com.minetro.vitax.client.data.docportal.DpEsFindings;
import com.minetro.vitax.client.data.docportal.DpEsFindingsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsInvoice;
import com.minetro.vitax.client.data.docportal.DpEsInvoiceCfReply;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequenceCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitution;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatients;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatientsCfReply;
import com.minetro.vitax.client.data.docportal.DpFindChangedRemotePatients;
import com.minetro.vitax.client.data.docportal.DpFindChangedRemotePatientsCfReply;
import com.minetro.vitax.client.data.docportal.DpFinishEsConsultationRequests;
import com.minetro.vitax.client.data.docportal.DpFinishedProcess;
import com.minetro.vitax.client.data.docportal.DpFinishedProcessCfReply;
import com.minetro.vitax.client.data.docportal.DpGetEsTimeLockSequences;
import com.minetro.vitax.client.data.docportal.DpGetExternalAppointments;
import com.minetro.vitax.client.data.docportal.DpGetExternalAppointmentsCfReply;
import com.minetro.vitax.client.data.docportal.DpGetPhysicians;
import com.minetro.vitax.client.data.docportal.DpGetPhysiciansCfReply;
import com.minetro.vitax.client.data.docportal.DpGetRooms;
import com.minetro.vitax.client.data.docportal.DpGetRoomsCfReply;
import com.minetro.vitax.client.data.docportal.DpHcpNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpHcpNetworkStatusCfReply;
import com.minetro.vitax.client.data.docportal.DpImportMedicalData;
import com.minetro.vitax.client.data.docportal.DpImportMedicalDataCfReply;
import com.minetro.vitax.client.data.docportal.DpInstitutionNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpInstitutionNetworkStatusCfReply;
import com.minetro.vitax.client.data.docportal.DpInvoiceTest;
import com.minetro.vitax.client.data.docportal.DpIsPatientIdentifiedCfReply;
import com.minetro.vitax.client.data.docportal.DpIsUploadAllowedCfReply;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkHcp;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkHcpCfReply;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkInstitution;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpJoinNetworkPatient;
import com.minetro.vitax.client.data.docportal.DpLastModifiedAppointmentConfig;
import com.minetro.vitax.client.data.docportal.DpLastModifiedAppointmentConfigCfReply;
import com.minetro.vitax.client.data.docportal.DpLifeClientConfiguration;
import com.minetro.vitax.client.data.docportal.DpLifeKeyStatus;
import com.minetro.vitax.client.data.docportal.DpLoginInstitution;
import com.minetro.vitax.client.data.docportal.DpManagePracticeGroup;
import com.minetro.vitax.client.data.docportal.DpNetworkInfo;
import com.minetro.vitax.client.data.docportal.DpNetworkInfoCfReply;
import com.minetro.vitax.client.data.docportal.DpNothingCfReply;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientEnrollment;
import com.minetro.vitax.client.data.docportal.DpPatientEnrollmentCfReply;
import com.minetro.vitax.client.data.docportal.DpPatientIdentified;
import com.minetro.vitax.client.data.docportal.DpPatientInfo;
import com.minetro.vitax.client.data.docportal.DpPatientMessage;
import com.minetro.vitax.client.data.docportal.DpPatientNetworkStatus;
import com.minetro.vitax.client.data.docportal.DpPatientNetworkStatusCfReply;
import com.minetro.vitax.client.data.docportal.DpPaymentStatus;
import com.minetro.vitax.client.data.docportal.DpPaymentStatusCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequestCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequest;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequestCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingMatchingRequest;
import com.minetro.vitax.client.data.docportal.DpPendingMatchingRequestCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingMatchingRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequest;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequestCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingPrescriptionRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequest;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequestCfReply;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequestCount;
import com.minetro.vitax.client.data.docportal.DpPing;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequestReceipt;
import com.minetro.vitax.client.data.docportal.DpProUserActivation;
import com.minetro.vitax.client.data.docportal.DpProUserRoles;
import com.minetro.vitax.client.data.docportal.DpProUserRolesCfReply;
import com.minetro.vitax.client.data.docportal.DpProUsers;
import com.minetro.vitax.client.data.docportal.DpProUsersCfReply;
import com.minetro.vitax.client.data.docportal.DpProcessEsPrescriptionRequests;
import com.minetro.vitax.client.data.docportal.DpQuestionnaire;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireCfReply;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireCount;
import com.minetro.vitax.client.data.docportal.DpQuestionnaireReceipt;
import com.minetro.vitax.client.data.docportal.DpReadCard;
import com.minetro.vitax.client.data.docportal.DpReadCardCfReply;
import com.minetro.vitax.client.data.docportal.DpRejectEsAppointments;
import com.minetro.vitax.client.data.docportal.DpRejectEsReferralRequest;
import com.minetro.vitax.client.data.docportal.DpRequestOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpRestoreInstitutionKey;
import com.minetro.vitax.client.data.docportal.DpRestoreInstitutionKeyCfReply;
import com.minetro.vitax.client.data.docportal.DpScheduledAppointment;
import com.minetro.vitax.client.data.docportal.DpScheduledAppointmentCfReply;
import com.minetro.vitax.client.data.docportal.DpSendNotification;
import com.minetro.vitax.client.data.docportal.DpSetPatientIdentifiedCfReply;
import com.minetro.vitax.client.data.docportal.DpSetProUserAllowance;
import com.minetro.vitax.client.data.docportal.DpSetWaitstateForAppointment;
import com.minetro.vitax.client.data.docportal.DpSetWaitstateForAppointmentCfReply;
import com.minetro.vitax.client.data.docportal.DpShowHealthRecord;
import com.minetro.vitax.client.data.docportal.DpShutdown;
import com.minetro.vitax.client.data.docportal.DpSpeedTest;
import com.minetro.vitax.client.data.docportal.DpSpeedTestCfReply;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsCalendar;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsCalendarCfReply;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsOrderableDrugs;
import com.minetro.vitax.client.data.docportal.DpSynchronizeRemotePatients;
import com.minetro.vitax.client.data.docportal.DpUndoPatientIdentified;
import com.minetro.vitax.client.data.docportal.DpUpdateAdminSettings;
import com.minetro.vitax.client.data.docportal.DpUpdateCalendars;
import com.minetro.vitax.client.data.docportal.DpUpdateMatchingRequests;
import com.minetro.vitax.client.data.docportal.DpUpdatePhysicians;
import com.minetro.vitax.client.data.docportal.DpUpdateProUser;
import com.minetro.vitax.client.data.docportal.DpUpdateProUserCfReply;
import com.minetro.vitax.client.data.docportal.DpUpdateRemotePatients;
import com.minetro.vitax.client.data.docportal.DpUploadAllowed;
import com.minetro.vitax.client.data.docportal.DpUploadEsInvoice;
import com.minetro.vitax.client.data.docportal.DpUploadEsInvoiceCfReply;
import com.minetro.vitax.client.data.docportal.DpUploadMedicalData;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserNameCfReply;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.Trace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocPortalCustomFunctionAPI {
	/**
	 * One logger for every handler; getPatientInfo and getDispatchStatus also pass it into their
	 * generic reply objects, so those replies log under this class.
	 */
	private static final Logger log = LoggerFactory.getLogger(DocPortalCustomFunctionAPI.class);
	/**
	 * Resolved once, when the class is first loaded, from the running application's context;
	 * uploadEsInvoice reads its success text from here, so that resource key must exist in this
	 * class's resource bundle.
	 */
	private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(DocPortalCustomFunctionAPI.class);

	/**
	 * Runs as the last step of enter(), after the parameters have been logged. It points the
	 * calling thread's context class loader at the loader of this class, so anything looked up
	 * through the context loader during the call resolves within this module. It also clears
	 * DocPortalEntity's static complex custom-function objects, so values left by an earlier call
	 * are not carried into the entity this call builds.
	 */
	private void initContext() {
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		DocPortalEntity.setComplexCustomfunctionObjects(null);
	}

	/**
	 * Writes the incoming parameters to the log through DocPortalEntity's printer. When
	 * ignoreSubObjects is true, nested objects are left out and only their number is reported at
	 * debug level; trace logging overrides this and always prints everything.
	 */
	private void logParams(String callId, Map<String, Object> params, boolean ignoreSubObjects) {
		log.trace("callId: {}", callId);
		// The sub-object counter is static and shared between calls, so it is zeroed here; the
		// count read after printing then covers only this call's parameters.
		DocPortalEntity.setCountSubObjects(0);
		// With trace enabled the skip request is dropped, so a trace log always holds the full
		// parameter tree, while debug level only gets the short form.
		if (ignoreSubObjects && log.isTraceEnabled()) {
			ignoreSubObjects = false;
		}
		// The map is cast to MultiHashMap through Object, so at runtime params must really be a
		// MultiHashMap; a plain Map fails here with a ClassCastException, which happens inside
		// enter() and so before any handler's try block.
		DocPortalEntity.printMultiHashMap((MultiHashMap) (Object) params, StringUtils.EMPTY, log, ignoreSubObjects, null);
		// Reported only when sub-objects were actually skipped; with a count of 0, or when
		// everything was printed, nothing extra is logged.
		if (ignoreSubObjects && DocPortalEntity.getCountSubObjects() > 0) {
			log.debug("There are another {} objects...", DocPortalEntity.getCountSubObjects());
		}
	}

	private void traceValues(Map<String, Object> params) {
		Map<String, Object> argList = params;
		if (argList != null) {
			for (Map.Entry<String, Object> next : argList.entrySet()) {
				if (next != null) {
					log.trace("param: {} - {}", next.getKey(), next.getValue().toString());
					if (next.getValue() instanceof Map) {
						traceValues((Map<String, Object>) next.getValue());
					}
				}
			}
		} else {
			log.trace("params = null!");
		}
	}

	private void debugValues(Map<String, Object> params) {
		Map<String, Object> argList = params;
		if (argList != null) {
			StringBuilder values = new StringBuilder();

			for (Map.Entry<String, Object> next : argList.entrySet()) {
				if (next != null) {
					values.append(next.getKey()).append("=").append(next.getValue().toString()).append(";");
					if (next.getValue() instanceof Map) {
						log.debug("----- {} -----", next.getValue());
						debugValues((Map<String, Object>) next.getValue());
					}
				}
			}
			log.debug("params: {}", values);
		} else {
			log.debug("params = null!");
		}
	}

	/**
	 * Short form used by almost every handler: parameters are logged in full, nested objects
	 * included.
	 */
	private void enter(String function, String callId, Map<String, Object> params) {
		enter(function, false, callId, params);
	}

	/**
	 * Shared entry sequence of every handler. It must be paired with exit(), which every handler
	 * calls in its finally block, so each retain here is balanced by one release.
	 */
	private void enter(String function, boolean ignoreSubObjects, String callId, Map<String, Object> params) {
		// Retained first, before any logging, so the API stays held for the whole call; the
		// matching release is in exit().
		DocPortal.getInstance().getDocPortalAPI().retain();
		Trace.enter(log, "Customfunction: ", function);
		// Records the incoming call in the message trace before the parameters are logged, so the
		// trace shows the call even when parameter logging fails.
		messageTraceLog(function, callId);
		logParams(callId, params, ignoreSubObjects);
		// Done last, so entity state is reset right before the handler builds its entity.
		initContext();
	}

	/**
	 * Adds a message trace entry for a received custom function
	 * 
	 * @param function function name
	 * @param callId  call id
	 */
	private void messageTraceLog(String function, String callId) {
		// The host stays null unless the call id holds at least two '|'-separated fields.
		String host = null;
		if (StringUtils.isNotEmpty(callId)) {
			// StringUtils.split drops empty tokens, so for "id|hostA|x" the second token is
			// "hostA", and for "id||hostA" the tokens are ["id","hostA"], so the host is also
			// "hostA". A call id without any '|' gives one token and leaves host null.
			String[] split = StringUtils.split(callId, "|");
			if (split.length > 1) {
				host = split[1];
			}
		}
		// The entry text joins the function name and the full call id, e.g.
		// "ping(callId-id|hostA|x)"; a null host is passed on as is.
		DocPortal.messageTraceReceived(host, function + "(callId-" + callId + ")");
	}

	/**
	 * Closing counterpart of enter(): it ends the trace span and releases the API retained there.
	 * Handlers call it from finally blocks, so it also runs when an unchecked exception leaves the
	 * handler.
	 */
	private void exit(String function) {
		Trace.exit(log, "Customfunction: ", function);
		DocPortal.getInstance().getDocPortalAPI().release();
	}

	/**
	 * Joins an institution to the network. The shape here is the template for most handlers below:
	 * the reply is built before the inner try so the ClientException branch can answer through it,
	 * and exit() sits in the outer finally.
	 */
	@Customfunction
	public void joinNetworkInstitution(Map<String, Object> params, String callId) {
		enter("joinNetworkInstitution", callId, params);
		try {
			// The reply is tied to callId, so both error paths and any reply the API sends go back
			// to this same call.
			DpJoinNetworkInstitutionCfReply reply = new DpJoinNetworkInstitutionCfReply(callId);
			try {
				DpJoinNetworkInstitution joinInstitution = new DpJoinNetworkInstitution();
				// The mode "new" marks a creation; the action name comes from HostActionType so
				// the DocPortal side can recognise the object.
				ObjectstateObject objectJoinNetwork = joinInstitution.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.JoinNetwork.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().joinNetworkInstitution(objectJoinNetwork, reply);
				// A return code of 0 means success, and nothing more is sent here; any success
				// answer has to come through the reply handed to the API.
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectJoinNetwork);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("joinNetworkInstitution");
		}
	}

	/**
	 * Same shape as joinNetworkInstitution, with the RestoreInstitutionKey action; the local named
	 * objectJoinNetwork holds the restore-key object, not a join request.
	 */
	@Customfunction
	public void restoreInstitutionKey(Map<String, Object> params, String callId) {
		enter("restoreInstitutionKey", callId, params);
		try {
			DpRestoreInstitutionKeyCfReply reply = new DpRestoreInstitutionKeyCfReply(callId);
			try {
				DpRestoreInstitutionKey restoreKey = new DpRestoreInstitutionKey();
				ObjectstateObject objectJoinNetwork = restoreKey.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.RestoreInstitutionKey.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().restoreInstitutionKey(objectJoinNetwork, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectJoinNetwork);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("restoreInstitutionKey");
		}
	}

	/**
	 * Uses the same JoinNetwork action name as the institution and patient joins; only the entity
	 * type DpJoinNetworkHcp, the reply type and the API method make it a health-care-professional
	 * join.
	 */
	@Customfunction
	public void joinNetworkHcp(Map<String, Object> params, String callId) {
		enter("joinNetworkHcp", callId, params);
		try {
			DpJoinNetworkHcpCfReply reply = new DpJoinNetworkHcpCfReply(callId);
			try {
				DpJoinNetworkHcp joinHcp = new DpJoinNetworkHcp();
				ObjectstateObject objectJoinNetwork = joinHcp.createObjectStateObjectFromCustomFunction(callId, HostActionType.JoinNetwork.getName(),
						"new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().joinNetworkHcp(objectJoinNetwork, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectJoinNetwork);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("joinNetworkHcp");
		}
	}

	/**
	 * Builds a DpJoinNetworkPatient under the JoinNetwork action but answers through
	 * DpEnrollPatientCfReply and the API's enrollPatient, so the enrollment and the patient's
	 * network join are the same request.
	 */
	@Customfunction
	public void enrollPatient(Map<String, Object> params, String callId) {
		enter("enrollPatient", callId, params);
		try {
			DpEnrollPatientCfReply reply = new DpEnrollPatientCfReply(callId);
			try {
				DpJoinNetworkPatient joinPatient = new DpJoinNetworkPatient();
				ObjectstateObject objectJoinNetwork = joinPatient.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.JoinNetwork.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().enrollPatient(objectJoinNetwork, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectJoinNetwork);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("enrollPatient");
		}
	}

	/**
	 * Activates an institution, using mode "new" and the ActivateInstitution action; errors come
	 * back through DpActivateInstitutionCfReply.
	 */
	@Customfunction
	public void activateInstitution(Map<String, Object> params, String callId) {
		enter("activateInstitution", callId, params);
		try {
			DpActivateInstitutionCfReply reply = new DpActivateInstitutionCfReply(callId);
			try {
				DpActivateInstitution activateInstitution = new DpActivateInstitution();
				ObjectstateObject objectActivateInstitution = activateInstitution.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ActivateInstitution.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().activateInstitution(objectActivateInstitution, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectActivateInstitution);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("activateInstitution");
		}
	}

	/**
	 * Reads a status, so the mode is "load". The institution, HCP and patient status handlers
	 * share the NetworkStatus action name and differ only in entity, reply type and API method.
	 */
	@Customfunction
	public void getInstitutionNetworkStatus(Map<String, Object> params, String callId) {
		enter("getInstitutionNetworkStatus", callId, params);
		try {
			DpInstitutionNetworkStatusCfReply reply = new DpInstitutionNetworkStatusCfReply(callId);
			try {
				DpInstitutionNetworkStatus institutionNetworkStatus = new DpInstitutionNetworkStatus();
				ObjectstateObject objectNetworkStatus = institutionNetworkStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.NetworkStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getInstitutionNetworkStatus(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getInstitutionNetworkStatus");
		}
	}

	/**
	 * Same path as getInstitutionNetworkStatus, but for an HCP entity and its own reply type.
	 */
	@Customfunction
	public void getHcpNetworkStatus(Map<String, Object> params, String callId) {
		enter("getHcpNetworkStatus", callId, params);
		try {
			DpHcpNetworkStatusCfReply reply = new DpHcpNetworkStatusCfReply(callId);
			try {
				DpHcpNetworkStatus hcpNetworkStatus = new DpHcpNetworkStatus();
				ObjectstateObject objectNetworkStatus = hcpNetworkStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.NetworkStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getHcpNetworkStatus(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getHcpNetworkStatus");
		}
	}

	/**
	 * Same path as getInstitutionNetworkStatus, for a patient entity; getLifeKeyStatus further
	 * down answers through this same reply type.
	 */
	@Customfunction
	public void getPatientNetworkStatus(Map<String, Object> params, String callId) {
		enter("getPatientNetworkStatus", callId, params);
		try {
			DpPatientNetworkStatusCfReply reply = new DpPatientNetworkStatusCfReply(callId);
			try {
				DpPatientNetworkStatus patientNetworkStatus = new DpPatientNetworkStatus();
				ObjectstateObject objectNetworkStatus = patientNetworkStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.NetworkStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getPatientNetworkStatus(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPatientNetworkStatus");
		}
	}

	/**
	 * Loads the patient's enrollments with mode "load"; success is answered by the API through the
	 * reply.
	 */
	@Customfunction
	public void getPatientEnrollments(Map<String, Object> params, String callId) {
		enter("getPatientEnrollments", callId, params);
		try {
			DpPatientEnrollmentCfReply reply = new DpPatientEnrollmentCfReply(callId);
			try {
				DpPatientEnrollment patientEnrollments = new DpPatientEnrollment();
				ObjectstateObject objectPatientEnrollments = patientEnrollments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PatientEnrollment.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getPatientEnrollments(objectPatientEnrollments, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPatientEnrollments);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPatientEnrollments");
		}
	}

	/**
	 * Uses the generic DocPortalCustomFunctionReply typed with DpPatient instead of a dedicated
	 * reply class, and passes it this class's logger.
	 */
	@Customfunction
	public void getPatientInfo(Map<String, Object> params, String callId) {
		enter("getPatientInfo", callId, params);
		try {
			DocPortalCustomFunctionReply<DpPatient> reply = new DocPortalCustomFunctionReply<>(log, callId, DpPatient.class);
			try {
				DpPatientInfo patientInfo = new DpPatientInfo();
				ObjectstateObject objectPatientInfo = patientInfo.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PatientInfo.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getPatientInfo(objectPatientInfo, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPatientInfo);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPatientInfo");
		}
	}

	/**
	 * Writes the identified flag, so the mode is "save"; isPatientIdentified below builds the same
	 * entity type with "load" to read it.
	 */
	@Customfunction
	public void setPatientIdentified(Map<String, Object> params, String callId) {
		enter("setPatientIdentified", callId, params);
		try {
			DpSetPatientIdentifiedCfReply reply = new DpSetPatientIdentifiedCfReply(callId);
			try {
				DpPatientIdentified patientIdentified = new DpPatientIdentified();
				ObjectstateObject objectPatientIdentified = patientIdentified.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PatientIdentified.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().setPatientIdentified(objectPatientIdentified, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPatientIdentified);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("setPatientIdentified");
		}
	}

	/**
	 * Read-side counterpart of setPatientIdentified, with the same DpPatientIdentified entity but
	 * mode "load" and its own reply type.
	 */
	@Customfunction
	public void isPatientIdentified(Map<String, Object> params, String callId) {
		enter("isPatientIdentified", callId, params);
		try {
			DpIsPatientIdentifiedCfReply reply = new DpIsPatientIdentifiedCfReply(callId);
			try {
				DpPatientIdentified patientIdentified = new DpPatientIdentified();
				ObjectstateObject objectPatientIdentified = patientIdentified.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PatientIdentified.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().isPatientIdentified(objectPatientIdentified, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPatientIdentified);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("isPatientIdentified");
		}
	}

	/**
	 * Fetches the admin URL with mode "load"; the URL itself is delivered by the API through the
	 * reply.
	 */
	@Customfunction
	public void getEsAdminUrl(Map<String, Object> params, String callId) {
		enter("getEsAdminUrl", callId, params);
		try {
			DpEsAdminUrlCfReply reply = new DpEsAdminUrlCfReply(callId);
			try {
				DpEsAdminUrl adminUrl = new DpEsAdminUrl();
				ObjectstateObject objectAdminUrl = adminUrl.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsAdminUrl.getName(),
						"load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsAdminUrl(objectAdminUrl, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectAdminUrl);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsAdminUrl");
		}
	}

	/**
	 * A count request: the action name comes from OnlyOutgoingActionType instead of
	 * HostActionType, and the reply is the generic DpCountCfReply typed with the count entity.
	 */
	@Customfunction
	public void getDispatchOrderCount(Map<String, Object> params, String callId) {
		enter("getDispatchOrderCount", callId, params);
		try {
			DpCountCfReply<DpDispatchOrderCount> reply = new DpCountCfReply<>(callId, DpDispatchOrderCount.class);
			try {
				DpDispatchOrderCount dispatchOrderCount = new DpDispatchOrderCount();
				ObjectstateObject objectDispatchOrderCount = dispatchOrderCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.DispatchOrderCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getDispatchOrderCount(objectDispatchOrderCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectDispatchOrderCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getDispatchOrderCount");
		}
	}

	/**
	 * Opens the dispatch orders (mode "open"); DpNothingCfReply carries no result data, so only
	 * errors are sent from here.
	 */
	@Customfunction
	public void showDispatchOrders(Map<String, Object> params, String callId) {
		enter("showDispatchOrders", callId, params);
		try {
			DpNothingCfReply<DpDispatchOrder> reply = new DpNothingCfReply<>(callId, DpDispatchOrder.class);
			try {
				DpDispatchOrder dispatchOrders = new DpDispatchOrder();
				ObjectstateObject objectDispatchOrders = dispatchOrders.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.DispatchOrder.getName(), "open", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().showDispatchOrders(objectDispatchOrders, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectDispatchOrders);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("showDispatchOrders");
		}
	}

	/**
	 * Reads a card with mode "open"; any card data comes back through DpReadCardCfReply from the
	 * API.
	 */
	@Customfunction
	public void readCard(Map<String, Object> params, String callId) {
		enter("readCard", callId, params);
		try {
			DpReadCardCfReply reply = new DpReadCardCfReply(callId);
			try {
				DpReadCard readCard = new DpReadCard();
				ObjectstateObject objectReadCard = readCard.createObjectStateObjectFromCustomFunction(callId, HostActionType.ReadCard.getName(),
						"open", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().readCard(objectReadCard, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectReadCard);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("readCard");
		}
	}

	/**
	 * The trace, message trace and exit all use the name "getNetworkInfo", not the method name, so
	 * log searches for this call must use that name.
	 */
	@Customfunction
	public void getNetworkInfoByModuleId(Map<String, Object> params, String callId) {
		enter("getNetworkInfo", callId, params);
		try {
			DpNetworkInfoCfReply reply = new DpNetworkInfoCfReply(callId);
			try {
				DpNetworkInfo networkInfo = new DpNetworkInfo();
				ObjectstateObject objectNetworkInfo = networkInfo.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.NetworkInfo.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getNetworkInfoByModuleId(objectNetworkInfo, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkInfo);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getNetworkInfo");
		}
	}

	/**
	 * Opens configuration editing with mode "load" and a reply that carries no data; only errors
	 * are reported from here.
	 */
	@Customfunction
	public void editConfiguration(Map<String, Object> params, String callId) {
		enter("editConfiguration", callId, params);
		try {
			DpNothingCfReply<DpLifeClientConfiguration> reply = new DpNothingCfReply<>(callId, DpLifeClientConfiguration.class);
			try {
				DpLifeClientConfiguration config = new DpLifeClientConfiguration();
				ObjectstateObject objectConfig = config.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.LifeClientConfiguration.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().editConfiguration(objectConfig, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectConfig);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("editConfiguration");
		}
	}

	/**
	 * Only logs a notice: there is no enter() or exit(), so no API retain or release happens and
	 * no reply of any kind is sent for this call id.
	 */
	@Customfunction
	@Deprecated
	public void getSignOrderCount(Map<String, Object> params, String callId) {
		log.info("The function is no longer supported!");
	}

	/**
	 * Same as getSignOrderCount: it logs and returns, and no reply reaches the caller.
	 */
	@Customfunction
	@Deprecated
	public void showSignOrders(Map<String, Object> params, String callId) {
		log.info("The function is no longer supported!");
	}

	/**
	 * Creates time-lock sequences from a parameter set that holds nested objects; the entity's
	 * complex custom-function objects are read after it has parsed params and go to the API next
	 * to the main object. The trace name starts with a capital C.
	 */
	@Customfunction
	public void createEsTimeLockSequences(Map<String, Object> params, String callId) {
		enter("CreateEsTimeLockSequences", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpCreateEsTimeLockSequence dpCreateEsTimeLockSequences = new DpCreateEsTimeLockSequence();
				ObjectstateObject objectDpCreateEsTimeLockSequences = dpCreateEsTimeLockSequences.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.CreateEsTimeLockSequence.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().createEsTimeLockSequences(objectDpCreateEsTimeLockSequences,
						dpCreateEsTimeLockSequences.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectDpCreateEsTimeLockSequences);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("CreateEsTimeLockSequences");
		}
	}

	/**
	 * First handler with a two-step answer: after a successful API call the collected result is
	 * sent as a complex reply, whose return code replaces rc. For example, the API returns 0 and
	 * the send returns 4, so an error reply with 4 follows; if the API returns 3, no complex reply
	 * is sent and the error reply carries 3.
	 */
	@Customfunction
	public void getEsTimeLockSequences(Map<String, Object> params, String callId) {
		enter("getEsTimeLockSequences", callId, params);
		try {
			DpEsTimeLockSequenceCfReply reply = new DpEsTimeLockSequenceCfReply(callId);
			try {
				DpGetEsTimeLockSequences dpGetTimeLocks = new DpGetEsTimeLockSequences();
				ObjectstateObject objectGetTimeLocks = dpGetTimeLocks.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.GetEsTimeLockSequence.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsTimeLockSequences(objectGetTimeLocks, reply);
				// Sent only after success, so a failed API call never produces a partial result
				// reply.
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				// Checks whichever rc is current, which covers both an API failure and a failed
				// complex send.
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectGetTimeLocks);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsTimeLockSequences");
		}
	}

	/**
	 * Takes nested objects as input and also answers with a complex reply; this one uses the
	 * sendComplexReply2DocPortal variant with argument true.
	 */
	@Customfunction
	public void synchronizeEsCalendar(Map<String, Object> params, String callId) {
		enter("synchronizeEsCalendar", callId, params);
		try {
			DpSynchronizeEsCalendarCfReply reply = new DpSynchronizeEsCalendarCfReply(callId);
			try {
				DpSynchronizeEsCalendar dpSynchronizeEsCalendar = new DpSynchronizeEsCalendar();
				ObjectstateObject objectDpSynchronizeEsCalendar = dpSynchronizeEsCalendar.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SynchronizeEsCalendar.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().synchronizeEsCalendar(objectDpSynchronizeEsCalendar,
						dpSynchronizeEsCalendar.getComplexCustomfunctionObjects(), reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectDpSynchronizeEsCalendar);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("synchronizeEsCalendar");
		}
	}

	/**
	 * Passes nested booking-configuration objects to the API with mode "new"; the background-task
	 * reply only reports errors from here, with no complex reply.
	 */
	@Customfunction
	public void synchronizeEsBookingConfiguration(Map<String, Object> params, String callId) {
		enter("synchronizeEsBookingConfiguration", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpSynchronizeEsBookingConfiguration dpSynchronize = new DpSynchronizeEsBookingConfiguration();
				ObjectstateObject object = dpSynchronize.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SynchronizeEsBookingConfiguration.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().synchronizeEsBookingConfiguration(object,
						dpSynchronize.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("synchronizeEsBookingConfiguration");
		}
	}

	/**
	 * Builds its entity with mode "new" although it reads a configuration, and answers with a
	 * complex reply (variant true) when the API returns 0.
	 */
	@Customfunction
	public void getEsBookingConfiguration(Map<String, Object> params, String callId) {
		enter("getEsBookingConfiguration", callId, params);
		try {
			DpEsBookingConfigurationCfReply reply = new DpEsBookingConfigurationCfReply(callId);
			try {
				DpEsBookingConfiguration dpEsBookingConfiguration = new DpEsBookingConfiguration();
				ObjectstateObject object = dpEsBookingConfiguration.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.EsBookingConfiguration.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsBookingConfiguration(object, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsBookingConfiguration");
		}
	}

	/**
	 * Uses its own reply type instead of the generic DpCountCfReply used by the single pending
	 * counts; it takes the HostActionType action EsAllPendingRequestCount.
	 */
	@Customfunction
	public void getEsAllPendingRequestCount(Map<String, Object> params, String callId) {
		enter("getEsAllPendingRequestCount", callId, params);
		try {
			DpEsAllPendingRequestCountCfReply reply = new DpEsAllPendingRequestCountCfReply(callId);
			try {
				DpEsAllPendingRequestCount requestCount = new DpEsAllPendingRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.EsAllPendingRequestCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsAllPendingRequestCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsAllPendingRequestCount");
		}
	}

	/**
	 * The handler name and the API method differ: this calls getEsPendingAppointmentCount, with
	 * the action name from OnlyOutgoingActionType.PendingAppointmentCount.
	 */
	@Customfunction
	public void getPendingAppointmentRequestCount(Map<String, Object> params, String callId) {
		enter("getPendingAppointmentRequestCount", callId, params);
		try {
			DpCountCfReply<DpPendingAppointmentRequestCount> reply = new DpCountCfReply<>(callId, DpPendingAppointmentRequestCount.class);
			try {
				DpPendingAppointmentRequestCount requestCount = new DpPendingAppointmentRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.PendingAppointmentCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingAppointmentCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingAppointmentRequestCount");
		}
	}

	/**
	 * Loads pending appointment requests and answers with a complex reply (variant true); the API
	 * method is getEsPendingAppointments.
	 */
	@Customfunction
	public void getPendingAppointmentRequests(Map<String, Object> params, String callId) {
		enter("getPendingAppointmentRequests", callId, params);
		try {
			DpPendingAppointmentRequestCfReply reply = new DpPendingAppointmentRequestCfReply(callId);
			try {
				DpPendingAppointmentRequest dpPendingAppointmentRequest = new DpPendingAppointmentRequest();
				ObjectstateObject objectPendingAppointmentRequest = dpPendingAppointmentRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PendingAppointmentRequest.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingAppointments(objectPendingAppointmentRequest, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPendingAppointmentRequest);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingAppointmentRequests");
		}
	}

	/**
	 * Counts pending consultation requests through DpCountCfReply; the entity is built with the
	 * OnlyOutgoingActionType PendingAppointmentCount name.
	 */
	@Customfunction
	public void getPendingConsultationRequestCount(Map<String, Object> params, String callId) {
		enter("getPendingConsultationRequestCount", callId, params);
		try {
			DpCountCfReply<DpPendingConsultationRequestCount> reply = new DpCountCfReply<>(callId, DpPendingConsultationRequestCount.class);
			try {
				DpPendingConsultationRequestCount requestCount = new DpPendingConsultationRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.PendingAppointmentCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingConsultationRequestCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingConsultationRequestCount");
		}
	}

	/**
	 * Counts pending prescription requests with the generic count reply and the
	 * PendingPrescriptionRequestCount action name.
	 */
	@Customfunction
	public void getPendingPrescriptionRequestCount(Map<String, Object> params, String callId) {
		enter("getPendingPrescriptionRequestCount", callId, params);
		try {
			DpCountCfReply<DpPendingPrescriptionRequestCount> reply = new DpCountCfReply<>(callId, DpPendingPrescriptionRequestCount.class);
			try {
				DpPendingPrescriptionRequestCount requestCount = new DpPendingPrescriptionRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.PendingPrescriptionRequestCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingPrescriptionRequestCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingPrescriptionRequestCount");
		}
	}

	/**
	 * Logged and traced as "getEsPendingPrescriptionRequests", and answered with the complex reply
	 * without argument when the API returns 0.
	 */
	@Customfunction
	public void getPendingPrescriptionRequests(Map<String, Object> params, String callId) {
		enter("getEsPendingPrescriptionRequests", callId, params);
		try {
			DpPendingPrescriptionRequestCfReply reply = new DpPendingPrescriptionRequestCfReply(callId);
			try {
				DpPendingPrescriptionRequest dpPendingPrescription = new DpPendingPrescriptionRequest();
				ObjectstateObject objectPendingPrescription = dpPendingPrescription.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PendingPrescriptionRequest.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingPrescriptionRequests(objectPendingPrescription, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPendingPrescription);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsPendingPrescriptionRequests");
		}
	}

	/**
	 * Loads pending consultation requests and uses the complex reply without argument; the local
	 * named dpConsultationPrescription holds a consultation request entity.
	 */
	@Customfunction
	public void getPendingConsultationRequests(Map<String, Object> params, String callId) {
		enter("getPendingConsultationRequests", callId, params);
		try {
			DpPendingConsultationRequestCfReply reply = new DpPendingConsultationRequestCfReply(callId);
			try {
				DpPendingConsultationRequest dpConsultationPrescription = new DpPendingConsultationRequest();
				ObjectstateObject objectPendingConsultation = dpConsultationPrescription.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PendingConsultationRequest.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingConsultationRequests(objectPendingConsultation, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPendingConsultation);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingConsultationRequests");
		}
	}

	/**
	 * Sends a patient message with mode "new"; the nested objects parsed from params go to the API
	 * together with the main object.
	 */
	@Customfunction
	public void sendPatientMessage(Map<String, Object> params, String callId) {
		enter("sendPatientMessage", callId, params);
		try {
			DpNothingCfReply<DpPatientMessage> reply = new DpNothingCfReply<>(callId, DpPatientMessage.class);
			try {
				DpPatientMessage patientMessage = new DpPatientMessage();
				ObjectstateObject objectPatientMessage = patientMessage.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PatientMessage.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().sendPatientMessage(objectPatientMessage,
						patientMessage.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPatientMessage);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);

			}
		} finally {
			exit("sendPatientMessage");
		}
	}

	/**
	 * Shares everything with resetFinishedConsultationRequests except the last API argument: true
	 * here, false there. The entity is built with a null constructor argument.
	 */
	@Customfunction
	public void finishConsultationRequests(Map<String, Object> params, String callId) {
		enter("finishConsultationRequests", callId, params);
		try {
			DpNothingCfReply<DpFinishEsConsultationRequests> reply = new DpNothingCfReply<>(callId, DpFinishEsConsultationRequests.class);
			try {
				DpFinishEsConsultationRequests finishConsultationRequest = new DpFinishEsConsultationRequests(null);
				ObjectstateObject objectFinishConsultationRequest = finishConsultationRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FinishEsConsultationRequests.getName(), "new", params);

				// The flag true tells finishEsConsultationRequests which way to run;
				// resetFinishedConsultationRequests calls the same method with false.
				int rc = DocPortal.getInstance().getDocPortalAPI().finishEsConsultationRequests(objectFinishConsultationRequest, reply, true);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectFinishConsultationRequest);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);

			}
		} finally {
			exit("finishConsultationRequests");
		}
	}

	/**
	 * Reset counterpart of finishConsultationRequests: the same entity, action and mode, with
	 * false passed to the same API method.
	 */
	@Customfunction
	public void resetFinishedConsultationRequests(Map<String, Object> params, String callId) {
		enter("resetFinishedConsultationRequests", callId, params);
		try {
			DpNothingCfReply<DpFinishEsConsultationRequests> reply = new DpNothingCfReply<>(callId, DpFinishEsConsultationRequests.class);
			try {
				DpFinishEsConsultationRequests finishConsultationRequest = new DpFinishEsConsultationRequests(null);
				ObjectstateObject objectFinishConsultationRequest = finishConsultationRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FinishEsConsultationRequests.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().finishEsConsultationRequests(objectFinishConsultationRequest, reply, false);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectFinishConsultationRequest);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);

			}
		} finally {
			exit("resetFinishedConsultationRequests");
		}
	}

	/**
	 * Needs no dedicated entity class; a plain DocPortalEntity created for the ConsultationClient
	 * action builds the object with mode "open". The pending-consultation reply type is reused for
	 * its complex answer.
	 */
	@Customfunction
	public void showConsultationClient(Map<String, Object> params, String callId) {
		enter("showConsultationClient", callId, params);
		try {
			DpPendingConsultationRequestCfReply reply = new DpPendingConsultationRequestCfReply(callId);
			try {
				DocPortalEntity dpConsultationClient = new DocPortalEntity(HostActionType.ConsultationClient);
				ObjectstateObject objectConsultationClient = dpConsultationClient.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ConsultationClient.getName(), "open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().showEsConsultationClient(objectConsultationClient, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectConsultationClient);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);

			}
		} finally {
			exit("showConsultationClient");
		}
	}

	/**
	 * Asks whether an upload is allowed, with mode "load"; the yes or no answer is sent by the API
	 * through DpIsUploadAllowedCfReply.
	 */
	@Customfunction
	public void isUploadAllowed(Map<String, Object> params, String callId) {
		enter("isUploadAllowed", callId, params);
		try {
			DpIsUploadAllowedCfReply reply = new DpIsUploadAllowedCfReply(callId);
			try {
				DpUploadAllowed uploadAllowed = new DpUploadAllowed();
				ObjectstateObject objectUploadAllowed = uploadAllowed.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UploadAllowed.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().isUploadAllowed(objectUploadAllowed, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectUploadAllowed);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("isUploadAllowed");
		}
	}

	/**
	 * Uploads medical data given as nested objects; the background-task reply only reports errors
	 * from here.
	 */
	@Customfunction
	public void uploadMedicalData(Map<String, Object> params, String callId) {
		enter("uploadMedicalData", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpUploadMedicalData dpUploadMedicalData = new DpUploadMedicalData();
				ObjectstateObject object = dpUploadMedicalData.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UploadMedicalData.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().uploadMedicalData(object, dpUploadMedicalData.getComplexCustomfunctionObjects(),
						reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("uploadMedicalData");
		}
	}

	/**
	 * Imports medical data with mode "new" and answers with the complex reply without argument
	 * when the API returns 0.
	 */
	@Customfunction
	public void importMedicalData(Map<String, Object> params, String callId) {
		enter("importMedicalData", callId, params);
		try {
			DpImportMedicalDataCfReply reply = new DpImportMedicalDataCfReply(callId);
			try {
				DpImportMedicalData dpImportMedicalData = new DpImportMedicalData();
				ObjectstateObject object = dpImportMedicalData.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ImportMedicalData.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().importMedicalData(object, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("importMedicalData");
		}
	}

	/**
	 * Reuses DpImportMedicalDataCfReply for its complex answer and builds DpShowHealthRecord with
	 * a null constructor argument and mode "open".
	 */
	@Customfunction
	public void showHealthRecord(Map<String, Object> params, String callId) {
		enter("showHealthRecord", callId, params);
		try {
			DpImportMedicalDataCfReply reply = new DpImportMedicalDataCfReply(callId);
			try {
				DpShowHealthRecord showHealthRecord = new DpShowHealthRecord(null);
				ObjectstateObject objectShowHealthRecord = showHealthRecord.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ShowHealthRecord.getName(), "open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().showHealthRecord(objectShowHealthRecord, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectShowHealthRecord);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("showHealthRecord");
		}
	}

	/**
	 * Logs an institution in with mode "new"; the reply carries no data, so only failures are
	 * reported from here.
	 */
	@Customfunction
	public void loginInstitution(Map<String, Object> params, String callId) {
		enter("loginInstitution", callId, params);
		try {
			DpNothingCfReply<DpLoginInstitution> reply = new DpNothingCfReply<>(callId, DpLoginInstitution.class);
			try {
				DpLoginInstitution dpLoginInstitution = new DpLoginInstitution();
				ObjectstateObject objectLoginInstitution = dpLoginInstitution.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.LoginInstitution.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().loginInstitution(objectLoginInstitution, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectLoginInstitution);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("loginInstitution");
		}
	}

	/**
	 * Builds a flat settings map from the object's properties before calling the API. Only
	 * property names that EsAdminUpdatePattern recognises end up in the map; all others are
	 * dropped or logged, and the API receives both the raw object and the map.
	 */
	@Customfunction
	public void updateAdminSettings(Map<String, Object> params, String callId) {
		enter("updateAdminSettings", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpUpdateAdminSettings dpUpdateAdminSettings = new DpUpdateAdminSettings();
				ObjectstateObject objectUpdateAdminSettings = dpUpdateAdminSettings.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UpdateAdminSettings.getName(), "new", params);

				// The map is keyed by the pattern's property name, not by the name received from
				// DocPortal.
				Map<String, String> settings = new HashMap<>();
				// Property names come back as plain objects and are cast to String; only names of
				// the object built just above are visited.
				for (Object key : objectUpdateAdminSettings.getObjectPropertyNames()) {
					String paramKey = (String) key;
					// Empty or null names are skipped without a lookup.
					if (StringUtils.isNotEmpty(paramKey)) {
						try {
							// A name may map to no pattern (null, silently skipped) or be rejected
							// with an IllegalArgumentException (logged below).
							EsAdminUpdatePattern field = EsAdminUpdatePattern.find(paramKey);
							if (field != null) {
								String value = objectUpdateAdminSettings.getObjectPropertyValue(paramKey);
								// Boolean settings are normalised: "TRUE" or "True" become "true",
								// while "yes", "1" or a missing value become "false".
								if (field.getElementType() == Boolean.class) {
									value = "true".equalsIgnoreCase(value) ? "true" : "false";
								}
								// Two received names that map to the same property leave only the
								// value visited last.
								settings.put(field.getProperty(), value);
							}
						} catch (IllegalArgumentException exn) {
							log.warn("Illegal setting key {}", paramKey, exn);
						}
					}
				}

				// Runs even when no setting was recognised, in which case the API gets an empty
				// map.
				int rc = DocPortal.getInstance().getDocPortalAPI().updateAdminSettings(objectUpdateAdminSettings, settings, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectUpdateAdminSettings);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("updateAdminSettings");
		}
	}

	/**
	 * DEPRECATED
	 */
	@Customfunction
	@Deprecated
	public void getPendingReferralRequestCount(Map<String, Object> params, String callId) {
		// Counts pending referral requests through the generic count reply; the action name is
		// OnlyOutgoingActionType.PendingReferralRequestCount.
		enter("getPendingReferralRequestCount", callId, params);
		try {
			DpCountCfReply<DpPendingReferralRequestCount> reply = new DpCountCfReply<>(callId, DpPendingReferralRequestCount.class);
			try {
				DpPendingReferralRequestCount requestCount = new DpPendingReferralRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.PendingReferralRequestCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingReferralRequestCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingReferralRequestCount");
		}
	}

	/**
	 * DEPRECATED
	 */
	@Customfunction
	@Deprecated
	public void getPendingReferralRequests(Map<String, Object> params, String callId) {
		// Loads pending referral requests and sends a complex reply without argument after a
		// successful API call.
		enter("getPendingReferralRequests", callId, params);
		try {
			DpPendingReferralRequestCfReply reply = new DpPendingReferralRequestCfReply(callId);
			try {
				DpPendingReferralRequest dpPendingReferral = new DpPendingReferralRequest();
				ObjectstateObject objectPendingReferral = dpPendingReferral.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PendingReferralRequest.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsPendingReferralRequests(objectPendingReferral, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPendingReferral);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingReferralRequests");
		}
	}

	/**
	 * Loads scheduled appointments with mode "load"; the API method is getEsScheduledAppointments,
	 * and the complex reply follows only after a 0 return.
	 */
	@Customfunction
	public void getScheduledAppointments(Map<String, Object> params, String callId) {
		enter("getScheduledAppointments", callId, params);
		try {
			DpScheduledAppointmentCfReply reply = new DpScheduledAppointmentCfReply(callId);
			try {
				DpScheduledAppointment dpScheduledAppointment = new DpScheduledAppointment();
				ObjectstateObject objectScheduledAppointment = dpScheduledAppointment.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ScheduledAppointment.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsScheduledAppointments(objectScheduledAppointment, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectScheduledAppointment);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getScheduledAppointments");
		}
	}

	/**
	 * Answers directly without calling the DocPortal API: it fills a DpClientVersion and sends it.
	 * There is no ClientException handling, so any exception propagates once exit() has run.
	 */
	@Customfunction
	public void getClientVersion(Map<String, Object> params, String callId) {
		enter("getClientVersion", callId, params);
		try {
			DpClientVersionCfReply reply = new DpClientVersionCfReply(callId);
			DpClientVersion replyObject = new DpClientVersion();
			// A fixed API version string, kept apart from the application version set on the next
			// line.
			replyObject.setApiVersion("04.72.000");
			replyObject.setClientVersion(VxClient.getApplicationVersion());

			// The object is converted with mode "save", using the object and origin ids that the
			// new DpClientVersion carries.
			reply.sendReply2DocPortal(replyObject.toObjectstateObject(replyObject.getObjectId(), replyObject.getOriginId(), "save"));
		} finally {
			exit("getClientVersion");
		}
	}

	/**
	 * Accepts appointments with mode "save" and the nested appointment objects; only errors are
	 * reported from here through the background-task reply.
	 */
	@Customfunction
	public void acceptEsAppointments(Map<String, Object> params, String callId) {
		enter("acceptEsAppointments", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpAcceptEsAppointments dpAcceptEsAppointments = new DpAcceptEsAppointments();
				ObjectstateObject object = dpAcceptEsAppointments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.AcceptEsAppointments.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().acceptEsAppointments(object,
						dpAcceptEsAppointments.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("acceptEsAppointments");
		}
	}

	/**
	 * Mirror of acceptEsAppointments with the RejectEsAppointments action and the API's
	 * rejectEsAppointments.
	 */
	@Customfunction
	public void rejectEsAppointments(Map<String, Object> params, String callId) {
		enter("rejectEsAppointments", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpRejectEsAppointments dpRejectEsAppointments = new DpRejectEsAppointments();
				ObjectstateObject object = dpRejectEsAppointments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.RejectEsAppointments.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().rejectEsAppointments(object,
						dpRejectEsAppointments.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("rejectEsAppointments");
		}
	}

	/**
	 * Creates appointments from nested objects and, on success, returns receipts as a complex
	 * reply (variant true) through DpAppointmentReceiptCfReply.
	 */
	@Customfunction
	public void createEsAppointments(Map<String, Object> params, String callId) {
		enter("createEsAppointments", callId, params);
		try {
			DpAppointmentReceiptCfReply reply = new DpAppointmentReceiptCfReply(callId);
			try {
				DpCreateEsAppointments dpCreateEsAppointments = new DpCreateEsAppointments();
				ObjectstateObject objectCreateEsAppointments = dpCreateEsAppointments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.CreateEsAppointments.getName(), "new", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().createEsAppointments(objectCreateEsAppointments,
						dpCreateEsAppointments.getComplexCustomfunctionObjects(), reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectCreateEsAppointments);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("createEsAppointments");
		}
	}

	/**
	 * Uses mode "change" and the API's adjustEsAppointmentFromCF, passing the nested objects
	 * parsed from params.
	 */
	@Customfunction
	public void adjustEsAppointment(Map<String, Object> params, String callId) {
		enter("adjustEsAppointment", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpAdjustEsAppointment dpAdjustEsAppointments = new DpAdjustEsAppointment();
				ObjectstateObject object = dpAdjustEsAppointments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.AdjustEsAppointment.getName(), "change", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().adjustEsAppointmentFromCF(object,
						dpAdjustEsAppointments.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("adjustEsAppointment");
		}
	}

	/**
	 * Instead of passing the raw nested objects, it picks out the prescription-request receipts
	 * and wraps each one in DpPrescriptionRequestReceipt before calling the API.
	 */
	@Customfunction
	public void processEsPrescriptionRequests(Map<String, Object> params, String callId) {
		enter("processEsPrescriptionRequests", callId, params);
		try {
			DpNothingCfReply<DpProcessEsPrescriptionRequests> reply = new DpNothingCfReply<>(callId, DpProcessEsPrescriptionRequests.class);
			try {
				DpProcessEsPrescriptionRequests dpProcessEsPrescriptionRequests = new DpProcessEsPrescriptionRequests();
				ObjectstateObject object = dpProcessEsPrescriptionRequests.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ProcessEsPrescriptionRequests.getName(), "save", params);
				// Filled below; if no nested object is a receipt, the API is called with an empty
				// list.
				List<DpPrescriptionRequestReceipt> listPrescriptionRequestReceipts = new ArrayList<>();
				List<ObjectstateObject> complexCustomfunctionObjects = dpProcessEsPrescriptionRequests.getComplexCustomfunctionObjects();
				for (ObjectstateObject objectstateObject : complexCustomfunctionObjects) {
					// The object name is compared without regard to case, and any other nested
					// object is ignored; for example, three nested objects of which two are
					// receipts give a list of two.
					if (HostActionType.PrescriptionRequestReceipt.getName().equalsIgnoreCase(objectstateObject.getObjectName())) {
						DpPrescriptionRequestReceipt dpPrescriptionRequestReceipt = new DpPrescriptionRequestReceipt(objectstateObject);
						listPrescriptionRequestReceipts.add(dpPrescriptionRequestReceipt);
					}
				}
				int rc = DocPortal.getInstance().getDocPortalAPI().processEsPrescriptionRequests(object, listPrescriptionRequestReceipts, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("processEsPrescriptionRequests");
		}
	}

	/**
	 * DEPRECATED
	 */
	@Customfunction
	@Deprecated
	public void acceptEsReferralRequest(Map<String, Object> params, String callId) {
		// Accepts a referral request with mode "save" through acceptEsReferralRequestFromCf,
		// passing the nested objects.
		enter("acceptEsReferralRequest", callId, params);
		try {
			DpNothingCfReply<DpAcceptEsReferralRequest> reply = new DpNothingCfReply<>(callId, DpAcceptEsReferralRequest.class);
			try {
				DpAcceptEsReferralRequest dpAcceptEsReferralRequest = new DpAcceptEsReferralRequest();
				ObjectstateObject object = dpAcceptEsReferralRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.AcceptEsReferralRequest.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().acceptEsReferralRequestFromCf(object,
						dpAcceptEsReferralRequest.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("acceptEsReferralRequest");
		}
	}

	/**
	 * DEPRECATED
	 */
	@Customfunction
	@Deprecated
	public void rejectEsReferralRequest(Map<String, Object> params, String callId) {
		// Mirror of acceptEsReferralRequest, calling rejectEsReferralRequestFromCf.
		enter("rejectEsReferralRequest", callId, params);
		try {
			DpNothingCfReply<DpRejectEsReferralRequest> reply = new DpNothingCfReply<>(callId, DpRejectEsReferralRequest.class);
			try {
				DpRejectEsReferralRequest dpRejectEsReferralRequest = new DpRejectEsReferralRequest();
				ObjectstateObject object = dpRejectEsReferralRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.RejectEsReferralRequest.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().rejectEsReferralRequestFromCf(object,
						dpRejectEsReferralRequest.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("rejectEsReferralRequest");
		}
	}

	/**
	 * Asks the API to shut down with mode "close"; exit() still runs in finally, so the API
	 * retained in enter() is released.
	 */
	@Customfunction
	public void shutdown(Map<String, Object> params, String callId) {
		enter("shutdown", callId, params);
		try {
			DpNothingCfReply<DpShutdown> reply = new DpNothingCfReply<>(callId, DpShutdown.class);
			try {
				DpShutdown dpShutdown = new DpShutdown();
				ObjectstateObject object = dpShutdown.createObjectStateObjectFromCustomFunction(callId, HostActionType.HostShutdown.getName(),
						"close", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().shutdown(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("shutdown");
		}
	}

	/**
	 * Unlike most handlers, the reply is created outside the try, and a runtime connection failure
	 * is turned into a client error instead of escaping.
	 */
	@Customfunction
	public void ping(Map<String, Object> params, String callId) {
		enter("ping", callId, params);
		// Created before the try so the outer catch, which also sees the converted exception, can
		// answer through it.
		DpNothingCfReply<DpPing> reply = new DpNothingCfReply<DpPing>(callId, DpPing.class);
		try {
			try {
				DpPing dpPing = new DpPing();
				// The mode here is "event".
				ObjectstateObject object = dpPing.createObjectStateObjectFromCustomFunction(callId, HostActionType.Ping.getName(), "event", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().ping(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientRuntimeException exn) {
				throw new ClientException(ClientErrorType.LOST_CONNECTION);
			}
		} catch (ClientException exn) {
			reply.createAndSendClientErrorCustomFunction(exn);
		} finally {
			exit("ping");
		}
	}

	/**
	 * Measures round-trip handling: the start time is taken right after enter() and passed to the
	 * API, so logging and entity parsing count toward the measured time.
	 */
	@Customfunction
	public void speedTest(Map<String, Object> params, String callId) {
		enter("speedTest", callId, params);
		// Taken before the object is built; moving it after parsing would leave parsing time out
		// of the measurement.
		long startTme = System.currentTimeMillis();
		DpSpeedTestCfReply reply = new DpSpeedTestCfReply(callId);
		try {
			DpSpeedTest dpSpeedTest = new DpSpeedTest();
			ObjectstateObject object = dpSpeedTest.createObjectStateObjectFromCustomFunction(callId, HostActionType.SpeedTest.getName(), "new",
					params);
			int rc = DocPortal.getInstance().getDocPortalAPI().speedTest(startTme, object, reply);
			if (rc != 0) {
				reply.createAndSendDpErrorCustomFunction(rc, object);
			}
		} catch (ClientException exn) {
			reply.createAndSendClientErrorCustomFunction(exn);
		} finally {
			exit("speedTest");
		}

	}

	/**
	 * Undoes a patient identification with mode "save" and its own UndoPatientIdentified action;
	 * only errors are sent from here.
	 */
	@Customfunction
	public void undoPatientIdentified(Map<String, Object> params, String callId) {
		enter("undoPatientIdentified", callId, params);
		try {
			DpNothingCfReply<DpUndoPatientIdentified> reply = new DpNothingCfReply<>(callId, DpUndoPatientIdentified.class);
			try {
				DpUndoPatientIdentified undoPatientIdentified = new DpUndoPatientIdentified();
				ObjectstateObject objectUndoPatientIdentified = undoPatientIdentified.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UndoPatientIdentified.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().undoPatientIdentified(objectUndoPatientIdentified, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectUndoPatientIdentified);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("undoPatientIdentified");
		}
	}

	/**
	 * Parameter logging may skip nested objects here: enter() receives the negation of
	 * VxClient.isSuspendLogBlocker().
	 */
	@Customfunction
	public void synchronizeEsOrderableDrugs(Map<String, Object> params, String callId) {
		// For example, isSuspendLogBlocker() false gives ignoreSubObjects true, so nested objects
		// are counted but not printed unless trace logging is on; true prints them all.
		enter("synchronizeEsOrderableDrugs", !VxClient.isSuspendLogBlocker(), callId, params);
		try {
			DpNothingCfReply<DpSynchronizeEsOrderableDrugs> reply = new DpNothingCfReply<>(callId, DpSynchronizeEsOrderableDrugs.class);
			try {
				DpSynchronizeEsOrderableDrugs dpSynchronizeEsOrderableDrugs = new DpSynchronizeEsOrderableDrugs();
				ObjectstateObject object = dpSynchronizeEsOrderableDrugs.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SynchronizeEsOrderableDrugs.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().synchronizeEsOrderableDrugs(object,
						dpSynchronizeEsOrderableDrugs.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("synchronizeEsOrderableDrugs");
		}
	}

	/**
	 * Reads orderable drugs with mode "new" and answers with the complex reply without argument
	 * after a 0 return.
	 */
	@Customfunction
	public void getEsOrderableDrugs(Map<String, Object> params, String callId) {
		enter("getEsOrderableDrugs", callId, params);
		try {
			DpEsOrderableDrugsCfReply reply = new DpEsOrderableDrugsCfReply(callId);
			try {
				DpEsOrderableDrugs dpEsOrderableDrugs = new DpEsOrderableDrugs();
				ObjectstateObject object = dpEsOrderableDrugs.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.EsOrderableDrugs.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsOrderableDrugs(object, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsOrderableDrugs");
		}
	}

	/**
	 * Opens practice-group management (mode "open"); the reply carries no data.
	 */
	@Customfunction
	public void managePracticeGroup(Map<String, Object> params, String callId) {
		enter("managePracticeGroup", callId, params);
		try {
			DpNothingCfReply<DpManagePracticeGroup> reply = new DpNothingCfReply<>(callId, DpManagePracticeGroup.class);
			try {
				DpManagePracticeGroup order = new DpManagePracticeGroup();
				ObjectstateObject object = order.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ManagePracticeGroup.getName(), "open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().managePracticeGroup(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("managePracticeGroup");
		}
	}

	/**
	 * DocPortal call to get the app URL object
	 */
	@Customfunction
	public void getAppUrl(Map<String, Object> params, String callId) {
		// Loads the app URL with mode "load"; the URL is returned by the API through
		// DpAppUrlCfReply.
		enter("getAppUrl", callId, params);
		try {
			DpAppUrlCfReply reply = new DpAppUrlCfReply(callId);
			try {
				DpAppUrl appUrl = new DpAppUrl();
				ObjectstateObject objectAppUrl = appUrl.createObjectStateObjectFromCustomFunction(callId, HostActionType.AppUrl.getName(), "load",
						params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getAppUrl(objectAppUrl, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectAppUrl);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getAppUrl");
		}
	}

	/**
	 * DocPortal call to get findings
	 */
	@Customfunction
	public void getEsFindings(Map<String, Object> params, String callId) {
		// Builds a findings request with mode "new" and sends the complex reply (variant true)
		// when the API returns 0.
		enter("getEsFindings", callId, params);
		try {
			DpEsFindingsCfReply reply = new DpEsFindingsCfReply(callId);
			try {
				DpEsFindings dpEsFindings = new DpEsFindings();
				ObjectstateObject object = dpEsFindings.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsFindings.getName(), "new",
						params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsFindings(object, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getEsFindings");
		}
	}

	/**
	 * DocPortal call to delete findings
	 */
	@Customfunction
	public void deleteEsFindings(Map<String, Object> params, String callId) {
		// Uses the same DpEsFindings entity and action as getEsFindings, but with mode "delete"
		// and a reply without data.
		enter("deleteEsFindings", callId, params);
		try {
			DpNothingCfReply<DpEsFindings> reply = new DpNothingCfReply<>(callId, DpEsFindings.class);
			try {
				DpEsFindings dpEsFindings = new DpEsFindings();
				ObjectstateObject object = dpEsFindings.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsFindings.getName(),
						"delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().deleteEsFindings(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("deleteEsFindings");
		}
	}

	@Customfunction
	public void deleteMedicalData(Map<String, Object> params, String callId) {
		// Deletes medical data with mode "delete"; success is not confirmed from here.
		enter("deleteMedicalData", callId, params);
		try {
			DpNothingCfReply<DpDeleteMedicalData> reply = new DpNothingCfReply<>(callId, DpDeleteMedicalData.class);
			try {
				DpDeleteMedicalData dpDeleteMedicalData = new DpDeleteMedicalData();
				ObjectstateObject object = dpDeleteMedicalData.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.DeleteMedicalData.getName(), "delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().deleteMedicalData(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("deleteMedicalData");
		}
	}

	@Customfunction
	public void cancelEPrescription(Map<String, Object> params, String callId) {
		// Cancels an e-prescription with mode "delete", answering through the background-task
		// reply; no nested objects are passed.
		enter("cancelEPrescription", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpCancelEPrescription dpCancelEPrescription = new DpCancelEPrescription();
				ObjectstateObject object = dpCancelEPrescription.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.CancelEPrescription.getName(), "delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().cancelEPrescription(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("cancelEPrescription");
		}
	}

	/**
	 * Uploads an invoice while recording each step in an InvoiceRecordingHandler. The recording is
	 * stored in the finally block, by default after a one-second pause, whatever the outcome was.
	 */
	@Customfunction
	public void uploadEsInvoice(Map<String, Object> params, String callId) {
		enter("uploadEsInvoice", callId, params);
		// Declared outside the try so the finally block can store it; it stays null if its
		// constructor throws.
		InvoiceRecordingHandler recording = null;
		try {
			// Built from three keys of the raw parameter map and the whole map; a missing key
			// gives a null id.
			recording = new InvoiceRecordingHandler(this.getClass(), (String) params.get("vxinstitutionuid"),
					(String) params.get("vxpatientuid"), (String) params.get("invoicenumber"), params);
			DpUploadEsInvoiceCfReply reply = new DpUploadEsInvoiceCfReply(callId);
			try {
				DpUploadEsInvoice dpUploadEsInvoice = new DpUploadEsInvoice();
				ObjectstateObject object = dpUploadEsInvoice.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UploadEsInvoice.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().uploadEsInvoice(object, dpUploadEsInvoice.getComplexCustomfunctionObjects(),
						recording, reply);

				// Success is compared with the ordinal of ClientErrorType.OK, not with a literal
				// 0.
				if (rc == ClientErrorType.OK.ordinal()) {
					// The success text comes from the resource map and is recorded with state
					// RETURN / OK before the success reply is sent.
					recording.info(log, resMap.getString("invoiceResultOk.text"), ProcessingStateType.RETURN, Recording.WorkingState.OK);
					reply.createReturnObjectAndSendOk(rc, object);
				} else {
					// The recording is passed along so the error is recorded as well.
					reply.createAndSendDpErrorCustomFunction(rc, object, recording);
				}

			} catch (ClientException exn) {
				// Client errors are recorded too, before the reply is sent.
				reply.createAndSendClientErrorCustomFunction(exn, recording);
			}

		} catch (Exception exn) {
			log.error("uploadEsInvoice failed!", exn);
		} finally {
			// Skipped when the recording could not be created, so nothing is stored.
			if (recording != null) {
				// wait briefly before storing, unless called synchronously
				if (!StringUtils.equalsIgnoreCase("true", (String) params.get("synchronously"))) {
					try {
						// Pauses for 1000 ms unless params carries "synchronously" set to "true"
						// in any case, e.g. "TRUE".
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt ends the pause early; the recording is still stored.
						log.warn("InterruptedException");
					}
				}

				// Runs before exit(), so the API stays retained until the recording has been
				// stored.
				recording.store2Database();
			}
			exit("uploadEsInvoice");
		}
	}

	/**
	 * Reads invoice status with mode "select"; like the other invoice handlers it sends the
	 * success reply itself when rc equals the OK ordinal.
	 */
	@Customfunction
	public void getEsInvoiceStatus(Map<String, Object> params, String callId) {
		enter("getEsInvoiceStatus", callId, params);
		try {
			DpEsInvoiceCfReply reply = new DpEsInvoiceCfReply(callId);
			try {
				DpEsInvoice dpEsInvoice = new DpEsInvoice();
				ObjectstateObject object = dpEsInvoice.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsInvoice.getName(), "select",
						params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getEsInvoiceStatus(object, reply);
				// On success the reply object is built and sent here, not by the API.
				if (rc == ClientErrorType.OK.ordinal()) {
					reply.createReturnObjectAndSendOk(rc, object);
				} else {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}

			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}

		} finally {
			exit("getEsInvoiceStatus");
		}
	}

	/**
	 * Same recording pattern as uploadEsInvoice, but with mode "delete", no pause before storing,
	 * and no catch for general exceptions, so those propagate once the recording is stored and
	 * exit() has run.
	 */
	@Customfunction
	public void cancelEsInvoice(Map<String, Object> params, String callId) {
		enter("cancelEsInvoice", callId, params);
		InvoiceRecordingHandler recording = null;
		try {
			recording = new InvoiceRecordingHandler(this.getClass(), (String) params.get("vxinstitutionuid"),
					(String) params.get("vxpatientuid"), (String) params.get("invoicenumber"), params);
			DpEsInvoiceCfReply reply = new DpEsInvoiceCfReply(callId);
			try {
				DpEsInvoice dpEsInvoice = new DpEsInvoice();
				ObjectstateObject object = dpEsInvoice.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsInvoice.getName(),
						"delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().cancelEsInvoice(object, reply, recording);
				if (rc == ClientErrorType.OK.ordinal()) {
					reply.createReturnObjectAndSendOk(rc, object);
				} else {
					reply.createAndSendDpErrorCustomFunction(rc, object, recording);
				}

			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn, recording);
			}
		} finally {
			// Stored on every path once the recording exists, including error replies and
			// unchecked exceptions.
			if (recording != null) {
				recording.store2Database();
			}
			exit("cancelEsInvoice");
		}
	}

	/**
	 * Loads the invoice dispatch log through a reply without data, yet sends an explicit success
	 * reply when rc equals the OK ordinal.
	 */
	@Customfunction
	public void showEsInvoiceDispatchLog(Map<String, Object> params, String callId) {
		enter("showEsInvoiceDispatchLog", callId, params);
		try {
			DpNothingCfReply<DpEsInvoice> reply = new DpNothingCfReply<>(callId, DpEsInvoice.class);
			try {
				DpEsInvoice dpEsInvoice = new DpEsInvoice();
				ObjectstateObject objectEsInvoice = dpEsInvoice.createObjectStateObjectFromCustomFunction(callId, HostActionType.EsInvoice.getName(),
						"load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().showEsInvoiceDispatchLog(objectEsInvoice, reply);
				if (rc == ClientErrorType.OK.ordinal()) {
					reply.createReturnObjectAndSendOk(rc, objectEsInvoice);
				} else {
					reply.createAndSendDpErrorCustomFunction(rc, objectEsInvoice);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("showEsInvoiceDispatchLog");
		}
	}

	@Customfunction
	public void getFeatureStatusOfPatients(Map<String, Object> params, String callId) {
		// Loads feature status for patients and uses the complex reply without argument, with the
		// same fallback to an error reply.
		enter("getFeatureStatusOfPatients", callId, params);
		try {
			DpFeatureStatusOfPatientsCfReply reply = new DpFeatureStatusOfPatientsCfReply(callId);
			try {
				DpFeatureStatusOfPatients featureStatusOfPatients = new DpFeatureStatusOfPatients();
				ObjectstateObject objectFeatureStatusOfPatients = featureStatusOfPatients.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FeatureStatusOfPatients.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getFeatureStatusOfPatients(objectFeatureStatusOfPatients, reply);
				// if rc = 0 then should use complex reply, rc != 0 use simple error
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectFeatureStatusOfPatients);
				}

			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getFeatureStatusOfPatients");
		}
	}

	/**
	 * Loads the institution's feature status; the API answers through the reply, and only errors
	 * are sent here.
	 */
	@Customfunction
	public void getFeatureStatusOfInstitution(Map<String, Object> params, String callId) {
		enter("getFeatureStatusOfInstitution", callId, params);
		try {
			DpFeatureStatusOfInstitutionCfReply reply = new DpFeatureStatusOfInstitutionCfReply(callId);
			try {
				DpFeatureStatusOfInstitution featureStatusOfInstitution = new DpFeatureStatusOfInstitution();
				ObjectstateObject objectFeatureStatusOfInstitution = featureStatusOfInstitution.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FeatureStatusOfInstitution.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getFeatureStatusOfInstitution(objectFeatureStatusOfInstitution, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectFeatureStatusOfInstitution);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getFeatureStatusOfInstitution");
		}
	}

	/**
	 * Lists all features of the institution, building the object with the
	 * FeatureStatusOfInstitution action and mode "load", and sends a complex reply after success.
	 */
	@Customfunction
	public void getAllFeaturesOfInstitution(Map<String, Object> params, String callId) {
		enter("getAllFeaturesOfInstitution", callId, params);
		try {
			DpAllFeaturesOfInstitutionCfReply reply = new DpAllFeaturesOfInstitutionCfReply(callId);
			try {
				DpAllFeaturesOfInstitution featureStatusOfInstitution = new DpAllFeaturesOfInstitution();
				ObjectstateObject objectFeatureStatusOfInstitution = featureStatusOfInstitution.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FeatureStatusOfInstitution.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getAllFeaturesOfInstitution(objectFeatureStatusOfInstitution, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectFeatureStatusOfInstitution);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getAllFeaturesOfInstitution");
		}
	}

	/**
	 * @deprecated function should not be used
	 * @param params parameters of customfunction
	 * @param callId id of DocPortal request
	 */
	@Customfunction
	@Deprecated
	public void getLifeKeyStatus(Map<String, Object> params, String callId) {
		// Answers through DpPatientNetworkStatusCfReply, the reply type used by
		// getPatientNetworkStatus, with a DpLifeKeyStatus entity.
		enter("getLifeKeyStatus", callId, params);
		try {
			DpPatientNetworkStatusCfReply reply = new DpPatientNetworkStatusCfReply(callId);
			try {
				DpLifeKeyStatus lifeKeyStatus = new DpLifeKeyStatus();
				ObjectstateObject objectNetworkStatus = lifeKeyStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.LifeKeyStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getLifeKeyStatus(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getLifeKeyStatus");
		}
	}

	@Customfunction
	public void getPendingMatchingRequestCount(Map<String, Object> params, String callId) {
		// Counts pending matching requests with the generic count reply and the
		// OnlyOutgoingActionType name.
		enter("getPendingMatchingRequestCount", callId, params);
		try {
			DpCountCfReply<DpPendingMatchingRequestCount> reply = new DpCountCfReply<>(callId, DpPendingMatchingRequestCount.class);
			try {
				DpPendingMatchingRequestCount requestCount = new DpPendingMatchingRequestCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.PendingMatchingRequestCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getPendingMatchingRequestCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingMatchingRequestCount");
		}
	}

	@Customfunction
	public void getPendingMatchingRequests(Map<String, Object> params, String callId) {
		// Loads pending matching requests and sends the complex reply without argument after a 0
		// return.
		enter("getPendingMatchingRequests", callId, params);
		try {
			DpPendingMatchingRequestCfReply reply = new DpPendingMatchingRequestCfReply(callId);
			try {
				DpPendingMatchingRequest dpPendingMatchingRequest = new DpPendingMatchingRequest();
				ObjectstateObject objectPendingMatchingRequest = dpPendingMatchingRequest.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.PendingMatchingRequest.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getPendingMatchingRequests(objectPendingMatchingRequest, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectPendingMatchingRequest);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPendingMatchingRequests");
		}
	}

	/**
	 * Thin entry point; all work is in processMatchingRequests with the type "accept".
	 */
	@Customfunction
	public void acceptMatchingRequests(Map<String, Object> params, String callId) {
		processMatchingRequests(params, callId, "accept");
	}

	/**
	 * Same as acceptMatchingRequests with the type "reject".
	 */
	@Customfunction
	public void rejectMatchingRequests(Map<String, Object> params, String callId) {
		processMatchingRequests(params, callId, "reject");
	}

	/**
	 * Shared body of the accept and reject handlers. The reply is created before the try, and
	 * there is one catch, so a ClientException from building or calling is answered the same way.
	 */
	private void processMatchingRequests(Map<String, Object> params, String callId, String processType) {
		// The trace name is built from the type, e.g. "accept" gives "acceptMatchingRequests";
		// exit() below builds the same string.
		enter(processType + "MatchingRequests", callId, params);
		DpNothingCfReply<DpUpdateMatchingRequests> reply = new DpNothingCfReply<>(callId, DpUpdateMatchingRequests.class);
		try {
			DpUpdateMatchingRequests dpAcceptMatchingRequests = new DpUpdateMatchingRequests();
			ObjectstateObject object = dpAcceptMatchingRequests.createObjectStateObjectFromCustomFunction(callId,
					HostActionType.UpdateMatchingRequests.getName(), "save", params);
			// The type string is passed through unchanged, so the API must recognise exactly
			// "accept" and "reject".
			int rc = DocPortal.getInstance().getDocPortalAPI().updateMatchingRequests(object, reply, processType);
			if (rc != 0) {
				reply.createAndSendDpErrorCustomFunction(rc, object);
			}
		} catch (ClientException exn) {
			reply.createAndSendClientErrorCustomFunction(exn);
		} finally {
			exit(processType + "MatchingRequests");
		}
	}

	/**
	 * Activate a feature for given institution
	 * 
	 * @param params given parameters
	 * @param callId the thread info for return call
	 */
	@Customfunction
	public void activateFeatureOfInstitution(Map<String, Object> params, String callId) {
		// Activates a feature; the object is built exactly as in deactivateFeatureOfInstitution
		// (mode "open"), and only the API method differs.
		enter("activateFeatureOfInstitution", callId, params);
		try {
			DpNothingCfReply<DpDeOrActivateFeature> reply = new DpNothingCfReply<>(callId, DpDeOrActivateFeature.class);
			try {
				DpDeOrActivateFeature dpDeAndActivateInstitutionFeature = new DpDeOrActivateFeature();
				ObjectstateObject objectConsultationClient = dpDeAndActivateInstitutionFeature.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.DeOrActivateFeature.getName(), "open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().activateFeatureOfInstitution(objectConsultationClient, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectConsultationClient);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("activateFeatureOfInstitution");
		}
	}

	/**
	 * Deactivate a feature for given institution
	 * 
	 * @param params given parameters
	 * @param callId the thread info for return call
	 */
	@Customfunction
	public void deactivateFeatureOfInstitution(Map<String, Object> params, String callId) {
		// Mirror of activateFeatureOfInstitution, calling deactivateFeatureOfInstitution on the
		// API; the local named objectConsultationClient holds the feature object.
		enter("deactivateFeatureOfInstitution", callId, params);
		try {
			DpNothingCfReply<DpDeOrActivateFeature> reply = new DpNothingCfReply<>(callId, DpDeOrActivateFeature.class);
			try {
				DpDeOrActivateFeature dpDeAndActivateInstitutionFeature = new DpDeOrActivateFeature();
				ObjectstateObject objectConsultationClient = dpDeAndActivateInstitutionFeature.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.DeOrActivateFeature.getName(), "open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().deactivateFeatureOfInstitution(objectConsultationClient, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectConsultationClient);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("deactivateFeatureOfInstitution");
		}
	}

	@Customfunction
	public void findChangedRemotePatients(Map<String, Object> params, String callId) {
		// Finds changed remote patients with mode "load" and sends the complex reply (variant
		// true) after success.
		enter("findChangedRemotePatients", callId, params);
		try {
			DpFindChangedRemotePatientsCfReply reply = new DpFindChangedRemotePatientsCfReply(callId);
			try {
				DpFindChangedRemotePatients dpFindChangedRemotePatients = new DpFindChangedRemotePatients();
				ObjectstateObject objectDpChangedRemotePatients = dpFindChangedRemotePatients.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FindChangedRemotePatients.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().findChangedRemotePatients(objectDpChangedRemotePatients, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectDpChangedRemotePatients);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("findChangedRemotePatients");
		}
	}

	/**
	 * Like synchronizeEsOrderableDrugs, nested objects may be left out of the parameter log
	 * depending on VxClient.isSuspendLogBlocker(); the nested patient objects go to the API.
	 */
	@Customfunction
	public void updateRemotePatients(Map<String, Object> params, String callId) {
		enter("updateRemotePatients", !VxClient.isSuspendLogBlocker(), callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpUpdateRemotePatients dpUpdateRemotePatients = new DpUpdateRemotePatients();
				ObjectstateObject object = dpUpdateRemotePatients.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UpdateRemotePatients.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().updateRemotePatients(object,
						dpUpdateRemotePatients.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("updateRemotePatients");
		}
	}

	/**
	 * Logs nested objects under the same switch as updateRemotePatients, times the parsing step,
	 * and answers with the reply type of findChangedRemotePatients.
	 */
	@Customfunction
	public void synchronizeRemotePatients(Map<String, Object> params, String callId) {
		enter("synchronizeRemotePatients", !VxClient.isSuspendLogBlocker(), callId, params);
		try {
			DpFindChangedRemotePatientsCfReply reply = new DpFindChangedRemotePatientsCfReply(callId);
			try {
				// Starts timing just before the entity parses params, so the debug line below
				// shows parse time only, not the API call.
				long t1 = System.currentTimeMillis();
				DpSynchronizeRemotePatients dpSynchronizeRemotePatients = new DpSynchronizeRemotePatients();
				ObjectstateObject object = dpSynchronizeRemotePatients.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SynchronizeRemotePatients.getName(), "load", params);
				log.debug("synchronizeRemotePatients.createObjectStateObjectFromCustomFunction()  took {} ms", System.currentTimeMillis() - t1);
				// The parsed nested objects go to the API; a complex reply (variant true) follows
				// only after a 0 return.
				int rc = DocPortal.getInstance().getDocPortalAPI().synchronizeRemotePatients(object,
						dpSynchronizeRemotePatients.getComplexCustomfunctionObjects(), reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("synchronizeRemotePatients");
		}
	}

	/**
	 * Loads submitted questionnaires under an OnlyOutgoingActionType name and sends the complex
	 * reply without argument after success.
	 */
	@Customfunction
	public void getSubmittedQuestionnaires(Map<String, Object> params, String callId) {
		enter("getSubmittedQuestionnaires", callId, params);
		try {
			DpQuestionnaireCfReply reply = new DpQuestionnaireCfReply(callId);
			try {
				DpQuestionnaire dpQuestionnaire = new DpQuestionnaire();
				ObjectstateObject objectQuestionnaire = dpQuestionnaire.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.Questionnaire.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getSubmittedQuestionnaires(objectQuestionnaire, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectQuestionnaire);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getSubmittedQuestionnaires");
		}
	}
	
	/**
	 * Counts submitted questionnaires through DpCountCfReply, using the OnlyOutgoingActionType
	 * QuestionnaireCount name.
	 */
	@Customfunction
	public void getSubmittedQuestionnaireCount(Map<String, Object> params, String callId) {
		enter("getSubmittedQuestionnaireCount", callId, params);
		try {
			DpCountCfReply<DpQuestionnaireCount> reply = new DpCountCfReply<>(callId, DpQuestionnaireCount.class);
			try {
				DpQuestionnaireCount requestCount = new DpQuestionnaireCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.QuestionnaireCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getSubmittedQuestionnaireCount(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getSubmittedQuestionnaireCount");
		}
	}
	
	/**
	 * Confirms questionnaire receipt with mode "save"; only errors are sent from here.
	 */
	@Customfunction
	public void confirmQuestionnairesReceipt(Map<String, Object> params, String callId) {
		enter("confirmQuestionnairesReceipt", callId, params);
		try {
			DpNothingCfReply<DpQuestionnaireReceipt> reply = new DpNothingCfReply<>(callId, DpQuestionnaireReceipt.class);
			try {
				DpQuestionnaireReceipt dpQuestionnaire = new DpQuestionnaireReceipt();
				ObjectstateObject objectQuestionnaire = dpQuestionnaire.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.QuestionnaireReceipt.getName(), "save", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().confirmQuestionnairesReceipt(objectQuestionnaire, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectQuestionnaire);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("confirmQuestionnairesReceipt");
		}
	}
	
	/**
	 * Builds a questionnaire-count object with mode "load" and uses it to open the questionnaire
	 * client through showEsQuestionnaireClient; the reply carries no data, and enter and exit use
	 * the name "getSubmittedQuestionnaireCount".
	 */
	@Customfunction
	public void showQuestionnaireClient(Map<String, Object> params, String callId) {
		enter("getSubmittedQuestionnaireCount", callId, params);
		try {
			DpNothingCfReply<DpQuestionnaireReceipt> reply = new DpNothingCfReply<>(callId, DpQuestionnaireReceipt.class);
			try {
				DpQuestionnaireCount requestCount = new DpQuestionnaireCount();
				ObjectstateObject objectRequestCount = requestCount.createObjectStateObjectFromCustomFunction(callId,
						OnlyOutgoingActionType.QuestionnaireCount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().showEsQuestionnaireClient(objectRequestCount, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectRequestCount);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getSubmittedQuestionnaireCount");
		}
	}
	
	/**
	 * Sends a notification with mode "new" and passes any nested objects to the API.
	 */
	@Customfunction
	public void sendNotification(Map<String, Object> params, String callId) {
		enter("sendNotification", callId, params);
		try {
			DpNothingCfReply<DpSendNotification> reply = new DpNothingCfReply<>(callId, DpSendNotification.class);
			try {
				DpSendNotification dpSendNotification = new DpSendNotification();
				ObjectstateObject objectSendNotification = dpSendNotification.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SendNotification.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().sendNotification(objectSendNotification,
						dpSendNotification.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectSendNotification);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("sendNotification");
		}
	}

	/**
	 * Creates a user with mode "new" and passes nested objects; errors are answered through
	 * DpCreateProUserCfReply.
	 */
	@Customfunction
	public void createProUser(Map<String, Object> params, String callId) {
		enter("createProUser", callId, params);
		try {
			DpCreateProUserCfReply reply = new DpCreateProUserCfReply(callId);
			try {
				DpCreateProUser proUser = new DpCreateProUser();
				ObjectstateObject objectProUser = proUser.createObjectStateObjectFromCustomFunction(callId, HostActionType.CreateProUser.getName(),
						"new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().createProUser(objectProUser, proUser.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUser);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("createProUser");
		}
	}

	/**
	 * Updates a user with mode "change" and the nested objects parsed from params.
	 */
	@Customfunction
	public void updateProUser(Map<String, Object> params, String callId) {
		enter("updateProUser", callId, params);
		try {
			DpUpdateProUserCfReply reply = new DpUpdateProUserCfReply(callId);
			try {
				DpUpdateProUser proUser = new DpUpdateProUser();
				ObjectstateObject objectProUser = proUser.createObjectStateObjectFromCustomFunction(callId, HostActionType.UpdateProUser.getName(),
						"change", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().updateProUser(objectProUser, proUser.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUser);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("updateProUser");
		}
	}

	/**
	 * Deletes a user with mode "delete"; the reply carries no data.
	 */
	@Customfunction
	public void deleteProUser(Map<String, Object> params, String callId) {
		enter("deleteProUser", callId, params);
		try {
			DpNothingCfReply<DpDeleteProUser> reply = new DpNothingCfReply<>(callId, DpDeleteProUser.class);
			try {
				DpDeleteProUser proUser = new DpDeleteProUser();
				ObjectstateObject objectProUser = proUser.createObjectStateObjectFromCustomFunction(callId, HostActionType.DeleteProUser.getName(),
						"delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().deleteProUser(objectProUser, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUser);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("deleteProUser");
		}
	}

	/**
	 * Reads roles although the mode is "new"; the roles come back through the API's use of
	 * DpProUserRolesCfReply.
	 */
	@Customfunction
	public void getProUserRoles(Map<String, Object> params, String callId) {
		enter("getProUserRoles", callId, params);
		try {
			DpProUserRolesCfReply reply = new DpProUserRolesCfReply(callId);
			try {
				DpProUserRoles proUserRoles = new DpProUserRoles();
				ObjectstateObject objectProUserRoles = proUserRoles.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ProUserRoles.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getProUserRoles(objectProUserRoles, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUserRoles);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getProUserRoles");
		}
	}

	/**
	 * Opens the user list (mode "open") and sends it as a complex reply without argument after a 0
	 * return.
	 */
	@Customfunction
	public void getProUsers(Map<String, Object> params, String callId) {
		enter("getProUsers", callId, params);
		try {
			DpProUsersCfReply reply = new DpProUsersCfReply(callId);
			try {
				DpProUsers proUsers = new DpProUsers();
				ObjectstateObject objectProUsers = proUsers.createObjectStateObjectFromCustomFunction(callId, HostActionType.ProUsers.getName(),
						"open", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getProUsers(objectProUsers, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUsers);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getProUsers");
		}
	}

	/**
	 * Sets allowances with mode "new" and nested objects; the local named objectProUserRoles holds
	 * the allowance object.
	 */
	@Customfunction
	public void setProUserAllowance(Map<String, Object> params, String callId) {
		enter("setProUserAllowance", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpSetProUserAllowance proUserAllowance = new DpSetProUserAllowance();
				ObjectstateObject objectProUserRoles = proUserAllowance.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SetProUserAllowance.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().setProUserAllowance(objectProUserRoles,
						proUserAllowance.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUserRoles);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("setProUserAllowance");
		}
	}

	/**
	 * Reuses DpProUsersCfReply and answers with the complex reply when activation succeeds.
	 */
	@Customfunction
	public void activateProUserForInstitution(Map<String, Object> params, String callId) {
		enter("activateProUserForInstitution", callId, params);
		try {
			DpProUsersCfReply reply = new DpProUsersCfReply(callId);
			try {
				DpProUserActivation proUserActivation = new DpProUserActivation();
				ObjectstateObject objectProUserActivation = proUserActivation.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ProUserActivation.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().activateProUserForInstitution(objectProUserActivation, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal();
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectProUserActivation);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("activateProUserForInstitution");
		}
	}

	/**
	 * Checks a user name with mode "load"; the result comes from the API through
	 * DpVerifyProUserNameCfReply.
	 */
	@Customfunction
	public void verifyProUserName(Map<String, Object> params, String callId) {
		enter("verifyProUserName", callId, params);
		try {
			DpVerifyProUserNameCfReply reply = new DpVerifyProUserNameCfReply(callId);
			try {
				DpVerifyProUserName proUserResult = new DpVerifyProUserName();
				ObjectstateObject objectNetworkStatus = proUserResult.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.VerifyProUserName.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().verifyProUserName(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("verifyProUserName");
		}
	}

	/**
	 * Uses the generic DocPortalCustomFunctionReply typed with DpDispatchStatus and this class's
	 * logger.
	 */
	@Customfunction
	public void getDispatchStatus(Map<String, Object> params, String callId) {
		enter("getDispatchStatus", callId, params);
		try {
			DocPortalCustomFunctionReply<DpDispatchStatus> reply = new DocPortalCustomFunctionReply<>(log, callId, DpDispatchStatus.class);
			try {
				DpDispatchStatus taskStatus = new DpDispatchStatus();
				ObjectstateObject objecttaskStatus = taskStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.DispatchStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getDispatchStatus(objecttaskStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objecttaskStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getDispatchStatus");
		}
	}

	/**
	 * Updates calendars with mode "change" and the nested calendar objects; only errors are sent
	 * here.
	 */
	@Customfunction
	public void updateCalendars(Map<String, Object> params, String callId) {
		enter("updateCalendars", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);

			try {
				DpUpdateCalendars dpUpdateCalendars = new DpUpdateCalendars();
				ObjectstateObject object = dpUpdateCalendars.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UpdateCalendars.getName(), "change", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().updateCalendars(object, dpUpdateCalendars.getComplexCustomfunctionObjects(),
						reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("updateCalendars");
		}
	}

	/**
	 * The action name is UpdatePhysician (singular) with mode "new"; nested physician objects are
	 * forwarded.
	 */
	@Customfunction
	public void updatePhysicians(Map<String, Object> params, String callId) {
		enter("updatePhysicians", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);

			try {
				DpUpdatePhysicians dpUpdatePhysician = new DpUpdatePhysicians();
				ObjectstateObject object = dpUpdatePhysician.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.UpdatePhysician.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().updatePhysicians(object, dpUpdatePhysician.getComplexCustomfunctionObjects(),
						reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("updatePhysicians");
		}
	}

	/**
	 * Reads physicians with mode "new" and sends the complex reply (variant true) after success.
	 */
	@Customfunction
	public void getPhysicians(Map<String, Object> params, String callId) {
		enter("getPhysicians", callId, params);
		try {
			DpGetPhysiciansCfReply reply = new DpGetPhysiciansCfReply(callId);

			try {
				DpGetPhysicians dpGetPhysician = new DpGetPhysicians();
				ObjectstateObject object = dpGetPhysician.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.GetPhysicians.getName(), "new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getPhysicians(object, reply);
				if (rc == 0) {
					rc = reply.sendComplexReply2DocPortal(true);
				}
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPhysicians");
		}
	}
	
	/**
	 * DocPortal call to get the last modification date of the appointment configuration
	 */
	@Customfunction
	public void getLastModificationDateOfAppointmentConfig(Map<String, Object> params, String callId) {
		// Loads the date with mode "load" through its own reply type; only errors are sent here.
		enter("getLastModificationDateOfAppointmentConfig", callId, params);
		try {
			DpLastModifiedAppointmentConfigCfReply reply = new DpLastModifiedAppointmentConfigCfReply(callId);
			try {
				DpLastModifiedAppointmentConfig dpObject = new DpLastModifiedAppointmentConfig();
				ObjectstateObject objectLastModified = dpObject.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.LastModifiedAppointmentConfig.getName(), "load", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getLastModificationDateOfAppointmentConfig(objectLastModified, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectLastModified);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getLastModificationDateOfAppointmentConfig");
		}
	}

	/**
	 * Loads the ElVi user status with mode "load"; the local named objectNetworkStatus holds the
	 * ElVi status object.
	 */
	@Customfunction
	public void getElViUserStatus(Map<String, Object> params, String callId) {
		enter("getElViUserStatus", callId, params);
		try {
			DpElViUserStatusCfReply reply = new DpElViUserStatusCfReply(callId);
			try {
				DpElViUserStatus elViUserStatus = new DpElViUserStatus();
				ObjectstateObject objectNetworkStatus = elViUserStatus.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.ElViUserStatus.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getElViUserStatus(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getElViUserStatus");
		}
	}

	/**
	 * Creates an ElVi user with mode "new" under the ElViUser action and forwards nested objects.
	 */
	@Customfunction
	public void createElViUser(Map<String, Object> params, String callId) {
		enter("createElViUser", callId, params);
		try {
			DpCreateElViUserCfReply reply = new DpCreateElViUserCfReply(callId);
			try {
				DpCreateElViUser dpElViUser = new DpCreateElViUser();
				ObjectstateObject objectElViUser = dpElViUser.createObjectStateObjectFromCustomFunction(callId, HostActionType.ElViUser.getName(),
						"new", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().createElViUser(objectElViUser, dpElViUser.getComplexCustomfunctionObjects(),
						reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectElViUser);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("createElViUser");
		}
	}

	/**
	 * Passes the Stripe account authorization response to the API with mode "load".
	 */
	@Customfunction
	public void stripeAccountAuthorization(Map<String, Object> params, String callId) {
		enter("stripeAccountAuthorization", callId, params);
		try {
			DpAccountAuthorizationResponseCfReply reply = new DpAccountAuthorizationResponseCfReply(callId);
			try {
				DpAccountAuthorizationResponse accountAuthorizationResponse = new DpAccountAuthorizationResponse();
				ObjectstateObject objectNetworkStatus = accountAuthorizationResponse
						.createObjectStateObjectFromCustomFunction(callId, HostActionType.AccountAuthorizationResponse.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().stripeAccountAuthorization(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("stripeAccountAuthorization");
		}
	}

	/**
	 * Disconnects the Stripe account with mode "load"; errors come back through
	 * DpDisconnectStripeAccountCfReply.
	 */
	@Customfunction
	public void disconnectStripeAccount(Map<String, Object> params, String callId) {
		enter("disconnectStripeAccount", callId, params);
		try {
			DpDisconnectStripeAccountCfReply reply = new DpDisconnectStripeAccountCfReply(callId);
			try {
				DpDisconnectStripeAccount disconnectStripeAccount = new DpDisconnectStripeAccount();
				ObjectstateObject objectNetworkStatus = disconnectStripeAccount
						.createObjectStateObjectFromCustomFunction(callId, HostActionType.DisconnectStripeAccount.getName(), "load", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().disconnectStripeAccount(objectNetworkStatus, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, objectNetworkStatus);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("disconnectStripeAccount");
		}
	}

	/**
	 * Requests an online payment with mode "save" and nested objects; the background-task reply
	 * only reports errors from here.
	 */
	@Customfunction
	public void requestOnlinePayment(Map<String, Object> params, String callId) {
		enter("requestOnlinePayment", callId, params);
		try {
			DpBackgroundTaskCfReply reply = new DpBackgroundTaskCfReply(callId);
			try {
				DpRequestOnlinePayment dpRequestOnlinePayment = new DpRequestOnlinePayment();
				ObjectstateObject object = dpRequestOnlinePayment.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.RequestOnlinePayment.getName(), "save", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().requestOnlinePayment(object,
						dpRequestOnlinePayment.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("requestOnlinePayment");
		}
	}

	/**
	 * Cancels an online payment with mode "delete" and forwards nested objects.
	 */
	@Customfunction
	public void cancelOnlinePayment(Map<String, Object> params, String callId) {
		enter("cancelOnlinePayment", callId, params);
		try {
			DpCancelOnlinePaymentCfReply reply = new DpCancelOnlinePaymentCfReply(callId);
			try {
				DpCancelOnlinePayment dpCancelOnlinePayment = new DpCancelOnlinePayment();
				ObjectstateObject object = dpCancelOnlinePayment.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.CancelOnlinePayment.getName(), "delete", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().cancelOnlinePayment(object,
						dpCancelOnlinePayment.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("cancelOnlinePayment");
		}
	}

	/**
	 * Queries payment status with mode "save" and passes nested objects, unlike most status reads.
	 */
	@Customfunction
	public void getPaymentStatus(Map<String, Object> params, String callId) {
		enter("getPaymentStatus", callId, params);
		try {
			DpPaymentStatusCfReply reply = new DpPaymentStatusCfReply(callId);
			try {
				DpPaymentStatus dpPaymentStatus = new DpPaymentStatus();
				ObjectstateObject object = dpPaymentStatus.createObjectStateObjectFromCustomFunction(callId, HostActionType.PaymentStatus.getName(),
						"save", params);

				int rc = DocPortal.getInstance().getDocPortalAPI().getPaymentStatus(object, dpPaymentStatus.getComplexCustomfunctionObjects(), reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getPaymentStatus");
		}
	}

	/**
	 * The reply is created before the single try, so errors from building or calling are answered
	 * alike; the object uses the UploadEsInvoice action with mode "load".
	 */
	@Customfunction
	public void getEsInvoices(Map<String, Object> params, String callId) {
		enter("getEsInvoices", callId, params);
		DpNothingCfReply<DpInvoiceTest> reply = new DpNothingCfReply<>(callId, DpInvoiceTest.class);
		try {
			DpInvoiceTest dpInvoiceTest = new DpInvoiceTest();
			ObjectstateObject objectInvoiceTest = dpInvoiceTest.createObjectStateObjectFromCustomFunction(callId,
					HostActionType.UploadEsInvoice.getName(), "load", params);

			int rc = DocPortal.getInstance().getDocPortalAPI().getEsInvoices(objectInvoiceTest, reply);
			if (rc != 0) {
				reply.createAndSendDpErrorCustomFunction(rc, objectInvoiceTest);
			}

		} catch (ClientException exn) {
			reply.createAndSendClientErrorCustomFunction(exn);
		} finally {
			exit("getEsInvoices");
		}
	}

	/**
	 * Reads external appointments with mode "save"; the API answers through
	 * DpGetExternalAppointmentsCfReply.
	 */
	@Customfunction
	public void getExternalAppointments(Map<String, Object> params, String callId) {
		enter("getExternalAppointments", callId, params);
		try {
			DpGetExternalAppointmentsCfReply reply = new DpGetExternalAppointmentsCfReply(callId);
			try {
				DpGetExternalAppointments dpGetExternalAppointments = new DpGetExternalAppointments();
				ObjectstateObject object = dpGetExternalAppointments.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.GetExternalAppointments.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getExternalAppointments(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getExternalAppointments");
		}
	}

	/**
	 * Reads rooms with mode "save"; only errors are sent from here.
	 */
	@Customfunction
	public void getRooms(Map<String, Object> params, String callId) {
		enter("getRooms", callId, params);
		try {
			DpGetRoomsCfReply reply = new DpGetRoomsCfReply(callId);
			try {
				DpGetRooms dpGetRooms = new DpGetRooms();
				ObjectstateObject object = dpGetRooms.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.GetRooms.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().getRooms(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("getRooms");
		}
	}

	/**
	 * Sets the wait state of an appointment with mode "save" through its own reply type.
	 */
	@Customfunction
	public void setWaitstateForAppointment(Map<String, Object> params, String callId) {
		enter("setWaitstateForAppointment", callId, params);
		try {
			DpSetWaitstateForAppointmentCfReply reply = new DpSetWaitstateForAppointmentCfReply(callId);
			try {
				DpSetWaitstateForAppointment dpSetWaitstateForAppointment = new DpSetWaitstateForAppointment();
				ObjectstateObject object = dpSetWaitstateForAppointment.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.SetWaitstateForAppointment.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().setWaitstateForAppointment(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("setWaitstateForAppointment");
		}
	}

	/**
	 * Reports a finished process with mode "save"; only errors are sent from here, and exit()
	 * releases the API as in every other handler.
	 */
	@Customfunction
	public void finishedProcess(Map<String, Object> params, String callId) {
		enter("finishedProcess", callId, params);
		try {
			DpFinishedProcessCfReply reply = new DpFinishedProcessCfReply(callId);
			try {
				DpFinishedProcess dpFinishedProcess = new DpFinishedProcess();
				ObjectstateObject object = dpFinishedProcess.createObjectStateObjectFromCustomFunction(callId,
						HostActionType.FinishedProcess.getName(), "save", params);
				int rc = DocPortal.getInstance().getDocPortalAPI().finishedProcess(object, reply);
				if (rc != 0) {
					reply.createAndSendDpErrorCustomFunction(rc, object);
				}
			} catch (ClientException exn) {
				reply.createAndSendClientErrorCustomFunction(exn);
			}
		} finally {
			exit("finishedProcess");
		}
	}

}
