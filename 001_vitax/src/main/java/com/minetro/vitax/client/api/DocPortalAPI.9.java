package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.InstitutionKey;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpForeignMedicalContent;
import com.minetro.vitax.client.data.docportal.DpImportMedicalData;
import com.minetro.vitax.client.data.docportal.DpLoginInstitution;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequest;
import com.minetro.vitax.client.data.docportal.DpPendingReferralRequestCount;
import com.minetro.vitax.client.data.docportal.DpPrescriptionRequestReceipt;
import com.minetro.vitax.client.data.docportal.DpProcessEsPrescriptionRequests;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpShowHealthRecord;
import com.minetro.vitax.client.data.docportal.DpUpdateAdminSettings;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataHandler;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataResultHandler;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry points for DocPortal orders. Each method returns an int. It is a ClientErrorType ordinal
 * when there is no session or a ClientException escapes the session lookup. Otherwise it is
 * dpSession.ok(), or dpSession.error(...) for any exception after the lookup.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
	private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

	@Override
	public int importMedicalData(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "importMedicalData" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpImportMedicalData orderObject = new DpImportMedicalData(order);
				// The institution id is mandatory. Missing and malformed ids give distinct errors.
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

				String vxPatientUid = orderObject.getVxPatientUid();
				UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				// validates the optional HCP id only
				ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), orderObject.getNetId(), ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

				Calendar from = null;
				// A date counts as given only when its DocPortal string is non-empty. Otherwise
				// that end of the range stays null.
				if (orderObject.getBeginDate() != null && StringUtils.isNotEmpty(orderObject.getBeginDate().getDpDate()))
					from = orderObject.getBeginDate().getCalendar();
				Calendar until = null;
				if (orderObject.getEndDate() != null && StringUtils.isNotEmpty(orderObject.getEndDate().getDpDate()))
					until = orderObject.getEndDate().getCalendar();

				if (from != null)
					CalendarTools.normalize(from, 0);
				if (until != null)
					CalendarTools.normalize(until, 0);

				Set<CategoryType> importCategories = new HashSet<>();
				// Category names match case-insensitively. Unknown ones are logged and skipped
				// instead of failing the import, so a list of only unknown names gives an empty
				// set.
				for (String category : orderObject.getCategories()) {
					try {
						importCategories.add(CategoryType.valueOf(category.toUpperCase()));
					} catch(IllegalArgumentException exn) {
						log.warn("Illegal category {}", category, exn);
					}
				}

				MdmRecordData medicalData = getClientApi(dpSession).importMdmRecordData(institutionUid, patientUid, netId, from, until, importCategories);
				List<ObjectstateObject> results = prepareAndReturnMdmRecordData(medicalData, orderObject, institutionUid, patientUid, dpSession, reply);
				// When the helper sent nothing, the order itself is echoed with its own state, so
				// DocPortal still gets a reply.
				if (CollectionUtils.isEmpty(results)) {
					reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
				}
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "importMedicalData");
		}
	}

	private List<ObjectstateObject> prepareAndReturnMdmRecordData(MdmRecordData mdmRecordData, DpImportMedicalData orderObject, UUID institutionUid,
																  UUID patientUid,
																  DpSession dpSession, IDocPortalReply reply) throws ClientException, BusinessException {
		Collection<MDO> exportMdms = new ArrayList<>();
		
		// Objectstates are only built from the record data when it holds at least one entry. With
		// none, any authors already on the order are still sent.
		if (mdmRecordData != null && mdmRecordData.getMedicalData() != null &&  mdmRecordData.getMedicalData().size() > 0) {
			OfficeModel office = OfficeModel.getInstance(institutionUid);
			orderObject.createObjectstatesFromMdoRecordData(office, mdmRecordData, patientUid);
		}

		List<ObjectstateObject> results = new ArrayList<>();
		if (orderObject != null && orderObject.getAuthors() != null)
		{
			for (DpForeignMedicalContent medicalAuthor : orderObject.getAuthors())
			{
				// Only patient authors are touched. Their address is replaced only when the life
				// key lookup returns a non-empty one; otherwise the address from the record stays.
				if ( (medicalAuthor.getAuthor() != null) && (StringUtils.equalsIgnoreCase(medicalAuthor.getAuthor().getType(), HostActionType.Patient.getName()) )
						&& (medicalAuthor.getAuthor().getPatient() != null))
				{
					// UUID.fromString throws on a malformed patient id. That aborts the whole
					// reply, and the caller reports it through dpSession.error.
					String lifeKeyEmailAddress = getClientApi(dpSession).getLifeKeyEmailAddress(institutionUid,
							UUID.fromString(medicalAuthor.getAuthor().getPatient().getVxPatientId()));
					if (StringUtils.isNotEmpty(lifeKeyEmailAddress)) {
						medicalAuthor.getAuthor().getPatient().setEmailAddress(lifeKeyEmailAddress);
					}
				}

				// Each author object is added before its own objectstates, so the reply lists
				// every parent ahead of its children.
				ObjectstateObject object = medicalAuthor.toObjectstateObject(medicalAuthor.getObjectId(), medicalAuthor.getOriginId(), medicalAuthor.getObjectState());
				object.setParentObject(medicalAuthor.getParentName(), medicalAuthor.getParentId());
				results.add(object);
				results.addAll(medicalAuthor.getAllObjectstateObjects());
				exportMdms.addAll(medicalAuthor.getExportMdmRecords());
			}
			// rc stays 0 when nothing was sent. Export records are only gathered in the same loop
			// that fills results, so a non-empty export list always means a reply was attempted.
			int rc = 0;

			if (CollectionUtils.isNotEmpty(results)) {
				rc = DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
			}

			// only mark the records as exported when the reply was sent successfully
			if (!exportMdms.isEmpty() && rc == 0) {
				getClientApi(dpSession).markExportedMdmRecords(institutionUid, exportMdms);
			}
		}
		return results;
	}

	@Override
	public int showHealthRecord(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "showHealthRecord" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpShowHealthRecord object = new DpShowHealthRecord(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				UUID hcpUid = ValidateTools.parseVxUid(object.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
				String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(), object.getNetId(), ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);
				UUID patientUid;
				// A patient id is mandatory only on the LIFE network. On other networks it may be
				// absent, but it must still parse if given.
				if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId)) {
					patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
				} else {
					patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);
				}
				// check netId
				if (!NetworkType.LIFE.getNetId().equalsIgnoreCase(netId) &&
						!NetworkType.AMK.getNetId().equalsIgnoreCase(netId) &&
						!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
					// The network is checked after the ids are parsed. On an unsupported network,
					// a malformed institution, HCP or patient id is therefore reported first.
					throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
				}

				log.trace("Start showMdmHealthRecord... ");
				MdmRecordData mdmRecordData = getClientApi(dpSession).showMdmHealthRecord(institutionUid, hcpUid, patientUid, netId, dpSession.getSupportedMdoTypes());

				// Foreign data is pushed only when MDOs came back. The reply with state "save" is
				// sent in every case that gets this far.
				if (mdmRecordData != null && CollectionUtils.isNotEmpty(mdmRecordData.getMdos())) {
						DpForeignMedicalDataHandler.pushForeignMedicalData(institutionUid, patientUid, mdmRecordData, getClientApi(dpSession).getCallingPrimarySystem(), DpForeignMedicalDataResultHandler.sentByPush);
				}

				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "showHealthRecord");
		}
	}

	public Integer processEsPrescriptionRequests(ObjectstateObject order, Collection<DpPrescriptionRequestReceipt> values, IDocPortalReply reply ) {
		Trace.enter(log, "processEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpProcessEsPrescriptionRequests request = new DpProcessEsPrescriptionRequests(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				List<PrescriptionRequest> result = new ArrayList<>();
				// All receipts are converted before the client API is called. One failing
				// conversion means none of them is processed.
				for(DpPrescriptionRequestReceipt dpReceipt : values)
				{
					result.add(dpReceipt.toPrescriptionRequest());
				}
				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, result, request.isSkipNotification());
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();

		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "processEsPrescriptionRequests");
		}
	}

	@Override
	public int acceptEsPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "acceptEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPrescriptionRequestReceipt request = new DpPrescriptionRequestReceipt(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A status already on the receipt is kept. ISSUED is only the default when none
				// was sent.
				if (request.getPrescriptionRequestStatus() == null) {
					request.setPrescriptionRequestStatus(PrescriptionStatus.ISSUED);
				}
				PrescriptionRequest esPrescriptionRequestDpo = request.toPrescriptionRequest();

				// The status set above decides what the request does. The same call is used for
				// accept and reject.
				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, Collections.singletonList(esPrescriptionRequestDpo));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "acceptEsPrescriptionRequests");
		}
	}

	@Override
	public int rejectEsPrescriptionRequests(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "rejectEsPrescriptionRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPrescriptionRequestReceipt request = new DpPrescriptionRequestReceipt(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A status already on the receipt is kept. REJECTED is only the default when none
				// was sent.
				if (request.getPrescriptionRequestStatus() == null) {
					request.setPrescriptionRequestStatus(PrescriptionStatus.REJECTED);
				}
				PrescriptionRequest esPrescriptionRequestDpo = request.toPrescriptionRequest();

				getClientApi(dpSession).processEsPrescriptionRequest(institutionUid, Collections.singletonList(esPrescriptionRequestDpo));
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "rejectEsPrescriptionRequests");
		}
	}

	public int loginInstitution(ObjectstateObject order, IDocPortalReply reply)
	{
		Trace.enter(log, "loginInstitution" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpLoginInstitution request = new DpLoginInstitution(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				// A null or empty key is rejected before decoding.
				if (StringUtils.isEmpty(request.getInstitutionKey()))
				{
					throw new ClientException(ClientErrorType.INVALID_INSTITUTION_KEY);
				}

				// Base64 decoding throws IllegalArgumentException on malformed input, which ends
				// in dpSession.error.
				byte[] rawKey = Base64.getDecoder().decode(request.getInstitutionKey());
				InstitutionKey institutionKey = getClientApi(dpSession).storeInstitutionLoginData(institutionUid, rawKey);

				// Debug options take effect only when set to "true" in any letter case. A missing
				// option leaves them off.
				if ("true".equalsIgnoreCase( VxClient.getClientConfigOption("Debug", "saveKeyToLocalDb") )) {
					getClientApi(dpSession).storeInstitutionKeyToLocalDb(institutionUid, institutionKey);	// just for developing and testing
				}
				if("true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "storeCDPv3Secrets")) ) {
					CdpAdapter.cdp3Secrets(institutionUid.toString());
				}
				reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "activate"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "loginInstitution");
		}
	}

	@Override
	public int updateAdminSettings(ObjectstateObject order, Map<String, String> settings, DpBackgroundTaskCfReply reply)
	{
		Trace.enter(log, "updateAdminSettings" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpUpdateAdminSettings request = new DpUpdateAdminSettings(order);
				UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
				Map<String, String> adminSettings = new HashMap<>();

				Map<String, DpPropertyDescription> properties = request.getPropertyDescriptions();

				// boolean values are taken from the parsed request, all others from the given settings
				for (String key : settings.keySet()) {
					// Property descriptions are keyed by lower-case name, so setting keys match
					// regardless of case. A key with no description leaves property null. The
					// resulting exception becomes VALIDATION_ERROR naming that key, as does a
					// failing read method.
					DpPropertyDescription property = properties.get(StringUtils.lowerCase(key));
					try {
						if (property.isObjectstate())  {
							Object value = property.getReadMethod().invoke(request);
							if (value instanceof Boolean) {
								adminSettings.put(key, value.toString());
							}
						}
					} catch (Exception e) {
						throw new ClientException(ClientErrorType.VALIDATION_ERROR, key);
					}
					// Boolean objectstate properties take the value parsed from the request. Every
					// other key keeps the raw value from settings, and so does a property that
					// read as a non-Boolean or null.
					if (adminSettings.get(key) == null) {
						adminSettings.put(key, settings.get(key));
					}
				}

				DpBackgroundTask task = new DpBackgroundTask(order);
				// DocPortal receives the background task id returned by the client API. The reply
				// reuses the request's object and origin ids.
				task.setBackgroundTaskId(getClientApi(dpSession).updateAdminSettings(institutionUid, adminSettings));
				reply.sendReply2DocPortal(task.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "updateAdminSettings");
		}
	}

	@Override
	public int getEsPendingReferralRequestCount(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsPendingReferralRequestCount" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPendingReferralRequestCount object = new DpPendingReferralRequestCount(order);
				// The count is always 0. The reply is only sent so DocPortal gets an answer.
				object.setCount(0);
				log.info("getEsPendingReferralRequestCount() does not longer supported!");
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "getEsPendingReferralRequestCount");
		}
	}

	@Override
	public int getEsPendingReferralRequests(ObjectstateObject order, IDocPortalReply reply) {
		Trace.enter(log, "getEsPendingReferralRequests" );
		try
		{
			DpSession dpSession = getSession(order);
			if (dpSession == null) {
				return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
			}
			try
			{
				DpPendingReferralRequest object = new DpPendingReferralRequest(order);
				log.info("getEsPendingReferralRequests() does not longer supported!");
				// Nothing is looked up. The order is echoed back with its own state.
				reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
			}
			catch(Exception exn)
			{
				return dpSession.error(exn);
			}
			return dpSession.ok();
		} catch (ClientException e) {
			return e.getErrorType().ordinal();
		} finally
		{
			Trace.exit(log, "getEsPendingReferralRequests");
		}
	}
}
