/*
 * Presents a symptom through IMdmRecord under the symptoms content type. Its free-text description
 * is the short summary and the detail abstract, with the comment beside it in the detail map.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Symptom;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SymptomRecord extends Symptom implements IMdmRecord {
  private static final long serialVersionUID = -7629189558588587993L;

  private final Logger log = LoggerFactory.getLogger(SymptomRecord.class);

  @Override
  public String getObjectType() {
    return MedicalContentType.SYMPTOMS.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    // The locale is ignored, since the description is returned unchanged.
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
    return this.getDate();
  }

  @Override
  public String toString() {
    // toString reuses the summary with the default locale, so printing a symptom shows its
    // description.
    return getShortDescription(Locale.getDefault());
  }
}
