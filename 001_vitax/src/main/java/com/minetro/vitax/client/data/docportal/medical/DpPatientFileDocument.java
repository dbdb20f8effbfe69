/*
 * Carries a patient file document between DocPortal objectstate objects and MDM records, and can
 * also be filled from message and questionnaire attachments. In the inbound direction,
 * toMdmRecordData parses the objectstate into a new instance and passes it to DpDocumentHandler
 * with a medical date picked from valueDate, created or date. In the outbound direction,
 * fromMdmRecordData copies metadata from an MDO whose value is a Document, then writes its content
 * into a new random subdirectory under the export root. The file name must resolve inside that
 * directory. Every import path marks the document for deletion after receive, and metaData records
 * whether it came from a consultation or a questionnaire.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.mdm.core.Document;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.bdt.BdtExport;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpDocumentHandler;
import com.minetro.vitax.client.data.docportal.handler.DpPatientMessageHandler;
import com.minetro.vitax.client.data.docportal.handler.DpQuestionnaireHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.util.CalendarTools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileDocument extends DpMedicalDataEsRelevant {
	private static final long serialVersionUID = 4971146239616887116L;
	private static final Logger log = LoggerFactory.getLogger(DpPatientFileDocument.class);

	public DpPatientFileDocument(final HostActionType hostActionType) {
		super(hostActionType);
	}

	public DpPatientFileDocument() {
		super(HostActionType.PatientFileDocument);
	}

	/**
	 * A null objectstate leaves the default empty dates in place. Otherwise the inherited
	 * fromObjectstateObject fills the annotated fields and may throw ClientException.
	 */
	public DpPatientFileDocument(final ObjectstateObject objectstateObject) throws ClientException {
		super(HostActionType.PatientFileDocument);
		if (objectstateObject != null) {
			fromObjectstateObject(objectstateObject);
		}
	}

	/**
	 * Day-only date that fromMdmRecordData fills together with created. It is the last fallback in
	 * getCreated, getMedicalDateTime and getTreatmentDate.
	 */
	@Deprecated
	@DpName
	private DpDate date = new DpDate();
	@DpName
	private DpDateTime created = new DpDateTime();
	/**
	 * Special DateTime field that stores when the document was actually taken or created, not when the record was entered into the system.
	 */
	@DpName
	private DpDateTime valueDate = new DpDateTime();
	@DpName
	private String description;
	@DpName
	private String mimeType;
	@DpName
	private DpDate modified = new DpDate();
	@DpName()
	private String name;
	@DpName
	private String path;
	/**
	 * Exchanged under the name given in the annotation, not under the field name.
	 * fromMdmRecordData, fromMessageAttachmentFile and fromQuestionnaire all set it to true.
	 */
	@DpName(name="deleteAfterRecieve")
	private boolean deleteAfterReceive;
	@DpName
	private String metaData;
	@DpName(isObjectstate=false)
	private String module = "vitax";
	@DpName(isHostaction=false)
	private String appointmentUid;
	@DpName
	private String category;

	public DpDate getDate() {
		return date;
	}

	public void setDate(DpDate date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public DpDate getModified() {
		return modified;
	}

	public void setModified(DpDate modified) {
		this.modified = modified;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void toMdmRecordData(ObjectstateObject dpObject, Institution institution, String vxPatientId, MdmRecordData mdmRecordData) throws ClientException {
		// Builds a fresh instance from dpObject instead of using this, so the mapping sees only
		// what the objectstate holds.
		DpPatientFileDocument dpDocument = new DpPatientFileDocument(dpObject);
		try {
			DpDocumentHandler.createMdmRecordData(institution, vxPatientId, getMedicalDateTime(dpDocument), mdmRecordData).mapMdmRecordData(dpDocument);
		} catch (IOException e) {
			// The handler's IOException becomes an INVALID_UPLOAD_DATA ClientException that keeps
			// only the original message.
			throw new ClientException(ClientErrorType.INVALID_UPLOAD_DATA, e.getMessage());
		}
	}

	/**
	 * The precedence is valueDate, then created, then date. For example, with valueDate empty and
	 * created holding a timestamp, created wins; if all three are empty, null goes to the handler.
	 */
	private DateTime getMedicalDateTime(final DpPatientFileDocument dpDocument) {
		return DpDateTime.isNotEmpty(dpDocument.getValueDate()) ? dpDocument.getValueDate().getDateTime()
			: DpDateTime.isNotEmpty(dpDocument.getCreated()) ? dpDocument.getCreated().getDateTime()
				: DpDate.isNotEmpty(dpDocument.getDate()) ? new DateTime(dpDocument.getDate().getDate())
					: null;
	}

	@Override
	public void fromMdmRecordData(MDO mdo) {
		// Any value that is not a Document is only logged, and this instance is left unchanged.
		if (mdo.getValue() == null || !(mdo.getValue() instanceof Document)) {
			log.info("Unknown class {} for medicalContentType {}", mdo.getClass().toString(),mdo.getType());
			log.warn("Import for mdo {} with class {} failed!!", mdo.getType(), mdo.getClass().toString());
			return;
		}

		Document doc = (Document) mdo.getValue();
		if (mdo.getDate() != null) {
			// created is built from the full calendar before normalize runs on c, and date is
			// built after it. Swapping these steps would change what created holds.
			Calendar c = mdo.getDate().toCalendar(Locale.getDefault());
			this.setCreated(new DpDateTime(c));
			CalendarTools.normalize(c);
			this.setDate(new DpDate(c.getTime()));
		}
		if (doc.getDate() != null) {
			this.setValueDate(new DpDateTime(doc.getDate()));
		}
		this.setDescription(doc.getDescription());
		this.setComment(doc.getComment());
		this.setMimeType(doc.getMimetype());
		if (doc.getModified() != null) {
			Calendar c = doc.getModified().toCalendar(Locale.getDefault());
			this.setModified(new DpDate(c.getTime()));
		}
		this.setName(doc.getName());
		this.setDataRecordID(mdo.getExId());
		this.setMdoId(mdo.getId());

		// A null patient id gives a random UUID subdirectory under the export root, so each import
		// writes into its own folder. The stored path is that directory, not the file.
		final File attachmentDirectory = determineDocumentFilePath(null);
		this.setPath(attachmentDirectory.getAbsolutePath());
		this.setDeleteAfterReceive(true);

		if (doc.getCategoryCode() != null && StringUtils.isNotEmpty(doc.getCategoryCode().getCode())) {
			this.setCategory(doc.getCategoryCode().getCode());
		}

		// Write failures are logged and swallowed. Name, path and the delete flag stay set even
		// when the file was not written.
		try {
			writeDocument2Host(mdo, attachmentDirectory);
		} catch (IOException e) {
			log.warn("Can not write document {} to {}", this.getName(), this.getPath(), e);

		}
	}

	/**
	 * Content comes from the MDM record service when one is available and from the document's
	 * inline bytes otherwise. With neither, an IOException is thrown before any file is created.
	 */
	private void writeDocument2Host(MDO medicalRecord, File attachmentDirectory) throws IOException {
		if (medicalRecord.getValue() == null || !(medicalRecord.getValue() instanceof Document)) {
			return;
		}

		final Document doc = (Document) medicalRecord.getValue();
		if (doc == null) {
			return;
		}

		// A name such as "../other.pdf" resolves outside the directory and is rejected, and so is
		// "." because it resolves to the directory itself.
		final File attachment = new File(attachmentDirectory, doc.getName());
		if (!isInsideDirectory(attachment, attachmentDirectory)) {
			throw new IOException("Document name " + doc.getName() + " does not denote a file in " + attachmentDirectory);
		}

		final InputStream fileData;
		if (getMdmRecordService() != null) {
			fileData = getMdmRecordService().getDocumentContent(medicalRecord);
		} else if (doc.getContent() != null) {
			fileData = new ByteArrayInputStream(doc.getContent());
		} else {
			throw new IOException("Document content not available");
		}
		try {
			writeFile(fileData, attachment);
		} finally {
			// The input stream is closed even when writing fails, since writeFile closes only its
			// output.
			fileData.close();
		}
		// The file's modification time is set to the record date; if that cannot be done, it is
		// only logged.
		if (attachment.exists() && medicalRecord.getDate() != null) {
			if (!attachment.setLastModified(medicalRecord.getDate().getMillis())) {
				log.warn("Could not set last modified to {} on {}", medicalRecord.getDate(), attachment);
			}
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Path.startsWith
	 * compares whole name elements, so "/root/ab" does not count as inside "/root/a".
	 */
	private static boolean isInsideDirectory(File file, File directory) throws IOException {
		final File canonicalDirectory = directory.getCanonicalFile();
		final File canonicalFile = file.getCanonicalFile();
		return !canonicalFile.equals(canonicalDirectory) && canonicalFile.toPath().startsWith(canonicalDirectory.toPath());
	}

	/**
	 * Copies in 64 KiB chunks until read returns -1, overwriting any existing file. It closes only
	 * the output stream, and the caller owns the input.
	 */
	public static void writeFile(InputStream in, File attachment) throws IOException {
		FileOutputStream out = new FileOutputStream(attachment);
		try {
			byte[] buffer = new byte[65536];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) >= 0) {
				out.write(buffer, 0, bytesRead);
			}
		} finally {
			out.close();
		}
	}

	/**
	 * If the directory cannot be created, this is only logged at debug level and the File is still
	 * returned, so a later write into it fails with an IOException.
	 */
	public static File determineDocumentFilePath(String vxPatientId) {
		final String rootPath = getDocumentRootPath();
		String subPath = vxPatientId;
		if (StringUtils.isEmpty(subPath)) {
			subPath = UUID.randomUUID().toString();
		}
		File filePath = new File(rootPath, subPath);
		if (!filePath.exists() && !filePath.mkdirs()) {
			log.debug("Could not create directory {}", filePath);
		}
		return filePath;
	}

	public static String getDocumentRootPath() {
		return BdtExport.getExportRoot();
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
	public void setDeleteAfterReceive(boolean deleteAfterReceive) {
		this.deleteAfterReceive = deleteAfterReceive;
	}

	public boolean isDeleteAfterReceive() {
		return deleteAfterReceive;
	}

	/**
	 * Special DateTime field that stores when the document was actually taken or created, not when the record was entered into the system.
	 * @return date and time that the document was actually taken or created
	 */
	public DpDateTime getValueDate() {
		return valueDate;
	}

	public void setValueDate(DpDateTime valueDate) {
		this.valueDate = valueDate;
	}

	/**
	 * The local copy is made by DpPatientMessageHandler, and its returned path is stored. The send
	 * time becomes valueDate, so getMedicalDateTime picks it first.
	 */
	public void fromMessageAttachmentFile(UUID institutionUid, DpDateTime dateSent, AttachmentFile attachmentFile, Message message) throws ClientException {
		this.setName(attachmentFile.getName());
		this.setPath(DpPatientMessageHandler.createLocalMessageAttachment(institutionUid, attachmentFile, message));
		this.setMimeType(attachmentFile.getMimetype());
		this.setDeleteAfterReceive(true);
		this.setMetaData("consultation");
		this.setValueDate(dateSent);
	}

	/**
	 * Builds one new document per attachment and leaves this instance untouched. Null or empty
	 * attachments give an empty list.
	 */
	public List<DpPatientFileDocument> fromQuestionnaire(UUID currentInstitutionUid, Questionnaire questionnaire) throws ClientException {
		final List<DpPatientFileDocument> results = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(questionnaire.getAttachments())) {
			for (AttachmentFile attachmentFile : questionnaire.getAttachments()) {
				DpPatientFileDocument dpDocument = new DpPatientFileDocument();
				if (questionnaire.getCreatedOn() != null) {
					dpDocument.setValueDate(new DpDateTime(questionnaire.getCreatedOn()));
					dpDocument.setDate(new DpDateTime(questionnaire.getCreatedOn()).getDpDate());
				}
				if (questionnaire.getModifiedOn() != null) {
					dpDocument.setModified(new DpDateTime(questionnaire.getModifiedOn()).getDpDate());
				}
				// Slashes of both kinds become dashes, so "lab/2\a.pdf" becomes "lab-2-a.pdf".
				// This renames the AttachmentFile itself, before the handler call that receives
				// it.
				attachmentFile.setName(StringUtils.replaceEachRepeatedly(attachmentFile.getName(), new String[] {"/", "\\"}, new String[] {"-", "-"}));
				dpDocument.setName(attachmentFile.getName());
				dpDocument.setDescription(DpQuestionnaireHandler.getQuestionnaireName(questionnaire));
				dpDocument.setPath(DpQuestionnaireHandler.createLocalQuestionnaireAttachment(currentInstitutionUid, attachmentFile, questionnaire));
				dpDocument.setMimeType(attachmentFile.getMimetype());
				dpDocument.setDeleteAfterReceive(true);
				dpDocument.setMetaData("questionnaire");
				results.add(dpDocument);
			}
		}
		return results;
	}

	@Override
	public Calendar getTreatmentDate() {
		return DpDateTime.isNotEmpty(getCreated()) ? getCreated().getCalendar()
			: DpDate.isNotEmpty(getDate()) ? getDate().getCalendar()
				: getValueDate().getCalendar();
	}

	@Override
	public void fromMdmRecordAssociationsData(final MDO mainMedicalMdo, final List<MDO> associatedMdos) {
		// do nothing
	}

	public DpDateTime getCreated() {
		// An empty created falls back to the date converted to a DpDateTime, so callers see a
		// value whenever only date is set.
		if (DpDateTime.isEmpty(created) && DpDate.isNotEmpty(getDate())) {
			return getDate().getDpDateTime();
		}
		return created;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}

	public String getAppointmentUid() {
		return appointmentUid;
	}

	public void setAppointmentUid(String eventId) {
		this.appointmentUid = eventId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
