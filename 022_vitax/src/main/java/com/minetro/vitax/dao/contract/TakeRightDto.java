/*
 * Holds the references, issue date and validity window of a take right as a data object built on
 * Dto. equals and hashCode cover every field declared here plus the superclass result. getRawData
 * turns a fixed subset of those fields into bytes that, per its javadoc, get signed, so callers
 * depend on its field order and its null handling.
 */
package com.minetro.vitax.dao.contract;

import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.resources.Localizer;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

/**
 * Represents a take right.
 */
public class TakeRightDto extends Dto {

	private static final long serialVersionUID = -6117644200256169742L;

	/**
	 * A fixed encoding makes getRawData produce the same bytes whatever the JVM default charset
	 * is.
	 */
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private UUID mRefTake;
	private UUID mRefFrom;
	private UUID mRefFor;
	private UUID mRefIssuer;
	private Calendar mDateIssued;
	private Calendar mValidFrom;
	private Calendar mValidUntil;
	private byte[] mDs;
	private UUID mRefCredDs;

	/**
	 * Every field starts from the inherited default helpers, and each setter passes its value
	 * through clean, so both paths go through the base class before a value is stored.
	 */
	public TakeRightDto() {
		super();

		mRefTake 		= getDefaultUuid();
		mRefFrom 		= getDefaultUuid();
		mRefFor 		= getDefaultUuid();
		mRefIssuer 	= getDefaultUuid();

		mDateIssued = getDefaultCalendar();
		mValidFrom  = getDefaultCalendar();
		mValidUntil = getDefaultCalendar();

		mDs = getDefaultBytes();

		mRefCredDs = getDefaultUuid();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass comparison runs first, so inherited state must match before any field
		// here is checked. getClass rather than instanceof then stops a subclass instance from
		// equalling a TakeRightDto.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TakeRightDto other = (TakeRightDto) obj;
		if (mDateIssued == null) {
			if (other.mDateIssued != null) {
				return false;
			}
		} else if (!mDateIssued.equals(other.mDateIssued)) {
			return false;
		}
		// The byte array is compared by content, which matches the Arrays.hashCode used for it in
		// hashCode.
		if (!Arrays.equals(mDs, other.mDs)) {
			return false;
		}
		if (mRefCredDs == null) {
			if (other.mRefCredDs != null) {
				return false;
			}
		} else if (!mRefCredDs.equals(other.mRefCredDs)) {
			return false;
		}
		if (mRefFor == null) {
			if (other.mRefFor != null) {
				return false;
			}
		} else if (!mRefFor.equals(other.mRefFor)) {
			return false;
		}
		if (mRefFrom == null) {
			if (other.mRefFrom != null) {
				return false;
			}
		} else if (!mRefFrom.equals(other.mRefFrom)) {
			return false;
		}
		if (mRefIssuer == null) {
			if (other.mRefIssuer != null) {
				return false;
			}
		} else if (!mRefIssuer.equals(other.mRefIssuer)) {
			return false;
		}
		if (mRefTake == null) {
			if (other.mRefTake != null) {
				return false;
			}
		} else if (!mRefTake.equals(other.mRefTake)) {
			return false;
		}
		if (mValidFrom == null) {
			if (other.mValidFrom != null) {
				return false;
			}
		} else if (!mValidFrom.equals(other.mValidFrom)) {
			return false;
		}
		if (mValidUntil == null) {
			if (other.mValidUntil != null) {
				return false;
			}
		} else if (!mValidUntil.equals(other.mValidUntil)) {
			return false;
		}
		return true;
	}

	public Calendar getDateIssued() {
		return mDateIssued;
	}

	public byte[] getDs() {
		return mDs;
	}

	/**
	 * Returns the raw data of the take right dto. The raw data is signed
	 * to proof the authenticity of the take right dto.
	 * 
	 * @return the raw data.
	 */
	public byte[] getRawData() {

		try {

			// Fields are appended in a fixed order with no separators: issue millis, then the for,
			// from, issuer and take UUIDs, then the two validity millis. Reordering them changes
			// the bytes, so data produced earlier would no longer match. mDs, mRefCredDs and
			// superclass state are not part of the result.
			final StringBuilder data = new StringBuilder();

			data.append(mDateIssued.getTimeInMillis());
			data.append(mRefFor.toString());
			// A null mRefFrom is allowed here: a UUID built from two zero longs is written in its
			// place. The result is then byte-for-byte the same as when mRefFrom is set to that
			// UUID.
			data.append(mRefFrom == null ? new UUID(0L, 0L).toString() : getRefFrom().toString());
			data.append(mRefIssuer.toString());
			data.append(mRefTake.toString());
			data.append(mValidFrom.getTimeInMillis());
			data.append(mValidUntil.getTimeInMillis());

			return data.toString().getBytes(CHARSET);

		} catch (NullPointerException e) {
			// Any other null field, for example an unset mValidUntil, makes an append throw. That
			// is rethrown as BadStateException with the original exception as cause.
			throw new BadStateException(Localizer.format("CannotSignNullData"), e);
		}
	}

	public UUID getRefCredDs() {
		return mRefCredDs;
	}

	public UUID getRefFor() {
		return mRefFor;
	}

	public UUID getRefFrom() {
		return mRefFrom;
	}

	public UUID getRefIssuer() {
		return mRefIssuer;
	}

	public UUID getRefTake() {
		return mRefTake;
	}

	public Calendar getValidFrom() {
		return mValidFrom;
	}

	public Calendar getValidUntil() {
		return mValidUntil;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash and folds in the same fields as equals with the
		// multiply-by-31 scheme, so objects equal under equals share a hash. A null field adds 0,
		// and the byte array is hashed by content.
		int result = super.hashCode();
		result = prime * result + (mDateIssued == null ? 0 : mDateIssued.hashCode());
		result = prime * result + Arrays.hashCode(mDs);
		result = prime * result + (mRefCredDs == null ? 0 : mRefCredDs.hashCode());
		result = prime * result + (mRefFor == null ? 0 : mRefFor.hashCode());
		result = prime * result + (mRefFrom == null ? 0 : mRefFrom.hashCode());
		result = prime * result + (mRefIssuer == null ? 0 : mRefIssuer.hashCode());
		result = prime * result + (mRefTake == null ? 0 : mRefTake.hashCode());
		result = prime * result + (mValidFrom == null ? 0 : mValidFrom.hashCode());
		result = prime * result + (mValidUntil == null ? 0 : mValidUntil.hashCode());
		return result;
	}

	public void setDateIssued(Calendar value) {
		mDateIssued = clean(value);
	}

	public void setDs(byte[] value) {
		mDs = clean(value);
	}

	public void setRefCredDs(UUID value) {
		mRefCredDs = clean(value);
	}

	public void setRefFor(UUID value) {
		mRefFor = clean(value);
	}

	public void setRefFrom(UUID value) {
		mRefFrom = clean(value);
	}

	public void setRefIssuer(UUID value) {
		mRefIssuer = clean(value);
	}

	public void setRefTake(UUID value) {
		mRefTake = clean(value);
	}

	public void setValidFrom(Calendar value) {
		mValidFrom = clean(value);
	}

	public void setValidUntil(Calendar value) {
		mValidUntil = clean(value);
	}
}
