/*
 * Describes a smoking period as a Medical record: a CodedEntry code, a daily cigarette count and
 * start and end instants, all null until set.
 */
package com.jalmenex.life.mdm.core.behaviour;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.UnitValue;

import org.joda.time.DateTime;

public class SmokingEpisode extends Medical {
    private static final long serialVersionUID = 1L;

    private CodedEntry code;
    /**
     * A UnitValue rather than a number, so the count keeps its unit and the text it was given as.
     */
    private UnitValue cigarettesPerDay;
    private DateTime startDate;
    /**
     * Joda DateTime carries a time of day and zone; nothing here checks that endDate follows
     * startDate.
     */
    private DateTime endDate;

    public CodedEntry getCode() {
        return code;
    }

    public void setCode(CodedEntry code) {
        this.code = code;
    }

    public UnitValue getCigarettesPerDay() {
        return cigarettesPerDay;
    }

    public void setCigarettesPerDay(UnitValue cigarettesPerDay) {
        this.cigarettesPerDay = cigarettesPerDay;
    }

    public DateTime getStartDate() {
        return startDate;
    }

    public void setStartDate(DateTime startDate) {
        this.startDate = startDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public void setEndDate(DateTime endDate) {
        this.endDate = endDate;
    }
}
