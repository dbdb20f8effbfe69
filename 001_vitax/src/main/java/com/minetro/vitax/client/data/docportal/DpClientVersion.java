package com.minetro.vitax.client.data.docportal;


/**
 * Answer to a request for the version of the client and of its API.
 */
public class DpClientVersion extends DocPortalEntity {

	private static final long serialVersionUID = 747878588659731310L;

	@DpName
	private String clientVersion;

	@DpName
	private String apiVersion;

	public DpClientVersion() {
		super(OnlyOutgoingActionType.ClientVersion);
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(final String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}
}
