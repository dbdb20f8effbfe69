/*
 * Maps a portal findings record onto a core.diagnosticreport MDO. The value date is copied only
 * when DpDateTime reports it non-empty, the field text becomes the description, and the comment is
 * passed through.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileFindingsRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.DiagnosticReportRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.joda.time.DateTime;

public class DpFindingsHandler extends DpMedicalHandler {

	public static DpFindingsHandler createMdmRecordData(Institution currentInstitution, String patientId, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpFindingsHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
	}

	/**
	 * Private, so instances come only from createMdmRecordData.
	 */
	private DpFindingsHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpPatientFileFindingsRecord dpFindings) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.diagnosticreport", getVxPatientUid(), dpFindings.getDataRecordID());
		
		DiagnosticReportRecord value = new DiagnosticReportRecord();
        // An empty portal date leaves the report date unset instead of calling getDateTime on it.
        if (DpDateTime.isNotEmpty(dpFindings.getValueDate())) {
			value.setDate(dpFindings.getValueDate().getDateTime());
        }
		value.setDescription(dpFindings.getFieldText());
		value.setComment(dpFindings.getComment());
		mdmRecord.setValue(value);
	}
}
