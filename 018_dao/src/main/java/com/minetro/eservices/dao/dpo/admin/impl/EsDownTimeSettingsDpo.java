/*
 * Holds down-time settings for one institution. These cover the list of expected down times, a
 * notification delay with its EsEventInterval type, a message for unexpected down time, a general
 * notification message, and an address plus an on/off flag for each of email and SMS. Every method
 * is a single field read or write with no checks, so callers must keep related fields consistent
 * themselves.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsDownTimeSettingsDpo;
import com.minetro.eservices.dao.dpo.admin.IEsExpectedDownTimeDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsEventInterval;

import java.util.List;

@Deprecated
public class EsDownTimeSettingsDpo extends AbstractEsEntityRelatedDpo implements IEsDownTimeSettingsDpo {

    private static final long serialVersionUID = -5677280116673675387L;

    /**
     * Has no access modifier, so classes in the same package can read or replace this list without
     * going through the setter. It is null until set.
     */
    List<IEsExpectedDownTimeDpo>        expectedDownTimes;
    private String                      institutionCgUid;
    /**
     * The delay count and its interval type live in two fields that are set separately, so a
     * caller changing one must also set the other. notificationDelay starts at 0 and
     * notificationDelayType starts as null.
     */
    private int                         notificationDelay;
    private EsEventInterval             notificationDelayType;
    private String                      unexpectedDownTimeMessage;
    /**
     * Each channel keeps its address apart from its enabled flag. The flags are primitive and
     * start false, so neither channel is enabled until its setter is called, whatever address is
     * stored.
     */
    private String                      notificationEmailAddress;
    private boolean                     notificationEmailEnabled;
    private String                      notificationSmsAddress;
    private boolean                     notificationSmsEnabled;
    /**
     * Kept separate from unexpectedDownTimeMessage; the two are set and read independently.
     */
    private String                      notificationMessage;

    @Override
    public List<IEsExpectedDownTimeDpo> getExpectedDownTimes() {
        return expectedDownTimes;
    }

    @Override
    public String getInstitutionCgUid() {
        return institutionCgUid;
    }

    @Override
    public int getNotificationDelay() {
        return notificationDelay;
    }

    @Override
    public EsEventInterval getNotificationDelayType() {
        return notificationDelayType;
    }

    @Override
    public String getUnexpectedDownTimeMessage() {
        return unexpectedDownTimeMessage;
    }

    @Override
    public String getNotificationEmailAddress() {
        return notificationEmailAddress;
    }

    @Override
    public boolean isNotificationEmailEnabled() {
        return notificationEmailEnabled;
    }

    @Override
    public String getNotificationSmsAddress() {
        return notificationSmsAddress;
    }

    @Override
    public boolean isNotificationSmsEnabled() {
        return notificationSmsEnabled;
    }

    @Override
    public void setExpectedDownTimes(final List<IEsExpectedDownTimeDpo> value) {
        expectedDownTimes = value;
    }

    @Override
    public void setInstitutionCgUid(final String value) {
        institutionCgUid = value;
    }

    @Override
    public void setNotificationDelay(final int value) {
        notificationDelay = value;
    }

    @Override
    public void setNotificationDelayType(final EsEventInterval value) {
        notificationDelayType = value;
    }

    @Override
    public void setNotificationEmailAddress(final String value) {
        notificationEmailAddress = value;
    }

    @Override
    public void setNotificationEmailEnabled(final boolean value) {
        notificationEmailEnabled = value;
    }

    @Override
    public void setNotificationSmsAddress(final String value) {
        notificationSmsAddress = value;
    }

    @Override
    public void setNotificationSmsEnabled(final boolean value) {
        notificationSmsEnabled = value;
    }

    @Override
    public void setUnexpectedDownTimeMessage(final String value) {
        unexpectedDownTimeMessage = value;
    }

    @Override
    public String getNotificationMessage() {
        return notificationMessage;
    }

    @Override
    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }
}
