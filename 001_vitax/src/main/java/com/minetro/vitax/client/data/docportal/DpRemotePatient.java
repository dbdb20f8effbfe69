/*
 * Carries one patient between the local patient store and the remote portal as a RemotePatient
 * host action. toDpRemote fills the ids, the upper-cased notification types and a nested DpPatient
 * from a local Patient. determineSyncStatus then marks the record delete, new or change with the
 * matching timestamp, and validateBeforeRemoteSync checks it before it is sent.
 * toProStoragePatient goes the other way: it builds a local Patient from the nested DpPatient and
 * keeps only known notification types, lower-cased. The ObjectstateObject constructor loads the
 * fields through the inherited fromObjectstateObject when the object is not null.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.prostorage.Patient;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Transient;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Replies the RemotePatient Hostaction object for communication with Doc Portal UOS.
 * <br>
 */
public class DpRemotePatient extends DocPortalEntity {

	private static final long serialVersionUID = -4390167741403994414L;

	/**
	 * Lower-case allow list used by toProStoragePatient; incoming types are lower-cased before the
	 * lookup, so "SMS" matches "sms" while "fax" is dropped.
	 */
	public static final String[] NotificationTypes = {"none", "sms", "email"};

    /**
	 * {@code Id: (required) on local system},<br>
	 * Id of a patient on local system.<br>
	 * <br>
	 */
	@DpName 
	private String patientAisId;

    /**
	 * {@code Id: on remote system},<br>
	 * Id of a patient on remote system.<br>
	 * <br>
	 */
	@DpName 
	private String remoteId;
	
    /**
	 * {@code State: (readonly) NULL / change / delete / new},<br>
	 * State if something changed since last sync<br>
	 * <br>
	 */
	@DpName
	private String syncStatus;
	
    /**
     * {@code Date: (readonly)},<br>
     * Not transmitted as objectstate.<br>
     * <br>
     */
	@DpName(isObjectstate=false)
	@JsonIgnore
	private DpDateTime   lastModifiedDate = new DpDateTime();

	/**
	 * Patient details for medical practice.<br>
	 * <br>
	 */
	@DpName(name="patient", elementType=DpPatient.class)
	private DpPatient patient;
	
	/**
	 * Upper-case when filled by toDpRemote, and null until the first type is added;
	 * validateBeforeRemoteSync accepts NONE, SMS or EMAIL in any case.
	 */
	@DpName(name="acceptedNotificationType")
	private List<String>  acceptedNotificationTypes;   // NONE, SMS, EMAIL
	
    /**
	 * {@code State: JDP-internal - for sending to remote},<br>
	 * State of the insurant card: NONE, VALID or INVALID.<br>
	 * <br>
	 */
	@DpName (isHostaction= false)
	private String   insurantCardStatus = "NONE";

    /**
     * {@code Date: JDP-internal - for sending to remote},<br>
     * <br>
     */
	@DpName (isHostaction= false)
	private DpDateTime insurantCardStatusTS = new DpDateTime();	
	
	public DpRemotePatient() {
		super(HostActionType.RemotePatient);
	}

	public DpRemotePatient(final ObjectstateObject order) throws ClientException {
		super(HostActionType.RemotePatient);
        if (order != null) {
            fromObjectstateObject(order);
        }
	}

	/**
	 * Starts from the nested patient's conversion if there is one, otherwise from an empty
	 * Patient, then overwrites its external id with patientAisId and its id with remoteId. Known
	 * types are appended to whatever list the result already holds, and the list is created on the
	 * first match. For example, ["SMS", "Fax"] adds only "sms".
	 */
	public Patient toProStoragePatient(){
		Patient remotePatient = new Patient();
		if (this.getPatient() != null)
			remotePatient = getPatient().toProStoragePatient();
		remotePatient.setExId(this.getPatientAisId());
		remotePatient.setId(this.getRemoteId());
        if (getAcceptedNotificationTypes() != null) {
            for (final String acannotty : getAcceptedNotificationTypes()) {
                //Notification type must match predefined ones
                if (ArrayUtils.contains(NotificationTypes, StringUtils.lowerCase(acannotty))){
                    if (remotePatient.getAcceptedNotificationTypes() == null){
                        remotePatient.setAcceptedNotificationTypes(new ArrayList<>());
                    }
                    remotePatient.getAcceptedNotificationTypes().add(StringUtils.lowerCase(acannotty));
                }                 
            }
        
		}
		return remotePatient;
	}
	
	/**
	 * Does nothing for a null patient. The local external id becomes patientAisId and the local id
	 * becomes remoteId, mirroring toProStoragePatient. Types are only upper-cased, not checked,
	 * and are appended to any list already held, so a second call adds them again.
	 */
	public void toDpRemote(Patient proPatient){
		if (proPatient != null){
			setPatientAisId( proPatient.getExId());
			setRemoteId(proPatient.getId());
			
            if (proPatient.getAcceptedNotificationTypes() != null) {
                for (final String prpnotificationtype : proPatient.getAcceptedNotificationTypes()) {
                    //Notification types are not validated
                    if (getAcceptedNotificationTypes() == null){
                        setAcceptedNotificationTypes(new ArrayList<>());
                    }
                    getAcceptedNotificationTypes().add(StringUtils.upperCase(prpnotificationtype));
                }
            }
			
			DpPatient dpPatient = new DpPatient();
			dpPatient.toDpPatient(proPatient);
			setPatient(dpPatient);
		}
	}
	
