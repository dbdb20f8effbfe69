/*
 * Sends one of two kinds of patient notification as a queued task: recall messages to a list of
 * patients, or an onboarding invitation over a chosen channel. The recall constructor carries a
 * parameter map with "recipient" and "recallid" lists. The onboarding constructor carries channel,
 * phone, context, personal data and token, so each instance fills only the fields its type reads.
 * execute branches on the notification type and handles recalls and onboarding through the
 * institution's OfficeModel, checking each recall recipient's network membership through ClientAPI
 * first. Any other type is rejected, and getDescription builds the matching label from the same
 * fields.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendNotificationTask extends AbstractTask {

	private static final long serialVersionUID = 1990084345135236672L;
	
	private static final Logger log = LoggerFactory.getLogger(SendNotificationTask.class);

	/**
	 * Selects the branch in both execute and getDescription; only DCM_RECALL, RECALL and
	 * ONBOARDING are handled.
	 */
	private final NotificationType type;
	private final NotificationChannel notificationChannel;
	private final String mobilePhone;
	private final String contextId;
	private final Person personalData;
	private final String aisToken;
	/**
	 * Keyed by the RECIPIENT and RECALLID constants; each key maps to a list, and for recalls only
	 * the first recall ID is ever used.
	 */
	private final Map<String, List<String>> params;
	private String vxPatientId;
	
	private static final String RECIPIENT = "recipient";
	private static final String RECALLID = "recallid";

	/**
	 * Recall form: type must not be null because its name is logged before assignment, and all
	 * onboarding fields are left null.
	 */
	public SendNotificationTask(UUID institutionUid, NotificationType type,
			Map<String, List<String>> params) {
		super(TaskType.SEND_NOTIFICATION, institutionUid);
		log.info("sendNotificationTask institution: {} - type: {} ", getInstitutionUid(), type.getName());
		this.type = type;
		this.params = params;
		this.notificationChannel = null;
		this.mobilePhone = null;
		this.contextId = null;
		this.personalData = null;
		this.aisToken = null;
	}

	/**
	 * Onboarding form: params stays null, so this instance is meant for the ONBOARDING type, since
	 * the recall branch reads the map.
	 */
	public SendNotificationTask(UUID vxInstitutionUid, NotificationType type, NotificationChannel notificationChannel, String mobilePhone,
			String contextId, Person personalData, String aisToken) {
		super(TaskType.SEND_NOTIFICATION, vxInstitutionUid);
		log.info("sendNotificationTask institution: {} - type: {} ", getInstitutionUid(), type.getName());
		this.type = type;
		this.notificationChannel = notificationChannel;
		this.mobilePhone = mobilePhone;
		this.contextId = contextId;
		this.personalData = personalData;
		this.aisToken = aisToken;
		this.params = null;
	}

	@Override
	public void execute() throws Exception{
		if (getType() == NotificationType.DCM_RECALL || getType() == NotificationType.RECALL) {

			// A missing recipient list skips sending entirely without raising an error.
			List<String> recipient = getParams().get(RECIPIENT);

			if (recipient != null) {

				// Recipients are processed in list order; a patient not JOINED to the eServices
				// network throws and stops the loop, so earlier recipients have already been sent
				// their recall while later ones get nothing.
				for (String patientId : recipient) {
					// --> check contract status
					checkContractStatus(patientId, NetworkType.ESERVICES.getNetId());

					// The recall list is read again for each recipient and only its first element
					// is sent; with no recall list the contract check still runs but no email goes
					// out.
					List<String> recallId = getParams().get(RECALLID);
					if(recallId != null) {
						log.info("Sending a recall notification for recall {} to {} via the SDK", recallId.get(0), patientId);
						OfficeModel.getInstance(getInstitutionUid()).getPlatformShell().getRecallService().sendRecallNotificationEmail(patientId, recallId.get(0));
					}
				}
			}
		}else if(getType() == NotificationType.ONBOARDING) {
                // Names and phone number reach the log only when isSuspendLogBlocker returns true;
                // otherwise only the channel name is logged.
                if (VxClient.isSuspendLogBlocker()) {
                        log.debug("Send an invitation via {} for {}, {} to {}.",
                            getNotificationChannel(), 
                            getPersonalData().getFamilyName(), 
                            getPersonalData().getGivenName(), 
                            getMobilePhone());
                } else {
                        log.debug("Send an invitation via {}.", getNotificationChannel().name());
                }
                OfficeModel.getInstance(getInstitutionUid()).getAccountService().
                    sendInvitationWithRegistrationData(
                        getNotificationChannel(), 
                        getMobilePhone(), 
                        getContextId(), 
                        getPersonalData(), 
                        getAisToken(), 
                        null);
		}else {
			// Any other type fails the task with BadArgumentException rather than being silently
			// ignored.
			throw new BadArgumentException("Wrong NotificationType "+getType()+". Cannot send notification");
		}
	}

	@Override
	public String getDescription() {
		StringBuilder str = new StringBuilder();
		// Example: RECALL with recipients [a, b] yields "Recall a b"; ONBOARDING yields
		// "Invitation to <family>, <given>" or "Invitation to..." depending on
		// isSuspendLogBlocker; any other type yields an empty string.
		if (getType() == NotificationType.DCM_RECALL || getType() == NotificationType.RECALL) {
			str.append("Recall");
			for (String recipient : getParams().get(RECIPIENT)) {
				str.append(" ");
				str.append(recipient);
			}
		}else if(getType() == NotificationType.ONBOARDING) {
			str.append("Invitation to");
                        if (VxClient.isSuspendLogBlocker()) {
                            str.append(" ").
                                append(getPersonalData().getFamilyName()).
                                append(", ").
                                append(getPersonalData().getGivenName());
                        } else {
                            str.append("...");
                        }
		}
		
		return str.toString();
	}
	
	public NotificationType getType() {
		return type;
	}

	public Map<String, List<String>> getParams() {
		return params;
	}
	
	/**
	 * Looks up the patient's status in the given network; anything other than JOINED throws
	 * PATIENT_NOT_JOINED with the status info text. patientId must be a UUID string, or
	 * UUID.fromString throws IllegalArgumentException.
	 */
	private void checkContractStatus(String patientId, String netId) throws ClientException{
		PatientNetworkStatus patientNetworkStatus = ClientAPI.getPatientNetworkStatus(getInstitutionUid(), UUID.fromString(patientId), netId);
		if(patientNetworkStatus.getStatusType().equals(PatientNetworkStatusType.JOINED)==false){
			throw new ClientException(ClientErrorType.PATIENT_NOT_JOINED, patientNetworkStatus.getInfoText());
		}
	}

    public NotificationChannel getNotificationChannel() {
        return notificationChannel;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getContextId() {
        return contextId;
    }

    public Person getPersonalData() {
        return personalData;
    }

    public String getAisToken() {
        return aisToken;
    }
	
	public String getVxPatientId() {
		return vxPatientId;
	}

	public void setVxPatientId(String vxPatientId) {
		this.vxPatientId = vxPatientId;
	}
}
