/*
 * Carries a single background task id as an outgoing-only portal entity, created empty or read
 * from an ObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpBackgroundTask extends DocPortalEntity {

	private static final long serialVersionUID = 9091140458870850884L;

	@DpName(isObjectstate = false)
	private String backgroundTaskId;

	/**
	 * Default Constructor
	 */
	public DpBackgroundTask() {
		super(OnlyOutgoingActionType.BackgroundTask);
	}

	/**
	 * Constructs a new <code>DpBackgroundTask</code> from the given <code>ObjectstateObject</code>
	 * @param object
	 */
	public DpBackgroundTask(ObjectstateObject object) throws ClientException {
		super(OnlyOutgoingActionType.BackgroundTask);
		// A null object gives an entity with only its action type set and a null task id.
		if (object != null) {
			fromObjectstateObject(object);
		}
	}

	
	public String getBackgroundTaskId() {
		return backgroundTaskId;
	}

	public void setBackgroundTaskId(String backgroundTaskId) {
		this.backgroundTaskId = backgroundTaskId;
	}
	

}
