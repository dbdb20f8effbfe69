/*
 * Base class for the transfer objects: it holds an optional uid and supplies the static helpers
 * subclasses use for defaults (empty string, shared empty array, 0, UNKNOWN, DENY, null), for
 * cleaning setter input and for copying. The uid can be set once through setUid and then changed
 * only by forceUid or by the protected clone helper. Equality and hashing here cover the class and
 * the uid; subclasses add their own fields on top. toString is final and builds its text with
 * StringTools.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.Permission;
import com.minetro.vitax.contract.Toggle;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.util.Calendar;
import java.util.UUID;

/**
 * This is the base type for data transfer contracts.
 */
public abstract class Dto implements Serializable, Cloneable {
	private static final long serialVersionUID = 7839405306467029391L;

	private static final String DEFAULT_STRING = "";
	/**
	 * One zero-length array shared by every field that holds the default, which is harmless
	 * because an empty array has no elements to change.
	 */
	private static final byte[] DEFAULT_BYTES = {};
	private static final int DEFAULT_INT = 0;
	private static final Toggle DEFAULT_TOGGLE = Toggle.UNKNOWN;
	private static final Permission DEFAULT_PERMISSION = Permission.DENY;

	protected static byte[] clean(byte[] value) {
		if (null == value) {
			return getDefaultBytes();
		}
		return value;
	}

	/**
	 * getTimeInMillis makes the calendar recompute from any pending field changes before the
	 * millisecond field is zeroed; for example 12:00:00.750 becomes 12:00:00.000. The caller's
	 * instance itself is changed.
	 */
	protected static Calendar clean(Calendar value) {
		if (value != null) {
			value.getTimeInMillis();
			value.set(Calendar.MILLISECOND, 0);
		}
		return value;
	}

	protected static String clean(String value) {
		if (null == value) {
			return getDefaultString();
		}
		return value;
	}

	protected static Toggle clean(Toggle value) {
		if (null == value) {
			return getDefaultToggle();
		}
		return value;
	}

	protected static Permission clean(Permission value) {
		if (null == value) {
			return getDefaultPermission();
		}
		return value;
	}

	/**
	 * Returns the value unchanged, so null UUIDs survive, unlike null strings and arrays.
	 */
	protected static UUID clean(UUID value) {
		return value;
	}

	/**
	 * Unlike clean, null stays null here, and a non-null array gets a shallow copy.
	 */
	protected static byte[] copy(byte[] value) {
		if (value == null) {
			return null;
		}
		return value.clone();
	}

	protected static Calendar copy(Calendar value) {
		if (value == null) {
			return null;
		}
		return (Calendar) value.clone();
	}

	/**
	 * Fails with a BadArgumentException when the value is null and does nothing otherwise.
	 */
	protected static void forceNotNull(Object value) {
		if (null == value) {
			throw new BadArgumentException(Resources.format("IllegalArgumentNull"));
		}
	}

	protected static byte[] getDefaultBytes() {
		return DEFAULT_BYTES;
	}

	protected static Permission getDefaultPermission() {
		return DEFAULT_PERMISSION;
	}

	protected static Calendar getDefaultCalendar() {
		return null;
	}

	protected static int getDefaultInt() {
		return DEFAULT_INT;
	}

	protected static String getDefaultString() {
		return DEFAULT_STRING;
	}

	protected static Toggle getDefaultToggle() {
		return DEFAULT_TOGGLE;
	}

	protected static UUID getDefaultUuid() {
		return null;
	}

	private UUID mUid = null;

	/**
	 * Writes the target's uid directly, so a clone keeps the same uid even when the target already
	 * had another.
	 */
	protected void clone(Dto c) {
		c.mUid = mUid;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Objects of different concrete subclasses never compare equal, even when their uids
		// match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		Dto other = (Dto) obj;
		if (mUid == null) {
			if (other.mUid != null) {
				return false;
			}
		} else if (!mUid.equals(other.mUid)) {
			return false;
		}
		return true;
	}

	/**
	 * This method forcefully overwrites the stored uid value.
	 */
	public final void forceUid(UUID value) {
		// Skips the once-only check in setUid, so it can replace an existing uid or clear it to
		// null.
		mUid = value;
	}

	/**
	 * Returns the unique id
	 */
	public final UUID getUid() {
		return mUid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (mUid == null ? 0 : mUid.hashCode());
		return result;
	}

	/**
	 * Informs the data transfer object about its own uid.
	 * 
	 * If the uid is already set, it may not be replaced.
	 */
	public final void setUid(UUID uid) {
		// Setting is allowed while empty or to the same value. With uid A held, setUid(A) is a
		// no-op, while setUid(B) or setUid(null) throws BadStateException.
		if (null == mUid) {
			mUid = uid;
		} else if (!mUid.equals(uid)) {
			throw new BadStateException(Resources.format("OverwriteUniqueIdProhibited"));
		}
	}

	/**
	 * This returns by default the string representation of all members.
	 */
	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		b.append(getClass().getCanonicalName()).append("{");
		StringTools.genericToString(this, b);
		// Removes the last character in the builder, which is the final one genericToString
		// appended, or the opening brace if it appended nothing.
		b.deleteCharAt(b.length() - 1);
		b.append("}");
		return b.toString();
	}

	/**
	 * Returns a display representation; defaults to toString.
	 */
	public String toDisplayString() {
		return toString();
	}

}
