/*
 * Holds one client string, cleaned on set and starting from the Dto default string.
 */
package com.minetro.vitax.dao.contract;

public class ClientDto extends Dto {

	private static final long serialVersionUID = 8395858544648802383L;

	public String getClient() {
		return mClient;
	}

	public void setClient(String client) {
		this.mClient = clean(client);
	}

	private String mClient = getDefaultString();

}
