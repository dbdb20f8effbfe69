/*
 * Deprecated SMS reminder settings for an institution cgUid: an enable flag, an int delay and a
 * practice name. Unlike the other contracts here, it does not extend IEsEntityRelatedDpo.
 */
package com.minetro.eservices.dao.dpo.admin;

@Deprecated
public interface IEsReminderSettingsDpo
{
	public boolean isSmsReminderEnabled();
	public void setSmsReminderEnabled(boolean enabled);

	public int getSmsReminderDelay();
	public void setSmsReminderDelay(int delay);

	public void setInstitutionCgUid(String cgUid);	
	public String getInstitutionCgUid();
	
	public String getSmsPracticeName();
	public void setSmsPracticeName(String practiceName);
}
