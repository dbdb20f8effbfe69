/*
 * Declares a notification template tied to a CG UID string and an IEsNotificationType, with
 * subject and text, a locale and an EsNotificationChannel.
 */
package com.minetro.eservices.dao.entity.api;

public interface IEsNotificationTemplate extends IEServicesEntity {

	public String getCgUid();

	public void setCgUid(String cgUid);

	public IEsNotificationType getNotificationType();

	public void setNotificationType(IEsNotificationType notificationType);

	public String getSubject();

	public void setSubject(String subject);

	public String getText();

	public void setText(String text);

	/**
	 * The locale is a String rather than java.util.Locale, so this contract fixes no format for
	 * it.
	 */
	public String getLocale();

	public void setLocale(String locale);

	public EsNotificationChannel getChannel();

	public void setChannel(EsNotificationChannel channel);

}
