/*
 * Presents a radiology report through IMdmRecord under the X-ray findings content type. The
 * report's free-text description serves as its short summary and as the abstract in the detail
 * map, next to its comment.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.RadiologyReport;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadiologyReportRecord extends RadiologyReport implements IMdmRecord {
  private static final long serialVersionUID = -6455655080405145822L;

  private final Logger log = LoggerFactory.getLogger(RadiologyReportRecord.class);

  @Override
  public String getObjectType() {
    return MedicalContentType.XRAY_FINDINGS.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    // The locale argument is not used, since the description is returned unchanged.
    return getDescription();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    details.put(MedicalLabel.FREETEXT_ABSTRACT, getDescription());
    details.put(MedicalLabel.COMMON_COMMENT, getComment());
    return details;
  }

  @Override
  public DateTime getValueDate() {
    // The value date is the report's own date, with no conversion.
    return this.getDate();
  }

  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }
}
