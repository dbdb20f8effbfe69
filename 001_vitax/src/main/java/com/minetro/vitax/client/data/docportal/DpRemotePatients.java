package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies the RemotePatients Hostaction object for communication with Doc Portal UOS.
 * <br>
 */
public class DpRemotePatients extends DocPortalEntity {

	private static final long serialVersionUID = -3010990460692722079L;

    /**
     * Kept out of this object's objectstate. createObjectStateObjects copies it onto the wrapper
     * object instead.
     */
    @DpName(isObjectstate=false)
    private String backgroundTaskId;
    
	public DpRemotePatients(final OnlyOutgoingActionType objectType) {
		super(objectType);
	}

	public DpRemotePatients() {
		super(OnlyOutgoingActionType.RemotePatients);
	}

	public DpRemotePatients(final ObjectstateObject order) throws ClientException {
		super(OnlyOutgoingActionType.RemotePatients);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}

	/**
	 * Holds remote patients already in objectstate form. They are left out of this object's
	 * objectstate and emitted separately.
	 */
	@DpName(name = "RemotePatient", elementType = DpRemotePatient.class, isObjectstate = false)
	private List<ObjectstateObject> remotePatients = null;

	/**
	 * Transforms the given DpRemotePatients object and the remote patients of this object into a list of ObjectstateObjects
	 * @param   grandParentObject DpRemotePatients object to wrap in ObjectstateObject
	 * @param   objectState the object state
	 */
	public List<ObjectstateObject> createObjectStateObjects(DpRemotePatients grandParentObject, String objectState){
		List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

		// Copied before conversion so the wrapper's objectstate carries this object's task id.
		grandParentObject.setBackgroundTaskId(this.getBackgroundTaskId());

		ObjectstateObject grand = grandParentObject.toObjectstateObject(grandParentObject.getObjectId(), grandParentObject.getOriginId(), objectState);
		results.add(grand);

		if (this.getRemotePatients() != null){
			for(final ObjectstateObject remotePatient : this.getRemotePatients()){
				// Re-parent remote patients that reference this object id under another name
				if (StringUtils.equalsIgnoreCase(grandParentObject.getObjectId(), remotePatient.getParentObjectId())
						&& ! StringUtils.equalsIgnoreCase(grandParentObject.getObjectName(), remotePatient.getParentObjectName())
						)
					remotePatient.setParentObject(grandParentObject.getObjectName(), grandParentObject.getObjectId());
				// Entries are added as the same instances, so the re-parenting above also changes
				// this object's list. Patients with a different parent id pass unchanged.
				results.add(remotePatient);
			}
		}
		return results;
	}

	public String getBackgroundTaskId() {
		return backgroundTaskId;
	}

	public void setBackgroundTaskId(String backgroundTaskId) {
		this.backgroundTaskId = backgroundTaskId;
	}

	public List<ObjectstateObject> getRemotePatients() {
		return remotePatients;
	}

	public void setRemotePatients(List<ObjectstateObject> remotePatients) {
		this.remotePatients = remotePatients;
	}
}
