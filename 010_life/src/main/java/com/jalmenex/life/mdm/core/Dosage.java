/*
 * Describes how a drug is taken. A dose can be given per time of day in six BigDecimal slots from
 * morning to night, by three interval values, or by weekdays, next to a free-text description, a
 * total amount, a single dose and one route. The onDemand flag marks use as needed. The ways of
 * stating a dose are separate fields, so a record may fill any mix of them.
 */
package com.jalmenex.life.mdm.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Dosage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    /**
     * amount and singleDose are both UnitValue and set separately; nothing here computes one from
     * the other.
     */
    private UnitValue amount;
    private UnitValue singleDose;
    /**
     * BigDecimal keeps fractional doses exact, so half a tablet in the morning is 0.5 with no
     * rounding, and null stays distinct from an explicit 0.
     */
    private BigDecimal morning;
    private BigDecimal forenoon;
    private BigDecimal noon;
    private BigDecimal afternoon;
    private BigDecimal evening;
    private BigDecimal night;
    /**
     * The three interval values are plain BigDecimals set one by one; no link between them is
     * enforced here.
     */
    private BigDecimal intervalNumber;
    private BigDecimal intervalTime;
    private BigDecimal perInterval;
    /**
     * Stored as the caller's list itself, not a copy; no range is checked on the integers.
     */
    private List<Integer> weekdays;
    /**
     * A single route here, while Drug holds a list of routes.
     */
    private CodedEntry routeOfAdministration;
    /**
     * Primitive boolean, so it is false until set and cannot be unknown, unlike the Boolean flags
     * in Diagnosis and DiagnosticReport.
     */
    private boolean onDemand;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UnitValue getAmount() {
        return amount;
    }

    public void setAmount(UnitValue amount) {
        this.amount = amount;
    }

    public UnitValue getSingleDose() {
        return singleDose;
    }

    public void setSingleDose(UnitValue singleDose) {
        this.singleDose = singleDose;
    }

    public BigDecimal getMorning() {
        return morning;
    }

    public void setMorning(BigDecimal morning) {
        this.morning = morning;
    }

    public BigDecimal getForenoon() {
        return forenoon;
    }

    public void setForenoon(BigDecimal forenoon) {
        this.forenoon = forenoon;
    }

    public BigDecimal getNoon() {
        return noon;
    }

    public void setNoon(BigDecimal noon) {
        this.noon = noon;
    }

    public BigDecimal getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(BigDecimal afternoon) {
        this.afternoon = afternoon;
    }

    public BigDecimal getEvening() {
        return evening;
    }

    public void setEvening(BigDecimal evening) {
        this.evening = evening;
    }

    public BigDecimal getNight() {
        return night;
    }

    public void setNight(BigDecimal night) {
        this.night = night;
    }

    public BigDecimal getIntervalNumber() {
        return intervalNumber;
    }

    public void setIntervalNumber(BigDecimal intervalNumber) {
        this.intervalNumber = intervalNumber;
    }

    public BigDecimal getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(BigDecimal intervalTime) {
        this.intervalTime = intervalTime;
    }

    public BigDecimal getPerInterval() {
        return perInterval;
    }

    public void setPerInterval(BigDecimal perInterval) {
        this.perInterval = perInterval;
    }

    public List<Integer> getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(List<Integer> weekdays) {
        this.weekdays = weekdays;
    }

    public CodedEntry getRouteOfAdministration() {
        return routeOfAdministration;
    }

    public void setRouteOfAdministration(CodedEntry routeOfAdministration) {
        this.routeOfAdministration = routeOfAdministration;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    public void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }
}
