package com.minetro.eservices.dao.entity.api;

/**
 * Declares SMS reminder settings for one institution by UID string: an on/off flag, a delay and a
 * practice name for the SMS.
 */
public interface IEsReminderSettings extends IEServicesEntity {

	public boolean isSmsReminderEnabled();

	public void setSmsReminderEnabled(boolean smsReminderEnabled);

	/**
	 * The delay is an int, its setter parameter is named days, and no range is enforced here.
	 */
	public int getSmsReminderDelay();

	public void setSmsReminderDelay(int days);

	public void setInstitutionCgUid(String institutionCgUid);

	public String getInstitutionCgUid();

	public String getSmsPracticeName();

	public void setSmsPracticeName(String smsPracticeName);

}
