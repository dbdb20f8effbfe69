/*
 * Immutable value holding three strings that identify a practice directory: a discriminator, an id
 * and an id type. The constructor stores them without checks, so any of them may be null, and the
 * getters return them unchanged.
 */
package com.minetro.vitax.client.data;

public class PracticeDirectorySelector {
	final String directoryDiscriminator;
	final String directoryId;
	final String directoryIdType;

	public PracticeDirectorySelector(String directoryDiscriminator, String directoryId, String directoryIdType) {
		this.directoryDiscriminator = directoryDiscriminator;
		this.directoryId = directoryId;
		this.directoryIdType = directoryIdType;
	}

	public String getDirectoryDiscriminator() {
		return directoryDiscriminator;
	}

	public String getDirectoryId() {
		return directoryId;
	}

	public String getDirectoryIdType() {
		return directoryIdType;
	}
}
