/*
 * Presents one body temperature measurement as a medical record. Its unit value becomes text for
 * the summary and for a measurement-value detail entry, the comment is added to both, and the
 * measurement date is the value date. The numeric value is preferred when MdmUtils.hasValue
 * accepts it, otherwise the text value is used.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.biometrics.BodyTemperature;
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
 * Record of a single Body Temperature Measurement
 *
 */
public class BodyTemperatureRecord extends BodyTemperature implements IMdmRecord {

  private static final long serialVersionUID = -2837338089077417959L;
  private final Logger log = LoggerFactory.getLogger(BodyTemperatureRecord.class);

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType()
   */
  @Override
  public String getObjectType() {
    return MedicalContentType.BODY_TEMPERATURE.getLabel();
  }

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale)
   */
  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder b = new StringBuilder();

    // With a value present, the reading and its non-empty unit form the first line, so reading 38
    // with unit C gives "38 C", and the comment follows on a new line.
    if (this.getValue() != null) {
      UnitValue unitValue = this.getValue();
      if (MdmUtils.hasValue(unitValue.getValue())) {
        b.append(unitValue.getValue().toString());
      } else {
        b.append(unitValue.getValueText());
      }
      if (!StringTools.isEmpty(unitValue.getUnit())) {
        b.append(" ").append(unitValue.getUnit());
      }
    }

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

    // Stays null when there is no unit value, or when neither an accepted numeric value nor a
    // non-empty text value exists. The unit is appended only to a non-empty value, so a bare unit
    // never appears.
    String measurementValue = null;

    if (this.getValue() != null) {
      if (MdmUtils.hasValue(this.getValue().getValue())) {
        measurementValue = this.getValue().getValue().toString();
      } else if (!StringTools.isEmpty(this.getValue().getValueText())) {
        measurementValue = this.getValue().getValueText();
      }
    }

    // The empty check on the measurement value runs first and short-circuits, which keeps
    // getValue() from being dereferenced when it is null.
    if (!StringTools.isEmpty(measurementValue) && !StringTools.isEmpty(this.getValue().getUnit())) {
      measurementValue += " " + this.getValue().getUnit();
    }
    details.put(MedicalLabel.MEASUREMENT_VALUE, measurementValue);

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
}
