/*
 * Carries one message from a sender to a recipient: subject, body and DsMessage as byte arrays, a
 * credential reference for DsMessage, a read flag, and the sent and read times. Every field starts
 * from an inherited default getter, and every setter passes its value through the inherited
 * clean() before storing it. The getters therefore return either those defaults or cleaned values.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class MessageDto extends Dto {

	private static final long serialVersionUID = 4208311595740571991L;

	private UUID mRefSender = getDefaultUuid();

	private UUID mRefRecipient = getDefaultUuid();

	private byte[] mCSubject = getDefaultBytes();

	private byte[] mCMessage = getDefaultBytes();
	private byte[] mDsMessage = getDefaultBytes();
	private UUID mRefCredDsMessage = getDefaultUuid();
	/**
	 * The read state is kept as a String rather than a boolean, so callers compare text to test
	 * it.
	 */
	private String mIsRead = getDefaultString();

	private Calendar mDateSent = getDefaultCalendar();

	/**
	 * The read time starts at the same inherited default as the sent time; nothing in this class
	 * ties it to mIsRead.
	 */
	private Calendar mReadTime =  getDefaultCalendar();

	public byte[] getCMessage() {
		return mCMessage;
	}

	public byte[] getCSubject() {
		return mCSubject;
	}

	public Calendar getDateSent() {
		return mDateSent;
	}

	public byte[] getDsMessage() {
		return mDsMessage;
	}

	public String getIsRead() {
		return mIsRead;
	}

	public Calendar getReadTime() {
		return mReadTime;
	}

	public UUID getRefCredDsMessage() {
		return mRefCredDsMessage;
	}

	public UUID getRefRecipient() {
		return mRefRecipient;
	}

	public UUID getRefSender() {
		return mRefSender;
	}

	public void setCMessage(byte[] cMessage) {
		this.mCMessage = clean(cMessage);
	}

	public void setCSubject(byte[] cSubject) {
		this.mCSubject = clean(cSubject);
	}

	public void setDateSent(Calendar dateSent) {
		this.mDateSent = clean(dateSent);
	}

	public void setDsMessage(byte[] dsMessage) {
		this.mDsMessage = clean(dsMessage);
	}

	public void setIsRead(String isRead) {
		this.mIsRead = clean(isRead);
	}

	/**
	 * Setting the read time does not change mIsRead; the two fields are updated independently.
	 */
	public void setReadTime(Calendar readTime) {
		this.mReadTime =  clean(readTime);
	}

	public void setRefCredDsMessage(UUID refCredDsMessage) {
		this.mRefCredDsMessage = clean(refCredDsMessage);
	}

	public void setRefRecipient(UUID refRecipient) {
		this.mRefRecipient = clean(refRecipient);
	}

	public void setRefSender(UUID refSender) {
		this.mRefSender = clean(refSender);
	}
}
