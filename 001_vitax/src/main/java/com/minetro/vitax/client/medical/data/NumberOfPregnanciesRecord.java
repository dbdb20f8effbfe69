/*
 * Presents a number-of-pregnancies entry as its type label, a short description that is just its
 * stored description text, and a detail map with an abstract entry and a comment entry for the
 * requested locale. toString uses the default locale.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.NumberOfPregnancies;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Number of pregnancies
 * </p>
 * 
 */
public class NumberOfPregnanciesRecord extends NumberOfPregnancies implements IMdmRecord {

	private static final long serialVersionUID = -2791197581970893128L;

	@SuppressWarnings("unused")
	private final Logger log = LoggerFactory.getLogger(NumberOfPregnanciesRecord.class);

	@Override
	public String getObjectType() {
		return MedicalContentType.NUMBER_OF_PREGNANCIES.getLabel();
	}

	@Override
	public String getShortDescription(Locale locale) {
		return getDescription();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Map<String, String> getDetails(Locale locale) {
		// Both entries are put without checks, so a missing description or comment reaches the map
		// as null.
		LocalizingMap details = new LocalizingMap(locale);

		details.put(MedicalLabel.FREETEXT_ABSTRACT, getDescription());
		details.put(MedicalLabel.COMMON_COMMENT, getComment());

		return details;
	}

	@Override
	public DateTime getValueDate() {
		// The value date is the inherited record date.
		return getDate();
	}

	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}
}
