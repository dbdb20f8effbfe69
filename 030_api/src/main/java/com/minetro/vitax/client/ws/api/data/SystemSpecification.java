/*
 * Describes the calling system by name and version, and tells which API version it speaks. The API
 * version starts out as the VERSION constant.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;

public class SystemSpecification extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String VERSION = "04.72.000";
	public static final String FILL_EXPORTPATHS_VERSION = "04.10.000";
	public static final String MORE_NETWORK_VERSION = "04.20.000";


	private String name;
	private String version;

	private String apiVersion = VERSION;

	public SystemSpecification() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The XML default matches the field's initial value, so a missing element and a fresh object
	 * agree on the API version.
	 */
	@XmlElement(defaultValue = VERSION)
	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

}
