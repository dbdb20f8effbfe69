/*
 * Describes one notification template: its cgUid, notification type, subject, text, locale and
 * delivery channel, each with a plain getter and setter that store values unchecked. It builds on
 * the shared entity base class and holds its IEsNotificationTypeDpo as a reference, so a template
 * points to its type object rather than copying it.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsNotificationTemplateDpo;
import com.minetro.eservices.dao.dpo.admin.IEsNotificationTypeDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsNotificationChannel;

public class EsNotificationTemplateDpo extends AbstractEsEntityRelatedDpo implements IEsNotificationTemplateDpo {

	private static final long serialVersionUID = 1771469126850158578L;
	/**
	 * The string fields start as empty strings, so their getters return "" before any setter runs,
	 * while notificationType and channel start null.
	 */
	private String cgUid = "";
	private IEsNotificationTypeDpo notificationType;
	private String subject = "";
	private String text = "";
	private String locale = "";
	private EsNotificationChannel channel;

	@Override
	public String getCgUid() {
		return cgUid;
	}

	@Override
	public EsNotificationChannel getChannel() {
		return channel;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	@Override
	public IEsNotificationTypeDpo getNotificationType() {
		return notificationType;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setCgUid(final String cgUid) {
		this.cgUid = cgUid;
	}

	@Override
	public void setChannel(final EsNotificationChannel channel) {
		this.channel = channel;
	}

	@Override
	public void setLocale(final String locale) {
		this.locale = locale;
	}

	/**
	 * Stores the given type object by reference, so later changes to that object show through
	 * getNotificationType.
	 */
	@Override
	public void setNotificationType(final IEsNotificationTypeDpo notificationType) {
		this.notificationType = notificationType;
	}

	@Override
	public void setSubject(final String subject) {
		this.subject = subject;
	}

	@Override
	public void setText(final String text) {
		this.text = text;
	}

}
