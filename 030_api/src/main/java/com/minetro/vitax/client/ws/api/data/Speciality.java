/*
 * Identifies a speciality by a catalogue system and a group identifier, and equality and hashing
 * use only these two strings. Both default to the empty string, so two fresh instances are equal.
 * Its toString replaces the reflective listing inherited from WsObject.
 */
package com.minetro.vitax.client.ws.api.data;

import java.io.Serializable;

public class Speciality extends WsObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int hashCode() {
	// With both fields empty, "".hashCode() is 0, giving 31*1+0 = 31 and then 31*31+0 = 961.
	final int prime = 31;
	int result = 1;
	result = prime * result
			+ ((catalogueSystem == null) ? 0 : catalogueSystem.hashCode());
	result = prime * result
			+ ((groupIdentifier == null) ? 0 : groupIdentifier.hashCode());
	return result;
}

	@Override
	public boolean equals(Object obj) {
	if (this == obj)
		return true;
	if (obj == null)
		return false;
	// Comparing exact classes rather than using instanceof keeps equals symmetric if subclasses
	// appear.
	if (getClass() != obj.getClass())
		return false;
	Speciality other = (Speciality) obj;
	if (catalogueSystem == null) {
		if (other.catalogueSystem != null)
			return false;
	} else if (!catalogueSystem.equals(other.catalogueSystem))
		return false;
	if (groupIdentifier == null) {
		if (other.groupIdentifier != null)
			return false;
	} else if (!groupIdentifier.equals(other.groupIdentifier))
		return false;
	return true;
}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Produces a compact form such as "catalogueSystem=A#groupIdentifier=B", with "#" as the
		// separator.
		sb.append("catalogueSystem=").append(getCatalogueSystem());
		sb.append("#");
		sb.append("groupIdentifier=").append(getGroupIdentifier());
		return sb.toString();
	}

	private String catalogueSystem = "";
	private String groupIdentifier = "";

	public String getCatalogueSystem() {
		return catalogueSystem;
	}

	public void setCatalogueSystem(String catalogueSystem) {
		this.catalogueSystem = catalogueSystem;
	}

	public void setGroupIdentifier(String groupIdentifier) {
		this.groupIdentifier = groupIdentifier;
	}

	public String getGroupIdentifier() {
		return groupIdentifier;
	}
}
