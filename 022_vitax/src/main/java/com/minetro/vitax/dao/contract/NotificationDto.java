/*
 * Describes one notification: source channel, time, address, content and recipient, plus an
 * optional locale, sender name, sender address and subject. Only the channel, time, address and
 * content setters pass their values through clean(). Locale, recipient, sender name, sender
 * address and subject are stored exactly as given. Locale and the three sender and subject fields
 * start as null rather than at an inherited default, so an unset value reads back as null.
 */
package com.minetro.vitax.dao.contract;

import java.util.Calendar;
import java.util.UUID;

public class NotificationDto extends Dto {

	private static final long serialVersionUID = 7774494183784759120L;

	/**
	 * The source channel
	 */
	private UUID mSRefChannel = getDefaultUuid();

	private Calendar mNotificationTime = getDefaultCalendar();

	private String mAddress = getDefaultString();

	private String mContent = getDefaultString();

	private String mLocale = null;

	private UUID mRefRecipient = getDefaultUuid();

	private String mSenderName = null;

	private String mSenderAddress = null;

	private String mSubject = null;

	public UUID getSRefChannel() {
		return mSRefChannel;
	}

	public void setSRefChannel(UUID refChannel) {
		mSRefChannel = clean(refChannel);
	}

	public Calendar getNotificationTime() {
		return mNotificationTime;
	}

	public void setNotificationTime(Calendar notificationTime) {
		mNotificationTime = clean(notificationTime);
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = clean(address);
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = clean(content);
	}

	public String getLocale() {
		return mLocale;
	}

	public void setLocale(String locale) {
		mLocale = locale;
	}

	public UUID getRefRecipient() {
		return mRefRecipient;
	}

	/**
	 * The recipient starts at the inherited default UUID but is stored without clean(), unlike the
	 * channel setter.
	 */
	public void setRefRecipient(UUID refRecipient) {
		mRefRecipient = refRecipient;
	}

	public String getSenderName() {
		return mSenderName;
	}

	public void setSenderName(String senderName) {
		mSenderName = senderName;
	}

	public String getSenderAddress() {
		return mSenderAddress;
	}

	public void setSenderAddress(String senderAddress) {
		mSenderAddress = senderAddress;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}
}
