/*
 * Wraps an ability check so it can be shown as a medical record. The code's description and the
 * result make up a short summary and a detail map, and the check's own date is the value date.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.AbilityCheck;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * AbilityCheckRecord
 *
 */
public class AbilityCheckRecord extends AbilityCheck implements IMdmRecord {

  private static final long serialVersionUID = 2102999346406693073L;

  /**
   *
   * @see com.jalmenex.life.mdm.core.MdmRecord#getObjectType()
   */
  @Override
  public String getObjectType() {
    return MedicalContentType.ABILITY_TEST.getLabel();
  }

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getShortDescription(java.util.Locale)
   */
  @Override
  public String getShortDescription(Locale locale) {
    // Code description and result are joined by ": " only when both are present. Code description
    // "X" and result "normal" give "X: normal", a result alone gives "normal", and no code with an
    // empty result gives an empty string.
    StringBuilder buffer = new StringBuilder();
    if (this.getCode() != null) {
      buffer.append(this.getCode().getDescription());
    }
    if (!StringTools.isEmpty(this.getResult())) {
      if (buffer.length() > 0) {
        buffer.append(": ");
      }
      buffer.append(this.getResult());
    }
    return buffer.toString();
  }

  /**
   * @see com.jalmenex.life.mdm.core.MdmRecord#getDetails(java.util.Locale)
   */
  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    // The name entry is added only when a code exists, while the result is put whatever its value.
    if (this.getCode() != null) {
      details.put(MedicalLabel.ABILITYCHECK_NAME, this.getCode().getDescription());
    }
    details.put(MedicalLabel.ABILITYCHECK_RESULT, this.getResult());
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
