/*
 * Presents an electronic prescription as an IMdmAttachmentRecord. The short description joins
 * comment and creator, then lists one line per prescribed drug. The details add date, format and a
 * fuller multi-line prescription block. Both walk the same nesting of entries, prescribed
 * medications and medication, skipping any empty or null level and any medication without a drug,
 * and both format their text through FormatMedication. Whether a document is attached depends only
 * on the PDF size check.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Medication;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ERezeptRecord extends ERezept implements IMdmAttachmentRecord {

	private static final long serialVersionUID = 4591956614393669151L;

	private static final Logger log = LoggerFactory.getLogger(ERezeptRecord.class);

	@Override
	public String getObjectType() {
		return MedicalContentType.EPRESCRIPTION.getLabel();
	}

	@Override
	public String getShortDescription(Locale locale) {
		final StringBuilder buffer = new StringBuilder();

		// add comment
		if (StringUtils.isNotEmpty(getComment())) {
			buffer.append(getComment());
		}

		//add creator
		if (getOriginator() != null) {
			// The separator appears only when a comment came first. For example, "Urgent" plus a
			// creator gives "Urgent, " followed by the label's text, a space and the originator's
			// name.
			if (buffer.length() > 0) {
				buffer.append(", ");
			}
			buffer.append(MedicalLabel.COMMON_CREATOR).append(" ").append(getOriginator().getName());
		}
		
		if (CollectionUtils.isNotEmpty(getEntries())) {
			for (ERezept.Entries entry : getEntries()) {
				if (CollectionUtils.isNotEmpty(entry.getPrescribedMedications())) {
					for (ERezept.Entries.PrescribedMedications prescribedMedication : entry.getPrescribedMedications()) {
						if (prescribedMedication.getMedications() != null) {
							
							Medication medication = prescribedMedication.getMedications();
							if (medication.getDrug() != null) {
								
								// add medication name
								StringBuilder medName = FormatMedication.formatMedicationName(medication);
								// The name is preferred. The ingredient description stands in only
								// when formatMedicationName returns null, and a drug with neither
								// adds no line.
								if (medName != null) {
									buffer.append("\n").append(medName);	
								} else { 
									
									// no name -> substance description
									StringBuilder subst = FormatMedication.formatMdmSubstanceDescription(
											medication.getDrug().getIngredients());
									if (subst != null) {
										buffer.append("\n").append(subst);
									}
								}
							}
						}
					}
				}
			}
		}
		return buffer.toString();
	}

	@Override
	public Map<String, String> getDetails(Locale locale) {

		LocalizingMap details = new LocalizingMap(locale);

		if (getDate() != null) {
			// The date always uses the fixed two-digit day.month.year pattern with the default
			// locale, not the locale passed in.
			DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
			details.put(MedicalLabel.COMMON_DATE, dateTimeFormatter.print(getDate()));
		}
		if (StringUtils.isNotEmpty(getComment())) {
			details.put(MedicalLabel.COMMON_COMMENT, getComment());
		}
		if (getOriginator() != null) {
			details.put(MedicalLabel.COMMON_CREATOR, getOriginator().getName());
		}
		if (StringUtils.isNotEmpty(getFormat())) {
			details.put(MedicalLabel.COMMON_FORMAT, getFormat());
		}
		if (CollectionUtils.isNotEmpty(getEntries())) {
			StringBuilder formatMedicationEntries = new StringBuilder();
			for (ERezept.Entries entry : getEntries()) {
				if (CollectionUtils.isNotEmpty(entry.getPrescribedMedications())) {
					for (ERezept.Entries.PrescribedMedications prescribedMedication : entry.getPrescribedMedications()) {
						if (prescribedMedication.getMedications() != null) {
							Medication medication = prescribedMedication.getMedications();
							if (medication.getDrug() != null) {

								// Each drug adds up to four lines in fixed order: name, ATC
								// description, ingredients, then dosage form. addContent skips any
								// part that is null.
								addContent(formatMedicationEntries, FormatMedication.formatMedicationName(medication));
								addContent(formatMedicationEntries, FormatMedication.formatMdmAtcDescription(medication.getDrug().getAtcs()));
								addContent(formatMedicationEntries, FormatMedication.formatMdmSubstanceDescription(medication.getDrug().getIngredients()));
								addContent(formatMedicationEntries, FormatMedication.formatDosageFormDescription(medication.getDrug(), medication.getDosage()));
							}
						}
					}
				}
			}
			// The prescription row is added only when at least one line was produced.
			if (StringUtils.isNotEmpty(formatMedicationEntries)) {
				details.put(MedicalLabel.PRESCRIPTION, formatMedicationEntries);
			}
		}
		return details;
	}

	/**
	 * Helping function for adding content to prescription overview in details table.
	 */
	private void addContent(StringBuilder formatMedicationEntries, StringBuilder toAdd) {
		if (toAdd != null) {
			// The newline goes only between items, never before the first, so the block has no
			// leading blank line.
			if (StringUtils.isNotEmpty(formatMedicationEntries.toString())) {
				formatMedicationEntries.append("\n");
			}
			formatMedicationEntries.append(toAdd);
		}
	}

	@Override
	public DateTime getValueDate() {
		return getDate();
	}

	@Override
	public boolean containsDocument() {
		// containsDocument delegates the decision to DpEPrescription.hasPdfSize, based only on the
		// stored PDF size.
		return DpEPrescription.hasPdfSize(getPdfSize());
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
