package com.minetro.vitax.dao.contract;

import com.minetro.vitax.contract.Toggle;
import com.minetro.vitax.exceptions.MdoSizeExceededException;
import com.minetro.vitax.information.config.InformationConfig;
import com.minetro.vitax.information.config.InformationConfigOptions;

import java.util.Arrays;
import java.util.UUID;

/**
 * Data Transport Object for MDO Information.
 * 
 */
public abstract class MdoInfoDto extends Dto {
	/** Serial UUID. */
	private static final long serialVersionUID = -8408925991669272765L;

	/**
	 * Checks if the MDO exceeds the size limit.
	 * 
	 * @param size
	 *            MDO Size
	 * @return true if size > max Size.
	 */
	public static boolean checkLargeMdo(final int size) {
		// Reads the limit from configuration on every call. Strictly greater counts as large: with
		// a limit of 1000, size 1000 is not large and 1001 is.
		return size > InformationConfig.getInstance().getInt(InformationConfigOptions.MDO_SIZE_LIMIT);
	}

	/** ExId for MDO. */
	private String exId;
	/** Version count. */
	private int version;
	/** Metadata for the MDO. */
	private byte[] mCMdoMeta;
	/** Standard data. */
	private byte[] mCMdo;
	/** Digital Signature of MDO. */
	private byte[] mDsMdo;
	/** Reference to signature credentials. */
	private UUID mRefCredDsMdo;
	/** Fuzzy time for correct ordering. */
	private int mFuzzyTime;
	/** Real MDO Size. */
	private int mMdoSize;
	/** Reference to Owner. */
	private UUID mIdOw;
	/** Reference to creator. */
	private UUID mIdCr;
	/** Is data hidden from owner. */
	private Toggle mHiddenFromOwner;

	/**
	 * Default constructor.
	 */
	public MdoInfoDto() {
		super();
		exId = getDefaultString();
		// Version starts at -1, not at the default int used for the other counters.
		version = -1;
		mCMdoMeta = getDefaultBytes();
		mCMdo = getDefaultBytes();
		mDsMdo = getDefaultBytes();
		mRefCredDsMdo = getDefaultUuid();
		mFuzzyTime = getDefaultInt();
		mMdoSize = getDefaultInt();
		mIdOw = getDefaultUuid();
		mIdCr = getDefaultUuid();
		// Starts at NO so getHideFromOwner has a Toggle to read before any setter runs.
		mHiddenFromOwner = Toggle.NO;
	}

	/**
	 * exId, version and the hidden flag are not compared; the three byte arrays are compared by
	 * content, not identity.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final MdoInfoDto other = (MdoInfoDto) obj;
		if (!Arrays.equals(mCMdo, other.mCMdo)) {
			return false;
		}
		if (!Arrays.equals(mCMdoMeta, other.mCMdoMeta)) {
			return false;
		}
		if (!Arrays.equals(mDsMdo, other.mDsMdo)) {
			return false;
		}
		if (mFuzzyTime != other.mFuzzyTime) {
			return false;
		}
		if (mIdCr == null) {
			if (other.mIdCr != null) {
				return false;
			}
		} else if (!mIdCr.equals(other.mIdCr)) {
			return false;
		}
		if (mIdOw == null) {
			if (other.mIdOw != null) {
				return false;
			}
		} else if (!mIdOw.equals(other.mIdOw)) {
			return false;
		}
		if (mMdoSize != other.mMdoSize) {
			return false;
		}
		if (mRefCredDsMdo == null) {
			if (other.mRefCredDsMdo != null) {
				return false;
			}
		} else if (!mRefCredDsMdo.equals(other.mRefCredDsMdo)) {
			return false;
		}
		return true;
	}

	/**
	 * Get external id.
	 * 
	 * @return exId
	 */
	public String getExId() {
		return exId;
	}

	/**
	 * Get version.
	 * 
	 * @return int Version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * Set external id.
	 * 
	 * @param exId
	 *            ExternalId
	 */
	public void setExId(final String exId) {
		// Unlike the other setters, the value is stored without going through clean.
		this.exId = exId;
	}

	/**
	 * Set version.
	 * 
	 * @param version
	 *            Version.
	 */
	public void setVersion(final int version) {
		this.version = version;
	}

	/**
	 * Get the standard data part of the MDO.
	 * 
	 * @return bytes
	 */
	public byte[] getCMdo() {
		return mCMdo;
	}

	/**
	 * Get the metadata part of the MDO.
	 * 
	 * @return bytes
	 */
	public byte[] getCMdoMeta() {
		return mCMdoMeta;
	}

	/**
	 * Get the digital signature to ensure authenticity and trust-worthiness of
	 * the MDO.
	 * 
	 * @return bytes
	 */
	public byte[] getDsMdo() {
		return mDsMdo;
	}

	/**
	 * Get fuzzy time to correctly order MDOs.
	 * 
	 * @return int
	 */
	public int getFuzzyTime() {
		return mFuzzyTime;
	}

	/**
	 * Reference to the MDO creator.
	 * 
	 * @return UUID
	 */
	public UUID getIdCr() {
		return mIdCr;
	}

	/**
	 * Reference to the MDO owner.
	 * 
	 * @return UUID
	 */
	public UUID getIdOw() {
		return mIdOw;
	}

	/**
	 * Get the size of the MDO.
	 * 
	 * @return int
	 */
	public int getMdoSize() {
		return mMdoSize;
	}

