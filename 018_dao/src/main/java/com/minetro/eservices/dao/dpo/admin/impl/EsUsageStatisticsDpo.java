/*
 * Bundles four lists of usage statistics, for appointments, messages, prescriptions and referrals,
 * with plain accessors; unlike the other DPOs here it does not extend AbstractEsEntityRelatedDpo.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsUsageStatisticsDpo;
import com.minetro.eservices.dao.dto.UsageStatistics;

import java.util.List;

@Deprecated
public class EsUsageStatisticsDpo implements IEsUsageStatisticsDpo {

    private static final long serialVersionUID = -7501724957398821331L;
    
    /**
     * No initializer and an empty constructor leave all four lists null until set, unlike the
     * empty-list defaults of the physician DPOs.
     */
    private List<UsageStatistics> appointmentsStatistics;
    private List<UsageStatistics> messagesStatistics;
	private List<UsageStatistics> prescriptionsStatistics;
    private List<UsageStatistics> referralsStatistics;

	public EsUsageStatisticsDpo() {
    }
    
    @Override
    public List<UsageStatistics> getAppointmentsStatistics() {
        return appointmentsStatistics;
    }

    @Override
    public List<UsageStatistics> getMessagesStatistics() {
        return messagesStatistics;
    }

	@Override
	public List<UsageStatistics> getPrescriptionsStatistics() {
		return prescriptionsStatistics;
	}

	/**
	 * Each setter keeps the caller's list by reference, so later changes to that list show through
	 * the matching getter.
	 */
	@Override
    public void setAppointmentsStatistics(List<UsageStatistics> aValue) {
        appointmentsStatistics = aValue;
    }

    @Override
    public void setMessagesStatistics(List<UsageStatistics> aValue) {
        messagesStatistics = aValue;
    }

	@Override
	public void setPrescriptionsStatistics(List<UsageStatistics> aValue) {
		this.prescriptionsStatistics = aValue;
	}

	@Override
	public List<UsageStatistics> getReferralsStatistics() {
		return referralsStatistics;
	}

	@Override
	public void setReferralsStatistics(List<UsageStatistics> aValue) {
		referralsStatistics = aValue;
	}
}
