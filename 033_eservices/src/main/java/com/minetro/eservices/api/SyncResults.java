/*
 * Accumulates the result of one sync comparison. Callers fill the three lists through their
 * getters, and each counter starts at zero and changes only through its own increase method, one
 * step at a time.
 */
package com.minetro.eservices.api;

import com.jalmenex.life.client.data.appointment.Appointment;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of comparing the practice's appointments of one calendar with the platform's: the
 * appointments to add, to change and to re-request, and a counter per kind of decision.
 */
public class SyncResults {

    /**
     * Final, and handed out directly by the getters, so callers add to these lists in place;
     * nothing here copies or clears them.
     */
    private final List<Appointment> additions = new ArrayList<>();
    private final List<Appointment> changes = new ArrayList<>();
    private final List<Appointment> pending = new ArrayList<>();

    /**
     * No method resets or decrements these counters, so counts from a reused instance add up.
     */
    private int identical;
    private int ignore;
    private int failure;
    private int changeMatched;
    private int changeOutDatePeriod;
    private int setToRequested;
    private int setToOrphaned;
    private int setToAccepted;
    private int setToRejected;
    private int setDuplicateToOrphaned;

    public List<Appointment> getAdditions() {
        return additions;
    }

    public List<Appointment> getChanges() {
        return changes;
    }

    public List<Appointment> getPending() {
        return pending;
    }

    public int getIdentical() {
        return identical;
    }

    /**
     * Each increase adds exactly one: after two calls getIdentical returns 2.
     */
    public void increaseIdentical() {
        identical++;
    }

    public int getIgnore() {
        return ignore;
    }

    public void increaseIgnore() {
        ignore++;
    }

    public int getFailure() {
        return failure;
    }

    public void increaseFailure() {
        failure++;
    }

    public int getChangeMatched() {
        return changeMatched;
    }

    public void increaseChangeMatched() {
        changeMatched++;
    }

    public int getChangeOutDatePeriod() {
        return changeOutDatePeriod;
    }

    public void increaseChangeOutDatePeriod() {
        changeOutDatePeriod++;
    }

    public int getSetToRequested() {
        return setToRequested;
    }

    public void increaseSetToRequested() {
        setToRequested++;
    }

    public int getSetToOrphaned() {
        return setToOrphaned;
    }

    public void increaseSetToOrphaned() {
        setToOrphaned++;
    }

    public int getSetToAccepted() {
        return setToAccepted;
    }

    public void increaseSetToAccepted() {
        setToAccepted++;
    }

    public int getSetToRejected() {
        return setToRejected;
    }

    public void increaseSetToRejected() {
        setToRejected++;
    }

    public int getSetDuplicateToOrphaned() {
        return setDuplicateToOrphaned;
    }

    /**
     * Counted apart from setToOrphaned; this method does not touch that counter.
     */
    public void increaseSetDuplicateToOrphaned() {
        setDuplicateToOrphaned++;
    }
}
