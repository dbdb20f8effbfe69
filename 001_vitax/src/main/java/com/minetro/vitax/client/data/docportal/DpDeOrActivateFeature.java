/*
 * Carries the netId and featureId for the DeOrActivateFeature host action. Instances are either
 * built empty and filled through the setters, or populated from an ObjectstateObject by the
 * inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpDeOrActivateFeature extends DocPortalEntity {

	private static final long serialVersionUID = 7101191189045613466L;

	@DpName(name = "netId", isHostaction = false)
	private String netId;

	@DpName(name = "featureId", isHostaction = false)
	private String featureId;

	public DpDeOrActivateFeature() {
		super(HostActionType.DeOrActivateFeature);
	}
	
	public DpDeOrActivateFeature(ObjectstateObject object) throws ClientException {
		super(HostActionType.DeOrActivateFeature);
		// A null object leaves both fields null instead of failing.
		if (object != null) { 
			fromObjectstateObject(object);
		}
	}
	
	public String getNetId() {
		return netId;
	}

	public void setNetId(String netId) {
		this.netId = netId;
	}

	public String getFeatureId() {
		return featureId;
	}

	public void setFeatureId(String featureId) {
		this.featureId = featureId;
	}
}
