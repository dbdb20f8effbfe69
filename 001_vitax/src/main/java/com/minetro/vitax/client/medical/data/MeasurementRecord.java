/*
 * Adapts the MDM Measurement type to IMdmRecord by reading its inherited parameter code, unit
 * value, comment and date. The object type is the parameter code description upper-cased, falling
 * back to the unknown content type label when the code or its description is missing. The short
 * description and the measurement value detail both prefer the numeric value over the text value
 * and then add the unit.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Measurement;
import com.jalmenex.life.mdm.core.UnitValue;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeasurementRecord extends Measurement implements IMdmRecord {

  private static final Logger log              = LoggerFactory.getLogger(MeasurementRecord.class);

  private static final long   serialVersionUID = -1302936716737470558L;

  @Override
  public String getObjectType() {

    if ((getParameterCode() != null) && !StringTools.isEmpty(getParameterCode().getDescription())) {
      return getParameterCode().getDescription().toUpperCase();
    }

    return MedicalContentType.UNKNOWN.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {

    StringBuilder b = new StringBuilder();

    // A numeric value wins over the free-text value and the unit follows after a space, so value
    // 7.2 with unit mmol/l gives "7.2 mmol/l". The unit is added even when neither value nor text
    // is present.
    if (getValue() != null) {
      UnitValue unitValue = getValue();

      if (MdmUtils.hasValue(unitValue.getValue())) {
        b.append(unitValue.getValue().toString());
      } else if (!StringTools.isEmpty(unitValue.getValueText())) {
        b.append(unitValue.getValueText());
      }

      if (!StringTools.isEmpty(unitValue.getUnit())) {
        b.append(" ").append(unitValue.getUnit());
      }
    }

    return b.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);

    String measurementValue = null;

    if (getValue() != null) {
      if (MdmUtils.hasValue(getValue().getValue())) {
        measurementValue = getValue().getValue().toString();
      } else if (!StringTools.isEmpty(getValue().getValueText())) {
        measurementValue = getValue().getValueText();
      }
    }

    // Unlike the short description, the unit is appended only when a value string was found, so a
    // unit alone leaves the detail value null.
    if (!StringTools.isEmpty(measurementValue) && !StringTools.isEmpty(getValue().getUnit())) {
      measurementValue += " " + getValue().getUnit();
    }

    details.put(MedicalLabel.MEASUREMENT_VALUE, measurementValue);

    details.put(MedicalLabel.COMMON_COMMENT, getComment());

    return details;

  }

  @Override
  public DateTime getValueDate() {
    return getDate();
  }

  @Override
  public String toString() {
    return this.getShortDescription(Locale.getDefault());
  }
}
