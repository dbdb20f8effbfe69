/*
 * Presents an anamnesis entry as a medical record built from four text fields: description,
 * comment, question and answer. The summary shows only the first non-empty one, while the detail
 * map lists each non-empty field under its own label.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Anamnesis;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * @see com.jalmenex.life.mdm.core.MdmRecord
 */
public class AnamnesisRecord extends Anamnesis implements IMdmRecord {

  private static final long serialVersionUID = -7116341532522318170L;

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType() */
  @Override
  public String getObjectType() {
    return MedicalContentType.ANAMNESIS.getLabel();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale) */
  @Override
  public String getShortDescription(Locale locale) {
    // The order is description, then comment, then answer, then question, so the answer is checked
    // before the question. A record with only question "smoker?" and answer "no" shows "no", and
    // one with all four empty gives an empty string.
    StringBuilder buffer = new StringBuilder();
    if (StringUtils.isNotEmpty(this.getDescription())) {
      buffer.append(this.getDescription());
    } else if (StringUtils.isNotEmpty(this.getComment())) {
      buffer.append(this.getComment());
    } else if (StringUtils.isNotEmpty(this.getAnswer())) {
      buffer.append(this.getAnswer());
    } else if (StringUtils.isNotEmpty(this.getQuestion())) {
      buffer.append(this.getQuestion());
    }
    return buffer.toString();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale) */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    // Each field is checked before being put, so the map holds only entries that have text.
    if (StringUtils.isNotEmpty(this.getDescription())) {
      details.put(MedicalLabel.FREETEXT_ABSTRACT, this.getDescription());
    }
    if (StringUtils.isNotEmpty(this.getComment())) {
      details.put(MedicalLabel.COMMON_COMMENT, this.getComment());
    }
    if (StringUtils.isNotEmpty(this.getQuestion())) {
      details.put(MedicalLabel.ANAMNESIS_QUESTION, this.getQuestion());
    }
    if (StringUtils.isNotEmpty(this.getAnswer())) {
      details.put(MedicalLabel.ANAMNESIS_ANSWER, this.getAnswer());
    }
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
    // Summary text for the JVM default locale.
    return getShortDescription(Locale.getDefault());
  }
}
