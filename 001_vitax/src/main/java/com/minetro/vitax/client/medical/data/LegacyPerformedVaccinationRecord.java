/*
 * Holds a performed vaccination as a bean of coded vaccine, coded vaccination type, batch number,
 * dosage, next recommended date and date, and exposes it as a vaccination record. The summary
 * shows the vaccine description and the type description on separate lines. The details add the
 * type, a formatted vaccine line combining description, dosage and batch, and the next recommended
 * date. The value date is the stored date. toString reuses the summary with the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class LegacyPerformedVaccinationRecord implements IMdmRecord {

    private static final long serialVersionUID = -657302225591852892L;

    private CodedEntry vaccine;
    private DateTime nextRecommended;
    private DateTime date;
    private String batchNumber;
    private String dosage;
    private CodedEntry vaccinationType;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.VACCINATION.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(@SuppressWarnings("unused") Locale locale) {
        StringBuilder buffer = new StringBuilder();
        // A coded entry counts only when it exists and has a non-empty description. If neither
        // counts, the summary is empty.
        if (getVaccine() != null && !StringTools.isEmpty(getVaccine().getDescription())) {
            buffer.append(getVaccine().getDescription());
        }
        if (getVaccinationType() != null && !StringTools.isEmpty(getVaccinationType().getDescription())) {
            // The newline is added only when a vaccine line already exists, so a type on its own
            // starts the buffer without a leading break.
            if (buffer.length() > 0) {
                buffer.append("\n");
            }
            buffer.append(getVaccinationType().getDescription());
        }

        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        LocalizingMap details = new LocalizingMap(locale);
        // Details put the type first and the vaccine second, the reverse of the summary's order.
        if (getVaccinationType() != null && !StringTools.isEmpty(getVaccinationType().getDescription())) {
            details.put(MedicalLabel.VACCINATION_TYPE, getVaccinationType().getDescription());
        }
        if (getVaccine() != null && !StringTools.isEmpty(getVaccine().getDescription())) {
            // The vaccine entry exists only when the vaccine has a description. A blank dosage or
            // batch number is passed as a single space, so the formatted value always receives
            // three arguments.
            details.put(MedicalLabel.VACCINATION_VACCINE_INFO, MedicalLabel.VACCINATION_VACCINE_VALUE, new Object[] { getVaccine().getDescription(),
                    (StringTools.isEmpty(getDosage()) ? " " : getDosage()),
                    (StringTools.isEmpty(getBatchNumber()) ? " " : getBatchNumber()) });
        }
        // The next recommended date goes in as a DateTime and is put even when it is null.
        details.put(MedicalLabel.VACCINATION_NEXT, getNextRecommended());
        return details;
    }

    @Override
    public DateTime getValueDate() {
        return getDate();
    }

    public CodedEntry getVaccine() {
        return vaccine;
    }

    public void setVaccine(CodedEntry vaccine) {
        this.vaccine = vaccine;
    }

    public DateTime getNextRecommended() {
        return nextRecommended;
    }

    public void setNextRecommended(DateTime nextRecommended) {
        this.nextRecommended = nextRecommended;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public CodedEntry getVaccinationType() {
        return vaccinationType;
    }

    public void setVaccinationType(CodedEntry vaccinationType) {
        this.vaccinationType = vaccinationType;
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