	/**
	 * Get reference to credentials which were used to create the digital
	 * signature.
	 * 
	 * @return UUID
	 */
	public UUID getRefCredDsMdo() {
		return mRefCredDsMdo;
	}

	/**
	 * Mixes the same fields as equals, arrays by content, in the same order; any field added to
	 * equals must be added here too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Arrays.hashCode(mCMdo);
		result = prime * result + Arrays.hashCode(mCMdoMeta);
		result = prime * result + Arrays.hashCode(mDsMdo);
		result = prime * result + mFuzzyTime;
		result = prime * result + (mIdCr == null ? 0 : mIdCr.hashCode());
		result = prime * result + (mIdOw == null ? 0 : mIdOw.hashCode());
		result = prime * result + mMdoSize;
		result = prime * result + (mRefCredDsMdo == null ? 0 : mRefCredDsMdo.hashCode());
		return result;
	}

	/**
	 * Check if content of MDO is empty.
	 * 
	 * @return boolean true if empty.
	 */
	public boolean isEmpty() {
		// Looks only at the recorded size, not at the length of mCMdo, so setMdoSize must be kept
		// in step with the content.
		return mMdoSize == 0;
	}

	/**
	 * Check if MDO is large.
	 * 
	 * @return boolean true if it is large.
	 */
	public boolean isLarge() {
		// Also based on mMdoSize, so a large array with a small recorded size still reads as not
		// large.
		return checkLargeMdo(mMdoSize);
	}

	/**
	 * Check if MDO is hidden from owner.
	 * 
	 * @return boolean true if it is hidden.
	 */
	public boolean isHiddenFromOwner() {
		// Only YES counts as hidden; any other Toggle value reads as not hidden.
		return mHiddenFromOwner == Toggle.YES;
	}

	public String getHideFromOwner() {
		return mHiddenFromOwner.getCode();
	}

	/**
	 * Set if the MDO should be hidden from owner.
	 * 
	 * @param value
	 *            toggle code
	 */
	public void setHideFromOwner(final String value) {
		mHiddenFromOwner = Toggle.find(clean(value));
	}

	/**
	 * Set if the MDO should be hidden from owner.
	 * 
	 * @param value
	 *            boolean true if hidden.
	 */
	public void setHiddenFromOwner(final boolean value) {
		// Setting false stores NO, the same value the constructor starts with.
		mHiddenFromOwner = value ? Toggle.YES : Toggle.NO;
	}

	/**
	 * Return the full MDO.
	 * 
	 * @throws MdoSizeExceededException
	 *             if MDO is too large to be read directly.
	 * @return content of MDO
	 */
	public byte[] readMdo() throws MdoSizeExceededException {
		// The check uses the recorded size, so setMdoSize must have run for content set through
		// setCMdo or setMdoData before this result is relied on.
		if (isLarge()) {
			throw new MdoSizeExceededException();
		}
		return mCMdo;
	}

	/**
	 * Set the standard data part of the MDO.
	 * 
	 * @param value
	 *            bytes
	 */
	public void setCMdo(final byte[] value) {
		mCMdo = clean(value);
	}

	/**
	 * Set the metadata of this MDO.
	 * 
	 * @param value
	 *            bytes
	 */
	public void setCMdoMeta(final byte[] value) {
		mCMdoMeta = clean(value);
	}

	/**
	 * Set the digital signature to ensure authenticity and trust-worthiness of
	 * the MDO.
	 * 
	 * @param value
	 *            bytes
	 */
	public void setDsMdo(final byte[] value) {
		mDsMdo = clean(value);
	}

	/**
	 * Set fuzzy time to correctly order MDOs.
	 * 
	 * @param value
	 *            The value to set
	 */
	public void setFuzzyTime(final int value) {
		mFuzzyTime = value;
	}

	/**
	 * Reference to the MDO creator.
	 * 
	 * @param pIdCr
	 *            UUID
	 */
	public void setIdCr(final UUID pIdCr) {
		this.mIdCr = clean(pIdCr);
	}

	/**
	 * Reference to the MDO owner.
	 * 
	 * @param pIdOw
	 *            UUID
	 */
	public void setIdOw(final UUID pIdOw) {
		this.mIdOw = clean(pIdOw);
	}

	/**
	 * Set all the MDO data at the same time.
	 * 
	 * @param mdo
	 *            setCMdo
	 * @param metaData
	 *            setCMdoMeta
	 * @param signature
	 *            setDsMdo
	 * @param signatureCredentials
	 *            setRefCredDsMdo
	 * @param fuzzyTime
	 *            setFuzzyTime
	 */
	public void setMdoData(final byte[] mdo, final byte[] metaData, final byte[] signature,
			final UUID signatureCredentials, final int fuzzyTime) {
		// Sets the four content fields and the fuzzy time but leaves mMdoSize unchanged, so
		// isEmpty, isLarge and readMdo still see the old size.
		setCMdo(mdo);
		setCMdoMeta(metaData);
		setDsMdo(signature);
		setRefCredDsMdo(signatureCredentials);
		setFuzzyTime(fuzzyTime);
	}

	/**
	 * Set the size of the MDO.
	 * 
	 * @param value
	 *            Size to be set.
	 */
	public void setMdoSize(final int value) {
		mMdoSize = value;
	}

	/**
	 * Reference to the credentials which were used to create the digital
	 * signature.
	 * 
	 * @param value
	 *            UUID
	 */
	public void setRefCredDsMdo(final UUID value) {
		this.mRefCredDsMdo = clean(value);
	}

}
