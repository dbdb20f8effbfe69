/*
 * Recall request under the Recall host action. It holds a recall type, a recipient and a recall
 * id, each flagged isHostaction = false, and it can be filled from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpRecall extends DocPortalEntity {

	private static final long serialVersionUID = -3538161788112968263L;

	@DpName(isHostaction = false)
	private String recallType;

	@DpName(isHostaction = false)
	private String recipient;

	@DpName(isHostaction = false)
	private String recallId;

	public DpRecall() {
		super(HostActionType.Recall);
	}

	public DpRecall(ObjectstateObject object) throws ClientException {
		super(HostActionType.Recall);
		// A null object skips the mapping, leaving all three strings null.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getRecallId() {
		return recallId;
	}

	public void setRecallId(String recallId) {
		this.recallId = recallId;
	}

	public String getRecallType() {
		return recallType;
	}

	public void setRecallType(String recallType) {
		this.recallType = recallType;
	}
}
