/*
 * Static helpers that turn medication data (drug codes, ATC entries, ingredients, dosages,
 * monetary amounts) into display text in StringBuilders. Each public formatter returns null when
 * there is nothing to show, so callers must check for null before appending.
 * formatDosageFormDescription prefixes the drug's dosage form to the text built by
 * formatDosageDescription. formatMdmSubstanceDescription threads one buffer through two private
 * helpers that create it lazily. initLine is the shared step that either creates a buffer or adds
 * a delimiter to an existing one. formatDosageDescription writes zeros into unset daytime fields
 * and sorts the weekday list of the Dosage it receives, so the caller's object is changed.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Dosage;
import com.jalmenex.life.mdm.core.Drug;
import com.jalmenex.life.mdm.core.Ingredient;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.MonetaryAmount;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.medical.DoseUnit;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatMedication {

  private static final Logger log = LoggerFactory.getLogger(FormatMedication.class);

  /**
   * Little helper to format the name of a medication, followed by its drug code in braces.
   * 
   * @param medication
   * @return the formatted name, or null if the drug has no code
   */

  public static StringBuilder formatMedicationName(Medication medication) {

    StringBuilder medBuffer = null;

    // medication and its drug must be non-null. A drug without a code yields null rather than an
    // empty buffer.
    if (medication.getDrug().getCode() != null) {
      medBuffer = new StringBuilder();



      // Code text is preferred, with the description as fallback. For example, code text "X" with
      // code "123" gives "X {123}".
      medBuffer.append(StringUtils.isNotEmpty(medication.getDrug().getCode().getCodeText()) ? medication
          .getDrug().getCode().getCodeText()
          : medication.getDrug().getCode().getDescription());

      if (StringUtils.isNotEmpty(medication.getDrug().getCode().getCode())) {
        medBuffer.append(" {").append(medication.getDrug().getCode().getCode()).append("}");
      }

    }

    return medBuffer;

  }

  /**
   * Format a List of CodedEntry as a String for display. Each entry is resolved to its description
   * (or code text) followed by {code}, entries are separated by commas.
   * 
   * @param atcs
   * @return the formatted entries, or null if the list is empty
   */
  public static StringBuilder formatMdmAtcDescription(List<CodedEntry> atcs) {

    // A null or empty list returns null.
    StringBuilder atcBuffer = null;


    if (CollectionUtils.isNotEmpty(atcs)) {
      int idx = 0;
      for (CodedEntry atc : atcs) {
        if (atcBuffer == null) {
          atcBuffer = new StringBuilder();
        }
        // idx keeps the separator off the first entry. For example, an entry with description "A"
        // and code "1", followed by one with only code text "B", gives "A {1}, B".
        String s = idx > 0 ? ", " : "";

        if (StringUtils.isNotEmpty(atc.getDescription())) {
          atcBuffer.append(s).append(atc.getDescription());
        } else {
          atcBuffer.append(s).append(atc.getCodeText());
        }

        if (StringUtils.isNotEmpty(atc.getCode())) {
          atcBuffer.append(" {").append(atc.getCode()).append("}");
        }
        idx++;

      }
    }

    return atcBuffer;

  }

  /**
   * Ingredients without a substance are skipped whole, including their strength. A numeric
   * strength value wins over the strength text. For example, substance "S" with code "9" and
   * strength 500 gives "S {9} 500" followed by the localized unit. The result is null when no
   * ingredient has a substance.
   */
  public static StringBuilder formatMdmSubstanceDescription(List<Ingredient> ingredients) {

    StringBuilder substBuffer = null;


    if (CollectionUtils.isNotEmpty(ingredients)) {

      for (Ingredient ingredient : ingredients) {
        if (ingredient.getSubstance() != null) {
          substBuffer = formatMdmIngredients(substBuffer, ingredient.getSubstance());

          String strength;
          if (ingredient.getSubstanceStrength() != null) {
            if (MdmUtils.hasValue(ingredient.getSubstanceStrength().getValue())) {
              strength = ingredient.getSubstanceStrength().getValue().toString();
            } else
              strength = ingredient.getSubstanceStrength().getValueText();

            if (StringUtils.isNotEmpty(strength))

              substBuffer =
                  formatSubstanceStrength(substBuffer, strength, ingredient.getSubstanceStrength()
                      .getUnit());
          }

        }

      }

    }

    return substBuffer;

  }

  /** helper */
  private static StringBuilder formatMdmIngredients(StringBuilder substBuffer,
      CodedEntry substance) {

    // The buffer is created on first use. The comma is chosen from the buffer's length, so each
    // substance after the first is preceded by ", ".
    if (substance != null) {
      if (substBuffer == null) {
        substBuffer = new StringBuilder();
      }

      String s = substBuffer.length() > 0 ? ", " : "";

      if (StringUtils.isNotEmpty(substance.getDescription())) {
        substBuffer.append(s).append(substance.getDescription());
      } else {
        substBuffer.append(s).append(substance.getCodeText());
      }

      if (StringUtils.isNotEmpty(substance.getCode())) {
        substBuffer.append(" {").append(substance.getCode()).append("}");
      }



    }

    return substBuffer;

  }

  /** helper */
  private static StringBuilder formatSubstanceStrength(StringBuilder substBuffer,
      String substanceStrengthValue, String substanceStrengthUnit) {

    if (substBuffer == null) {
      substBuffer = new StringBuilder();
    }

    // The strength attaches to the substance just written, with a leading space. The unit name is
    // localized through DoseUnit.
    substBuffer.append(" ").append(substanceStrengthValue).append(" ")
        .append(DoseUnit.getLocalizedByName(substanceStrengthUnit));

    return substBuffer;

  }

  /**
   * Format Drug {@link Drug#getDosageForm()} and combine with concatenated Dosage Description
   * {@link FormatMedication#formatDosageDescription(Dosage)} (if any) by appending the latter to
   * the dosage form buffer and return the result
   * 
   * @param drug
   * @param dosage
   */
  public static StringBuilder formatDosageFormDescription(Drug drug, Dosage dosage) {
    StringBuilder dosageFormBuffer = null;

    // Here code text is preferred over description, the reverse of the ATC and substance helpers.
    if (drug != null && drug.getDosageForm() != null) {
      CodedEntry dosageForm = drug.getDosageForm();
      if (dosageForm != null) {
        dosageFormBuffer = new StringBuilder();
        String str =
            StringUtils.isNotEmpty(dosageForm.getCodeText()) ? dosageForm.getCodeText() : dosageForm
                .getDescription();
        if (StringUtils.isNotEmpty(str)) {
          dosageFormBuffer.append(str);
        }

        if (StringUtils.isNotEmpty(dosageForm.getCode())) {
          dosageFormBuffer.append(" {").append(dosageForm.getCode()).append("}");
        }

      }
    }

    if (dosageFormBuffer != null) {
      // The trailing space separates the form from the dosage text. It stays even when no dosage
      // text follows.
      dosageFormBuffer.append(" ");
    }

    StringBuilder dosageBuffer = formatDosageDescription(dosage);

    // With no form, the dosage text alone is returned, and it may be null. With both, the result
    // is the form, a space, then the dosage.
    if (dosageFormBuffer == null)
      return dosageBuffer;
    else
      return dosageBuffer != null ? dosageFormBuffer.append(dosageBuffer) : dosageFormBuffer;
  }

  public static StringBuilder formatDosageDescription(Dosage dosage) {

    StringBuilder dosageBuffer = null;
    // Prints up to four fractional digits without trailing zeros or grouping. For example, 2
    // prints as "2" and 1.25 as "1.25".
    DecimalFormat df = new DecimalFormat("#####.####");

    if (dosage != null) {

      // The on-demand label is padded with spaces. It makes the buffer non-empty, so later
      // initLine calls put ", " after it.
      if (dosage.isOnDemand()) {
        dosageBuffer = new StringBuilder();
        dosageBuffer.append(" ").append(DoseUnit.COMMON_ON_DEMAND).append(" ");
      }

      // formatting of single dose for several cases
      String singleDose = null;
      // singleDose stays null unless the single dose has either text or a numeric value. It is
      // reused by the daytime, plain and interval branches.
      if (dosage.getSingleDose() != null
          && (StringUtils.isNotEmpty(dosage.getSingleDose().getValueText()) || MdmUtils
              .hasValue(dosage.getSingleDose().getValue()))) {

        // at first, try to fill value with the text, if a value (simple BigDecimal) was submitted
        // and then replace it with the pure numerical value, if this is submitted
        singleDose = dosage.getSingleDose().getValueText();
        if (MdmUtils.hasValue(dosage.getSingleDose().getValue())) {
          singleDose = dosage.getSingleDose().getValue().toString();
        }

      }

      // If any of the six daytime slots is set, all six are printed. Unset ones are written back
      // into the caller's Dosage as zero. For example, morning 1 and evening 1 give "1-0-0-0-1-0".
      if (MdmUtils.hasValue(dosage.getMorning()) || MdmUtils.hasValue(dosage.getForenoon())
          || MdmUtils.hasValue(dosage.getNoon()) || MdmUtils.hasValue(dosage.getAfternoon())
          || MdmUtils.hasValue(dosage.getEvening()) || MdmUtils.hasValue(dosage.getNight())) {
        try {
          // nice interval representation
          dosage.setMorning(dosage.getMorning() != null ? dosage.getMorning() : BigDecimal.ZERO);
          dosage.setForenoon(dosage.getForenoon() != null ? dosage.getForenoon() : BigDecimal.ZERO);
          dosage.setNoon(dosage.getNoon() != null ? dosage.getNoon() : BigDecimal.ZERO);
          dosage.setAfternoon(dosage.getAfternoon() != null ? dosage.getAfternoon()
              : BigDecimal.ZERO);
          dosage.setEvening(dosage.getEvening() != null ? dosage.getEvening() : BigDecimal.ZERO);
          dosage.setNight(dosage.getNight() != null ? dosage.getNight() : BigDecimal.ZERO);

          dosageBuffer = initLine(dosageBuffer, ", ");
          dosageBuffer.append(df.format(dosage.getMorning())).append("-")

              .append(df.format(dosage.getForenoon())).append("-")

              .append(df.format(dosage.getNoon())).append("-")

              .append(df.format(dosage.getAfternoon())).append("-")

              .append(df.format(dosage.getEvening())).append("-")

              .append(df.format(dosage.getNight()));

          if (StringUtils.isNotEmpty(singleDose)) {

            dosageBuffer.append(" (").append(DoseUnit.COMMON_SINGLE_DOSE).append(" = ")
                .append(singleDose).append(" ")
                .append(DoseUnit.getLocalizedByName(dosage.getSingleDose().getUnit()))
                .append(")");
          }

        } catch (Exception e) {
          // A failure here is only logged. Whatever was already appended to the buffer is kept.
          log.error("Exception in dosage formatting!", e);
        }

      } else {

        // Without daytime values, only the single dose is shown, as "label = value unit".
        if (StringUtils.isNotEmpty(singleDose)) {
          dosageBuffer = initLine(dosageBuffer, "");
          dosageBuffer.append(DoseUnit.COMMON_SINGLE_DOSE).append(" = ").append(singleDose)
              .append(" ").append(DoseUnit.getLocalizedByName(dosage.getSingleDose().getUnit()));
        }
      }

      if (StringUtils.isNotEmpty(dosage.getDescription())) {
        dosageBuffer = initLine(dosageBuffer, ", ");
        dosageBuffer.append(dosage.getDescription());
      }

      // Any of interval count, interval time, per-interval count or weekdays starts one
      // comma-separated interval segment. The parts are then appended to it in a fixed order.
      if (MdmUtils.hasValue(dosage.getPerInterval())
          || MdmUtils.hasValue(dosage.getIntervalNumber())
          || MdmUtils.hasValue(dosage.getIntervalTime())
          || (dosage.getWeekdays() != null && !dosage.getWeekdays().isEmpty())) {

        /** prepare optional or mandatory values to be concatenated */
        dosageBuffer = initLine(dosageBuffer, ", ");

        if (MdmUtils.hasValue(dosage.getIntervalNumber())) {
          // Produces for example "3x" followed by the localized daily label.
          dosageBuffer.append(df.format(dosage.getIntervalNumber())).append("x ")
              .append(DoseUnit.COMMON_DAILY).append(" ");
        }

        if (MdmUtils.hasValue(dosage.getIntervalTime())) {
          // Whole multiples of 24 hours are shown as days: 48 gives "every 2 days" and 12 gives
          // "every 12 hours". The check uses the full value, including any fractional hours.
          if (dosage.getIntervalTime().doubleValue() % 24 == 0) {
            dosageBuffer.append(DoseUnit.COMMON_EVERY).append(" ")
                .append(df.format(dosage.getIntervalTime().intValue() / 24)).append(" ")
                .append(DoseUnit.COMMON_DAYS).append(" ");
          } else {
            dosageBuffer.append(DoseUnit.COMMON_EVERY).append(" ")
                .append(df.format(dosage.getIntervalTime())).append(" ")
                .append(DoseUnit.COMMON_HOURS).append(" ");
          }

        }

        if (CollectionUtils.isNotEmpty(dosage.getWeekdays())) {
          // Sorts the caller's weekday list in place, so the names come out in ascending index
          // order.
          Collections.sort(dosage.getWeekdays());
          String longInterval = null;

          DateFormatSymbols symb = new DateFormatSymbols();
          if (symb.getWeekdays() != null) {
            for (Integer day : dosage.getWeekdays()) {
              // Day indexes 0 to 6 map to DateFormatSymbols weekdays at index day+1, because that
              // array leaves element 0 empty and starts at Sunday. So 0 becomes Sunday in the
              // default locale. Out-of-range indexes are skipped, and the names are joined with
              // "," and no space.
              if (day >= 0 && day < 7 && day + 1 < symb.getWeekdays().length) {
                String weekDay = symb.getWeekdays()[day + 1];
                if (StringUtils.isNotEmpty(weekDay)) {
                  longInterval =
                      (StringUtils.isNotEmpty(longInterval) ? longInterval + "," : "") + weekDay;
                }
              }
            }
          }
          if (StringUtils.isNotEmpty(longInterval)) {
            dosageBuffer.append(" ").append(longInterval).append(" ");
          }
        }

        if (MdmUtils.hasValue(dosage.getPerInterval())) {
          // Produces for example "2x", then the single dose and its unit.
          dosageBuffer.append(df.format(dosage.getPerInterval())).append("x");
        }
        if (StringUtils.isNotEmpty(singleDose)) {

          dosageBuffer.append(" ").append(singleDose).append(" ")
              .append(DoseUnit.getLocalizedByName(dosage.getSingleDose().getUnit()));
        }
      }

      if (dosage.getAmount() != null
          && (StringUtils.isNotEmpty(dosage.getAmount().getValueText()) || MdmUtils.hasValue(dosage
              .getAmount().getValue()))) {
        // A numeric amount wins over the amount text, the same as for the single dose.
        dosageBuffer = initLine(dosageBuffer, ", ");

        String amount = dosage.getAmount().getValueText();
        if (MdmUtils.hasValue(dosage.getAmount().getValue())) {
          amount = dosage.getAmount().getValue().toString();
        }

        // appended to dosageBuffer line instead of printing amount and unit to a standalone
        // line
        dosageBuffer.append(amount).append(" ")
            .append(DoseUnit.getLocalizedByName(dosage.getAmount().getUnit()));
      }

      // The route goes on its own line, and only when some other dosage text already created the
      // buffer. A dosage with nothing but a route therefore yields null.
      if (dosage.getRouteOfAdministration() != null && dosageBuffer != null) {
        if (dosageBuffer.length() > 0)
          dosageBuffer.append("\n");
        dosageBuffer.append(dosage.getRouteOfAdministration().getDescription());
      }
    }

    // Null when dosage is null or none of its parts produced text.
    return dosageBuffer;
  }

  /**
   * A null buffer becomes a new, empty one with no delimiter. Any existing buffer gets the
   * delimiter, even if it is still empty.
   */
  public static StringBuilder initLine(StringBuilder buffer, String delimiter) {

    if (buffer == null) {
      buffer = new StringBuilder();
    } else
      buffer.append(delimiter);

    return buffer;
  }

  public static StringBuilder formatMonetary(MonetaryAmount monetary) {
    StringBuilder buffer = null;
    // Null when there is no amount or no value. Otherwise the result is the value, then a space
    // and the currency only when a currency is set.
    if (monetary != null && MdmUtils.hasValue(monetary.getValue())) {
      buffer = new StringBuilder();
      buffer.append(monetary.getValue().toString());
      if (StringUtils.isNotEmpty(monetary.getCurrency())) {
        buffer.append(" ").append(monetary.getCurrency());
      }
    }
    return buffer;
  }

}
