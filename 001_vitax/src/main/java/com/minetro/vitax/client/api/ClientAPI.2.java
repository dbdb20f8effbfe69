package com.minetro.vitax.client.api;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.util.JsonValidator;
import com.jalmenex.life.common.dto.AccessType;
import com.jalmenex.life.common.dto.GrantedRight;
import com.jalmenex.life.jsonmapping.JsonMapper;
import com.jalmenex.life.jsonmapping.JsonMappingFactory;
import com.jalmenex.life.mdm.core.Document;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.InstitutionNetworkStatusService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.assistant.MdmRecordUploadAssistant;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.UploadAllowedError;
import com.minetro.vitax.client.data.UploadAllowedStatus;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.medical.api.AdHocMdoService;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.tasks.AdHocMdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.CancelEPrescriptionMdoTask;
import com.minetro.vitax.client.tasks.MdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.SendPatientMessageTask;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.ui.germany.MdmHealthRecordDialog;
import com.minetro.vitax.client.ui.germany.PreferencesDialog;
import com.minetro.vitax.client.ws.api.data.CategoryType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.exceptions.ActivationException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {

	private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);
	private final String primaryHcpSystem;

	private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

	private String mdmRecordUpload(
			String netId,
			UUID vxInstitutionUid,
			UUID vxHcpUid,
			UUID vxPatientUid,
			Patient patient,
			MdmRecordData medicalData,
			TransmissionUnit transmissionUnit,
			boolean completeMedicalData,
			boolean showConfirmation,
			boolean isInPatient,
			boolean allowUnsignedUpload,
			boolean skipNotification,
			boolean localBackgroundTask,
			String hostName,
			String callReference,
			boolean readOnly,
			String aisToken) throws Exception
	{
		// A null record is treated the same as an empty one.
		MdmRecordData data = medicalData != null? medicalData : new MdmRecordData();
		boolean empty = data.getMdoCount() == 0;

		// Empty data is rejected only for MDO transmission units; other units may continue with
		// nothing to send.
		if(empty && TransmissionUnit.MDO.equals(transmissionUnit)) {
			throw new ClientException(ClientErrorType.EMPTY_EXPORT);
		}

		DssProject network = findDssProject(netId);
		User hcp = null;
		// No HCP is looked up for eServices, so hcp stays null and is passed on as null.
		if(!NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)){
			hcp = ClientAPI.getHcp(vxInstitutionUid, vxHcpUid);
		}

		// Evaluate number and dates of documents
		for (MetaInfo s : data.getMedicalData().keySet()) {
			log.trace("Institution {} ,{}:{} platform MDOs", s.getCreator(), DateFormat.getDateInstance(DateFormat.MEDIUM).format(s.getDate()), data.getMedicalData().get(s).size());
		}

		// The client config option forces the upload assistant even when the caller asked for no
		// confirmation.
		if ("true".equals(VxClient.getClientConfigOption("Client", "alwaysShowUploadAssistant"))) {
			showConfirmation = true;
		}
		// Without a patient uid, the ad-hoc rules apply instead of the per-patient upload status.
		// A null status does not block the upload.
		if(vxPatientUid == null){// Ad-hoc upload without a known patient
			AdHocMdoService.checkAdHocOption(vxInstitutionUid, patient, data, resMap);
		}else{
			UploadAllowedStatus status = getUploadAllowedStatus(vxInstitutionUid, vxHcpUid, vxPatientUid, netId);
			if(status!= null && !status.isUploadAllowed()) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS, status.getErrorMsg());
			}
		}

		List<MDO> mdos = new ArrayList<MDO>();
		for(Collection<MDO> mdms : data.getMedicalData().values()) {
			mdos.addAll(mdms);
		}

		// Two MDOs may share an external id only if their types differ (compared
		// case-insensitively). A second MDO with the same id and type is reported to the server
		// and then rejected. MDOs with an empty external id are never checked.
		Map<String, Collection<MDO>> exIdMap = new HashMap<String, Collection<MDO>>();
		for(MDO mdo : mdos) {
			if(StringUtils.isNotEmpty(mdo.getExId())) {
				Collection<MDO> ops = exIdMap.get(mdo.getExId());
				if(ops == null) {
					ops = new ArrayList<MDO>();
				}else {
					for(MDO op : ops) {
						if(StringUtils.equalsIgnoreCase(op.getType(), mdo.getType())) {
							String err = StringTools.formatMessage(
									Application.getInstance().getContext().getResourceMap(ClientAPI.class).getString("ClientAPI.DuplicateExId.Text"), mdo.getExId(), mdo.getType());
							ClientErrorOnServer.clientDirectException(vxInstitutionUid, ClientErrorType.DUPLICATE_MDO_EXID, err);
							throw new ClientException(ClientErrorType.DUPLICATE_MDO_EXID, err);
						}
					}
				}
				ops.add(mdo);
				exIdMap.put(mdo.getExId(), ops);
			}
		}
		exIdMap.clear();

		JsonValidator jsonValidator = new JsonValidator(OfficeModel.getInstance(vxInstitutionUid).getPlatformShell());
		for(MDO mdm : mdos) {
			// Documents skip JSON validation and are only size-checked. The limit is 10 * 1024 *
			// 1024 = 10,485,760 bytes per document. A document with null content passes.
			if((mdm.getValue() instanceof Document)) {
				byte[] content = ((Document)mdm.getValue()).getContent();
				if(content != null) {
					if(content.length > 10 * 1024 * 1024) {
						throw new ClientException(ClientErrorType.UPLOAD_LIMIT_EXCEEDED, ((Document)mdm.getValue()).getName());
					}
				}
				continue;
			}
			try{
				String medicalJson = JsonMapper.toJson(JsonMappingFactory.tolerantFactory(), mdm.getValue());
				jsonValidator.validate(medicalJson, mdm.getType());
			}catch(Exception exn) {
				// The cause's message is preferred because the validator's own exception usually
				// wraps it. The top-level message is used only when the cause or its message is
				// missing.
				String msg = exn.getCause() != null && exn.getCause().getMessage() != null ? exn.getCause().getMessage() : exn.getMessage();
				ClientErrorOnServer.clientDirectException(vxInstitutionUid, ClientErrorType.VALIDATION_ERROR, msg);
				throw new ClientException(ClientErrorType.VALIDATION_ERROR, msg);
			}
		}

		if (showConfirmation) {
			// This copy exists because the lambda below needs an effectively final variable, and
			// hcp is assigned twice above.
			User uploadHcp = hcp;
			MdmRecordUploadAssistant assistant =	GUI.invokeAndWait(	() -> new MdmRecordUploadAssistant(
					network, primaryHcpSystem, getInstitution(vxInstitutionUid), uploadHcp, patient, data, completeMedicalData, transmissionUnit,
					isInPatient, allowUnsignedUpload, skipNotification, hostName, callReference, readOnly, aisToken));
			String finalPage = assistant.showAssistant();

			// A null final page means the user left the assistant without finishing.
			if (finalPage == null) {
				throw new ClientException(ClientErrorType.USER_CANCELED);
			} else {
				// The assistant starts its own background task, so no task is started here.
				return assistant.getBackgroundTaskId();
			}
        }
		return StartSimplifyMdmUploadBackgroundTask(vxInstitutionUid, transmissionUnit, isInPatient, allowUnsignedUpload, skipNotification,
				data, network, hcp, patient, localBackgroundTask, hostName, callReference, readOnly, aisToken);
	}


	public String cancelEPrescription(
			UUID vxInstitutionUid,
			UUID vxPatientUid,
			String patientId,
			String dataRecordID,
			List<String> token)
					throws ClientException, IOException, ElementNotFoundException {
		// A known patient uid takes precedence over the external patient id.
		if(vxPatientUid != null){
			return cancelMdo(vxInstitutionUid, vxPatientUid, dataRecordID, token);
		}else if(StringUtils.isNotEmpty(patientId)){
			// Ad-hoc cancellation uses the first type from getERezeptTypes. An empty array would
			// make next() throw NoSuchElementException.
			return AdHocMdoService.cancelAdHocMdo(vxInstitutionUid, null, patientId, dataRecordID,  token, Arrays.asList(MdmRecordService.getERezeptTypes()).iterator().next());
		}else{
			throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);
		}
	}

	private String cancelMdo(UUID vxInstitutionUid, UUID vxPatientUid, String dataRecordID, List<String> token){
		return performLocalBackgroundTask(vxInstitutionUid, new CancelEPrescriptionMdoTask(vxInstitutionUid, vxPatientUid, dataRecordID, token));
	}


	private String StartSimplifyMdmUploadBackgroundTask(UUID vxInstitutionUid,
			TransmissionUnit transmissionUnit, boolean isInPatient, boolean allowUnsignedUpload,
			boolean skipNotification, MdmRecordData data,
			DssProject network, User hcp, Patient patient, boolean localBackgroundTask, String hostName, String callReference, boolean readOnly, String aisToken) {
		log.info("Start simplify MDO upload background task...");

		SimplifyMdoUploadTask mdoUploadTask;
		// patient must not be null. Only the ad-hoc task receives the aisToken.
		if(patient.getVxPatientUid() != null) {
			mdoUploadTask = new MdoUploadTaskWithFeedback(network, vxInstitutionUid, hcp, patient, data,
					isInPatient, allowUnsignedUpload, skipNotification, transmissionUnit, hostName, callReference, readOnly);
		}else{
			mdoUploadTask = new AdHocMdoUploadTaskWithFeedback(network, vxInstitutionUid, data,
					patient, isInPatient, allowUnsignedUpload, skipNotification, transmissionUnit, hostName, callReference, readOnly, aisToken);
		}

		// Local tasks are tied to the institution; central tasks are not given an institution uid
		// here.
		if(localBackgroundTask){
			return  performLocalBackgroundTask(vxInstitutionUid, mdoUploadTask);
		}
		return performCentralBackgroundTask(mdoUploadTask);
	}


	public boolean activateInstitution(UUID institutionUid, String activationCode) {
		// Only an ActivationException maps to false; other exceptions reach the caller.
		boolean activate = true;
		try {
			OfficeModel.getInstance(null).activateInstitution(institutionUid, activationCode);
		} catch (ActivationException e) {
			log.error(e.getMessage(), e);
			activate = false;
		}
		return activate;
	}

	/**
	 * Shows the GUI to edit the configuration.
	 *
	 */
	public void editConfiguration(UUID vxInstitutionUid) {
		// The institution lookup result is discarded; the call only runs before the dialog opens.
		getInstitution(vxInstitutionUid);
		new PreferencesDialog().showModal();
	}


	/**
	 * Shows the dialog of the mdm health record for a given patient. The
	 * method does not return until the user closes the dialog.
	 *
	 * @return mdo for transmission
	 * @throws Exception
	 */
	public MdmRecordData showMdmHealthRecord(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws Exception {
		return showMdmHealthRecord(vxInstitutionUid, vxHcpUid, vxPatientUid, netId, null);
	}

	/**
	 * Shows the dialog of the mdm health record for a given patient. The
	 * method does not return until the user closes the dialog.
	 *
	 * @return mdo for transmission
	 * @throws Exception
	 */
	public MdmRecordData showMdmHealthRecord(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId, Map<String, DpPropertyDescription> supportedMdoTypes) throws Exception {
		MdmRecordService mdmRecordService = new MdmRecordService(vxInstitutionUid, vxPatientUid);
		MdmHealthRecordDialog healthRecordDialog = new MdmHealthRecordDialog(primaryHcpSystem, vxInstitutionUid, mdmRecordService, null, netId, supportedMdoTypes);
		healthRecordDialog.showModal();
		return healthRecordDialog.getMdmCart();
	}


	private void healthRecordPrecondition(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ClientException {
		try {
			InstitutionNetworkStatus institutionStatus = InstitutionNetworkStatusService.getInstitutionNetworkStatus(vxInstitutionUid, netId);
			if (!InstitutionNetworkStatusType.JOINED.equals(institutionStatus.getStatusType())) {
				InstitutionNetworkStatusService.generateNetworkStatusException(vxInstitutionUid, institutionStatus.getStatusType());
				throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
			}
		}
		catch (ClientException exn) {
			// Rethrown only for the eServices network, when the institution is not joined and none
			// of the FINDING, PRESCRIPTION, WEBACCESS or MEDICATIONPLAN features is joined. If
			// even one of those features is joined, the eServices institution passes this check
			// without full network membership.
			if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)
					&& ClientErrorType.INSTITUTION_NOT_JOINED.equals(exn.getErrorType()) &&

					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.FINDING.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.PRESCRIPTION.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.WEBACCESS.getId()) &&
					!InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, ContractEsFeatureType.MEDICATIONPLAN.getId())) {

				throw exn;
			}
		}

		// vxPatientUid must not be null here; it is dereferenced without a check.
		illegalPatientStatusException(vxPatientUid.toString(), OfficeModel.getInstance(vxInstitutionUid).getPatientActivationState(vxPatientUid));

		// The granted-rights and disabled-HCP checks apply only to the LIFE and AMK networks.
		if (NetworkType.LIFE.getNetId().equalsIgnoreCase(netId) || NetworkType.AMK.getNetId().equalsIgnoreCase(netId)) {
			OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
			Collection<GrantedRight> rights = office.getMedicalRightService().getGrantedRightsByOwner(vxPatientUid.toString());

			if (CollectionUtils.isEmpty(rights)) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS);
			}

			// Only the first granted right returned for the patient is inspected. A missing read
			// access or NONE refuses access.
			GrantedRight right = rights.iterator().next();
			if (right == null || right.getRead() == null || right.getRead().equals(AccessType.NONE)) {
				throw new ClientException(ClientErrorType.NO_ACCESS_RIGHTS);
			}

			// A disabled HCP is only detected when an HCP uid is given; a null uid skips this
			// check.
			if (vxHcpUid != null && OfficeModel.getInstance(vxInstitutionUid).isHcpDisabled(vxHcpUid)) {
				log.info("Hcp {} is disabled! Could not showHealthRecord", vxHcpUid);
				throw new ClientException(ClientErrorType.HCP_NOT_JOINED);
			}
		}
	}

	public void sendPatientMessage(UUID institutionUid, UUID vxHcpUid, UUID vxPatientUid, String body, String messageSubject, String threadId) throws ClientException, BusinessException {
		sendPatientMessage(institutionUid, vxHcpUid, vxPatientUid, body, messageSubject, threadId, null, false);
	}

	public void sendPatientMessage(UUID institutionUid, UUID vxHcpUid, UUID vxPatientUid, String body, String messageSubject, String threadId, List<AttachmentFile> attachments, boolean skipNotification) throws ClientException, BusinessException {
		if (body == null || body.length() == 0) {
			throw new ClientException(ClientErrorType.MISSING_MESSAGE_BODY);
		}
		// The limit counts Java chars (UTF-16 units), so 7,800 chars is allowed and 7,801 is
		// rejected.
		if (body.length() > 7800) {
			throw new ClientException(ClientErrorType.MESSAGE_BODY_TOO_LONG);
		}
		if(CollectionUtils.isNotEmpty(attachments)){
			int size = 0;
			for(AttachmentFile f : attachments){
				// Attachments with null content count as zero bytes. The limit applies to the sum,
				// so three 4 MiB files (12 MiB) are rejected even though each one is under 10 MiB.
				if(f.getContent() != null){
					size += f.getContent().length;
				}
			}
			if(size > 10 * 1024 * 1024) {
				throw new ClientException(ClientErrorType.UPLOAD_LIMIT_EXCEEDED);
			}
		}

		Patient patient = getPatient(institutionUid, vxPatientUid);
		// A null or empty subject falls back to the localized default text.
		if (StringUtils.isEmpty(messageSubject)) {
			messageSubject = Application.getInstance().getContext().getResourceMap(getClass()).getString("ClientAPI.Message.Text");
		}

		SendPatientMessageTask sendPatientMessageTask = new SendPatientMessageTask(institutionUid, patient, messageSubject, body, threadId, attachments, skipNotification);
		performCentralBackgroundTask(sendPatientMessageTask);
	}


	/**
	 * Gets a patient and replaces its e-mail address with the life key.
	 */
	public Patient getPatientInfo(UUID vxInstitutionUid, UUID vxPatientUid) throws BusinessException {

		getInstitution(vxInstitutionUid);

		Patient patient = getPatient(vxInstitutionUid, vxPatientUid);
		replaceEmailWithLifeKey(OfficeModel.getInstance(vxInstitutionUid), patient);
		return patient;
	}


	/**
	 * Get count of all dispatched orders
	 *
	 */
	public int getDispatchOrderCount() {
		// The total is the sum of pending local and central background tasks.
		int dispatchOrderCount = Database.getInstance().getLocalBackgroundTaskDao().getBackgroundTaskCount();
		dispatchOrderCount += Database.getInstance().getCentralBackgroundTaskDao().getBackgroundTaskCount();
		return dispatchOrderCount;
	}

	public MdmRecordData importMdmRecordData(UUID vxInstitutionUid, UUID vxPatientUid, String netId, Calendar from, Calendar until, Set<CategoryType> categories) throws BusinessException {

		boolean ignoreMdoStatus = "true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "ignoreMdoStatus"));
		if (NetworkType.AMK.getNetId().equalsIgnoreCase(netId)) {
			// AMK always ignores the MDO status, whatever the config option says.
			ignoreMdoStatus = true;
		}

		MdmRecordService service = new MdmRecordService(vxInstitutionUid, vxPatientUid);
		return service.importMdmRecordData(from, until, categories, ignoreMdoStatus);
	}

	public boolean isHcpActivated(UUID vxInstitutionUid, UUID vxHcpUid) {
		getInstitution(vxInstitutionUid);
		User user = getHcp(vxInstitutionUid, vxHcpUid);
		return user.isActivated();
	}

	public static boolean isInstitutionActivated(UUID institutionUid) {
		// Activated here means only that the institution is not disabled.
		return  !OfficeModel.getInstance(null).isInstitutionDisabled(institutionUid);
	}

	public boolean isUploadAllowed(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ElementNotFoundException{
		// getUploadAllowedStatus always returns a status object, so this needs no null check.
		return getUploadAllowedStatus(vxInstitutionUid, vxHcpUid, vxPatientUid, netId).isUploadAllowed();
	}

	public UploadAllowedStatus getUploadAllowedStatus(UUID vxInstitutionUid, UUID vxHcpUid, UUID vxPatientUid, String netId) throws ElementNotFoundException{
		UploadAllowedStatus status = new UploadAllowedStatus();
		// Starts as not allowed, so every branch that does not explicitly grant the upload reports
		// it as refused.
		status.setUploadAllowed(false);

		getInstitution(vxInstitutionUid);
		OfficeModel oModel = OfficeModel.getInstance(vxInstitutionUid);
		if(oModel.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, netId)) {
			try{
				illegalPatientStatusException(vxPatientUid.toString(), oModel.getPatientActivationState(vxPatientUid));
				status.setUploadAllowed(oModel.isUploadAllowed(vxPatientUid));
				if(status.isUploadAllowed() ){
					if(StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)){
						// On the eServices network, insert rights are not enough: the patient must
						// also be identified.
						status.setUploadAllowed(oModel.getEServices().isPatientIdentified(vxPatientUid.toString()));
						if(!status.isUploadAllowed()) {
							status.setError(UploadAllowedError.PATIENT_NOT_IDENTIFIED);
							// The error constant's text serves as the message pattern. Here the
							// patient uid is filled in, and below the institution uid and net id.
							status.setErrorMsg(StringTools.formatMessage(status.getError().toString(), vxPatientUid));
							log.info("Upload not allowed ({}): {}", vxInstitutionUid, status.getErrorMsg());
						}
					}
				}else{
					status.setError(UploadAllowedError.MISSING_INSERT_RIGHTS);
					status.setErrorMsg(status.getError().toString());
					log.info("Upload not allowed ({}): {} {}", vxInstitutionUid, status.getErrorMsg(), vxPatientUid);
				}
			}catch(ClientRuntimeException exn){
				status.setError(UploadAllowedError.PATIENT_NOT_ACTIVE);
				status.setErrorMsg(exn.getLocalizedMessage());
				log.info("Upload not allowed: {}", status.getErrorMsg());
			}
		}else{
			// Institutions not enrolled in the network are refused before any patient check runs.
			status.setError(UploadAllowedError.INSTIUTION_NOT_JOINED);
			status.setErrorMsg(StringTools.formatMessage(status.getError().toString(), vxInstitutionUid, netId));
			log.info("Upload not allowed: {}", status.getErrorMsg());
		}
		return status;
	}


}
