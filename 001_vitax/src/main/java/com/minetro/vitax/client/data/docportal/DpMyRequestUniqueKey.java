/*
 * Builds a key for a request from its object name, lower-cased, and its object id. equals and
 * hashCode use the same two values, so keys built from the same request at different times match,
 * for example in a hash map.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;

import java.util.Objects;

/**
 * Identifies a request this client sent to DocPortal: the object name (ignoring case) and the object id.
 */
public class DpMyRequestUniqueKey {

	private final String objectName;

	private final String objectId;

	public DpMyRequestUniqueKey(final ObjectstateObject request) {
		// Lower-casing makes "Practice" and "practice" equal. A null name stays null and matches
		// another null through Objects.equals.
		this.objectName = request.getObjectName() != null ? request.getObjectName().toLowerCase() : null;
		this.objectId = request.getObjectId();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DpMyRequestUniqueKey)) {
			return false;
		}
		final DpMyRequestUniqueKey other = (DpMyRequestUniqueKey) obj;
		return Objects.equals(objectName, other.objectName) && Objects.equals(objectId, other.objectId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(objectName, objectId);
	}

	@Override
	public String toString() {
		return objectName + "(" + objectId + ")";
	}
}
