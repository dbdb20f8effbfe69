/*
 * Holds a hospital referral as a plain bean with a hospital, a text and a date, and exposes it as
 * a hospital-referral record. The summary line is the hospital, followed by the text when the text
 * is not empty. The details hold both fields under their labels. The value date is the stored
 * date. toString reuses the summary with the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class LegacyHospitalReferralRecord implements IMdmRecord {

    private static final long serialVersionUID = -9098846723548233364L;

    private String hospital;
    private String text;
    private DateTime date;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.HOSPITAL_REFERRAL.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(Locale locale) {
        StringBuilder buffer = new StringBuilder();
        // The hospital is appended even when it is null; StringBuilder then writes the word null.
        buffer.append(getHospital());
        // The separator appears only when there is text. Hospital A with text B gives "A: B", and
        // with empty text gives just "A".
        if (!StringTools.isEmpty(getText())) {
            buffer.append(": ").append(getText());
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        LocalizingMap details = new LocalizingMap(locale);
        // Both fields are put unconditionally, so null values reach the map as they are.
        details.put(MedicalLabel.HOSPITALREFERRAL_HOSPITAL, getHospital());
        details.put(MedicalLabel.HOSPITALREFERRAL_TEXT, getText());
        return details;
    }

    @Override
    public DateTime getValueDate() {
        return getDate();
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
