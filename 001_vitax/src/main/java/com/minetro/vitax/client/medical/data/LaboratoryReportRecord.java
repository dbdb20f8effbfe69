/*
 * Wraps a laboratory report so it can be listed under the laboratory-findings content type. The
 * summary line is just the report's description. The details carry the description and the comment
 * under their labels. toString delegates to the summary with the default locale, so printing a
 * record shows its description text.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.LaboratoryReport;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaboratoryReportRecord extends LaboratoryReport implements IMdmRecord {

    private static final long serialVersionUID = -5994393889147660079L;

    @SuppressWarnings("unused")
    private final Logger log = LoggerFactory.getLogger(LaboratoryReportRecord.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public String getObjectType() {
        return MedicalContentType.LABORATORY_FINDINGS.getLabel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription(@SuppressWarnings("unused") Locale locale) {
        return getDescription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        LocalizingMap details = new LocalizingMap(locale);
        // Both entries are put even when the description or comment is null. How a null value is
        // shown is up to the map.
        details.put(MedicalLabel.FREETEXT_ABSTRACT, getDescription());
        details.put(MedicalLabel.COMMON_COMMENT, getComment());
        return details;
    }

    @Override
    public DateTime getValueDate() {
        return getDate();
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
