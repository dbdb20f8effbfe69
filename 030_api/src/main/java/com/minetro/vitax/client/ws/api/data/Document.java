/*
 * Holds one attachment's binary content as a javax.activation DataHandler, which gives access to
 * the data and its content type; the handler is stored by reference.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

import javax.activation.DataHandler;

/**
 * An attachment of medical content.
 */
public class Document extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private DataHandler content;

	public DataHandler getContent() {
		return content;
	}

	public void setContent(DataHandler content) {
		this.content = content;
	}
}
