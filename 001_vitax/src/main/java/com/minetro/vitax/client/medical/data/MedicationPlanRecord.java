/*
 * Presents an MDM medication plan as an attachment record, either empty or filled field by field
 * from an existing MedicationPlan. The short description shows when the plan was printed and who
 * issued it, and getDetails turns each current medication statement into a numbered entry by
 * reusing the MedicationStatementRecord short description. getValueDate returns the plan date.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.bmp.MedicationPlan;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedicationPlanRecord extends MedicationPlan implements IMdmAttachmentRecord {

  private static final Logger log = LoggerFactory.getLogger(MedicationPlanRecord.class);

  public MedicationPlanRecord() {
  }

  /**
   * Passes each value from the source plan's getters to the matching setter, so this record reads
   * the same data as the given plan; a null plan throws NullPointerException at the first getter.
   */
  public MedicationPlanRecord(MedicationPlan medicationPlan) {
    setInstanceId(medicationPlan.getInstanceId());
    setVersion(medicationPlan.getVersion());
    setPatchNumber(medicationPlan.getPatchNumber());
    setLanguage(medicationPlan.getLanguage());
    setUkf(medicationPlan.getUkf());
    setPrintedOn(medicationPlan.getPrintedOn());
    setPrintTime(medicationPlan.getPrintTime());
    setPatient(medicationPlan.getPatient());
    setClinicalParameters(medicationPlan.getClinicalParameters());
    setCurrentMedications(medicationPlan.getCurrentMedications());
    setDate(medicationPlan.getDate());
    setOriginator(medicationPlan.getOriginator());
  }

  @Override
  public String getObjectType() {
    return MedicalContentType.MEDICATION_PLAN.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {
    StringBuilder buffer = new StringBuilder();

    LocalizingMap details = new LocalizingMap(locale);

    if (getPrintedOn() != null) {
      // With a print time, date and time merge into one LocalDateTime, so a print date plus a time
      // of 14:05:30 yields that day at 14:05:30; without a time only the date is formatted.
      if (getPrintTime() != null) {
        LocalDateTime localDateTime = new LocalDateTime(
            getPrintedOn().getYear(),
            getPrintedOn().getMonthOfYear(),
            getPrintedOn().getDayOfMonth(),
            getPrintTime().getHourOfDay(),
            getPrintTime().getMinuteOfHour(),
            getPrintTime().getSecondOfMinute());
        details.put(MedicalLabel.COMMON_DATE, new DpDateTime(localDateTime).getCalendar());
      } else {
        details.put(MedicalLabel.COMMON_DATE, new DpDate(getPrintedOn()).getDate());
      }

      // The map holds just the date entry here, so this loop appends the formatted date text.
      for (String key : details.keySet()) {
        buffer.append(details.get(key));
      }
    }

    if (getOriginator() != null) {
      // The originator name follows after "; " when a date precedes it, or stands alone.
      if (buffer.length() > 0) {
        buffer.append("; ");
      }
      buffer.append(getOriginator().getName());
    }
    return buffer.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {

    LocalizingMap details = new LocalizingMap(locale);
    // The result keeps insertion order, so entries stay in their numbered order, with "2. ..."
    // before "10. ...".
    Map<String, String> results = new LinkedHashMap<>();

    if (CollectionUtils.isNotEmpty(getCurrentMedications())) {

      // Running number across all sections and entries, raised once per copied non-empty value, so
      // numbering continues from one section into the next.
      int i = 0;

      for (MedicationPlan.CurrentMedications section : getCurrentMedications()) {
        if (CollectionUtils.isNotEmpty(section.getEntries())) {
          for (MedicationPlan.CurrentMedications.Entries sectionEntry : section.getEntries()) {
            MedicationStatement medicationStatement = sectionEntry.getMedicationStatement();
            if (medicationStatement != null) {
              MedicationStatementRecord view = new MedicationStatementRecord();
              String shortDescription = view.getShortDescription(medicationStatement, locale);

              if (StringUtils.isNotEmpty(shortDescription)) {
                // Each statement overwrites the same medication-name label, so the map holds only
                // the current description and the inner loop copies it once, giving "1. <label>",
                // "2. <label>" and so on for successive statements.
                details.put(MedicalLabel.MEDICATION_NAME, shortDescription);

                if (details.keySet() != null) {
                  for (String key : details.keySet()) {
                    String content = details.get(key);

                    if (StringUtils.isNotEmpty(content)) {
                      i++;
                      results.put(i + ". " + MedicalLabel.MEDICATION_NAME.getLocalizedName(locale), content);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    return results;
  }

  @Override
  public DateTime getValueDate() {
    return getDate();
  }

  @Override
  public boolean containsDocument() {
    return true;
  }

  @Override
  public MDO getDocument() {
    return null;
  }

  @Override
  public List<MDO> containsMultipleDocuments() {
    return null;
  }
}
