/*
 * Builds a one-event iCalendar file in memory and stores its bytes as a text/calendar email
 * attachment. The constructors fix the MIME type and file name, and createAttachment then fills in
 * the content. That method turns a start, end, summary and description into a VEVENT with a
 * display alarm, serialises the calendar with Biweekly and passes the bytes to the inherited
 * setAttachment.
 */
package com.minetro.eservices.dao.entity.api;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VAlarm;
import biweekly.component.VEvent;
import biweekly.parameter.Related;
import biweekly.property.CalendarScale;
import biweekly.property.Trigger;
import biweekly.util.Duration;

import com.jalmenex.life.common.exceptions.BadArgumentException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EsIcsAttachment extends EsEmailAttachment {
    private static final long serialVersionUID = -8931376797609242387L;

    protected static final Logger log = LoggerFactory.getLogger(EsIcsAttachment.class);

    public EsIcsAttachment(String filename) {
	super("text/calendar; charset=UTF-8", filename, null);
    }

    public EsIcsAttachment() {
	super("text/calendar; charset=UTF-8", "Termin.ics", null);
    }

    @SuppressWarnings("deprecation")
    public void createAttachment(Date from, Date until, String physician, String content) {
	ICalendar cal = new ICalendar();
	VEvent meeting = new VEvent();

	meeting.setDateStart(from);
	meeting.setDateEnd(until);
	meeting.setSummary(physician);
	// Every line break (\n, \r\n or a lone \r) becomes CRLF. \r?\n is tried first, so \r\n counts
	// as one break, not two. content must be non-null.
	meeting.setDescription(content.replaceAll("\\r?\\n|\\r", "\r\n"));

	// generate unique identifier..
	String hostname = System.getProperty("java.rmi.server.hostname");
	// The UID is a random UUID followed by "@" and the java.rmi.server.hostname system property,
	// so its uniqueness rests on the UUID.
	meeting.setUid(UUID.randomUUID().toString() + "@" + hostname);

	// set up reminder one day before
	VAlarm reminder = VAlarm.display(new Trigger(new Duration.Builder().days(-1).build(), Related.START), physician);
	// The alarm first fires one day before the start, then repeats six more times four hours
	// apart: at -24h, -20h, -16h, -12h, -8h, -4h and finally at the start itself.
	reminder.setRepeat(6, new Duration.Builder().hours(4).build());
	meeting.getAlarms().add(reminder);

	// iCalendar
	cal.setProductId("-//Events Calendar//iCal4j 1.0//EN");
	cal.setVersion(ICalVersion.V2_0);
	cal.setCalendarScale(CalendarScale.gregorian());

	cal.addEvent(meeting);

	// finally, write to output
	ByteArrayOutputStream ics = new ByteArrayOutputStream();
	try {
	    Biweekly.write(cal).go(ics);
	} catch (IOException e) {
	    // The method declares no checked exceptions, so a write failure surfaces as an unchecked
	    // BadArgumentException carrying the I/O message.
	    throw new BadArgumentException(e.getMessage(), e);
	}
	setAttachment(ics.toByteArray());
    }
}
