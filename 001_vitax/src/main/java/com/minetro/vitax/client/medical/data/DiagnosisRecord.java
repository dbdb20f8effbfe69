/*
 * Adapts a core Diagnosis to the IMdmRecord view used by the client. It picks a content-type label
 * from the permanent flag, builds a one-line summary through the static buildDiagnosisLine, and
 * collects label/value pairs for a details table. getShortDescription and toString both go through
 * buildDiagnosisLine, so the summary format is kept in one place and can also be applied to plain
 * Diagnosis objects that are not records.
 */
package com.minetro.vitax.client.medical.data;

import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.mdm.core.Diagnosis;
import com.minetro.vitax.medical.DiagnosisStatus;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.medical.i18n.MedicalLabel;
import com.minetro.vitax.resources.LocalizingMap;
import com.minetro.vitax.util.StringTools;

import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class DiagnosisRecord extends Diagnosis implements IMdmRecord {

	private static final long serialVersionUID = -5624588459133723663L;

	@Override
	public String getObjectType() {
		// A null permanent flag counts as not permanent and yields the ordinary diagnosis label.
		if (getPermanent() != null && getPermanent() == Boolean.TRUE)
			return MedicalContentType.PERMANENT_DIAGNOSIS.getLabel();
		else
			return MedicalContentType.DIAGNOSIS.getLabel();
	}

	@Override
	public String getShortDescription(Locale locale) {
		return buildDiagnosisLine(locale,this);
	}

	@Override
	public Map<String, String> getDetails(final Locale locale) {
		LocalizingMap details = new LocalizingMap(locale);
		
		if (getDiagnosisCode() != null)
		{
			details.put(MedicalLabel.DIAGNOSIS_DESCRIPTION, getDiagnosisCode().getDescription());
		}
		// The permanent row is put on every call as a yes/no label, while the description,
		// laterality and status rows are added only when their source value is non-null.
		details.put(MedicalLabel.DIAGNOSIS_PERMAMENT, (getPermanent() != null && getPermanent() == Boolean.TRUE) ? MedicalLabel.COMMON_BOOLEAN_YES : MedicalLabel.COMMON_BOOLEAN_NO);
		
		if (getLaterality() != null)
		{
			try
			{
				// An IllegalArgumentException from put is swallowed, so a laterality value the map
				// cannot take leaves out only this row instead of failing the whole details view.
				details.put(MedicalLabel.DIAGNOSIS_LATERALITY, getLaterality());
			}
			catch (IllegalArgumentException e){}
		}
		if (getStatus() != null)
		{
			try
			{
				// Same rule as for laterality: a status the map rejects drops only the status row.
				details.put(MedicalLabel.DIAGNOSIS_STATUS, getStatus());
			}
			catch (IllegalArgumentException e){}
		}

		details.put(MedicalLabel.COMMON_COMMENT, getComment());

		return details;
	}

	@Override
	public DateTime getValueDate() {
		return getDate();
	}
	
	@Override
	public String toString() {
		// Uses the JVM default locale, because toString has no locale parameter.
		return getShortDescription(Locale.getDefault());
	}
	
	/**
	 * The diagnosis code object may be missing. Text falls back from code text to code description
	 * to free diagnosis text. Example: "Asthma {J45}; <status>; <side>". UNSPECIFIED status and
	 * laterality are left out.
	 */
	public static String buildDiagnosisLine(Locale locale, Diagnosis diagnosis)
	{
		final StringBuilder buffer = new StringBuilder();
		
		// The text falls back in order. For example, a code object with empty code text and the
		// description "Bronchial asthma" yields that description. With no code object at all, the
		// free diagnosis text is used.
		String diagnosisText = diagnosis.getDiagnosisCode() != null ? diagnosis.getDiagnosisCode().getCodeText() : null;
		
		if (StringUtils.isEmpty(diagnosisText) && diagnosis.getDiagnosisCode() != null)
		{
			diagnosisText = diagnosis.getDiagnosisCode().getDescription();
		}
		if (StringUtils.isEmpty(diagnosisText))
		{
			diagnosisText = diagnosis.getDiagnosisText();
		}
		if (StringUtils.isNotEmpty(diagnosisText))
		{
			buffer.append(diagnosisText);
		}
		// The code is appended even when no text came before it, which gives a line such as "
		// {J45}" with a leading space.
		if (diagnosis.getDiagnosisCode() != null && !StringTools.isEmpty(diagnosis.getDiagnosisCode().getCode()))
		{
			buffer.append(" {" + diagnosis.getDiagnosisCode().getCode() + "}");
		}
		if (diagnosis.getStatus() != null)
		{
			try
			{
				// The core status is mapped to the client DiagnosisStatus by constant name. If a
				// name has no match, valueOf throws and the catch leaves out the status part
				// without any error.
				final DiagnosisStatus diagnosisStatus = DiagnosisStatus.valueOf(diagnosis.getStatus().name());
				if ( !DiagnosisStatus.UNSPECIFIED.equals(diagnosisStatus))
				{
					buffer.append("; ").append(diagnosisStatus.getLocalizedName(locale));
				}
			}
			catch (Exception e){}
		}
		if (diagnosis.getLaterality() != null)
		{
			try
			{
				// Laterality is also mapped by constant name, but the UNSPECIFIED test below
				// checks the source enum, not the mapped value.
				final com.minetro.vitax.medical.Laterality laterality = com.minetro.vitax.medical.Laterality.valueOf(diagnosis.getLaterality().name());
				if ( !Diagnosis.Laterality.UNSPECIFIED.equals(diagnosis.getLaterality()))
				{
					buffer.append("; ").append(laterality.getLocalizedName(locale));
				}
			}
			catch (Exception e){}
		}
		
		return buffer.toString();
	}
}
