/*
 * Sends a text message to one patient through the institution's message center after confirming
 * the patient has joined the eServices network. The constructor captures the patient and reads the
 * patient UID from it, so the patient must not be null. execute resolves the OfficeModel and runs
 * the network check. Only after that check passes does it build a MessageCenterImpl to send
 * subject, body, thread and attachments. getDescription and getErrorDescription build user-facing
 * labels from a resource string, and only the description adds patient details.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.eservices.dao.entity.api.EsMessageType;
import com.minetro.vitax.client.MessageCenterImpl;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.information.api.NetworkType;

import java.text.DateFormat;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;

public class SendPatientMessageTask extends AbstractTask {

	private static final long serialVersionUID = 2879936424814068356L;
	
	private final UUID vxPatientUid;
	private final String subject;
	private final String body;
	private final String threadId;
	private final Patient patient;
	private final List<AttachmentFile> attachments;
	/**
	 * Inverted when sending: true means the message goes out without a notification.
	 */
	private final boolean skipNotifcation;

	public SendPatientMessageTask(UUID vxInstitutionUid, Patient patient, String subject, String body, String threadId, List<AttachmentFile> attachments, boolean skipNotification) {
		super(TaskType.SEND_MESSAGE, vxInstitutionUid);
		this.attachments = attachments;
		this.skipNotifcation = skipNotification;
		this.vxPatientUid = patient.getVxPatientUid();
		this.subject = subject;
		this.body = body;
		this.threadId = threadId;
		this.patient = patient;
	}

	@Override
	public void execute() throws Exception{
		OfficeModel officeModel = OfficeModel.getInstance(getInstitutionUid(),false);
				
		// --> check contract status
		checkContractStatus(getVxPatientUid(), NetworkType.ESERVICES.getNetId());
		// Reached only when the network check passed; a patient who has not joined throws
		// ClientException before any message is sent.
		MessageCenterImpl context = new MessageCenterImpl(getInstitutionUid(), officeModel);
		// Example: skipNotification false passes true here, requesting a notification alongside
		// the TEXT message.
		context.sendMessage(vxPatientUid, subject, body, threadId, EsMessageType.TEXT, getAttachments(), !skipNotifcation);
	}

    @Override
    public String getDescription() {
		// Example result: "<text><full name> *<birthday>", with the birthday in the default
		// locale's medium date format; without a name only the resource text is returned, and the
		// birthday is appended only when a name is present.
		String description = Application.getInstance().getContext().getResourceMap(getClass()).getString("SendMessageTask.Recipient.Text");
		if(patient!=null && patient.getFullName()!=null){
	    	description += patient.getFullName();
	    	if(patient.getBirthday()!=null){
	    		String birthday = DateFormat.getDateInstance(DateFormat.MEDIUM).format(patient.getBirthday());
	    		description += " *" + birthday;
	    	}
		} 
        return description;
    }
    
    @Override
    public String getErrorDescription() {
    	// When isSuspendLogBlocker returns false, the error text leaves out the patient and uses
    	// only the resource string.
    	if (VxClient.isSuspendLogBlocker()) {
    		return super.getErrorDescription();
    	} else {
    		return Application.getInstance().getContext().getResourceMap(getClass()).getString("SendMessageTask.Recipient.Text");
    	}
    }
    
	public UUID getVxPatientUid() {
		return vxPatientUid;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getThreadId() {
		return threadId;
	}

	public Patient getPatient() {
		return patient;
	}
	    
	public List<AttachmentFile> getAttachments() {
		return attachments;
	}

	/**
	 * Any status other than JOINED throws PATIENT_NOT_JOINED carrying the status info text, which
	 * aborts execute before sending.
	 */
	private void checkContractStatus(UUID patientUid, String netId) throws ClientException{
		PatientNetworkStatus patientNetworkStatus = ClientAPI.getPatientNetworkStatus(getInstitutionUid(), patientUid, netId);
		if(patientNetworkStatus.getStatusType().equals(PatientNetworkStatusType.JOINED)==false){
			throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, patientNetworkStatus.getInfoText());
		}
	}
}
