/*
 * Adapts the MDM MedicationDispense type to IMdmRecord, reading the inherited drug, dosage,
 * quantity, prices and comment. Formatting of dosage, ATC codes, substances and money amounts is
 * delegated to FormatMedication, whose null result means that section is left out. The short
 * description stacks drug line, dosage and comment on separate lines, while getDetails fills one
 * labelled entry per available field.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.MedicationDispense;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedicationDispenseRecord extends MedicationDispense implements IMdmRecord {

  private static final Logger log = LoggerFactory.getLogger(MedicationDispenseRecord.class);

  @Override
  public String getObjectType() {
    return MedicalContentType.MEDICATION_DISPENSE.getLabel();
  }

  @Override
  public String getShortDescription(Locale locale) {

    StringBuilder buffer = new StringBuilder();

    // The drug line needs both a drug and its code; without them no drug line is written, and any
    // dosage still begins with a line break.
    if ((getDrug() != null) && (getDrug().getCode() != null)) {
      // A quantity prefix appears only above one, so quantity 3 of code text "Ibuprofen 400" with
      // code 01234567 gives "3x Ibuprofen 400 {01234567}", whereas quantity 1 prints the name
      // alone.
      if ((getQuantity() != null) && (getQuantity().intValue() > 1)) {
        buffer.append(getQuantity()).append("x ");
      }
      // Code text is preferred; the code description is the fallback when code text is null or
      // empty.
      buffer.append(StringUtils.isNotEmpty(getDrug().getCode().getCodeText()) ? getDrug().getCode().getCodeText()
          : getDrug().getCode().getDescription());
      if (!StringTools.isEmpty(getDrug().getCode().getCode())) {
        buffer.append(" {").append(getDrug().getCode().getCode()).append("}");
      }
    }

    StringBuilder dosageBuffer = FormatMedication.formatDosageDescription(getDosage());
    if (dosageBuffer != null) {
      buffer.append("\n");
      buffer.append(dosageBuffer);
    }

    if (!StringTools.isEmpty(getComment())) {
      buffer.append("\n");
      buffer.append(getComment());
    }

    return buffer.toString();

  }

  @Override
  public Map<String, String> getDetails(Locale locale) {

    LocalizingMap details = new LocalizingMap(locale);

    if (getDrug() != null) {

      // The name follows the same code text then description rule as the short description, and
      // both name and PZN are put as null when the drug has no code.
      details.put(MedicalLabel.MEDICATION_NAME, getDrug().getCode() != null
          ? StringUtils.isNotEmpty(getDrug().getCode().getCodeText()) ? getDrug().getCode().getCodeText()
              : getDrug().getCode().getDescription()
          : null);
      details.put(MedicalLabel.MEDICATION_PZN, getDrug().getCode() != null ? getDrug().getCode().getCode() : null);

      // --- ATC Description ---
      StringBuilder formatAtcDescription = FormatMedication.formatMdmAtcDescription(getDrug().getAtcs());
      if (formatAtcDescription != null) {
        details.put(MedicalLabel.MEDICATION_ATC, formatAtcDescription.toString());
      }

      // --- Substance Description ---
      StringBuilder formatSubstDescription = FormatMedication.formatMdmSubstanceDescription(getDrug().getIngredients());
      if (formatSubstDescription != null) {
        details.put(MedicalLabel.MEDICATION_SUBST, formatSubstDescription.toString());
      }

      // --- Dosage Description ---
      StringBuilder formatDoseDescription = FormatMedication.formatDosageDescription(getDosage());
      if (formatDoseDescription != null) {
        details.put(MedicalLabel.MEDICATION_DOSE, formatDoseDescription.toString());
      }

      if (!StringTools.isEmpty(getDrug().getProducer())) {
        details.put(MedicalLabel.MEDICATION_PRODUCER, getDrug().getProducer());
      }

      if (!StringTools.isEmpty(getDrug().getPackageNorm())) {
        details.put(MedicalLabel.MEDICATION_PACKAGE_NORM, getDrug().getPackageNorm());
      }

      if (!StringTools.isEmpty(getDrug().getPackageSize())) {
        details.put(MedicalLabel.MEDICATION_PACKAGE_SIZE, getDrug().getPackageSize());
      }

      // Divisibility and, further down, quantity are added only when positive, so a zero or null
      // count never shows.
      if ((getDrug().getDivisibility() != null) && (getDrug().getDivisibility().intValue() > 0)) {
        details.put(MedicalLabel.MEDICATION_DIVISIBILITY,
            getDrug().getDivisibility());
      }
    }

    // Co-payment and unit price are added whether or not a drug is present.
    StringBuilder formatCoPayment = FormatMedication.formatMonetary(getCoPayment());
    if (formatCoPayment != null) {
      details.put(MedicalLabel.MEDICATION_CO_PAYMENT, formatCoPayment.toString());
    }

    StringBuilder formatUnitPrice = FormatMedication.formatMonetary(getUnitPrice());
    if (formatUnitPrice != null) {
      details.put(MedicalLabel.MEDICATION_UNIT_PRICE, formatUnitPrice.toString());
    }

    if ((getQuantity() != null) && (getQuantity().intValue() > 0)) {
      details.put(MedicalLabel.MEDICATION_QUANTITY, getQuantity());
    }
    if (!StringTools.isEmpty(getComment())) {
      StringBuilder noteBuffer = new StringBuilder(getComment());
      if (noteBuffer != null) {
        details.put(MedicalLabel.MEDICATION_NOTE, noteBuffer.toString());
      }
    }

    return details;

  }

  @Override
  public DateTime getValueDate() {
    return getDate();
  }

  @Override
  public String toString() {
    return this.getShortDescription(Locale.getDefault());
  }

}
