package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

/**
 * One changed admin setting: the property name and its new value.
 */
public class EsAdminUpdate extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String property;

	private String value;

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
