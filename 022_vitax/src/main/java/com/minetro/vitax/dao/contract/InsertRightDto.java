/*
 * Carries an access right from an owner to a recipient, together with the issuer, a
 * signing-credential reference, a validity window, signature bytes and an optional grant/deny
 * Permission. getRawData builds the bytes used for signing from the owner, the recipient, the
 * validity window and the deny flag. The issuer, the credential reference and the stored signature
 * are not part of those bytes. Setters for references, dates and the signature go through clean,
 * while the permission setters store values directly.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.Permission;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.UUID;

/**
 * Transport object for InsertRight.
 * 
 */
public class InsertRightDto extends Dto {
	/** Serial Version UID. */
	private static final long serialVersionUID = 4233193065677451948L;

	/** Charset used for data signing. */
	private static final Charset CHARSET = Charset.forName("UTF-8");

	/** Reference to MDO Owner. */
	private UUID mRefOwner;
	/** Reference to issuer. */
	private UUID mRefIssuer;
	/** Reference to recipient (HCP). */
	private UUID mRefRecipient;
	/** Reference to digital signature (credential). */
	private UUID mRefCredDsData;
	/** Valid from. */
	private Calendar mValidFrom;
	/** Valid To. */
	private Calendar mValidUntil;
	/** Digital signature. */
	private byte[] mDsData;
	/** Granted/Denied access */
	private Permission mGd;

	/**
	 * Default constructor.
	 */
	public InsertRightDto() {
		super();

		mRefOwner = getDefaultUuid();
		mRefIssuer = getDefaultUuid();
		mRefRecipient = getDefaultUuid();
		mRefCredDsData = getDefaultUuid();
		mValidFrom = getDefaultCalendar();
		mValidUntil = getDefaultCalendar();
		mDsData = getDefaultBytes();
		// The permission starts as null instead of a default value, because getGd treats null as
		// meaning the permission is irrelevant.
		mGd = null;
	}

	public byte[] getDsData() {
		return mDsData;
	}

	public byte[] getRawData() {
		try {
			final StringBuilder data = new StringBuilder();
			data.append(mRefOwner.toString());
			data.append(mRefRecipient.toString());
			// The times are appended as decimal epoch milliseconds with no separators. For
			// example, validity from 1000 to 2000 adds "10002000" after the two UUID strings.
			data.append(mValidFrom.getTimeInMillis());
			data.append(mValidUntil.getTimeInMillis());
			// Only DENY appends 'D'. Any other value, including null, leaves the bytes unchanged.
			if (mGd == Permission.DENY) {
				data.append('D');
			}

			return data.toString().getBytes(CHARSET);
		} catch (final NullPointerException npe) {
			throw new BadStateException(Localizer.format("CannotSignNullData"));
		}
	}

	public UUID getRefCredDsData() {
		return mRefCredDsData;
	}

	public UUID getRefIssuer() {
		return mRefIssuer;
	}

	public UUID getRefOwner() {
		return mRefOwner;
	}

	public UUID getRefRecipient() {
		return mRefRecipient;
	}

	public Calendar getValidFrom() {
		return mValidFrom;
	}

	public Calendar getValidUntil() {
		return mValidUntil;
	}

	public void setDsData(final byte[] value) {
		mDsData = clean(value);
	}

	public void setRefCredDsData(final UUID value) {
		mRefCredDsData = clean(value);
	}

	public void setRefIssuer(final UUID value) {
		mRefIssuer = clean(value);
	}

	public void setRefOwner(final UUID value) {
		mRefOwner = clean(value);
	}

	public void setRefRecipient(final UUID value) {
		mRefRecipient = clean(value);
	}

	public void setValidFrom(final Calendar value) {
		mValidFrom = clean(value);
	}

	public void setValidUntil(final Calendar value) {
		mValidUntil = clean(value);
	}

	/**
	 * Gets whether right is granted or denied.
	 * <p>
	 * null if irrelevant.
	 * 
	 * @return the granted/denied permission
	 */
	public Permission getGd() {
		return mGd;
	}

	public void setGd(final Permission value) {
		mGd = value;
	}

	public void setGd(final String value) {
		// A null code yields a null permission directly, without calling Permission.find.
		if (value == null) {
			mGd = null;
		} else {
			mGd = Permission.find(value);
		}
	}

}
