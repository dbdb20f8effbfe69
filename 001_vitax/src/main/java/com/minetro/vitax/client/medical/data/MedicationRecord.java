/*
 * Turns a medication entry into display text: a type label, a multi-line short description and a
 * label-to-value detail map for a given locale. The short description has up to five parts, each
 * added only when its source has content: the drug name with its code in braces, the dosage with
 * an optional since/until range, the comment, the reason and a discharged marker. Dosage text
 * comes from FormatMedication, which the statement record also uses. toString reuses the short
 * description with the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Medication;
import com.minetro.vitax.medical.DoseUnit;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description of a drug
 * </p>
 * 
 */
public class MedicationRecord extends Medication implements IMdmRecord {

	private static final long serialVersionUID = 1408804317276834484L;

	private static final Logger log = LoggerFactory.getLogger(MedicationRecord.class);

	@Override
	public String getObjectType() {
		// The permanent flag picks the permanent-medication label; otherwise the ordinary
		// medication label is returned.
		if (isPermanent()) {
			return MedicalContentType.PERMANENT_MEDICATION.getLabel();
		} else {
			return MedicalContentType.MEDICATION.getLabel();
		}
	}

	@Override
	public String getShortDescription(Locale locale) {
		StringBuilder buffer = new StringBuilder();

		// The code's display text is preferred and the code description is the fallback when that
		// text is empty; a non-empty code value follows in braces, as in "Aspirin {12345}".
		if ((getDrug() != null) && (getDrug().getCode() != null)) {
			buffer.append(StringUtils.isNotEmpty(getDrug().getCode().getCodeText()) ? getDrug().getCode().getCodeText() : getDrug()
					.getCode().getDescription());

			if (!StringTools.isEmpty(getDrug().getCode().getCode())) {
				buffer.append(" {").append(getDrug().getCode().getCode()).append("}");
			}
		}

		// A null result here means no dosage line, unless a date is present: initLine then
		// supplies the builder that the date range is appended to.
		StringBuilder dosageBuffer = FormatMedication.formatDosageDescription(getDosage());
		if ((getValidUntil() != null) || (getValidFrom() != null)) {
			// Any exception while formatting the dates is swallowed, so a description is still
			// returned; text appended before the failure stays in the builder.
			try {
				// Dates print as two-digit day, month and year joined by dots, using the default
				// locale rather than the locale argument.
				DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
				dosageBuffer = FormatMedication.initLine(dosageBuffer, ", ");

				if (getValidFrom() != null) {
					// With both dates set the text reads "<since> dd.MM.yy <until> dd.MM.yy", with
					// one space between the halves; with only one date set, only that half
					// appears.
					dosageBuffer.append(DoseUnit.COMMON_SINCE).append(" ").append(dateTimeFormatter.print(getValidFrom()));
					if (getValidUntil() != null) {
						dosageBuffer.append(" ");
					}
				}
				if (getValidUntil() != null) {
					dosageBuffer.append(DoseUnit.COMMON_UNTIL).append(" ").append(dateTimeFormatter.print(getValidUntil()));
				}
			} catch (Exception ignored) {
			}
		}
		if (dosageBuffer != null) {
			buffer.append("\n");
			buffer.append(dosageBuffer);
		}

		if (!StringTools.isEmpty(getComment())) {
			buffer.append("\n");
			buffer.append(getComment());
		}

		@SuppressWarnings("deprecation")
		LocalizingMap details = new LocalizingMap(locale);

		// In this block the loop appends only the map's values, so the line shows the reason text
		// without its label.
		if (!StringTools.isEmpty(getReasonForMedication())) {
			buffer.append("\n");
			details.put(MedicalLabel.MEDICATION_REASON, getReasonForMedication());
			for (String key : details.keySet()) {
				buffer.append(details.get(key));
			}
		}
		
		// clear drops the reason entry first, so only the discharged entry is printed, as "<key>:
		// <yes label>".
		if (isDischarged()) {
			buffer.append("\n");
			details.clear();
			details.put(MedicalLabel.MEDICATION_DISCHARGED, MedicalLabel.COMMON_BOOLEAN_YES);
			for (String key : details.keySet()) {
				buffer.append(key).append(": ").append(details.get(key));
			}
		}

		return buffer.toString();
	}

	@Override
	public Map<String, String> getDetails(Locale locale) {
		// Name, code value and permanent flag are always put, with name and code as null when the
		// drug has no code; each remaining entry is put only when it has content.
		LocalizingMap details = new LocalizingMap(locale);

		details.put(MedicalLabel.MEDICATION_NAME,
				(getDrug().getCode() != null) ? StringUtils.isNotEmpty(getDrug().getCode().getCodeText()) ? getDrug().getCode()
						.getCodeText() : getDrug().getCode().getDescription() : null);

		details.put(MedicalLabel.MEDICATION_PZN, (getDrug().getCode() != null) ? getDrug().getCode().getCode() : null);

		details.put(MedicalLabel.MEDICATION_PERMANENT,
				isPermanent() ? MedicalLabel.COMMON_BOOLEAN_YES : MedicalLabel.COMMON_BOOLEAN_NO);
				
		// A null result from a FormatMedication helper leaves that label out of the map.
		StringBuilder atcs = FormatMedication.formatMdmAtcDescription(getDrug().getAtcs());
		if (atcs != null) {
			details.put(MedicalLabel.MEDICATION_ATC, atcs.toString());
		}

		StringBuilder substances = FormatMedication.formatMdmSubstanceDescription(getDrug().getIngredients());
		if (substances != null) {
			details.put(MedicalLabel.MEDICATION_SUBST, substances.toString());
		}

		StringBuilder doseDescription = FormatMedication.formatDosageDescription(getDosage());
		if (doseDescription != null) {
			details.put(MedicalLabel.MEDICATION_DOSE, doseDescription.toString());
		}

		// formatReasonForMedication returns null for an empty reason, so the reason label is then
		// skipped.
		StringBuilder notes = formatReasonForMedication();
		if (notes != null) {
			details.put(MedicalLabel.MEDICATION_REASON, notes.toString());
		}

		if (isDischarged()) {
			details.put(MedicalLabel.MEDICATION_DISCHARGED, MedicalLabel.COMMON_BOOLEAN_YES);
		}
		
		if (!StringTools.isEmpty(getComment())) {
			details.put(MedicalLabel.MEDICATION_COMMENT, getComment());
		}

		return details;
	}

	@Override
	public DateTime getValueDate() {
		// The value date is the record's general date, not its validity range.
		return getDate();
	}

	/**
	 * Returns the reason in a new builder, or null when StringTools reports it as empty. This
	 * matches the null-means-absent results of the FormatMedication helpers.
	 */
	private StringBuilder formatReasonForMedication() {
		StringBuilder buffer = null;

		if (!StringTools.isEmpty(getReasonForMedication())) {
			buffer = new StringBuilder();
			buffer.append(getReasonForMedication());
		}

		return buffer;
	}

	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}
}
