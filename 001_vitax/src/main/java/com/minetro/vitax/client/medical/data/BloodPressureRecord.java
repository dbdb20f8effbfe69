/*
 * Presents one blood pressure measurement as a medical record. Systolic and diastolic results each
 * hold a unit value with a numeric value, a text value and a unit. The numeric value is used when
 * MdmUtils.hasValue accepts it, otherwise the text value is used. Description, method and comment
 * fill the other detail entries, and the measurement date is the value date.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.cardiovitals.BloodPressure;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Record of a single Blood Pressure Measurement
 *
 */
public class BloodPressureRecord extends BloodPressure implements IMdmRecord {

  private static final long serialVersionUID = -138582074113969228L;
  private final Logger log = LoggerFactory.getLogger(BloodPressureRecord.class);

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType()
   */
  @Override
  public String getObjectType() {
    return MedicalContentType.BLOOD_PRESSURE.getLabel();
  }

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale)
   */
  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder b = new StringBuilder();

    // Readings are shown only when both results exist; otherwise the description is shown in place
    // of numbers.
    if (this.getSystolicResult() != null && this.getDiastolicResult() != null) {
      UnitValue systolic = this.getSystolicResult().getValue();
      // The " / " separator follows only a systolic reading that has a numeric or text value, so
      // the text takes the form systolic / diastolic unit, for example 120 / 80 mmHg.
      if (systolic != null && (systolic.getValue() != null || systolic.getValueText() != null)) {
        if (MdmUtils.hasValue(systolic.getValue())) {
          b.append(systolic.getValue().toString());
        } else {
          b.append(systolic.getValueText());
        }
        b.append(" / ");
      }

      UnitValue diastolic = this.getDiastolicResult().getValue();
      if (diastolic != null && (diastolic.getValue() != null || diastolic.getValueText() != null)) {
        if (MdmUtils.hasValue(diastolic.getValue())) {
          b.append(diastolic.getValue().toString());
        } else {
          b.append(diastolic.getValueText());
        }
      }
      // Only the diastolic unit is appended, after both readings, so a systolic unit never appears
      // in the summary.
      if (diastolic != null && !StringTools.isEmpty(diastolic.getUnit())) {
        b.append(" ").append(diastolic.getUnit());
      }
    } else {
      b.append(this.getDescription());
    }

    // The comment goes on its own line after the readings, or stands alone if nothing was written
    // before it.
    if (StringUtils.isNotEmpty(this.getComment())) {
      if (b.length() > 0) {
        b.append("\n");
      }
      b.append(this.getComment());
    }
    return b.toString();
  }

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale)
   */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);

    // Each pressure is put only when both its result and its unit value exist, and neither entry
    // includes the unit.
    if (this.getSystolicResult() != null && this.getSystolicResult().getValue() != null) {
      // Value of the Systolic pressure.
      UnitValue systolic = this.getSystolicResult().getValue();

      // Use the Value or the ValueText
      if (MdmUtils.hasValue(systolic.getValue())) {
        details.put(MedicalLabel.CV_SYSTOLIC_PRESSURE, systolic.getValue().toString());
      } else {
        details.put(MedicalLabel.CV_SYSTOLIC_PRESSURE, systolic.getValueText());
      }
    }

    if (this.getDiastolicResult() != null && this.getDiastolicResult().getValue() != null) {
      // Value of the Diastolic pressure.
      UnitValue diastolic = this.getDiastolicResult().getValue();

      // Use the Value or the ValueText
      if (MdmUtils.hasValue(diastolic.getValue())) {
        details.put(MedicalLabel.CV_DIASTOLIC_PRESSURE, diastolic.getValue().toString());
      } else {
        details.put(MedicalLabel.CV_DIASTOLIC_PRESSURE, diastolic.getValueText());
      }
    }

    // The method with which the measurement was obtained
    details.put(MedicalLabel.METHOD, this.getMethod());

    // Some further description
    details.put(MedicalLabel.FREETEXT_ABSTRACT, this.getDescription());

    // Free text comment
    details.put(MedicalLabel.COMMON_COMMENT, this.getComment());

    return details;
  }

  /**
   * @see com.minetro.vitax.client.medical.data.IMdmRecord#getValueDate()
   */
  @Override
  public DateTime getValueDate() {
    return this.getDate();
  }

  /**
   * @return {@link #getShortDescription(Locale)}
   */
  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }
}
