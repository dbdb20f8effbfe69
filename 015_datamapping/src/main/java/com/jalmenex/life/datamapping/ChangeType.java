package com.jalmenex.life.datamapping;

/**
 * Describes the various types of changes that are detected during mapping.
 */
public enum ChangeType {
	/**
	 * Reordering these constants changes their ordinal values and natural ordering.
	 */
	CREATED, DELETED, MODIFIED, ELEMENT_ADDED, ELEMENT_REMOVED, ELEMENT_MODIFIED;
}
