package com.jalmenex.life.inventory.dto;

import java.io.Serializable;

/**
 * Plain serializable bean for one document of a ContractType: its type, name, version and a
 * reference to where it lives, not the content itself.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private DocumentType type;

	private String name;

	private String version;

	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DocumentType getType() {
		return type;
	}

	public void setType(DocumentType type) {
		this.type = type;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
