/*
 * Holds a remote-patient synchronization action: a last-sync timestamp, an all-patients flag, a
 * progress-bar flag, a file reference and the list of remote patients. Every field is annotated
 * with DpName. Both constructors fix the action type, and the second also fills the fields from an
 * ObjectstateObject when one is given.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpSynchronizeRemotePatients extends DocPortalEntity {

	private static final long serialVersionUID = 3187502726845933359L;

	/**
	 * Constructor
	 */
	public DpSynchronizeRemotePatients() {
		super(HostActionType.SynchronizeRemotePatients);
	}

	/**
	 * Constructor
	 * 
	 * @param order
	 * @throws ClientException
	 */
	public DpSynchronizeRemotePatients(ObjectstateObject order) throws ClientException {
		super(HostActionType.SynchronizeRemotePatients);
		// With a null order the entity keeps the field defaults below.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	@DpName(isHostaction = false)
	private DpDateTime lastSyncDate = new DpDateTime();

	/**
	 * Primitive, so it defaults to false and can never be null, unlike hideProgressBar, which is a
	 * Boolean.
	 */
	@DpName(isHostaction = false)
	private boolean allPatients;

	/**
	 * Starts as an empty list, so the getter returns null only after setAisPatients(null).
	 */
	@DpName(name = "remotePatient", elementType = DpRemotePatient.class)
	private List<DpRemotePatient> aisPatients = new ArrayList<DpRemotePatient>();

	@DpName(isHostaction = false)
	private Boolean hideProgressBar = false;

	@DpName(isHostaction = false)
	private String remotePatientFile;

	public List<DpRemotePatient> getAisPatients() {
		return aisPatients;
	}

	public void setAisPatients(List<DpRemotePatient> aisPatients) {
		this.aisPatients = aisPatients;
	}

	public DpDateTime getLastSyncDate() {
		return lastSyncDate;
	}

	public void setLastSyncDate(DpDateTime lastSyncDate) {
		this.lastSyncDate = lastSyncDate;
	}

	/**
	 * Uses the get prefix although the field is a primitive boolean.
	 */
	public boolean getAllPatients() {
		return allPatients;
	}

	public void setAllPatients(boolean allPatients) {
		this.allPatients = allPatients;
	}

	public Boolean getHideProgressBar() {
		return hideProgressBar;
	}

	public void setHideProgressBar(Boolean hideProgressBar) {
		this.hideProgressBar = hideProgressBar;
	}

	public String getRemotePatientFile() {
		return remotePatientFile;
	}

	public void setRemotePatientFile(String remotePatientFile) {
		this.remotePatientFile = remotePatientFile;
	}

}
