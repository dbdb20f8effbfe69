/*
 * Serializable pair of a downtime record and a java.util.Date end time. It is built either empty
 * and filled through the setters, or in one step through the two-argument constructor.
 */
package com.minetro.eservices.information.contract;

import com.minetro.eservices.dao.entity.api.IEsExpectedDownTime;

import java.io.Serializable;
import java.util.Date;

@Deprecated
public class EsCurrentExpectedDowntime implements Serializable {

    private static final long serialVersionUID = 2539425183106855974L;

    /**
     * Related object from backend database
     */
    private IEsExpectedDownTime downTime;
    /**
     * user info on display currently
     */
    private Date currentEndTime;

    public EsCurrentExpectedDowntime() {
        super();
    }

    /**
     * Stores both arguments exactly as given, with no null checks or copying; Date is mutable, so
     * later changes made by the caller show through getCurrentEndTime.
     */
    public EsCurrentExpectedDowntime(IEsExpectedDownTime downTime, Date currentEndTime) {
        super();
        this.downTime = downTime;
        this.currentEndTime = currentEndTime;
    }

    public IEsExpectedDownTime getDownTime() {
        return downTime;
    }

    public void setDownTime(IEsExpectedDownTime downTime) {
        this.downTime = downTime;
    }

    public Date getCurrentEndTime() {
        return currentEndTime;
    }

    public void setCurrentEndTime(Date currentEndTime) {
        this.currentEndTime = currentEndTime;
    }
}
