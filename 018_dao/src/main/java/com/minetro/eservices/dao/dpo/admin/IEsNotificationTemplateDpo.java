/*
 * Contract for a notification template owned by a cgUid. It holds a subject and text for a given
 * notification type, a locale string and an EsNotificationChannel.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsNotificationChannel;

public interface IEsNotificationTemplateDpo extends IEsEntityRelatedDpo 
{
	public String getCgUid();
	public void setCgUid(String cgUid);

	public IEsNotificationTypeDpo getNotificationType();
	public void setNotificationType(IEsNotificationTypeDpo notificationType);

	public String getSubject();
	public void setSubject(String subject);

	public String getText();
	public void setText(String text);

	/**
	 * The locale is a plain string, not java.util.Locale, so its format is not checked by the
	 * type.
	 */
	public String getLocale();
	public void setLocale(String locale);

	public EsNotificationChannel getChannel();
	public void setChannel(EsNotificationChannel channel);
}
