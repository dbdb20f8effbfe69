package com.minetro.eservices.dao.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Number of requests of one kind counted for one day of a usage statistics period.
 */
@Deprecated
public class UsageStatistics implements Serializable {

    private static final long serialVersionUID = -1640718273320815624L;

    private Date date;
    private long count;

    public UsageStatistics() {
    }

    public UsageStatistics(Date date, long count) {
        this.date = date;
        this.count = count;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
