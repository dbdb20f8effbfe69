/*
 * Wraps one laboratory result so it can be listed under the laboratory-findings content type. The
 * summary joins test identifier, test name and result text, then adds the measured value and unit
 * when there is a meaningful value. The details build a labelled map from the receipt and sample
 * dates, test name, result text with its standard text, value with unit and reference range,
 * threshold indicator and comment. In both places the numeric value is preferred over the value
 * text. toString reuses the summary.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.LaboratoryResult;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class LaboratoryResultRecord extends LaboratoryResult implements IMdmRecord {

    private static final long serialVersionUID = -5150646716260980083L;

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
    public String getShortDescription(Locale locale) {
        StringBuilder buffer = new StringBuilder();
        // Identifier, name and result text are passed together, each separated by a comma and
        // space.
        StringTools.appendWords(buffer, ", ", new String[] { getTestIdent(), getTestName(), getResultText() });
        // The value part is shown only when there is a non-empty value text or a non-zero number.
        // compareTo ignores scale, so a lone value of 0.00 with no text adds nothing.
        if ((getResultValue() != null) && (!StringTools.isEmpty(getResultValue().getValueText()) || (getResultValue().getValue() != null && BigDecimal.ZERO.compareTo(getResultValue().getValue()) != 0))) {
            // The number is used when MdmUtils.hasValue accepts it; otherwise the value text is
            // used.
            String value = (MdmUtils.hasValue(getResultValue().getValue()) ? getResultValue().getValue().toString() : getResultValue().getValueText());
            // The value gets a trailing space, and a missing unit is replaced by a single space.
            StringTools.appendWords(buffer, ", ", new String[] { value + " ", (getResultValue().getUnit() == null ? " " : getResultValue().getUnit()) });
        }
        return buffer.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getDetails(Locale locale) {
        LocalizingMap details = new LocalizingMap(locale);
        // Joda dates are converted with toDate before being stored.
        if (getDateOfReceipt() != null) {
            details.put(MedicalLabel.LABORATORY_RECEIPT_DATE, getDateOfReceipt().toDate());
        }
        if (getSampleDate() != null) {
            details.put(MedicalLabel.LABORATORY_SAMPLE_DATE, getSampleDate().toDate());
        }
        details.put(MedicalLabel.LABORATORY_TEST_NAME, getTestName());
        if (!StringTools.isEmpty(getResultText())) {
            // The standard value text becomes the comment beside the result text. A blank standard
            // text is replaced by one space.
            details.put(MedicalLabel.LABORATORY_RESULT_TEXT, MedicalLabel.COMMON_COMMENTED, new Object[] { getResultText(), (StringTools.isEmpty(getStandardValueText()) ? " " : getStandardValueText()) });
        }
        // The value is chosen like the summary's, with the number first and the text second. The
        // unit is appended only when a value was found, so 5.4 with unit mmol/l gives "5.4
        // mmol/l".
        String resultValue = "";
        if (getResultValue() != null) {
            if (MdmUtils.hasValue(getResultValue().getValue())) {
                resultValue = getResultValue().getValue().toString();
            } else if (!StringTools.isEmpty(getResultValue().getValueText())) {
                resultValue = getResultValue().getValueText();
            }
        }
        // getResultValue() is known to be non-null here, because resultValue can only be non-empty
        // after it was read from that object.
        if (!StringTools.isEmpty(resultValue) && StringUtils.isNotEmpty(getResultValue().getUnit())) {
            resultValue += " " + getResultValue().getUnit();
        }
        String minMax = "";
        // A range is formatted only when both bounds exist. A single bound alone produces no
        // range.
        if (!StringTools.isEmpty(getStandardValueMin()) && !StringTools.isEmpty(getStandardValueMax())) {
            minMax = Localizer.format(MedicalLabel.COMMON_VALUE_SPAN, getStandardValueMin(), getStandardValueMax());
        }
        // The entry is added when either the value or the range exists, with the range as its
        // comment.
        if (!StringTools.isEmpty(resultValue) || !StringTools.isEmpty(minMax)) {
            details.put(MedicalLabel.LABORATORY_RESULT_VALUE, MedicalLabel.COMMON_COMMENTED, new Object[] { resultValue, minMax });
        }
        if (!StringTools.isEmpty(getThresholdIndicator())) {
            details.put(MedicalLabel.LABORATORY_THRESHOLD_INDICATOR, getThresholdIndicator());
        }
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
