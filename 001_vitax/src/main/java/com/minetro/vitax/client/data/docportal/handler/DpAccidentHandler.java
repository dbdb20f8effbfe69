/*
 * Converts one accident entry from the doc portal patient file into an AccidentRecord set on a new
 * MDO of type "core.accident". The factory creates the handler with institution, patient uid,
 * current time and MdmRecordData; each mapMdmRecordData call then yields one MDO keyed by the
 * entry's data record id.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAccidentRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AccidentRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAccidentHandler extends DpMedicalHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());

	public static DpAccidentHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpAccidentHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	private DpAccidentHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpPatientFileAccidentRecord dpAccident) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.accident", getVxPatientUid(), dpAccident.getDataRecordID());
		AccidentRecord value = new AccidentRecord();
		// Description and location text are copied without empty checks, so null values reach the
		// record as they are.
		value.setDescription(dpAccident.getDescription());
		value.setLocation(dpAccident.getLocationText());
		// The date is set only when the portal value date is not empty; otherwise the record stays
		// undated.
		if (DpDateTime.isNotEmpty(dpAccident.getValueDate())) {
			value.setDate(dpAccident.getValueDate().getDateTime());
		}
		mdmRecord.setValue(value);
	}
	
	
}
