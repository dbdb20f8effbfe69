/*
 * Carries one message: its type, byte arrays for recipient and sender keys, payload, signature and
 * reference credential signature, plus the payload encoding, send date, flags, a recipient
 * reference and a sender pseudonym. Accessors only store and return values; no byte array is
 * transformed, checked or copied here.
 */
package com.minetro.eservices.dao.dpo.impl;

import com.minetro.eservices.dao.dpo.IEsMessageDpo;
import com.minetro.eservices.dao.entity.api.EsMessageType;

import java.util.Date;

@Deprecated
public class EsMessageDpo extends AbstractEsEntityRelatedDpo implements IEsMessageDpo {
	private static final long serialVersionUID = -7541852217745224180L;

	/**
	 * Defaults to EsMessageType.TEXT, but setType(null) overwrites it, so null is possible
	 * afterwards.
	 */
	private EsMessageType mType = EsMessageType.TEXT;
	/**
	 * Field names differ from accessor names: mCSRecipient is reached through getCKeyRecipient and
	 * mCsymSRecipient through getCsymKeyRecipient, and likewise for the sender pair, so search by
	 * accessor name when tracing where a value is used.
	 */
	private byte[] mCSRecipient;
	private byte[] mCsymSRecipient;
	private byte[] mCSSender;
	private byte[] mCsymSSender;
	/**
	 * Arrays are stored and returned by reference, so a caller that mutates the array it passed in
	 * or got back alters this message.
	 */
	private byte[] mCPayload;
	private String payloadEncoding;
	private Date mDateSent;
	private byte[] mSignature;
	/**
	 * Starts at 0; this class gives no meaning to individual values or bits.
	 */
	private int mFlags;
	private byte[] mCRefCredSignature;
	private String mRefRecipient;
	private byte[] mSenderPseudonym;

	@Override
	public EsMessageType getType() {
		return mType;
	}

	@Override
	public void setType(EsMessageType value) {
		mType = value;
	}

	@Override
	public byte[] getCKeyRecipient() {
		return mCSRecipient;
	}

	@Override
	public void setCKeyRecipient(byte[] mCSRecipient) {
		this.mCSRecipient = mCSRecipient;
	}

	@Override
	public byte[] getCsymKeyRecipient() {
		return mCsymSRecipient;
	}

	@Override
	public void setCsymKeyRecipient(byte[] value) {
		mCsymSRecipient = value;
	}

	@Override
	public byte[] getCKeySender() {
		return mCSSender;
	}

	@Override
	public void setCKeySender(byte[] mCSSender) {
		this.mCSSender = mCSSender;
	}

	@Override
	public byte[] getCsymKeySender() {
		return mCsymSSender;
	}

	@Override
	public void setCsymKeySender(byte[] value) {
		mCsymSSender = value;
	}

	@Override
	public byte[] getCPayload() {
		return mCPayload;
	}

	@Override
	public void setCPayload(byte[] value) {
		mCPayload = value;
	}

	@Override
	public String getPayloadEncoding() {
		return payloadEncoding;
	}

	@Override
	public void setPayloadEncoding(String payloadEncoding) {
		this.payloadEncoding = payloadEncoding;
	}

	@Override
	public Date getDateSent() {
		return mDateSent;
	}

	@Override
	public void setDateSent(Date mDateSent) {
		this.mDateSent = mDateSent;
	}

	@Override
	public byte[] getSignature() {
		return mSignature;
	}

	@Override
	public void setSignature(byte[] value) {
		mSignature = value;
	}

	@Override
	public int getFlags() {
		return mFlags;
	}

	@Override
	public void setFlags(int mFlags) {
		this.mFlags = mFlags;
	}

	@Override
	public byte[] getCRefCredSignature() {
		return mCRefCredSignature;
	}

	@Override
	public void setCRefCredSignature(byte[] value) {
		mCRefCredSignature = value;
	}

	@Override
	public String getRefRecipient() {
		return mRefRecipient;
	}

	@Override
	public void setRefRecipient(String mRefRecipient) {
		this.mRefRecipient = mRefRecipient;
	}

	@Override
	public byte[] getSenderPseudonym() {
		return mSenderPseudonym;
	}

	@Override
	public void setSenderPseudonym(byte[] mSenderPseudonym) {
		this.mSenderPseudonym = mSenderPseudonym;
	}
}
