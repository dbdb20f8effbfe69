/*
 * Holds a bean-style incapacity certificate with an issue date, a reason and an optional from/to
 * period, and exposes it as an incapacity-certificate record. The summary picks a localized period
 * message based on which bounds exist and adds the reason. The details give the reason plus either
 * one combined period entry or separate from and to entries. Dates are printed with a
 * four-digit-year pattern. The value date is the issue date, not either bound of the period.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LegacyIncapacityCertificateRecord implements IMdmRecord {

    private static final long serialVersionUID = 7233039253134836750L;

    private DateTime date;
    private String reason;
    private DateTime from;
    private DateTime to;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.INCAPACITY_CERTIFICATE.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(@SuppressWarnings("unused") Locale locale) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.getDefault());

        StringBuilder buffer = new StringBuilder();

        // The message depends on the bounds: both give the from-to message, one gives the matching
        // single-bound message, and none leaves the buffer empty.
        if (getFrom() != null && getTo() != null) {
            buffer.append(Localizer.format(MedicalLabel.INCAPACITY_VALUE_FROM_TO, dateTimeFormatter.print(getFrom()), dateTimeFormatter.print(getTo())));
        } else if (getFrom() != null) {
            buffer.append(Localizer.format(MedicalLabel.INCAPACITY_VALUE_FROM, dateTimeFormatter.print(getFrom())));
        } else if (getTo() != null) {
            buffer.append(Localizer.format(MedicalLabel.INCAPACITY_VALUE_TO, dateTimeFormatter.print(getTo())));
        }
        // A reason shown alone stands bare. When a period was written, the reason is placed after
        // it in parentheses, giving "<period> (<reason>)".
        if (getReason() != null && !getReason().isEmpty()) {
            if (buffer.length() == 0) {
                buffer.append(getReason());
            } else {
                buffer.append(" (");
                buffer.append(getReason());
                buffer.append(")");
            }
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        LocalizingMap details = new LocalizingMap(locale);

        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy").withLocale(Locale.getDefault());

        // The reason is put even when it is null or empty.
        details.put(MedicalLabel.INCAPACITY_REASON, getReason());
        // With both bounds set there is a single combined entry. Otherwise the from and to entries
        // are both put, and each is null when its bound is missing.
        if (getFrom() != null && getTo() != null) {
            details.put(MedicalLabel.INCAPACITY_FROM_TO, Localizer.format(MedicalLabel.INCAPACITY_VALUE_FROM_TO, dateTimeFormatter.print(getFrom()), dateTimeFormatter.print(getTo())));
        } else {
            details.put(MedicalLabel.INCAPACITY_FROM, getFrom() != null ? dateTimeFormatter.print(getFrom()) : null);
            details.put(MedicalLabel.INCAPACITY_TO, getTo() != null ? dateTimeFormatter.print(getTo()) : null);
        }

        return details;
    }

    @Override
    public DateTime getValueDate() {
        return getDate();
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public DateTime getFrom() {
        return from;
    }

    public void setFrom(DateTime from) {
        this.from = from;
    }

    public DateTime getTo() {
        return to;
    }

    public void setTo(DateTime to) {
        this.to = to;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getShortDescription(Locale.getDefault());
    }
}
