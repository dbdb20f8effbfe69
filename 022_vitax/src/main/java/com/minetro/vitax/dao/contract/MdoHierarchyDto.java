package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Transport object for MDO hierarchy.
 * 
 */
public class MdoHierarchyDto extends Dto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 6867247550029451923L;

	/** Reference to parent. */
	private UUID mRefParent;
	/** Reference to child. */
	private UUID mRefChild;
	/** Hierarchy UUID. */
	private UUID mHierarchyUid;

	/**
	 * Default constructor.
	 */
	public MdoHierarchyDto() {
		// No equals or hashCode override here, so hierarchy entries are compared only as Dto
		// defines.
		super();

		mRefParent = getDefaultUuid();
		mRefChild = getDefaultUuid();
		mHierarchyUid = getDefaultUuid();
	}

	/**
	 * Get UID.
	 * 
	 * @return UUID
	 */
	public UUID getHierarchyUid() {
		return mHierarchyUid;
	}

	/**
	 * Get UUID of Child.
	 * 
	 * @return UUID Child
	 */
	public UUID getRefChild() {
		return mRefChild;
	}

	/**
	 * Get UUID of Parent.
	 * 
	 * @return UUID Parent
	 */
	public UUID getRefParent() {
		return mRefParent;
	}

	/**
	 * Checks if Parent == Child.
	 * 
	 * @return true if parent and child are the same, false otherwise.
	 */
	public boolean isRoot() {
		// Null on either side means not root, and also keeps equals from being called on null.
		if (mRefParent == null || mRefChild == null) {
			return false;
		}
		// A root is stored with itself as parent: parent A with child A gives true, parent A with
		// child B gives false.
		return mRefParent.equals(mRefChild);
	}

	/**
	 * Set UID.
	 * 
	 * @param value
	 *            UUID
	 */
	public void setHierarchyUid(final UUID value) {
		this.mHierarchyUid = clean(value);
	}

	/**
	 * Set UUID of Child.
	 * 
	 * @param value
	 *            UUID of Child
	 */
	public void setRefChild(final UUID value) {
		this.mRefChild = clean(value);
	}

	/**
	 * Set UUID of Parent.
	 * 
	 * @param value
	 *            UUID Parent
	 */
	public void setRefParent(final UUID value) {
		this.mRefParent = clean(value);
	}
}
