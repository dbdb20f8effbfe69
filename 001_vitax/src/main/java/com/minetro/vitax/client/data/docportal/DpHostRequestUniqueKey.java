package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;

import java.util.Objects;

/**
 * Identifies an object a host sent, independent of its state: the host (origin id), the object name (ignoring case)
 * and the object id, optionally with the name of the job run for it.
 */
public class DpHostRequestUniqueKey {

	private final String originId;

	private final String objectName;

	private final String objectId;

	private final String jobName;

	public DpHostRequestUniqueKey(final ObjectstateObject object) {
		this(object, null);
	}

	public DpHostRequestUniqueKey(final ObjectstateObject object, final String jobName) {
		this.originId = object.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID);
		this.objectName = object.getObjectName() != null ? object.getObjectName().toLowerCase() : null;
		this.objectId = object.getObjectId();
		this.jobName = jobName;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DpHostRequestUniqueKey)) {
			return false;
		}
		final DpHostRequestUniqueKey other = (DpHostRequestUniqueKey) obj;
		return Objects.equals(originId, other.originId) && Objects.equals(objectName, other.objectName)
				&& Objects.equals(objectId, other.objectId) && Objects.equals(jobName, other.jobName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(originId, objectName, objectId, jobName);
	}

	@Override
	public String toString() {
		return objectName + "(" + objectId + ")@" + originId + (jobName != null ? " " + jobName : "");
	}
}
