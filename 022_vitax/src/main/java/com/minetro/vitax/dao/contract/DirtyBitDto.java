/*
 * Holds a project reference, a second UUID reference and an integer version as plain values with
 * no cleaning; references stay null and the version stays 0 until set.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * This object provides a persistent version per data project.
 */
public class DirtyBitDto extends Dto {
	private static final long serialVersionUID = 7214718266378890176L;

	private UUID refDssProject;
	private UUID refMdo;
	private int version;

	public UUID getRefDssProject() {
		return refDssProject;
	}

	public void setRefDssProject(UUID value) {
		this.refDssProject = value;
	}

	public UUID getRefMdo() {
		return refMdo;
	}

	public void setRefMdo(UUID value) {
		this.refMdo = value;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int value) {
		this.version = value;
	}

}
