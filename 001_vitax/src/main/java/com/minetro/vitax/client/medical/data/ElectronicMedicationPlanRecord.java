/*
 * Turns an ElectronicMedicationPlan into a displayable attachment record. The copy constructor
 * carries the source plan's values over through setters. getShortDescription joins the print date,
 * with the print time when one is set, and the originator's name. getDetails walks every section
 * and entry of the current medications. It formats each medication statement through
 * MedicationStatementRecord and stores the results under numbered, localized keys. The remaining
 * overrides return the content-type label, the plan date and fixed attachment answers.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.MedicationStatement;
import com.jalmenex.life.mdm.core.bmp.ElectronicMedicationPlan;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.LinkedHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElectronicMedicationPlanRecord extends ElectronicMedicationPlan implements IMdmAttachmentRecord {

  private static final Logger log = LoggerFactory.getLogger(ElectronicMedicationPlanRecord.class);


  public ElectronicMedicationPlanRecord() {
   
  }

  /**
   * Only the twelve values passed to setters below are taken from the source plan. The source must
   * not be null, because every line dereferences it.
   */
  public ElectronicMedicationPlanRecord(ElectronicMedicationPlan medicationPlan) {
    super();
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
    return MedicalContentType.ELECTRONIC_MEDICATION_PLAN.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {

    StringBuilder buffer = new StringBuilder();

    LocalizingMap details = new LocalizingMap(locale);
    if (getPrintedOn() != null) {
      if (getPrintTime() != null) {
        // The date parts come from printedOn and the time parts from printTime. Milliseconds are
        // not passed, so they are zero.
        LocalDateTime localDateTime =
            new LocalDateTime(getPrintedOn().getYear(), getPrintedOn().getMonthOfYear(),
                getPrintedOn().getDayOfMonth(), getPrintTime().getHourOfDay(), getPrintTime()
                    .getMinuteOfHour(), getPrintTime().getSecondOfMinute());
        details.put(MedicalLabel.COMMON_DATE, new DpDateTime(localDateTime).getCalendar());
      } else {
        details.put(MedicalLabel.COMMON_DATE, new DpDate(getPrintedOn()).getDate());
      }


      // Only one label is put above, so this appends that single date value with no separator.
      for (String key : details.keySet()) {
        buffer.append(details.get(key));
      }
    }

    if (getOriginator() != null) {
      // The "; " separator is added only when a date was written first.
      if (buffer.length() > 0)
        buffer.append("; ");
      buffer.append(getOriginator().getName());
    }


    return buffer.toString();
  }

  @Override
  public Map<String, String> getDetails(Locale locale) {
    // Entries with no medication statement, or with an empty formatted description, are skipped
    // and do not advance the counter. An empty or null medication list gives an empty map.
    LocalizingMap details = new LocalizingMap(locale);
    // LinkedHashMap keeps the numbered keys in the order they are added.
    Map<String, String> results = new LinkedHashMap<String, String>();


    if (CollectionUtils.isNotEmpty(getCurrentMedications())) {
      // The counter lives outside the section loop, so numbering continues across sections instead
      // of restarting. For example, two entries in the first section and one in the second are
      // keyed 1., 2. and 3.
      int i = 0;
      for (CurrentMedications section : getCurrentMedications()) {
        if (CollectionUtils.isNotEmpty(section.getEntries())) {
          for (CurrentMedications.Entries sectionEntry : section.getEntries()) {
            MedicationStatement medicationStatement = sectionEntry.getMedicationStatement();
            if (medicationStatement != null) {
              // A fresh MedicationStatementRecord is used only to format the statement passed to
              // it.
              MedicationStatementRecord view = new MedicationStatementRecord();
              String shortDescription = view.getShortDescription(medicationStatement, locale);
              if (StringUtils.isNotEmpty(shortDescription)) {
                details.put(MedicalLabel.MEDICATION_NAME, shortDescription);
                if (details.keySet() != null) {
                  for (String key : details.keySet()) {
                    String content = details.get(key);
                    if (StringUtils.isNotEmpty(content)) {
                      i++;
                      // The number prefix keeps keys unique, because every entry shares the same
                      // localized medication-name label.
                      results.put(i + ". " + MedicalLabel.MEDICATION_NAME.getLocalizedName(locale),
                          content);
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
    // The value date is the plan's own date, not its print date.
    return getDate();
  }

  @Override
  public boolean containsDocument() {
    return true;
  }

  @Override
  public MDO getDocument() {
    // no document is attached to the plan
    return null;
  }

  @Override
  public List<MDO> containsMultipleDocuments() {
    return null;
  }

}
