/*
 * Declares a serializable holder for four separate lists of UsageStatistics: appointments,
 * prescriptions, messages and referrals. Each list is read and replaced through its own getter and
 * setter pair. Nothing here links the lists or fixes their size or order.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dto.UsageStatistics;

import java.io.Serializable;
import java.util.List;

@Deprecated
public interface IEsUsageStatisticsDpo extends Serializable {

    List<UsageStatistics> getAppointmentsStatistics();

    List<UsageStatistics> getPrescriptionsStatistics();

    List<UsageStatistics> getMessagesStatistics();

    List<UsageStatistics> getReferralsStatistics();

    void setAppointmentsStatistics(List<UsageStatistics> appointmentsStatistics);

    void setPrescriptionsStatistics(List<UsageStatistics> prescriptionsStatistics);

    void setMessagesStatistics(List<UsageStatistics> messagesStatistics);

    void setReferralsStatistics(List<UsageStatistics> referralsStatistics);
}
