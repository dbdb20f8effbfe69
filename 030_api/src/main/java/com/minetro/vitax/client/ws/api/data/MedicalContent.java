package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;

/**
 * Medical data in a given content format. It travels as content (with attachments), or,
 * for directory formats such as BDT-Directory, as the path(s) of the exported files.
 */
public class MedicalContent extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentFormat;

	private DataHandler content;

	private Set<Document> attachments;

	private String path;

	private List<String> paths;

	public String getContentFormat() {
		return contentFormat;
	}

	public void setContentFormat(String contentFormat) {
		this.contentFormat = contentFormat;
	}

	public DataHandler getContent() {
		return content;
	}

	public void setContent(DataHandler content) {
		this.content = content;
	}

	public Set<Document> getAttachments() {
		return attachments;
	}

	public void setAttachments(Set<Document> attachments) {
		this.attachments = attachments;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}
