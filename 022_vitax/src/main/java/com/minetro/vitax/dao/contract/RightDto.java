/*
 * Represents a right on an Mdo that an issuer gives a recipient for a validity window, together
 * with CData, DsData and Ds byte arrays and credential references for Ds and DsData. getRawData
 * turns the Mdo, issuer and recipient ids and both validity times into UTF-8 bytes; the arrays and
 * credential references are not part of that output. equals and hashCode cover every field and
 * compare arrays by content. Every setter passes its value through clean().
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

public class RightDto extends Dto {

	private static final long serialVersionUID = 706130654074011300L;

	/**
	 * A fixed UTF-8 charset makes getRawData produce the same bytes whatever the platform's
	 * default charset is.
	 */
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private UUID mRefMdo = getDefaultUuid();
	private UUID mRefRecipient = getDefaultUuid();
	private UUID mRefIssuer = getDefaultUuid();

	private UUID mRefCredDs = getDefaultUuid();
	private UUID mRefCredDsData = getDefaultUuid();

	private byte[] mCData = getDefaultBytes();
	private byte[] mDsData = getDefaultBytes();

	private byte[] mDs = getDefaultBytes();

	private Calendar mValidFrom = getDefaultCalendar();
	private Calendar mValidUntil = getDefaultCalendar();

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RightDto other = (RightDto) obj;
		if (!Arrays.equals(mCData, other.mCData)) {
			return false;
		}
		if (!Arrays.equals(mDs, other.mDs)) {
			return false;
		}
		if (!Arrays.equals(mDsData, other.mDsData)) {
			return false;
		}
		if (mRefCredDs == null) {
			if (other.mRefCredDs != null) {
				return false;
			}
		}
		else if (!mRefCredDs.equals(other.mRefCredDs)) {
			return false;
		}
		if (mRefCredDsData == null) {
			if (other.mRefCredDsData != null) {
				return false;
			}
		}
		else if (!mRefCredDsData.equals(other.mRefCredDsData)) {
			return false;
		}
		if (mRefIssuer == null) {
			if (other.mRefIssuer != null) {
				return false;
			}
		}
		else if (!mRefIssuer.equals(other.mRefIssuer)) {
			return false;
		}
		if (mRefMdo == null) {
			if (other.mRefMdo != null) {
				return false;
			}
		}
		else if (!mRefMdo.equals(other.mRefMdo)) {
			return false;
		}
		if (mRefRecipient == null) {
			if (other.mRefRecipient != null) {
				return false;
			}
		}
		else if (!mRefRecipient.equals(other.mRefRecipient)) {
			return false;
		}
		// Calendar.equals also compares calendar settings such as time zone, so the same instant
		// in two zones makes the DTOs unequal even though getRawData gives the same bytes for
		// both.
		if (mValidFrom == null) {
			if (other.mValidFrom != null) {
				return false;
			}
		}
		else if (!mValidFrom.equals(other.mValidFrom)) {
			return false;
		}
		if (mValidUntil == null) {
			if (other.mValidUntil != null) {
				return false;
			}
		}
		else if (!mValidUntil.equals(other.mValidUntil)) {
			return false;
		}
		return true;
	}

	public byte[] getCData() {
		return mCData;
	}

	public byte[] getDs() {
		return mDs;
	}

	public byte[] getDsData() {
		return mDsData;
	}

	/**
	 * Appends the three UUIDs in their 36-character text form, then both times as epoch
	 * milliseconds, with no separators, and encodes the result as UTF-8. For example, validFrom at
	 * 1000 ms and validUntil at 2000 ms make the string end in 10002000 after 108 UUID characters.
	 * Reordering the appends changes the bytes.
	 */
	public byte[] getRawData() {
		try {
			StringBuilder data = new StringBuilder();
			data.append(mRefMdo.toString());
			data.append(mRefIssuer.toString());
			data.append(mRefRecipient.toString());
			data.append(mValidFrom.getTimeInMillis());
			data.append(mValidUntil.getTimeInMillis());
			return data.toString().getBytes(CHARSET);
		}
		catch (NullPointerException e) {
			// A null id or time raises NullPointerException partway through; it is rethrown as
			// BadStateException with a localized message and the original exception as its cause.
			throw new BadStateException(
					Localizer.format("CannotSignNullData"), e);
		}
	}

	public UUID getRefCredDs() {
		return mRefCredDs;
	}

	public UUID getRefCredDsData() {
		return mRefCredDsData;
	}

	public UUID getRefIssuer() {
		return mRefIssuer;
	}

	public UUID getRefMdo() {
		return mRefMdo;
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

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mCData);
		result = prime * result + Arrays.hashCode(mDs);
		result = prime * result + Arrays.hashCode(mDsData);
		result = prime * result + ((mRefCredDs == null) ? 0 : mRefCredDs.hashCode());
		result = prime * result + ((mRefCredDsData == null) ? 0 : mRefCredDsData.hashCode());
		result = prime * result + ((mRefIssuer == null) ? 0 : mRefIssuer.hashCode());
		result = prime * result + ((mRefMdo == null) ? 0 : mRefMdo.hashCode());
		result = prime * result + ((mRefRecipient == null) ? 0 : mRefRecipient.hashCode());
		// Calendar.hashCode is consistent with Calendar.equals, so the time-zone sensitivity of
		// equals carries over to the hash.
		result = prime * result + ((mValidFrom == null) ? 0 : mValidFrom.hashCode());
		result = prime * result + ((mValidUntil == null) ? 0 : mValidUntil.hashCode());
		return result;
	}

	public void setCData(byte[] value) {
		mCData = clean(value);
	}

	public void setDs(byte[] value) {
		mDs = clean(value);
	}

	public void setDsData(byte[] value) {
		mDsData = clean(value);
	}

	public void setRefCredDs(UUID value) {
		mRefCredDs = clean(value);
	}

	public void setRefCredDsData(UUID value) {
		mRefCredDsData = clean(value);
	}

	public void setRefIssuer(UUID value) {
		mRefIssuer = clean(value);
	}

	public void setRefMdo(UUID value) {
		mRefMdo = clean(value);
	}

	public void setRefRecipient(UUID value) {
		mRefRecipient = clean(value);
	}

	public void setValidFrom(Calendar value) {
		mValidFrom = clean(value);
	}

	public void setValidUntil(Calendar value) {
		mValidUntil = clean(value);
	}
}
