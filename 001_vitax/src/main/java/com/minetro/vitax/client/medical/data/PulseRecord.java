/*
 * Adapts the library's pulse measurement to the IMdmRecord view used by the client. It reports a
 * content type, a one-line summary, a labelled detail map and the record date. The summary and the
 * detail map render the measurement the same way: the numeric value when MdmUtils reports one,
 * otherwise the free-text value, followed by the unit if one is set.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.UnitValue;
import com.jalmenex.life.mdm.core.cardiovitals.Pulse;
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

public class PulseRecord extends Pulse implements IMdmRecord {
  private static final long serialVersionUID = 8061346499195644924L;

  private final Logger log = LoggerFactory.getLogger(PulseRecord.class);

  @Override
  public String getObjectType() {
    return MedicalContentType.PULSE.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder b = new StringBuilder();
    // Without a value, only the comment can contribute, so a record with neither gives an empty
    // string.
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
      // The newline only separates the comment from a preceding value, so a comment-only record
      // has no leading line break. Example: value 72, unit "/min" and comment "resting" give "72
      // /min", a newline, then "resting".
      if (b.length() > 0) {
        b.append("\n");
      }

      b.append(this.getComment());
    }

    return b.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    String measurementValue = null;
    if (this.getValue() != null) {
      if (MdmUtils.hasValue(this.getValue().getValue())) {
        measurementValue = this.getValue().getValue().toString();
      } else if (!StringTools.isEmpty(getValue().getValueText())) {
        measurementValue = getValue().getValueText();
      }
    }
    // The unit is appended only when some value text was found. Because measurementValue can be
    // non-empty only if getValue() was non-null, the short-circuit keeps the second getValue()
    // call off a null value.
    if (!StringTools.isEmpty(measurementValue) && !StringTools.isEmpty(getValue().getUnit())) {
      measurementValue += " " + getValue().getUnit();
    }

    // The value label is put even when measurementValue stayed null.
    details.put(MedicalLabel.MEASUREMENT_VALUE, measurementValue);
    details.put(MedicalLabel.METHOD, this.getMethod());
    details.put(MedicalLabel.COMMON_COMMENT, this.getComment());

    return details;
  }

  @Override
  public DateTime getValueDate() {
    return this.getDate();
  }

  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }
}
