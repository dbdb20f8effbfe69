/*
 * Presents a free-text entry as a record. Its category is the object type, and its text serves as
 * both the short description and toString. The details show the type, falling back to the category
 * when the type is blank, along with the text and the comment.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.FreeText;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class FreeTextRecord extends FreeText implements IMdmRecord {

  private static final long serialVersionUID = 6096318849270316186L;

  public FreeTextRecord() {}

  @Override
  public String getObjectType() {
    return getCategory();
  }

  @Override
  public String getShortDescription(Locale locale) {
    return getText();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);

    details.put(MedicalLabel.FREETEXT_TYPE, hasType() ? getType() : getCategory());
    details.put(MedicalLabel.FREETEXT_ABSTRACT, getText());
    details.put(MedicalLabel.COMMON_COMMENT, getComment());
    return details;
  }

  @Override
  public DateTime getValueDate() {
    return getDate();
  }

  private boolean hasType() {
    // A type made only of whitespace counts as absent, so the category is shown instead.
    return getType() != null && !getType().trim().isEmpty();
  }

  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }

}
