/*
 * Holds SMS reminder settings, an on/off flag, a delay and a practice name, together with an
 * institution uid, as plain fields with direct accessors and no cross-field rules.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsReminderSettingsDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

@Deprecated
public class EsReminderSettingsDpo extends AbstractEsEntityRelatedDpo implements IEsReminderSettingsDpo {

    private static final long serialVersionUID = -3625290932556913104L;
    
    private String institutionCgUid;
    /**
     * Primitive, so a fresh object reports reminders as disabled rather than null.
     */
    private boolean smsReminderEnabled = false;
    /**
     * Defaults to 0 and accepts any int, including negatives; no unit or range is enforced here.
     */
    private int smsReminderDelay;
    private String smsPracticeName;

    @Override
    public String getSmsPracticeName() {
        return smsPracticeName;
    }

    @Override
    public void setSmsPracticeName(String aValue) {
        this.smsPracticeName = aValue;
    }

    @Override
    public boolean isSmsReminderEnabled() {
        return smsReminderEnabled;
    }

    @Override
    public void setSmsReminderEnabled(boolean aValue) {
        this.smsReminderEnabled = aValue;
    }

    @Override
    public int getSmsReminderDelay() {
        return smsReminderDelay;
    }
    
    @Override
    public void setSmsReminderDelay(int aValue) {
        this.smsReminderDelay = aValue;
    }

	/**
	 * Stored as given; nothing ties this uid to the reminder fields.
	 */
	@Override
	public void setInstitutionCgUid(String aValue) {
	    this.institutionCgUid = aValue;		
	}
	
	@Override
    public String getInstitutionCgUid() {
        return institutionCgUid;
    }


}
