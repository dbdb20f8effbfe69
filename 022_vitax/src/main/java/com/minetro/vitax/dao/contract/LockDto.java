package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

/**
 * Data View for locks.
 */
public class LockDto extends Dto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 7308956648709922696L;

	/**
	 * These fields are reached only through the accessors below; the MDO accessors are spelled
	 * getRefMDO and setRefMDO.
	 */
	private UUID mRefMdo;
	/**
	 * The lock type is a free String; nothing here checks it against a fixed set.
	 */
	private String mType;
	private Calendar mDateLocked;
	private Calendar mDateUnlocked;
	private UUID mRefLockingP;
	private UUID mRefUnlockingP;

	/**
	 * Constructor.
	 */
	public LockDto() {
		// All six fields start from the getDefault values; this class has no equals or hashCode of
		// its own.
		super();

		mRefMdo = getDefaultUuid();
		mType = getDefaultString();
		mDateLocked = getDefaultCalendar();
		mDateUnlocked = getDefaultCalendar();
		mRefLockingP = getDefaultUuid();
		mRefUnlockingP = getDefaultUuid();
	}

	/**
	 * Retrieve the date locked attribute.
	 * 
	 * @return a {@link Calendar} object
	 */
	public Calendar getDateLocked() {
		// Returns the stored Calendar itself; Calendar is mutable, so changing it changes this
		// object. The same holds for getDateUnlocked.
		return mDateLocked;
	}

	/**
	 * Retrieve the date unlocked attribute.
	 * 
	 * @return a {@link Calendar} object
	 */
	public Calendar getDateUnlocked() {
		return mDateUnlocked;
	}

	/**
	 * Retrieve the reference of a user that has locked the MDO.
	 * 
	 * @return the reference
	 */
	public UUID getRefLockingP() {
		return mRefLockingP;
	}

	/**
	 * Retrieve the reference of the MDO that is locked.
	 * 
	 * @return a {@link UUID}
	 */
	public UUID getRefMDO() {
		return mRefMdo;
	}

	/**
	 * Retrieve the reference of a user that has unlocked the MDO.
	 * 
	 * @return the reference
	 */
	public UUID getRefUnlockingP() {
		return mRefUnlockingP;
	}

	/**
	 * Retrieve the type of the lock.
	 * 
	 * @return the type
	 */
	public String getType() {
		return mType;
	}

	/**
	 * Set date locked.
	 * 
	 * @param dateLocked
	 *            a {@link Calendar} object
	 */
	public void setDateLocked(final Calendar dateLocked) {
		mDateLocked = clean(dateLocked);
	}

	/**
	 * Set date unlocked.
	 * 
	 * @param dateUnlocked
	 *            a {@link Calendar} object
	 */
	public void setDateUnlocked(final Calendar dateUnlocked) {
		mDateUnlocked = clean(dateUnlocked);
	}

	/**
	 * Set the reference of a user that has locked the MDO.
	 * 
	 * @param refLockingP
	 *            the reference
	 */
	public void setRefLockingP(final UUID refLockingP) {
		mRefLockingP = clean(refLockingP);
	}

	/**
	 * Set the reference of the MDO that is locked.
	 * 
	 * @param refMDO
	 *            a {@link UUID}
	 */
	public void setRefMDO(final UUID refMDO) {
		mRefMdo = clean(refMDO);
	}

	/**
	 * Set the reference of a user that has unlocked the MDO.
	 * 
	 * @param refUnlockingP
	 *            the reference
	 */
	public void setRefUnlockingP(final UUID refUnlockingP) {
		mRefUnlockingP = clean(refUnlockingP);
	}

	/**
	 * Set the type of the lock.
	 * 
	 * @param type
	 *            a {@link String}
	 */
	public void setType(final String type) {
		mType = clean(type);
	}
}
