/*
 * Groups a list of EsBookableTime entries under an id, name, description and type, with from and
 * until dates and a list of validOn strings. The fields are final, but both lists are stored and
 * returned as the caller's own references, so their contents can still change through those
 * references. No field is defaulted or validated, and nothing checks that from comes before until.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;

import java.util.Date;
import java.util.List;

@SuppressWarnings({ "unused" })
public class EsBookableTimeGroup extends LifeObject {

    private final String exId;
    private final String name;
    private final String description;
    // from and until use the same date format constant.
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_FORMAT)
    private final Date from;
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_FORMAT)
    private final Date until;
    private final String type;
    private final List<String> validOn;
    private final List<EsBookableTime> esBookableTimes;


    // Passes eight nulls, so an object built this way has no range and no type, and its lists are
    // null rather than empty.
    @SuppressWarnings("unused")
    private EsBookableTimeGroup() {
        this(null, null, null, null, null, null, null, null);
    }


    public EsBookableTimeGroup(String exId,
                               String name,
                               String description,
                               Date from,
                               Date until,
                               String type,
                               List<String> validOn,
                               List<EsBookableTime> esBookableTimes) {
        this.exId = exId;
        this.name = name;
        this.description = description;
        this.from = from;
        this.until = until;
        this.type = type;
        this.validOn = validOn;
        this.esBookableTimes = esBookableTimes;
    }


    public String getExId() {
        return exId;
    }


    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }


    public Date getFrom() {
        return from;
    }


    public Date getUntil() {
        return until;
    }


    public String getType() {
        return type;
    }


    public List<String> getValidOn() {
        return validOn;
    }


    public List<EsBookableTime> getEsBookableTimes() {
        return esBookableTimes;
    }


    // Printing esBookableTimes calls each EsBookableTime's toString, so every nested entry appears
    // with its own super.toString() suffix.
    @Override
    public String toString() {
        return "EsBookableTimeGroup [exId=" + exId + ", name=" + name + ", description=" + description + ", from=" + from + ", until="
               + until + ", type=" + type + ", validOn=" + validOn + ", esBookableTimes=" + esBookableTimes + ", super.toString()="
               + super.toString() + "]";
    }
}
