/*
 * Presents an allergy as a medical record. The summary prefers the free description and falls back
 * to the allergen and reaction descriptions. The detail map lists the description, a substance
 * text built from the allergen's description, code and catalog name, the reaction, and the
 * comment.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Allergy;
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
public class AllergyRecord extends Allergy implements IMdmRecord {

  private static final long serialVersionUID = 7031825904983951659L;

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType() */
  @Override
  public String getObjectType() {
    return MedicalContentType.ALLERGY.getLabel();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale) */
  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder buffer = new StringBuilder();
    // A non-empty description wins outright, and only without one are allergen and reaction
    // combined. Allergen "pollen" and reaction "rash" give "pollen; rash", and if both are missing
    // the result is empty.
    if (StringUtils.isEmpty(this.getDescription())) {
      if (this.getAllergen() != null && !StringTools.isEmpty(this.getAllergen().getDescription())) {
        buffer.append(this.getAllergen().getDescription());
      }

      if (this.getReaction() != null && StringUtils.isNotEmpty(this.getReaction().getDescription())) {
        if (buffer.length() > 0) {
          buffer.append("; ");
        }
        buffer.append(this.getReaction().getDescription());
      }
    } else {
      buffer.append(this.getDescription());
    }
    return buffer.toString();
  }

  /** @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale) */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    details.put(MedicalLabel.ALLERGY_DESCRIPTION, this.getDescription());
    if (this.getAllergen() != null) {
      // The substance text depends on which allergen parts exist. Description "penicillin", code
      // "A1" and catalog "C" give "penicillin (A1, C)". With no description it becomes "A1, C",
      // and with no code the catalog name is left out even if set.
      StringBuilder str = new StringBuilder();
      if (StringUtils.isNotEmpty(this.getAllergen().getDescription())) {
        str.append(this.getAllergen().getDescription());
      }
      if (StringUtils.isNotEmpty(this.getAllergen().getCode())) {
        if (str.length() > 0) {
          str.append(" (").append(this.getAllergen().getCode());
          if (StringUtils.isNotEmpty(this.getAllergen().getCatalogName())) {
            str.append(", ").append(this.getAllergen().getCatalogName());
          }
          str.append(")");
        } else {
          str.append(this.getAllergen().getCode());
          if (StringUtils.isNotEmpty(this.getAllergen().getCatalogName())) {
            str.append(", ").append(this.getAllergen().getCatalogName());
          }
        }
      }
      // Put even when the builder is empty, for example for an allergen with neither description
      // nor code.
      details.put(MedicalLabel.ALLERGY_SUBSTANCE, str);
    }
    // The reaction entry is added only when a reaction is present, and its description may still
    // be null.
    if (this.getReaction() != null) {
      details.put(MedicalLabel.ALLERGY_REACTION, this.getReaction().getDescription());
    }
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

  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }
}
