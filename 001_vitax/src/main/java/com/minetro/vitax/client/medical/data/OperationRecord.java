/*
 * Presents a surgery entry as its type label, a one-line summary and a locale-aware detail map.
 * The summary opens with the operation date when there is one. Description, complications and side
 * follow, and the suture time closes it. The detail map keeps each field under its own label.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.Operation;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationRecord extends Operation implements IMdmRecord {
	/** Logger */
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(OperationRecord.class);

	private static final long serialVersionUID = 321369343315333780L;

	@Override
	public String getObjectType() {
		return MedicalContentType.SURGERY.getLabel();
	}

	@Override
	public String getShortDescription(Locale locale) {
		StringBuilder buffer = new StringBuilder();

		// The date prints as dd.MM.yy in the default locale. With every part set the text reads
		// "<date> <description>; <complications>; <side>; <time>"; with none set, it is only the
		// description followed by "; ".
		DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yy").withLocale(Locale.getDefault());
		if (getOperationDate() != null) {
			buffer.append(dateTimeFormatter.print(getOperationDate())).append(" ");
		}
		buffer.append(getDescription()).append("; ");
		// Description, complications and side get a trailing "; ". The description follows the
		// date's space directly, and the suture time ends the text.
		if ((getComplications() != null) && !getComplications().isEmpty()) {
			buffer.append(getComplications()).append("; ");
		}
		if (!StringTools.isEmpty(getSide())) {
			buffer.append(getSide()).append("; ");
		}
		if (!StringTools.isEmpty(getTransectionSutureTime())) {
			buffer.append(getTransectionSutureTime());
		}

		return buffer.toString();
	}

	@SuppressWarnings("deprecation")
	@Override
	public Map<String, String> getDetails(Locale locale) {
		// Only the date and the code-based name are conditional; description, side, number,
		// complications and comment are put even when null.
		LocalizingMap details = new LocalizingMap(locale);

		if (getOperationDate() != null) {
			// The operation date is stored as a java.util.Date, unlike the calendars the statement
			// record uses.
			details.put(MedicalLabel.OPERATION_DATE, getOperationDate().toDate());
		}

		if (getCode() != null) {
			details.put(MedicalLabel.OPERATION_NAME, getCode().getDescription());
		}
		details.put(MedicalLabel.OPERATION_DESCRIPTION, getDescription());
		details.put(MedicalLabel.OPERATION_SIDE, getSide());
		details.put(MedicalLabel.OPERATION_NUMBER, getNumber());
		details.put(MedicalLabel.OPERATION_COMPLICATIONS, getComplications());
		details.put(MedicalLabel.COMMON_COMMENT, getComment());

		return details;
	}

	@Override
	public DateTime getValueDate() {
		// The value date is the general record date, not the operation date.
		return getDate();
	}

	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}
}
