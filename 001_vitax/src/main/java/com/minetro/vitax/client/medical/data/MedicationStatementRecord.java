/*
 * Renders a medication statement as display text: a type label, a multi-line short description and
 * a locale-aware detail map. The short description comes from a public overload. It reads drug,
 * dosage, comment and reason from the statement passed to it, but takes the start and actual end
 * dates from this instance. The one-argument version passes itself, so there both sources agree.
 * The detail map holds the same drug fields as the medication record, plus packaging facts, the
 * three statement dates as calendars and a remaining-dose count.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.MedicationStatement;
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

public class MedicationStatementRecord extends MedicationStatement implements IMdmRecord {

	private static final Logger log = LoggerFactory.getLogger(MedicationStatementRecord.class);

	@Override
	public String getObjectType() {
		return MedicalContentType.MEDICATION_STATEMENT.getLabel();
	}

	@Override
	public String getShortDescription(Locale locale) {
		// Passes this object as the statement, so every field, dates included, comes from one
		// object.
		return getShortDescription(this, locale);
	}

	public String getShortDescription(MedicationStatement medicationStatement, Locale locale) {
		StringBuilder buffer = new StringBuilder();
		
		// The display text is preferred over the description, and the code value follows in
		// braces. When both texts are empty but a code value exists, the catalog name and code are
		// shown instead, as in "<catalog> 12345".
		if ((medicationStatement.getDrug() != null) && (medicationStatement.getDrug().getCode() != null)) {
			if (StringUtils.isNotEmpty(medicationStatement.getDrug().getCode().getCodeText())
					|| StringUtils.isNotEmpty(medicationStatement.getDrug().getCode().getDescription())) {
				buffer.append(StringUtils.isNotEmpty(medicationStatement.getDrug().getCode().getCodeText()) ? medicationStatement
						.getDrug().getCode().getCodeText() : medicationStatement.getDrug().getCode().getDescription());

				if (!StringTools.isEmpty(medicationStatement.getDrug().getCode().getCode())) {
					buffer.append(" {").append(medicationStatement.getDrug().getCode().getCode()).append("}");
				}
			} else if (!StringTools.isEmpty(medicationStatement.getDrug().getCode().getCode())) {
				buffer.append(medicationStatement.getDrug().getCode().getCatalogName()).append(" ")
						.append(medicationStatement.getDrug().getCode().getCode());
			}
		}

		// The date range uses this object's dates even when another statement is passed in. A null
		// dosage result is replaced by the builder from initLine whenever a date is present.
		StringBuilder dosageBuffer = FormatMedication.formatDosageDescription(medicationStatement.getDosage());
		if ((getStartDate() != null) || (getActualEndDate() != null)) {
			// Formatting exceptions are swallowed, so a partly written date range can remain in
			// the builder.
			try {
				DateTimeFormatter dfOut = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
				dosageBuffer = FormatMedication.initLine(dosageBuffer, ", ");

				if (getStartDate() != null) {
					// The start date forms the since part and the actual end date, not the
					// intended one, forms the until part.
					dosageBuffer.append(DoseUnit.COMMON_SINCE).append(" ").append(dfOut.print(getStartDate()));
					if (getActualEndDate() != null) {
						dosageBuffer.append(" ");
					}
				}
				if (getActualEndDate() != null) {
					dosageBuffer.append(DoseUnit.COMMON_UNTIL).append(" ").append(dfOut.print(getActualEndDate()));
				}
			} catch (Exception ignored) {
			}
		}
		// A dosage line is added only if a dosage text or a date range was produced.
		if (dosageBuffer != null) {
			buffer.append("\n");
			buffer.append(dosageBuffer);
		}

		if (!StringTools.isEmpty(medicationStatement.getComment())) {
			buffer.append("\n");
			buffer.append(medicationStatement.getComment());
		}

		// The reason is appended as bare text after the comment, with no label.
		if (!StringTools.isEmpty(medicationStatement.getReasonForUse())) {
			buffer.append("\n");
			buffer.append(medicationStatement.getReasonForUse());
		}

		return buffer.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Map<String, String> getDetails(Locale locale) {
		// Drug fields are read only when a drug is present; name and code value are then always
		// put, as null when the drug has no code.
		LocalizingMap details = new LocalizingMap(locale);

		if (getDrug() != null) {
			details.put(MedicalLabel.MEDICATION_NAME,
					(getDrug().getCode() != null) ? StringUtils.isNotEmpty(getDrug().getCode().getCodeText()) ? getDrug().getCode()
							.getCodeText() : getDrug().getCode().getDescription() : null);

			details.put(MedicalLabel.MEDICATION_PZN, (getDrug().getCode() != null) ? getDrug().getCode().getCode() : null);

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
			
			if (!StringTools.isEmpty(getDrug().getProducer())) {
				details.put(MedicalLabel.MEDICATION_PRODUCER, getDrug().getProducer());
			}

			if (!StringTools.isEmpty(getDrug().getPackageNorm())) {
				details.put(MedicalLabel.MEDICATION_PACKAGE_NORM, getDrug().getPackageNorm());
			}

			if (!StringTools.isEmpty(getDrug().getPackageSize())) {
				details.put(MedicalLabel.MEDICATION_PACKAGE_SIZE, getDrug().getPackageSize());
			}

			// Divisibility is shown only when it is positive, so null, zero or negative values are
			// left out; remaining doses below follow the same rule.
			if ((getDrug().getDivisibility() != null) && (getDrug().getDivisibility().intValue() > 0)) {
				details.put(MedicalLabel.MEDICATION_DIVISIBILITY, getDrug().getDivisibility());
			}
		}

		// Here the comment goes under the note label and the reason under the reason label.
		if (!StringTools.isEmpty(getComment())) {
			StringBuilder noteBuffer = new StringBuilder(getComment());
			if (noteBuffer != null) {
				details.put(MedicalLabel.MEDICATION_NOTE, noteBuffer.toString());
			}
		}

		if (!StringTools.isEmpty(getReasonForUse())) {
			StringBuilder noteBuffer = new StringBuilder(getReasonForUse());
			if (noteBuffer != null) {
				details.put(MedicalLabel.MEDICATION_REASON, noteBuffer.toString());
			}
		}

		// Each date is put as a calendar built with the default locale, not the locale argument.
		// The intended end date appears here, though the short description leaves it out.
		if (getStartDate() != null) {
			details.put(MedicalLabel.MEDICATION_START_DATE, getStartDate().toCalendar(Locale.getDefault()));
		}

		if (getIntendedEndDate() != null) {
			details.put(MedicalLabel.MEDICATION_INTENDS, getIntendedEndDate().toCalendar(Locale.getDefault()));
		}

		if (getActualEndDate() != null) {
			details.put(MedicalLabel.MEDICATION_END_DATE, getActualEndDate().toCalendar(Locale.getDefault()));
		}

		if ((getRemainingSingleDoses() != null) && (getRemainingSingleDoses().intValue() > 0)) {
			details.put(MedicalLabel.MEDICATION_REMAINING_DOSIS, getRemainingSingleDoses());
		}

		return details;
	}

	@Override
	public DateTime getValueDate() {
		// The value date is the general record date, not the start date.
		return getDate();
	}

	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}
}
