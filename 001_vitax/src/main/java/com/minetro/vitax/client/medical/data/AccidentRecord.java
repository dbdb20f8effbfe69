/*
 * Presents an accident as a medical record. Its description and location feed both the short
 * summary and the detail map, and its date is the value date.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Accident;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * @see com.jalmenex.life.mdm.core.MdmRecord
 */
public class AccidentRecord extends Accident implements IMdmRecord {

  private static final long serialVersionUID = 5201446974552815904L;

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType() */
  @Override
  public String getObjectType() {
    return MedicalContentType.ACCIDENT.getLabel();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale) */
  @Override
  public String getShortDescription(Locale locale) {
    // Description and location are each added only if non-empty, with "; " between them when both
    // appear. "fall" and "kitchen" give "fall; kitchen", a location alone gives "kitchen", and
    // neither gives an empty string.
    StringBuilder buffer = new StringBuilder();
    if (StringUtils.isNotEmpty(this.getDescription())) {
      buffer.append(this.getDescription());
    }
    if (!StringTools.isEmpty(this.getLocation())) {
      if (buffer.length() > 0) {
        buffer.append("; ");
      }
      buffer.append(this.getLocation());
    }
    return buffer.toString();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale) */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    // Both fields are put without checks, so empty or null values go into the map as they are.
    LocalizingMap details = new LocalizingMap(locale);
    details.put(MedicalLabel.ACCIDENT_DESCRIPTION, this.getDescription());
    details.put(MedicalLabel.ACCIDENT_LOCATION, this.getLocation());
    return details;
  }

  /**
   * @see com.minetro.vitax.client.medical.data.IMdmRecord#getValueDate()
   */
  @Override
  public DateTime getValueDate() {
    return this.getDate();
  }

  @Override
  public String toString() {
    // Same text as the summary, built for the JVM default locale.
    return getShortDescription(Locale.getDefault());
  }
}
