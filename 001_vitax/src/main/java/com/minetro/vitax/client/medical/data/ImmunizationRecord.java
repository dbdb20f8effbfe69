/*
 * Presents an immunization as a vaccination record. The short description stacks the immunization
 * description and the vaccine description, then adds the lot number. The details list the vaccine
 * type and, when a lot number exists, one combined vaccine-info line. The value date is the
 * immunization date, and toString uses the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Immunization;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class ImmunizationRecord extends Immunization implements IMdmRecord{

  private static final long serialVersionUID = 7782751992724962132L;


  public ImmunizationRecord() {
  }
  
  @Override
  public String getObjectType() {
    return MedicalContentType.VACCINATION.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder buffer = new StringBuilder();

    // Each part is optional, and an empty result is possible when none are set.
    if(StringUtils.isNotEmpty(getDescription())){
      buffer.append(getDescription());
    }
    
    if(getVaccine()!=null && StringUtils.isNotEmpty(getVaccine().getDescription())){
      if(buffer.length()>0)
        buffer.append("\n");
      buffer.append(getVaccine().getDescription());
    }
    
    // With text already present, the lot number follows in braces. Otherwise it stands alone. For
    // example, description "D", vaccine "V" and lot "L" give "D", a line break, then "V {L}".
    if(StringUtils.isNotEmpty(getLotNumber())){
      if(buffer.length()>0)
        buffer.append(" {").append(getLotNumber()).append("}");
      else
        buffer.append(getLotNumber());
        
    }
    
    return buffer.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    LocalizingMap details = new LocalizingMap(locale);
    
    if (getVaccine() != null) {
      // The type label is added whenever a vaccine exists, even if its description is null.
      details.put(MedicalLabel.VACCINATION_TYPE, getVaccine().getDescription());
    }

    if(getLotNumber() != null) {
      // Added only with a lot number. The value template is filled with the lot number, the dose
      // quantity and the diagnosis description. A single space stands in for a missing dose or a
      // blank diagnosis.
      details.put(MedicalLabel.VACCINATION_VACCINE_INFO, MedicalLabel.VACCINATION_VACCINE_VALUE,
          getLotNumber(), getDoseQuantity() == null ? " " : getDoseQuantity(),
          (getDiagnosis() != null && !StringUtils.isEmpty(getDiagnosis().getDescription())) ? getDiagnosis().getDescription() : " " );
    }
    
    return details;
  }
  
  @Override
  public DateTime getValueDate() {
    return getDate();
  }  

  @Override
  public String toString() {
    return getShortDescription(Locale.getDefault());
  }
  
}
