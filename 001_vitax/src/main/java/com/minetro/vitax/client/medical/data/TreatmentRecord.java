/*
 * Presents a treatment through IMdmRecord. The permanent flag set at construction chooses between
 * the permanent-treatment and the ordinary-treatment content type, and the description serves as
 * both the short summary and the detail abstract.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Treatment;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TreatmentRecord extends Treatment implements IMdmRecord {
  private static final long serialVersionUID = -3175701960451359541L;

  private final Logger log = LoggerFactory.getLogger(TreatmentRecord.class);

  public TreatmentRecord() {
    // The no-argument constructor delegates with false, so a record built this way reports the
    // ordinary treatment type.
    this(false); // normal treatment is the default one
  }

  public TreatmentRecord(boolean permanent) {
    this.setPermanent(permanent);
  }

  @Override
  public String getObjectType() {
    // A null flag counts as false, and the null check avoids unboxing a null Boolean.
    if (this.getPermanent() != null && this.getPermanent()) {
      return MedicalContentType.PERMANENT_TREATMENT.getLabel();
    }
    return MedicalContentType.TREATMENT.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    return getDescription();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);

    // The label from getObjectType is turned back into a constant with valueOf, which needs the
    // label to equal a constant's name; otherwise valueOf throws IllegalArgumentException.
    details.put(MedicalLabel.FREETEXT_TYPE, MedicalContentType.valueOf(getObjectType()));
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
    return getShortDescription(Locale.getDefault());
  }
}
