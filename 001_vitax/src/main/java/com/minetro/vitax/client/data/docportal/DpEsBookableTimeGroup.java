/*
 * Converts a server BookableTimeGroup into a DocPortal entity of type
 * HostActionType.EsBookableTimeGroup, which can also be filled from an ObjectstateObject.
 * toDpBookableTimeGroup copies the identity, name, description and date range. It derives type and
 * validOn from the group's valid days or valid weeks, and converts each contained BookableTime
 * through DpEsBookableTime. findExId supplies the identifier fallback used for exId.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.appointment.dto.BookableTime;
import com.jalmenex.life.appointment.dto.BookableTimeGroup;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.BookableTimeGroupType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

public class DpEsBookableTimeGroup extends DocPortalEntity {

    private static final long serialVersionUID = -5764150176622668276L;

    public DpEsBookableTimeGroup() {
        super(HostActionType.EsBookableTimeGroup);
    }

    public DpEsBookableTimeGroup(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsBookableTimeGroup);

        if (order != null) {
            this.fromObjectstateObject(order);
        }
    }

    @DpName
    private String exId;

    @DpName
    private String name;

    @DpName
    private String description;

    @DpName
    private DpDate from = new DpDate();

    @DpName
    private DpDate until = new DpDate();

    @DpName
    private BookableTimeGroupType type; // calculated

    /**
     * Holds either formatted dates for a DAILY group or a single comma-joined week list for a
     * WEEKLY group.
     */
    @DpName
    private List<String> validOn;

    /**
     * priority has no DpName annotation and is not set by toDpBookableTimeGroup, so it is reached
     * only through its getter and setter.
     */
    private Integer priority;

    /**
     * The name esBookableTime is given both to DpName here and to JsonProperty on the accessors,
     * so both mappings use that name rather than the field name.
     */
    @DpName(name = "esBookableTime", elementType = DpEsBookableTime.class)
    private List<DpEsBookableTime> bookableTimes;

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DpDate getFrom() {
        return from;
    }

    public void setFrom(DpDate from) {
        this.from = from;
    }

    public DpDate getUntil() {
        return until;
    }

    public void setUntil(DpDate until) {
        this.until = until;
    }

    public BookableTimeGroupType getType() {
        return type;
    }

    public void setType(BookableTimeGroupType type) {
        this.type = type;
    }

    public List<String> getValidOn() {
        return validOn;
    }

    public void setValidOn(List<String> validOn) {
        this.validOn = validOn;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @JsonProperty("esBookableTime")
    public List<DpEsBookableTime> getBookableTimes() {
        return bookableTimes;
    }

    @JsonProperty("esBookableTime")
    public void setBookableTimes(List<DpEsBookableTime> bookableTimes) {
        this.bookableTimes = bookableTimes;
    }

    public void toDpBookableTimeGroup(BookableTimeGroup serverBookableTimeGroup) {

        this.setExId(findExId(serverBookableTimeGroup));
        this.setName(serverBookableTimeGroup.getName());
        this.setDescription(serverBookableTimeGroup.getDescription());
        this.setFrom(new DpDate(serverBookableTimeGroup.getStartDate()));
        this.setUntil(new DpDate(serverBookableTimeGroup.getEndDate()));
        // DAILY is the default. It is kept when there are valid days or when neither days nor
        // weeks are present; only the weeks branch switches to WEEKLY.
        this.setType(BookableTimeGroupType.DAILY);

        // Valid days take precedence, so when both days and weeks are present the weeks are
        // ignored. Each LocalDate is stored as the string form of a DpDate.
        if (serverBookableTimeGroup.getValidDays() != null && !serverBookableTimeGroup.getValidDays().isEmpty()) {
            List<String> btg = new ArrayList<>(serverBookableTimeGroup.getValidDays().size());
            for (LocalDate v : serverBookableTimeGroup.getValidDays()) {
                btg.add(new DpDate(v).toString());
            }
            this.setValidOn(new ArrayList<String>(btg));
        }
        else if (serverBookableTimeGroup.getValidWeeks() != null && !serverBookableTimeGroup.getValidWeeks().isEmpty()) {
            // Weeks are joined into one string that becomes the single element of validOn; for
            // example, [2, 5, 9] gives "2,5,9". str starts as null, so the first week is taken
            // without a leading comma.
            String str = null;
            for (Integer w : serverBookableTimeGroup.getValidWeeks()) {
                if (StringUtils.isNotEmpty(str)) {
                    str += "," + w.toString();
                }
                else {
                    str = w.toString();
                }
            }
            this.setValidOn(new ArrayList<String>(Arrays.asList(str)));
            this.setType(BookableTimeGroupType.WEEKLY);
        }


        // Each server BookableTime is converted on a new DpEsBookableTime, so its flags and
        // patient group ids start from that entity's empty lists. A null or empty source list
        // leaves bookableTimes as it was.
        if (serverBookableTimeGroup.getBookableTimes() != null && !serverBookableTimeGroup.getBookableTimes()
                .isEmpty()) {

            List<DpEsBookableTime> bt = new ArrayList<>(serverBookableTimeGroup.getBookableTimes().size());

            for (BookableTime serverBookableTime : serverBookableTimeGroup.getBookableTimes()) {

                DpEsBookableTime bookableTime = new DpEsBookableTime();
                bookableTime.toBookableTime(serverBookableTime);
                bt.add(bookableTime);
            }
            this.setBookableTimes(new ArrayList<DpEsBookableTime>(bt));
        }
    }

    /**
     * Returns exId unless it is null or empty, in which case the group's id is used. For example,
     * an exId of "" with an id of "g1" yields "g1".
     */
    public static String findExId(BookableTimeGroup bookableTimeGroup) {
        return StringUtils.isEmpty(bookableTimeGroup.getExId()) ? bookableTimeGroup.getId() : bookableTimeGroup.getExId();
    }

}
