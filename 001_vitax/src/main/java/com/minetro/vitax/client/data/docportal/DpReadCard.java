/*
 * Card-read request under the ReadCard host action. Four fields are flagged isHostaction = false:
 * netId, vxHcpUid, aisVxPatientUid and patientRelation. vxPatientUid alone is flagged
 * isObjectstate = false. The constructor with an ObjectstateObject fills the fields through
 * fromObjectstateObject, and the rest of the class is plain accessors.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpReadCard extends DocPortalEntity {

	private static final long serialVersionUID = 2719493690628502626L;

	@DpName(isHostaction = false)
	private String netId;

	@DpName(isHostaction = false)
	private String vxHcpUid;

	@DpName(isHostaction = false)
	private String aisVxPatientUid;

	@DpName(isHostaction = false)
	private String patientRelation;

	/**
	 * This is the only field here with isObjectstate = false, the opposite flag from the four
	 * fields above. Changing either flag moves it into their group.
	 */
	@DpName(isObjectstate = false)
	private String vxPatientUid;

	public DpReadCard() {
		super(HostActionType.ReadCard);
	}

	public DpReadCard(ObjectstateObject order) throws ClientException {
		super(HostActionType.ReadCard);
		// A null order skips the mapping, so every field stays null as with the no-argument
		// constructor.
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
	}

	public String getVxPatientUid() {
		return vxPatientUid;
	}

	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getVxHcpUid() {
		return vxHcpUid;
	}

	public void setVxHcpUid(String vxHcpUid) {
		this.vxHcpUid = vxHcpUid;
	}

	public String getAisVxPatientUid() {
		return aisVxPatientUid;
	}

	public void setAisVxPatientUid(String aisVxPatientUid) {
		this.aisVxPatientUid = aisVxPatientUid;
	}

	public String getPatientRelation() {
		return patientRelation;
	}

	public void setPatientRelation(String patientRelation) {
		this.patientRelation = patientRelation;
	}
}
