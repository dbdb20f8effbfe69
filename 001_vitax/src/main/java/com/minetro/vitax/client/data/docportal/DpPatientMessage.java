/*
 * Represents a message between a patient and an institution for the PatientMessage host action,
 * with optional file attachments. An entity is built either from an ObjectstateObject, where
 * mapAttachments can then add attachment child objects, or from a domain Message via
 * mapDpPatientMessage. attachmentsToDpDocuments turns AttachmentFile objects into
 * DpPatientFileDocument entries. dpDocumentsToAttachments loads the stored documents back as
 * AttachmentFile objects through DpAttachmentFileHandler.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.handler.DpAttachmentFileHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.MessageType;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class DpPatientMessage extends DocPortalEntity {

    private static final long serialVersionUID = -2391656582500460163L;

    /**
     * This object name is matched case-insensitively in mapAttachments and is also used as the
     * DpName of the attachments field, so both places stay in step.
     */
    public static final String ATTACHMENT_NAME = "attachment";

    public DpPatientMessage() {
        super(HostActionType.PatientMessage);
    }

    public DpPatientMessage(ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientMessage);
        if (object != null) {
            fromObjectstateObject(object);
        }
    }

    @DpName(isObjectstate = false)
    private String vxInstitutionUid;

    /**
     * Unlike the neighbouring fields, vxHcpUid has no DpName annotation.
     */
    private String vxHcpUid;

    @DpName
    private String body;

    @DpName
    private String subject;

    @DpName
    private String threadId;

    @DpName
    private String messageId;

    @DpName(isObjectstate = false)
    private String messageType;

    /**
     * Starts as a new DpDateTime rather than null. mapDpPatientMessage keeps this default when the
     * request has no send date.
     */
    @DpName(isObjectstate = false)
    private DpDateTime dateSent = new DpDateTime();

    @DpName
    private String vxPatientUid;

    /**
     * Uses the same parent-id mapping to Patient's patientId as the enrollment and network-status
     * entities.
     */
    @DpName(name = "patientId", isParentId = true, parentName = "Patient", isHostaction = false)
    private String aisPatientNumber;

    @DpName(elementType = DpPatient.class, isObjectstate = false)
    private DpPatient patient;

    @DpName(isHostaction = false)
    private boolean skipNotification = false;

    @DpName(name = ATTACHMENT_NAME, elementType = DpPatientFileDocument.class)
    private List<DpPatientFileDocument> attachments;

    public String getVxHcpUid() {
        return vxHcpUid;
    }

    public void setVxHcpUid(String vxHcpUid) {
        this.vxHcpUid = vxHcpUid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setDateSent(DpDateTime dateSent) {
        this.dateSent = dateSent;
    }

    public DpDateTime getDateSent() {
        return dateSent;
    }

    /**
     * Copies body, subject, thread id and message id from the request. getUid() must be non-null,
     * because toString is called on it.
     */
    public void mapDpPatientMessage(Message request) {
        this.setBody(request.getBody());
        this.setSubject(request.getSubject());
        this.setThreadId(request.getThreadId());
        this.setMessageId(request.getUid().toString());
        // A sender that is an IPatient marks the message PATIENTMESSAGE. Any other sender, null
        // included, gives INSTITUTIONMESSAGE, since instanceof is false for null.
        if (request.getSender() instanceof IPatient) {
            this.setMessageType(MessageType.PATIENTMESSAGE.name());
        } else {
            this.setMessageType(MessageType.INSTITUTIONMESSAGE.name());
        }
        if (request.getDateSent() != null) {
            this.setDateSent(new DpDateTime(request.getDateSent()));
        }
        // When the request has attachments and no list exists yet, this only creates an empty list
        // sized to the attachment count; no documents are added here.
        if (CollectionUtils.isNotEmpty(request.getAttachments())) {
            for (AttachmentFile attachmentFile : request.getAttachments()) {
                if (this.getAttachments() == null) {
                    this.setAttachments(new ArrayList<>(request.getAttachments().size()));
                }
            }
        }
    }

    /**
     * Only objects whose name equals "attachment", ignoring case, become DpPatientFileDocument
     * entries; all others are skipped. The list is created on the first match and then appended
     * to, so a second call adds the same documents again as duplicates. A null collection throws
     * NullPointerException in the loop.
     */
    public void mapAttachments(Collection<ObjectstateObject> attachments) throws ClientException {
        for (ObjectstateObject attachment : attachments) {
            if (ATTACHMENT_NAME.equalsIgnoreCase(attachment.getObjectName())) {
                if (this.getAttachments() == null) {
                    this.setAttachments(new ArrayList<>());
                }
                this.getAttachments().add(new DpPatientFileDocument(attachment));
            }
        }
    }

    /**
     * Builds one document per file in input order, passing the institution uid, send date and
     * message to each, so three files give a list of three. Returns null, not an empty list, for
     * null or empty input, and reads none of this entity's fields.
     */
    public List<DpPatientFileDocument> attachmentsToDpDocuments(UUID institutionUid, DpDateTime dateSent, List<AttachmentFile> attachmentFiles, Message message) throws ClientException {
        List<DpPatientFileDocument> results = null;
        if (CollectionUtils.isNotEmpty(attachmentFiles)) {
            for (AttachmentFile attachmentFile : attachmentFiles) {
                if (results == null) {
                    results = new ArrayList<>(attachmentFiles.size());
                }
                DpPatientFileDocument dpDocument = new DpPatientFileDocument();
                dpDocument.fromMessageAttachmentFile(institutionUid, dateSent, attachmentFile, message);
                results.add(dpDocument);
            }
        }
        return results;
    }

    /**
     * Returns null when there are no attachments. Otherwise it loads each document through a new
     * DpAttachmentFileHandler and keeps their order. An IOException or ClientException from any
     * load propagates, and the partly built list is discarded.
     */
    public List<AttachmentFile> dpDocumentsToAttachments() throws IOException, ClientException {
        List<AttachmentFile> results = null;
        if (CollectionUtils.isNotEmpty(this.getAttachments())) {
            results = new ArrayList<>(this.getAttachments().size());
            for (DpPatientFileDocument dpDocument : this.getAttachments()) {
                DpAttachmentFileHandler handler = new DpAttachmentFileHandler();
                AttachmentFile attachmentFile = handler.loadAttachment(dpDocument);
                results.add(attachmentFile);
            }
        }
        return results;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setAisPatientNumber(String aisPatientNumber) {
        this.aisPatientNumber = aisPatientNumber;
    }

    public String getAisPatientNumber() {
        return aisPatientNumber;
    }

    public void setPatient(DpPatient patient) {
        this.patient = patient;
    }

    public DpPatient getPatient() {
        return patient;
    }

    public boolean isSkipNotification() {
        return skipNotification;
    }

    public void setSkipNotification(boolean skipNotification) {
        this.skipNotification = skipNotification;
    }

    public List<DpPatientFileDocument> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<DpPatientFileDocument> attachments) {
        this.attachments = attachments;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }
}
