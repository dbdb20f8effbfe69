/*
 * Presents a risk factor through IMdmRecord under the risk-factor content type. It is described by
 * its coded description when a code with a non-empty description exists, and by its comment
 * otherwise.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.RiskFactor;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class RiskFactorRecord extends RiskFactor implements IMdmRecord {
  private static final long serialVersionUID = -3396172441555216064L;

  @Override
  public String getObjectType() {
    return MedicalContentType.RISK_FACTOR.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder buffer = new StringBuilder();
    // A missing code and a code with an empty description both select the comment, so the summary
    // never shows an empty coded description.
    if (getCode() != null && StringUtils.isNotEmpty(getCode().getDescription())) {
      buffer.append(getCode().getDescription());
    } else {
      buffer.append(getComment());
    }
    return buffer.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    // Unlike the summary, the details leave out the abstract when there is no coded description,
    // while the comment label is always put.
    if (getCode() != null && StringUtils.isNotEmpty(getCode().getDescription())) {
      details.put(MedicalLabel.FREETEXT_ABSTRACT, getCode().getDescription());
    }
    details.put(MedicalLabel.COMMON_COMMENT, getComment());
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
