/*
 * Converts one anamnesis entry from the doc portal into an AnamnesisRecord set on a new MDO of
 * type "core.anamnesis", but only when the entry has content. The factory builds the handler with
 * institution, patient uid, current time and MdmRecordData; mapMdmRecordData then either fills one
 * MDO keyed by the data record id or logs a warning.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpAnamneseRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AnamnesisRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAnamneseHandler extends DpMedicalHandler {
	private static final Logger log = LoggerFactory.getLogger(DpAnamneseHandler.class);

	public static DpAnamneseHandler createMdmRecordData(Institution currentInstitution, String patientId, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpAnamneseHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
	}

	private DpAnamneseHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpAnamneseRecord dpAnamnese) throws ClientException {
		// At least one of text and comment must be non-empty; with text null and a non-empty
		// comment the record is still created, with a null description.
		if (StringUtils.isNotEmpty(dpAnamnese.getText()) || StringUtils.isNotEmpty(dpAnamnese.getComment())) {
			MDO mdmRecord = createMdmRecordData(new MDO(), "core.anamnesis", getVxPatientUid(), dpAnamnese.getDataRecordID());
			AnamnesisRecord value = new AnamnesisRecord();
			value.setDescription(dpAnamnese.getText());
			value.setComment(dpAnamnese.getComment());
			// The date is set only when the value date is not empty.
			if (DpDateTime.isNotEmpty(dpAnamnese.getValueDate())) {
				value.setDate(dpAnamnese.getValueDate().getDateTime());
			}
			mdmRecord.setValue(value);
		}
		else {
			// Nothing is created for an empty entry; the data record id in the warning lets the
			// skipped entry be traced.
			log.warn("Ignore empty Anamnese record with dataRecordId {}", dpAnamnese.getDataRecordID());			
		}
	}

}
