/*
 * Describes one bookable time entry: an Integer day of week, start and end times held as
 * java.util.Date, and two string lists of proposal flags and patient group ids. No value is
 * checked or defaulted; each is stored and returned exactly as passed.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;
import java.util.List;

@SuppressWarnings({ "unused" })
public class EsBookableTime extends LifeObject {

    private final Integer dayOfWeek;
    // The start and end fields both carry the same annotation format constant.
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
    private final Date startTime;
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_TIME_FORMAT_WITH_SECONDS)
    private final Date endTime;
    private final List<String> proposalFlags;
    private final List<String> patientGroupExIds;


    // All five arguments are null, so every getter of an object made this way returns null.
    @SuppressWarnings("unused")
    private EsBookableTime() {
        this(null, null, null, null, null);
    }


    // Both lists are kept by reference, so the caller and this object share them.
    public EsBookableTime(Integer dayOfWeek, Date startTime, Date endTime, List<String> proposalFlags, List<String> patientGroupExIds) {

        this.dayOfWeek = dayOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
        this.proposalFlags = proposalFlags;
        this.patientGroupExIds = patientGroupExIds;
    }


    public Integer getDayOfWeek() {
        return dayOfWeek;
    }


    public Date getStartTime() {
        return startTime;
    }


    public Date getEndTime() {
        return endTime;
    }


    public List<String> getProposalFlags() {
        return proposalFlags;
    }


    public List<String> getPatientGroupExIds() {
        return patientGroupExIds;
    }


    // startTime and endTime print through Date.toString, which shows a full date and time in the
    // JVM's default zone, not the annotated format.
    @Override
    public String toString() {
        return "EsBookableTime [dayOfWeek=" + dayOfWeek + ", startTime=" + startTime + ", endTime=" + endTime + ", proposalFlags="
               + proposalFlags + ", patientGroupExIds=" + patientGroupExIds + ", super.toString()=" + super.toString() + "]";
    }
}
