/*
 * Represents a findings free-text record exchanged between DocPortal and MDM, with the findings
 * text held in two fields that are kept in step. Outbound, fromMdmRecordData copies dates and ids
 * from an MDO and picks the medical content type by report class, handing other values to
 * DpFreeText. Inbound, toMdmRecordData parses the objectstate into a new instance for
 * DpFindingsHandler.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.DiagnosticReport;
import com.jalmenex.life.mdm.core.Medical;
import com.jalmenex.life.mdm.core.RadiologyReport;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpFindingsHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class DpPatientFileFindingsRecord extends DpFreeText {
	private static final long serialVersionUID = -2811212098925012339L;

	public DpPatientFileFindingsRecord() {
		super(HostActionType.PatientFileFindingsRecord, MedicalContentType.FINDINGS);
	}

	/**
	 * The parent constructor also receives the objectstate, and the annotated fields here are then
	 * filled again whenever it is non-null.
	 */
	public DpPatientFileFindingsRecord(final ObjectstateObject objectstateObject) throws ClientException {
		super(objectstateObject, HostActionType.PatientFileFindingsRecord, MedicalContentType.FINDINGS);
		if (objectstateObject != null) {
			fromObjectstateObject(objectstateObject);
		}
	}

	/**
	 * Older text field: setFieldText keeps it equal to findingsText, and getFieldText reads it as
	 * a fallback.
	 */
	@Deprecated
	@DpName
	private String text;
	@DpName
	private DpDateTime created = new DpDateTime();
	/**
	 * Is used by DocPortal, should contain actual findings text.
	 */
	@DpName
	private String findingsText;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getFindingsText() {
		return findingsText;
	}

	public void setFindingsText(String findingsText) {
		this.findingsText = findingsText;
	}

	@Override
	public String getFieldText() {
		if (StringUtils.isNotEmpty(getFindingsText())) {
			return getFindingsText();
		} else {
			return getText();
		}
	}

	@Override
	public void setFieldText(String fieldText) {
		setFindingsText(fieldText);
		setText(fieldText);
	}

	/**
	 * DocPortal records have the 'core.freetext.findings' type
	 */
	@Override
	public String getMdmRecordType() {
		return "core.freetext.findings";
	}

	@Override
	public void toMdmRecordData(ObjectstateObject dpObject, Institution institution, String vxPatientId, MdmRecordData mdmRecordData) throws ClientException {
		// Maps a fresh instance parsed from dpObject rather than this one.
		DpPatientFileFindingsRecord dpFindings = new DpPatientFileFindingsRecord(dpObject);
		DpFindingsHandler.createMdmRecordData(institution, vxPatientId, getMedicalDateTime(dpFindings), mdmRecordData).mapMdmRecordData(dpFindings);
	}

	/**
	 * The precedence is valueDate, then created, then date, then null. Unlike the document class,
	 * getCreated here has no fallback to date.
	 */
	private DateTime getMedicalDateTime(final DpPatientFileFindingsRecord dpFindings) {
		return DpDateTime.isNotEmpty(dpFindings.getValueDate()) ? dpFindings.getValueDate().getDateTime()
			: DpDateTime.isNotEmpty(dpFindings.getCreated()) ? dpFindings.getCreated().getDateTime()
				: DpDate.isNotEmpty(dpFindings.getDate()) ? new DateTime(dpFindings.getDate().getDate())
					: null;
	}

	@Override
	public void fromMdmRecordData(MDO mdo) {
		// Only a null value returns early. Any other value must be a Medical, because its date is
		// read through a cast before the report type is checked.
		if(mdo.getValue() == null)
			return;
		
		if (mdo.getDate() != null) {
			// Here normalize runs before created is built, while date takes the MDO's unnormalized
			// date. This is the reverse of the document class.
			Calendar c = mdo.getDate().toCalendar(Locale.getDefault());
			CalendarTools.normalize(c);
			setCreated(new DpDateTime(c));
			setDate(new DpDate(mdo.getDate().toDate()));
		}
		setDataRecordID(mdo.getExId());
		setMdoId(mdo.getId());
		if (((Medical) mdo.getValue()).getDate() != null) {
			setValueDate(new DpDateTime(((Medical) mdo.getValue()).getDate()));
		}
		// An external DiagnosticReport becomes FOREIGN_FINDINGS, any other DiagnosticReport
		// FINDINGS, and a RadiologyReport XRAY_FINDINGS. Other Medical values go to DpFreeText
		// after the dates and ids above are already set.
		if (mdo.getValue() instanceof DiagnosticReport) {
			DiagnosticReport diagnosticReport = (DiagnosticReport) mdo.getValue();
			setFieldText(diagnosticReport.getDescription());
			if (diagnosticReport.getExternal()) {
				setMedicalContentType(MedicalContentType.FOREIGN_FINDINGS);
			} else {
				setMedicalContentType(MedicalContentType.FINDINGS);
			}
			setComment(diagnosticReport.getComment());
		}
		else if (mdo.getValue() instanceof RadiologyReport) {
			RadiologyReport radiologyReport = (RadiologyReport) mdo.getValue();
			setFieldText(radiologyReport.getDescription());
			setMedicalContentType(MedicalContentType.XRAY_FINDINGS);
			setComment(radiologyReport.getComment());
		} else {
			super.fromMdmRecordData(mdo);
		}
	}

	@Override
	public void fromKeyValues(String name, Map<String, List<String>> keyValues) {
	}

	@Override
	public Calendar getTreatmentDate() {
		// The inherited treatment date wins; otherwise created's calendar is used if non-empty,
		// else null.
		return super.getTreatmentDate() != null ? super.getTreatmentDate() : DpDateTime.isNotEmpty(getCreated()) ?  getCreated().getCalendar(): null;
	}

	public DpDateTime getCreated() {
		return created;
	}

	public void setCreated(DpDateTime created) {
		this.created = created;
	}

}
