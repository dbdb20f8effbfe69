package com.minetro.vitax.dao.contract;

import java.util.UUID;

/**
 * Data View for Classification Information.
 */
public class MdoClassificationDto extends Dto {
	/** Serial UID. */
	private static final long serialVersionUID = -4333319894656703453L;

	/** Classification Information. */
	private byte[] mCRefClassification;
	/** Reference to MDO. */
	private UUID mRefMdo;

	/**
	 * Constructor.
	 */
	public MdoClassificationDto() {
		super();

		mCRefClassification = getDefaultBytes();
		mRefMdo = getDefaultUuid();
	}

	/**
	 * Constructor.
	 * 
	 * @param refMdo
	 *            reference to MDO
	 * @param cRefClassification
	 *            Classification Information
	 */
	public MdoClassificationDto(final UUID refMdo, final byte[] cRefClassification) {
		// The implicit super() runs first; the fields are then set through the setters, so both
		// values pass through clean.
		setRefMdo(refMdo);
		setCRefClassification(cRefClassification);
	}

	public byte[] getCRefClassification() {
		return mCRefClassification;
	}

	public UUID getRefMdo() {
		return mRefMdo;
	}

	/**
	 * The this. prefix is needed because the parameter has the same name as the field.
	 */
	public void setCRefClassification(final byte[] mCRefClassification) {
		this.mCRefClassification = clean(mCRefClassification);
	}

	public void setRefMdo(final UUID mRefMdo) {
		this.mRefMdo = clean(mRefMdo);
	}

}
