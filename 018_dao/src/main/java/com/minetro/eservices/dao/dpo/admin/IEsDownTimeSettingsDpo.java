/*
 * Deprecated settings contract for down-time handling, keyed by an institution cgUid. It holds a
 * message for unexpected down time, a notification delay, separate SMS and email switches each
 * with its own address, a notification message and a list of expected down times.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsEventInterval;

import java.util.List;

@Deprecated
public interface IEsDownTimeSettingsDpo extends IEsEntityRelatedDpo
{
	public String getInstitutionCgUid();
	public void setInstitutionCgUid(String cgUid);

	public String getUnexpectedDownTimeMessage();
	public void setUnexpectedDownTimeMessage(String message);

	/**
	 * The int delay is paired with an EsEventInterval type, so read and set the two together.
	 */
	public int getNotificationDelay();
	public void setNotificationDelay(int delay);

	public EsEventInterval getNotificationDelayType();
	public void setNotificationDelayType(EsEventInterval delayType);

	public boolean isNotificationSmsEnabled();
	public void setNotificationSmsEnabled( boolean smsNotify );

	public String getNotificationSmsAddress();
	public void setNotificationSmsAddress( String smsAddress );

	public boolean isNotificationEmailEnabled();
	public void setNotificationEmailEnabled( boolean emailEnabled );

	public String getNotificationEmailAddress();
	public void setNotificationEmailAddress( String email );

	public String getNotificationMessage();
	public void setNotificationMessage(String message);

	public List<IEsExpectedDownTimeDpo> getExpectedDownTimes();
	public void setExpectedDownTimes(List<IEsExpectedDownTimeDpo> dateEvents);
}
