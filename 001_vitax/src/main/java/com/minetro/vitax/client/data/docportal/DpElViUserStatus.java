/*
 * Pairs a physician id with an ElViUserStatusType for the ElViUserStatus host action. The
 * physician id can come from an ObjectstateObject, and the status type is set through its setter.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpElViUserStatus extends DocPortalEntity {

	private static final long serialVersionUID = -5397301454971612591L;

	/**
	 * Mapped under physicianIdentifierId. The status type below is annotated isObjectstate =
	 * false.
	 */
	@DpName(name = "physicianIdentifierId")
	private String physicianId;

	@DpName(isObjectstate = false)
	private ElViUserStatusType statusType;
	
	public DpElViUserStatus() {
		super(HostActionType.ElViUserStatus);
	}
	
	public DpElViUserStatus(ObjectstateObject order) throws ClientException {
		super(HostActionType.ElViUserStatus);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public ElViUserStatusType getStatusType() {
		return statusType;
	}

	public void setStatusType(ElViUserStatusType statusType) {
		this.statusType = statusType;
	}

	public String getPhysicianId() {
		return physicianId;
	}

	public void setPhysicianId(String physicianId) {
		this.physicianId = physicianId;
	}
}
