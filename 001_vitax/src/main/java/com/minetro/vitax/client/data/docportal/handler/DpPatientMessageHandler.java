/*
 * Builds the objectstate objects that carry patient messages (consultation requests) to docportal
 * and, for host actions, on to a host system. For each message it maps a DpPatientMessage and
 * resolves the patient from the sender or the recipient. It then adds the message object, a
 * patient object and one object per attachment, links each child to the message as its parent, and
 * gives every object a random ID and state "new". sendPatientMessageHostaction builds an order
 * object for a named primary system and numbers the parts. Depending on the host's settings, it
 * either replies every part and then calls a host customfunction, or replies each part directly.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.DocPortalReply;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientMessage;
import com.minetro.vitax.client.data.docportal.DpPatientMessageCfReply;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientMessageHandler extends DpHostCustomfunction {
	private static final Logger log = LoggerFactory.getLogger(DpPatientMessageHandler.class);

	/**
	 * Sends every attachment of each message and takes the non-hostaction path, so each attachment
	 * object is renamed "attachment".
	 */
	public static List<ObjectstateObject> createPendingConsultationRequestList(final DocPortalEntity orderObject,
			final UUID institutionUid, final List<Message> requests) throws ClientException {
		DpPatientMessageHandler instance = new DpPatientMessageHandler();
		return instance.getPendingConsultationRequestList(orderObject, institutionUid, requests, null, false);
	}

	/**
	 * Handles a single message; with sendByHostaction true, each attachment keeps its own object
	 * name.
	 */
	public static List<ObjectstateObject> createPendingConsultationRequestListWithSelectedFile(
			final DocPortalEntity orderObject, final UUID institutionUid, final Message request,
			final AttachmentFile selectedFile, boolean sendByHostaction) throws ClientException {
		DpPatientMessageHandler instance = new DpPatientMessageHandler();
		return instance.getPendingConsultationRequestList(orderObject, institutionUid,
				Collections.singletonList(request), selectedFile, sendByHostaction);
	}

	/**
	 * For each message, results holds the message object first, then the patient object if there
	 * is one, then the attachments. Callers number parts in this order.
	 */
	private List<ObjectstateObject> getPendingConsultationRequestList(final DocPortalEntity orderObject,
			final UUID institutionUid, final List<Message> requests, final AttachmentFile selectedFile,
			boolean isHostaction) throws ClientException {

		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		OfficeModel office = OfficeModel.getInstance(institutionUid);

		for (Message request : requests) {
			DpPatientMessage dpMessage = mapMessageData(request);
			DpPatient dpPatient = getPatientFromPatientMessage(request, office);
			dpMessage.setVxInstitutionUid(institutionUid.toString());
			// dpPatient is null only when the recipient lookup threw ElementNotFoundException. In
			// that case the message carries no patient UID and no patient object is added.
			if (dpPatient != null) {
				dpMessage.setVxPatientUid(dpPatient.getVxPatientId());
			}
			// Every object gets a fresh random UUID but shares the order object's origin ID.
			ObjectstateObject dpMessageObjectstate = dpMessage.toObjectstateObject(UUID.randomUUID().toString(),
					orderObject.getOriginId(), "new");
			results.add(dpMessageObjectstate);

			if (dpPatient != null) {
				ObjectstateObject dpPatientObjectstate = dpPatient.toObjectstateObject(UUID.randomUUID().toString(),
						orderObject.getOriginId(), "new");
				dpPatientObjectstate
						.setParentObject(dpMessageObjectstate.getObjectName(), dpMessageObjectstate.getObjectId());
				results.add(dpPatientObjectstate);
			}

			// copy attachments from request
			List<AttachmentFile> relatedAttachments = new ArrayList<AttachmentFile>();
			// With a selected file only that file is sent; otherwise the request's own attachment
			// list replaces the empty list created above.
			if (selectedFile == null) {
				relatedAttachments = request.getAttachments();
			} else { // just take the selected attachment
				relatedAttachments.add(selectedFile);
			}

			dpMessage.setAttachments(dpMessage.attachmentsToDpDocuments(institutionUid, dpMessage.getDateSent(),
					relatedAttachments, request));

			if (CollectionUtils.isNotEmpty(dpMessage.getAttachments())) {
				for (DpPatientFileDocument dpDocument : dpMessage.getAttachments()) {
					// In host actions the name set by attachmentsToDpDocuments is kept; otherwise
					// every attachment is named "attachment".
					if (isHostaction) {
						dpDocument.setObjectName(dpDocument.getObjectName());
					} else {
						dpDocument.setObjectName("attachment");
					}
					ObjectstateObject dpAttachmentObjectstate = dpDocument.toObjectstateObject(UUID.randomUUID().toString(),
							orderObject.getOriginId(), "new");

					dpAttachmentObjectstate.setParentObject(dpMessageObjectstate.getObjectName(),
							dpMessageObjectstate.getObjectId());
					results.add(dpAttachmentObjectstate);
				}
			}
		}
		return results;
	}

	private DpPatientMessage mapMessageData(final Message request) throws ClientException {
		DpPatientMessage dpMessage = new DpPatientMessage(null);
		dpMessage.mapDpPatientMessage(request);

		return dpMessage;
	}

	/**
	 * A sender that is a patient is used directly; otherwise the recipient reference is looked up.
	 * A recipient that exists but is not a patient yields an empty DpPatient, not null.
	 */
	private DpPatient getPatientFromPatientMessage(final Message request, final OfficeModel office) {
		DpPatient dpPatient = new DpPatient();
		Patient patientData = null;
		if (request.getSender() instanceof IPatient) {
			patientData = OfficeModel.map((IPatient) request.getSender());
		} else {

			try {
				IParticipant participant = office.getIPatient(request.getRefRecipient());
				if (participant instanceof IPatient) {
					patientData = OfficeModel.map((IPatient) participant);
				}
			} catch (ElementNotFoundException e) {
				log.error(e.getMessage(), e);
				return null;
			}
		}
		if (patientData != null) {
			dpPatient.toDpPatient(patientData);
		}

		return dpPatient;
	}

	/**
	 * Returns the new directory's path, not the file's path. A failed mkdirs is only logged, and
	 * the download is still attempted. Any exception is logged and swallowed: the directory path
	 * is still returned, or null if the failure came before the directory was named, for example
	 * when getDocumentRootPath throws.
	 */
	public static String createLocalMessageAttachment(final UUID institutionUid, final AttachmentFile attachmentFile,
			final Message message) throws ClientException {
		File filePath = null;
		try {
			String rootPath = DpPatientFileDocument.getDocumentRootPath();

			filePath = new File(rootPath, UUID.randomUUID().toString());

			if (!filePath.exists()) {
				if (!filePath.mkdirs()) {
					log.debug("Could not create directory {} for message attachment ", filePath);
				}
			}

			// keep only the file name so the attachment cannot leave the target directory
			File targetFile = new File(filePath, new File(attachmentFile.getName()).getName());
			DpAttachmentFileHandler.downloadMessageAttachment(institutionUid, attachmentFile, message, targetFile);

			return filePath.getAbsolutePath();
		} catch (Exception e) {
			String msg = "Cannot write message attachment " + attachmentFile.getName() + " to "
					+ (filePath != null ? filePath.getPath() : "") + " of message = " + message.getUid();
			log.error(msg, e);
			return filePath != null ? filePath.getAbsolutePath() : null;
		}
	}

	/**
	 * The host ID is looked up by system name. sentByDialog is passed as the result info, and
	 * attachment naming later depends on whether that value equals sentByPush, ignoring case.
	 */
	public static void sendPatientMessageHostaction(final UUID vxInstitutionUid, final Message message,
			String primarySystem, final AttachmentFile selectedFile) throws ClientException {
		DpPatientMessage orderObject = new DpPatientMessage();
		orderObject.setObjectId(UUID.randomUUID().toString());
		orderObject.setOrigin(primarySystem);
		orderObject.setOriginId(DocPortal.getInstance().findHostIdByName(primarySystem));

		sendPatientMessageHostaction(vxInstitutionUid, message, selectedFile, orderObject,
				DpPatientMessageResultHandler.sentByDialog);
	}

	/**
	 * Returns 0 when the message is null, when no objects result, or when neither setting is
	 * enabled for the origin. In the customfunction path it returns the customfunction's return
	 * code; in the direct path it returns 0 once every reply succeeds.
	 */
	private static int sendPatientMessageHostaction(final UUID vxInstitutionUid, final Message message,
			final AttachmentFile selectedFile, DocPortalEntity orderObject, final String resultInfo)
			throws ClientException {
		List<ObjectstateObject> results = null;
		boolean sendByHostaction = StringUtils.equalsIgnoreCase(resultInfo,
				DpPatientMessageResultHandler.sentByPush);
		if (message != null) {
			results = createPendingConsultationRequestListWithSelectedFile(orderObject, vxInstitutionUid, message,
					selectedFile, sendByHostaction);
		}

		int rc = 0;
		if (CollectionUtils.isNotEmpty(results)) {
			// part starts at 0, and each addPartAnnotation call returns the value passed on to the
			// next object, so the parts are numbered out of count.
			Integer part = 0, count = results.size();

			// The save-attachment setting is checked first, so when both settings are on for the
			// origin the customfunction path is taken.
			if (DocPortal.getInstance().isSaveMessageAttachment(orderObject.getOrigin())) {
				DpPatientMessageCfReply reply = new DpPatientMessageCfReply(orderObject.getObjectId());

				for (ObjectstateObject result : results) {
					part = DocPortalEntity.addPartAnnotation(result, part, count);
					reply.sendReply2DocPortal(result);
				}

				String customfunctionName = determineHostCustomfunctionName(
						DpPatientMessageResultHandler.defaultCustomfunction);
				log.debug("Call customfunction {} at host {}", customfunctionName, orderObject.getOriginId());

				// Only this call's return code sets rc in this branch.
				rc = reply.sendComplexCustomfunction2Host(
						new DpPatientMessageResultHandler(customfunctionName, orderObject.getOriginId(),
								orderObject.getOrigin()),
						orderObject.getOrigin(), customfunctionName, false, resultInfo);
			} else if (DocPortal.getInstance().isReceiveConsultationAttachment(orderObject.getOrigin())) {
				for (ObjectstateObject result : results) {
					part = DocPortalEntity.addPartAnnotation(result, part, count);

					rc = new DocPortalReply().sendReply2DocPortal(result);
					if (rc != 0) {
						// The first non-zero reply stops the loop with UNKNOWN; parts already
						// replied are not undone here.
						throw new ClientException(ClientErrorType.UNKNOWN);
					}
				}
			}
		}
		return rc;
	}
}
