/*
 * Declares downtime settings for one institution referenced by a UID string: a message for
 * unexpected downtime, a notification delay with an EsEventInterval, SMS and email toggles each
 * with its own address, a notification message and a list of scheduled downtimes.
 */
package com.minetro.eservices.dao.entity.api;

import java.util.List;

public interface IEsDownTimeSettings extends IEServicesEntity {

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public String getUnexpectedDownTimeMessage();

	public void setUnexpectedDownTimeMessage(String message);

	/**
	 * The delay is a bare int with no unit of its own; the EsEventInterval declared next is the
	 * only interval value in this contract.
	 */
	public int getNotificationDelay();

	public void setNotificationDelay(int notificationDelay);

	public EsEventInterval getNotificationDelayType();

	public void setNotificationDelayType(EsEventInterval notificationDelayType);

	public boolean isNotificationSmsEnabled();

	public void setNotificationSmsEnabled(boolean notificationSmsEnabled);

	public String getNotificationSmsAddress();

	public void setNotificationSmsAddress(String notificationSmsAddress);

	public boolean isNotificationEmailEnabled();

	public void setNotificationEmailEnabled(boolean notificationEmailEnabled);

	public String getNotificationEmailAddress();

	public void setNotificationEmailAddress(String notificationEmailAddress);

	public String getNotificationMessage();

	public void setNotificationMessage(String notificationMessage);

	/**
	 * Each entry is an IEsExpectedDownTime, which is an IEsEvent, so it carries start, end and
	 * repeat data.
	 */
	public List<IEsExpectedDownTime> getExpectedDownTimes();

	public void setExpectedDownTimes(List<IEsExpectedDownTime> downTimes);

}
