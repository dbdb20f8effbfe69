/*
 * Holds an organisation-side record on top of MdoInfoDto: seven byte arrays, a credential
 * reference for DsS, and a document id and size. The six-argument constructor sets the owner and
 * creator ids through inherited setters, then the owner and creator CS arrays, DsS and its
 * credential reference; mCS, mCsS, mCsSOw and mCsSCr keep their defaults. Unlike most setters in
 * this package, these assign the given reference directly with no clean() call, so a caller who
 * later changes a passed array also changes the value stored here.
 */
package com.minetro.vitax.dao.contract;

import java.util.UUID;

public class MdoInfoDto_Org extends MdoInfoDto {

	private static final long serialVersionUID = 180990581258116636L;

	private byte[] mCSOw = getDefaultBytes();
	private byte[] mCsSOw = getDefaultBytes();

	private byte[] mCSCr = getDefaultBytes();
	private byte[] mCsSCr = getDefaultBytes();

	private byte[] mCS = getDefaultBytes();
	private byte[] mCsS = getDefaultBytes();

	private byte[] mDsS = getDefaultBytes();

	private UUID mRefCredDsS = getDefaultUuid();

	private String documentId;
	/**
	 * documentId and documentSize start as null, while every other field here starts from an
	 * inherited default.
	 */
	private Long documentSize;

	public MdoInfoDto_Org() {
		super();
	}

	public MdoInfoDto_Org(UUID idOwner, UUID idCreator, byte[] consCSOw,
					   byte[] consCSCr, byte[] consDsS,
					   UUID refCredDsS) {
		setIdOw(idOwner);
		setIdCr(idCreator);
		setCSOw(consCSOw);
		setCSCr(consCSCr);
		setDsS(consDsS);
		setRefCredDsS(refCredDsS);
	}

	public byte[] getCS() {
		return mCS;
	}

	public byte[] getCsS() {
		return mCsS;
	}

	public byte[] getCSCr() {
		return mCSCr;
	}

	public byte[] getCsSCr() {
		return mCsSCr;
	}

	public byte[] getCSOw() {
		return mCSOw;
	}

	public byte[] getCsSOw() {
		return mCsSOw;
	}

	public byte[] getDsS() {
		return mDsS;
	}

	public UUID getRefCredDsS() {
		return mRefCredDsS;
	}

	public void setCS(byte[] ewcs) {
		mCS = ewcs;
	}

	public void setCsS(byte[] ewcss) {
		mCsS = ewcss;
	}

	public void setCSCr(byte[] ewcscr) {
		mCSCr = ewcscr;
	}

	public void setCsSCr(byte[] ewcssc) {
		mCsSCr = ewcssc;
	}

	public void setCSOw(byte[] ewcsow) {
		mCSOw = ewcsow;
	}

	public void setCsSOw(byte[] ewcssow) {
		mCsSOw = ewcssow;
	}

	public void setDsS(byte[] s) {
		mDsS = s;
	}

	public void setRefCredDsS(UUID sCred) {
		mRefCredDsS = sCred;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public Long getDocumentSize() {
		return documentSize;
	}

	public void setDocumentSize(Long documentSize) {
		this.documentSize = documentSize;
	}
}
