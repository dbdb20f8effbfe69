/*
 * A bookable time slot on one weekday, with start and end times, flags and patientGroupExIds, held
 * as a DocPortal entity of type HostActionType.EsBookableTime. toBookableTime fills it from a
 * server BookableTime whose offsets are minutes after midnight. createBookableTime turns it into
 * an EsTimeFrameDpo after checking the day and filling in missing times. DpEsBookableTimeGroup
 * calls toBookableTime on fresh instances when it converts a whole group.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.BookableTime;
import com.jalmenex.life.client.util.CollectionUtils;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.dao.dpo.admin.impl.EsTimeFrameDpo;
import com.minetro.vitax.client.data.docportal.utility.DpTime;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEsBookableTime extends DocPortalEntity {

    private static final Logger log = LoggerFactory.getLogger(DpEsBookableTime.class);

    private static final long serialVersionUID = 452728474714569145L;

    public DpEsBookableTime() {
        super(HostActionType.EsBookableTime);
    }

    public DpEsBookableTime(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsBookableTime);
        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    @DpName
    private Integer dayOfWeek;

    @DpName
    private DpTime startTime = new DpTime();

    @DpName
    private DpTime endTime = new DpTime();

    /**
     * DpName maps this list under proposalFlag. toBookableTime stores each flag in upper case.
     */
    @DpName(name = "proposalFlag")
    private List<String> flags = new ArrayList<>();


    @DpName(name = "patientGroupExId")
    private List<String> patientGroupExIds = new ArrayList<>();

    public Integer getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(Integer dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public DpTime getStartTime() {
        return startTime;
    }

    public void setStartTime(DpTime startTime) {
        this.startTime = startTime;
    }

    public DpTime getEndTime() {
        return endTime;
    }

    public void setEndTime(DpTime endTime) {
        this.endTime = endTime;
    }

    /**
     * This method changes the entity itself. Missing times are written back, so later getters also
     * return the defaults.
     */
    public EsTimeFrameDpo createBookableTime() throws ClientException {
        EsTimeFrameDpo timeFrameDpo = new EsTimeFrameDpo();
        // Days must be 0 through 6. Null, -1 or 7 all raise a ClientException with
        // INVALID_CONTENT_FORMAT before any time is touched.
        if (this.getDayOfWeek() == null || this.getDayOfWeek() < 0 || this.getDayOfWeek() > 6) {
            throw new ClientException(ClientErrorType.INVALID_CONTENT_FORMAT,
                    "illegal day of week in bookableTimes");
        }
        timeFrameDpo.setDayOfWeek(this.getDayOfWeek());

        //init startTime if null
        if (this.getStartTime() == null || this.getStartTime().getDpTime() == null) {
            // A missing start defaults to 00:00, and below, a missing end defaults to 23:59. A
            // slot given only a day therefore covers the whole day up to the last full minute.
            this.setStartTime(new DpTime(new LocalTime(0, 0)));
        }

        //init endTime if null
        if (this.getEndTime() == null || this.getEndTime().getLocalTime() == null) {
            this.setEndTime(new DpTime(new LocalTime(23, 59)));
        }

        timeFrameDpo.init(this.getStartTime().getLocalTime(), this.getEndTime().getLocalTime());

        return timeFrameDpo;
    }

    public void toBookableTime(BookableTime serverBookableTime) {

        this.setDayOfWeek(serverBookableTime.getDayOfWeek());

        try {
            // Offsets are minutes since midnight. For example, 540 gives 9:00, and 1005 gives
            // 16:45 (1005 / 60 = 16, 1005 % 60 = 45).
            this.setStartTime(new DpTime(new LocalTime(serverBookableTime.getStartOffset() / 60,
                    serverBookableTime.getStartOffset() % 60)));
            this.setEndTime(new DpTime(new LocalTime(serverBookableTime.getEndOffset() / 60,
                    serverBookableTime.getEndOffset() % 60)));
        }
        catch (Exception exn) {
            // An offset of 1440 or more, or a negative one, yields a value LocalTime rejects, and
            // the exception is only logged. A failed start leaves both times unchanged, while a
            // failed end keeps the new start.
            log.error("BookableTime: Cannot convert startTime {} or endTime {}: {}",
                    serverBookableTime.getStartOffset(), serverBookableTime.getEndOffset(), exn.getMessage());
        }

        // Flags are appended rather than replacing the list, so entries from repeated calls on one
        // entity accumulate. A null list is created first.
        if (CollectionUtils.isNotEmpty(serverBookableTime.getFlags())) {

            if (this.getFlags() == null) {
                this.setFlags(new ArrayList<String>());
            }
            for (String flag : serverBookableTime.getFlags()) {
                this.getFlags().add(flag.toUpperCase());
            }
        }

        // Patient group ids are appended the same way, but they keep their original case.
        if (CollectionUtils.isNotEmpty(serverBookableTime.getPatientGroupsExIds())) {

            if (this.getPatientGroupExIds() == null) {
                this.setPatientGroupExIds(new ArrayList<String>());
            }
            for (String group : serverBookableTime.getPatientGroupsExIds()) {
                this.getPatientGroupExIds().add(group);
            }
        }
    }

    public List<String> getFlags() {
        return flags;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public List<String> getPatientGroupExIds() {
        return patientGroupExIds;
    }

    public void setPatientGroupExIds(List<String> patientGroupExIds) {
        this.patientGroupExIds = patientGroupExIds;
    }

}
