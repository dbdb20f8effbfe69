/*
 * Wraps a core DiagnosticReport as an IMdmRecord. The external flag set at construction decides
 * whether the record is labelled as foreign or own findings. The description serves both as the
 * short text and as the abstract row in the details.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.mdm.core.DiagnosticReport;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagnosticReportRecord extends DiagnosticReport implements IMdmRecord
{
	private static final long serialVersionUID = -8070252163777638967L;
	
	final private Logger log = LoggerFactory.getLogger(DiagnosticReportRecord.class);

	public DiagnosticReportRecord()
	{
		// The no-argument constructor creates a report that is not external.
		this(false);
	}

	public DiagnosticReportRecord(boolean external)
	{
		this.setExternal(external);
	}

	@Override
	public String getObjectType()
	{
		if (getExternal()) {
			return MedicalContentType.FOREIGN_FINDINGS.getLabel();
		} else {
			return MedicalContentType.FINDINGS.getLabel();
		}
	}

	@Override
	public String getShortDescription(Locale locale)
	{
		return getDescription();
	}

	@Override
	public Map<String, String> getDetails(final Locale locale)
	{
		LocalizingMap details = new LocalizingMap(locale);

		// The type row turns the label from getObjectType back into a constant with valueOf, so it
		// works only while that label string equals a MedicalContentType constant name. Otherwise
		// valueOf throws IllegalArgumentException out of getDetails.
		details.put(MedicalLabel.FREETEXT_TYPE, MedicalContentType.valueOf(this.getObjectType()));
		details.put(MedicalLabel.FREETEXT_ABSTRACT, getDescription());
		details.put(MedicalLabel.COMMON_COMMENT, getComment());

		return details;
	}

	@Override
	public DateTime getValueDate()
	{
		return getDate();
	}

	@Override
	public String toString() {
		return getShortDescription(Locale.getDefault());
	}
}