	/**
	 * Conditions are checked in order: a deletion date wins, then an empty external id means new,
	 * then a change made by another application means change. Each case sets lastModifiedDate from
	 * the matching timestamp. If none applies, both fields keep their old values, and a syncStatus
	 * still null then fails validateBeforeRemoteSync. proPatient must not be null.
	 */
	public void determineSyncStatus(Patient proPatient){
		if (proPatient.getDeletedOn() != null){
			setSyncStatus("delete");
			this.setLastModifiedDate(new DpDateTime(proPatient.getDeletedOn()));
		}else if (StringUtils.isEmpty(proPatient.getExId())){
			setSyncStatus("new");
			this.setLastModifiedDate(new DpDateTime(proPatient.getCreatedOn()));			
		}else if (! StringUtils.equalsIgnoreCase(OfficeModel.getMyAppId(), proPatient.getModifiedByAppId()))   { 
			//Do sync only when change was not made by this application
			setSyncStatus("change");
			this.setLastModifiedDate(new DpDateTime(proPatient.getModifiedOn()));			
		}
	}
	
	/**
	 * Throws a validation ClientException at the first failed rule: an empty patientAisId, a
	 * syncStatus other than delete, new or change in any case, or an unknown notification type. An
	 * empty or null insurantCardStatus passes; otherwise it must be NONE, VALID or INVALID,
	 * ignoring case.
	 */
	public void validateBeforeRemoteSync() throws ClientException {
        
	    if (StringUtils.isEmpty(this.getPatientAisId())) {
	        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Missing required property 'patientAisId'!");
	    }
	    if (! ("delete".equalsIgnoreCase(this.getSyncStatus()) || "new".equalsIgnoreCase(this.getSyncStatus()) || "change".equalsIgnoreCase(this.getSyncStatus())) ) {
	        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Illegal value of required property 'syncStatus'! Only 'delete' or 'new' or 'change' allowed.");
	    }
	    // Validate acceptedNotificationTypes
	    if (CollectionUtils.isNotEmpty(this.getAcceptedNotificationTypes())) {
	        for (final String acannotty : this.getAcceptedNotificationTypes()) {
	            if (!(StringUtils.equalsIgnoreCase("NONE", acannotty) || StringUtils.equalsIgnoreCase("SMS", acannotty) || StringUtils.equalsIgnoreCase("EMAIL", acannotty))) {
	                throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Illegal value of property 'acceptedNotificationType'! Only 'NONE' or 'SMS' or 'EMAIL' allowed.");                    
	            }
	        }
	    }
	    // Validate insurantCardStatus
	    if (StringUtils.isNotEmpty(this.getInsurantCardStatus())
	            && !(StringUtils.equalsIgnoreCase("NONE", this.getInsurantCardStatus())
	                    || StringUtils.equalsIgnoreCase("VALID", this.getInsurantCardStatus())
	                    || StringUtils.equalsIgnoreCase("INVALID", this.getInsurantCardStatus()))
	            ) {
	        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "Illegal value of property 'insurantCardStatus'! Only 'NONE' or 'VALID' or 'INVALID' allowed.");
	    }
	}
	
	
	public String getPatientAisId() {
		return patientAisId;
	}

	public void setPatientAisId(String patientAisId) {
		this.patientAisId = patientAisId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(String syncStatus) {
		this.syncStatus = syncStatus;
	}

	public DpDateTime getLastModifiedDate() {
		return lastModifiedDate;
	}

	/**
	 * Because Jackson ignores the field itself, the date is written to JSON under the setter's
	 * name in its toString form; a null date stays null.
	 */
	@Transient
	@JsonProperty("lastModifiedDate")
	public String getLastModifiedDateString() {
		if (lastModifiedDate == null) {
			return null;
		}
	    return lastModifiedDate.toString();
	}

	@Transient
	@JsonProperty("lastModifiedDate")
	public void setLastModifiedDate(DpDateTime lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}	

	public DpPatient getPatient() {
		return patient;
	}

	public void setPatient(DpPatient patient) {
		this.patient = patient;
	}

	public List<String> getAcceptedNotificationTypes() {
		return acceptedNotificationTypes;
	}

	public void setAcceptedNotificationTypes(List<String> acceptedNotificationTypes) {
		this.acceptedNotificationTypes = acceptedNotificationTypes;
	}

	public String getInsurantCardStatus() {
		return insurantCardStatus;
	}

	public void setInsurantCardStatus(String insurantCardStatus) {
		this.insurantCardStatus = insurantCardStatus;
	}

	public DpDateTime getInsurantCardStatusTS() {
		return insurantCardStatusTS;
	}

	public void setInsurantCardStatusTS(DpDateTime insurantCardStatusTS) {
		this.insurantCardStatusTS = insurantCardStatusTS;
	}
}
