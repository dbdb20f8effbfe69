/*
 * Carries a last sync date, an all-patients flag, a list of RemotePatient records and a file
 * string in final fields, with the institution uid passed to LifeBaseRequest. Values are stored
 * and returned as given.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat.DateFormat;

import java.util.Date;
import java.util.List;

public class SynchronizeRemotePatientsRequest extends LifeBaseRequest {

	/**
	 * This date uses ISO_8601_DATE_FORMAT, unlike the LIFE_* patterns on the request dates beside
	 * it.
	 */
	@LifeDateFormat(format=DateFormat.ISO_8601_DATE_FORMAT)
	private final Date lastSyncDate;
	
	private final Boolean allPatients;
	private final List<RemotePatient> remotePatients;
	private final String remotePatientFile;

	/**
	 * Unlike its sibling classes, this path sets allPatients to Boolean.FALSE rather than null, so
	 * an instance built through it reports false.
	 */
	private SynchronizeRemotePatientsRequest() {
		this (
				null, //String vxInstitutionUid, 
				null, //Date lastSyncDate, 
				Boolean.FALSE, //Boolean allPatients, 
				null, //List<RemotePatient> remotePatients, 
				null //String remotePatientFile
		);
	}
	
	public SynchronizeRemotePatientsRequest(final String vxInstitutionUid, final Date lastSyncDate,
			final Boolean allPatients, final List<RemotePatient> remotePatients, final String remotePatientFile) {
		super(vxInstitutionUid);
		this.lastSyncDate = lastSyncDate;
		this.allPatients = allPatients;
		this.remotePatients = remotePatients;
		this.remotePatientFile = remotePatientFile;
	}

	public Date getLastSyncDate() {
		return lastSyncDate;
	}

	/**
	 * Returns the stored boxed Boolean. The public constructor accepts null, so unboxing the
	 * result in a condition can throw NullPointerException.
	 */
	public Boolean isAllPatients() {
		return allPatients;
	}

	public List<RemotePatient> getRemotePatients() {
		return remotePatients;
	}

	public String getRemotePatientFile() {
		return remotePatientFile;
	}

	@Override
	public String toString() {
		return "SynchronizeRemotePatientsRequest [lastSyncDate=" + lastSyncDate + ", allPatients=" + allPatients
				+ ", remotePatients=" + remotePatients + ", remotePatientFile=" + remotePatientFile
				+ ", super.toString()=" + super.toString() + "]";
	}
}
