/*
 * Holds one patient's synchronization data in final fields: two identifier strings, a sync status
 * string, a nested Patient, a list of notification type names, an insurance card status string and
 * two dates. The constructor stores each value as given, and the getters return it unchanged. The
 * one exception is getAcceptedNotificationTypes, which replaces a null or empty list with a
 * default.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RemotePatient extends LifeObject{
	private final String patientAisId;
	private final String remoteId;
	private final String syncStatus;
	
	/**
	 * The annotation selects the LIFE_DATE_TIME_FULL pattern of LifeDateFormat for this date;
	 * nothing in this class reads it, so any formatting happens where the annotation is processed.
	 */
	@LifeDateFormat(format=DateFormat.LIFE_DATE_TIME_FULL)
	private final Date lastModifiedDate;
	
	private final List<String> acceptedNotificationTypes;
	
	private final Patient patient;
	private final String insurantCardStatus;
	
	@LifeDateFormat(format=DateFormat.LIFE_DATE_TIME_FULL)
	private final Date insurantCardStatusTS;
	

	/**
	 * Private, so only reflection or this class can call it; every field ends up null, which makes
	 * getAcceptedNotificationTypes on such an instance return the NONE default.
	 */
	private RemotePatient() {
		this(
			null, //String patientAisId, 
			null, //String remoteId, 
			null, //String syncStatus,
			null, //Date lastModifiedDate,
			null, //List<String> acceptedNotificationTypes, 
			null, //Patient patient, 
			null, //String insurantCardStatus,
			null //Date insurantCardStatusTS
		);
	}
	
	public RemotePatient(final String patientAisId, final String remoteId,
			final String syncStatus, final Date lastModifiedDate, final List<String> acceptedNotificationTypes,
			final Patient patient, final String insurantCardStatus, final Date insurantCardStatusTS) {
		this.patientAisId = patientAisId;
		this.remoteId = remoteId;
		this.syncStatus = syncStatus;
		this.lastModifiedDate = lastModifiedDate;
		// The list is stored by reference, not copied, so later changes the caller makes to it
		// show through the getter.
		this.acceptedNotificationTypes = acceptedNotificationTypes;
		this.patient = patient;
		this.insurantCardStatus = insurantCardStatus;
		this.insurantCardStatusTS = insurantCardStatusTS;
	}

	public String getPatientAisId() {
		return patientAisId;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getSyncStatus() {
		return syncStatus;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public List<String> getAcceptedNotificationTypes() {
		// Null and empty both lead to a new one-element list holding "NONE", so callers never get
		// null or an empty list. That list is fixed-size, so add or remove on it throws
		// UnsupportedOperationException. Example: an instance built with an empty ArrayList
		// returns ["NONE"].
		if (this.acceptedNotificationTypes == null || this.acceptedNotificationTypes.isEmpty()) {
			return Arrays.asList("NONE");
		}
		
		return acceptedNotificationTypes;
	}

	public Patient getPatient() {
		return patient;
	}

	public String getInsurantCardStatus() {
		return insurantCardStatus;
	}

	public Date getInsurantCardStatusTS() {
		return insurantCardStatusTS;
	}

	@Override
	public String toString() {
		return "RemotePatient [patientAisId=" + patientAisId + ", remoteId=" + remoteId + ", syncStatus=" + syncStatus
				+ ", lastModifiedDate=" + lastModifiedDate + ", acceptedNotificationTypes="
				+ acceptedNotificationTypes + ", patient=" + patient + ", super.toString()=" + super.toString() + "]";
	}
}
