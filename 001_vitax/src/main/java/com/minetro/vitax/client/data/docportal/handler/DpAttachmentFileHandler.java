package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.ui.germany.message.MessageAttachmentListHandler;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns local document files into AttachmentFile objects and downloads message or questionnaire
 * attachment content into target files.
 */
public class DpAttachmentFileHandler {
	private static final Logger log = LoggerFactory.getLogger(DpAttachmentFileHandler.class);
	
	/**
	 * Loads a file (document) as AttachmentFile.
	 * 
	 * @param dpDocument
	 * @return AttachmentFile or <code>null</code> if a file could not be found
	 * @throws IOException
	 */
	public AttachmentFile loadAttachment(DpPatientFileDocument dpDocument) throws IOException, ClientException {
		AttachmentFile attachment = null;
		// A null file means no attachment: the method then returns null without checking the
		// format.
		File file = DpDocumentHandler.determineFile(dpDocument);
		if (file != null) {
			// The format is checked before anything is read. A disallowed format throws
			// ILLEGAL_FILE_FORMAT, and the file is then never deleted.
			if (MessageAttachmentListHandler.isFileFormatAllowed(file)) {
				attachment = buildAttachmentFileFromFile(file, dpDocument.getMimeType());
				// Deletion happens only after the content has been read into the attachment, so
				// the returned object does not depend on the file.
				if (dpDocument.isDeleteAfterReceive()) {
					file.delete();
				}
			}
			else {
				final String msg = MessageAttachmentListHandler.createFileFormatMessage();
				throw new ClientException(ClientErrorType.ILLEGAL_FILE_FORMAT, msg);
			}				
		}
		return attachment;
	}

	/**
	 * Loads a file as AttachmentFile.
	 * 
	 * @param file the file to be loaded
	 * @return AttachmentFile
	 * @throws IOException
	 */
	public AttachmentFile loadAttachment(File file) throws IOException, ClientException {
		AttachmentFile attachment = null;
		if (file != null) {
			attachment = buildAttachmentFileFromFile(file, null);
		}
		return attachment;
	}

	
	/**
	 * Creates a AttachmentFile from the file.
	 * 
	 * @param file the file to be loaded.
	 * @param defaultMimeType an optional default mimetype, can be <code>null</code>.
	 * @return AttachmentFile
	 * @throws IOException
	 */
	private AttachmentFile buildAttachmentFileFromFile(File file, String defaultMimeType) throws IOException {
		AttachmentFile attachment = new AttachmentFile();
		attachment.setName(file.getName());
		// The document's mime type is handed on as the default for getMimeType to fall back on.
		attachment.setMimetype(DpDocumentHandler.getMimeType(file, defaultMimeType));
		attachment.setContent(DpDocumentHandler.readFile(file));
		// The content size is kept as an int, so the cast holds only for files up to 2,147,483,647
		// bytes.
		attachment.setContentSize((int) file.length());
		return attachment;
	}


	/**
	 * Downloads a message attachment and saves it to the target file (the content is only downloaded
	 * if the data of the attachmentFile are not already available).
	 *
	 * @param currentInstitutionUid Current institution (used for determining the office!)
	 * @param attachmentFile The attachment file. If the content of the attachment file is not yet
	 *   loaded, it is done during download. In any case, the attachment file is modified, such that its
	 *   content is available.
	 * @param message The original message (needed for determining the institution uid).
	 * @param targetFile The target file to which the attachment is saved.
	 *
	 * @throws Exception
	 */
	public static void downloadMessageAttachment(final UUID currentInstitutionUid,
			final AttachmentFile attachmentFile, final Message message,
			final File targetFile) throws Exception {
		// The target file is opened, and truncated, before any download, so it already exists when
		// the download throws; finally closes the stream on every path.
		FileOutputStream out = new FileOutputStream(targetFile);
		try {
			// The content is only downloaded when it is not loaded yet. After this the attachment
			// keeps the bytes, so a later call writes them without a new request.
			if (attachmentFile.getContent() == null) {
				long t1 = System.currentTimeMillis();
				OfficeModel office = OfficeModel.getInstance(currentInstitutionUid);
				// The request passes offset 0 and the stored content size, so the download relies
				// on getContentSize being set on the attachment.
				byte[] bytes = office.getEServices().downloadDialogAttachment(determineInstitutionUidFromMessage(message).toString(),
						message.getUid().toString(), attachmentFile.getInternalId(), 0, attachmentFile.getContentSize(), 
						attachmentFile.getContentSize());
				attachmentFile.setContent(bytes);
				log.debug("load message attachment (size: {} bytes) from S3 Server took {} ms",
						attachmentFile.getContentSize(), System.currentTimeMillis() - t1);
			}

			// write the byte array to the output file.
			out.write(attachmentFile.getContent());
		} catch (Exception exn) {
			throw exn;
		} finally {
			out.close();
		}
	}

	
	/**
	 * Same flow as the message download. The office is chosen by institutionUid, while the request
	 * uses the questionnaire's own institution id.
	 */
	public static void downloadQuestionnaireAttachment(final UUID institutionUid,
			final AttachmentFile attachmentFile, final Questionnaire questionnaire, 
			final File targetFile) throws Exception {
		FileOutputStream out = new FileOutputStream(targetFile);
		try {
			// The content is only downloaded when it is not loaded yet; the fetched bytes stay on
			// the attachment for later calls.
			if (attachmentFile.getContent() == null) {
				long t1 = System.currentTimeMillis();
				byte[] bytes = OfficeModel.getInstance(institutionUid).getEServices()
						.downloadQuestionnaireAttachment(
								questionnaire.getInstitutionId(), questionnaire.getId().toString(), 
								attachmentFile.getInternalId(), 0, attachmentFile.getContentSize(), 
								attachmentFile.getContentSize());
				attachmentFile.setContent(bytes);
				log.debug("load questionnaire attachment (size: {} bytes) from S3 Server took {} ms",
						attachmentFile.getContentSize(), System.currentTimeMillis() - t1);
			}

			// write the byte array to the output file.
			out.write(attachmentFile.getContent());
		} finally {
			out.close();
		}
	}

	
	/**
	 * Messages sent by a patient belong to the referenced recipient, all others to the sender.
	 */
	private static UUID determineInstitutionUidFromMessage(Message message) {
		// The sender must be non-null here; for a patient sender the referenced recipient is used
		// instead of the sender's uid.
		if (message.getSender() instanceof IPatient) {
			return message.getRefRecipient();
		}
		else {
			return message.getSender().getVxUid();
		}
	}

	
}
