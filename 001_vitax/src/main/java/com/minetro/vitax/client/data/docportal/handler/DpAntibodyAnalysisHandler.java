/*
 * Converts one antibody analysis entry from the doc portal patient file into an
 * AntibodyAnalysisRecord set on a new MDO of type "core.antibodyanalysis". The factory builds the
 * handler with institution, patient uid, current time and MdmRecordData; each mapMdmRecordData
 * call maps the analysis text, date and result of one entry, keyed by its data record id.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAntibodyAnalysisRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AntibodyAnalysisRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAntibodyAnalysisHandler extends DpMedicalHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());

	public static DpAntibodyAnalysisHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpAntibodyAnalysisHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	private DpAntibodyAnalysisHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpPatientFileAntibodyAnalysisRecord dpAntibody) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.antibodyanalysis", getVxPatientUid(), dpAntibody.getDataRecordID());
		AntibodyAnalysisRecord value = new AntibodyAnalysisRecord();
		// Empty analysis text leaves the code unset; otherwise the text becomes the coded entry's
		// text, with code and coding system null.
		if (!StringTools.isEmpty(dpAntibody.getAnalysisText())) {
			value.setCode(MdmUtils.createCodedEntry(null, dpAntibody.getAnalysisText(), null));		
		}
		// The date is read only when the value date is not empty.
		if (DpDateTime.isNotEmpty(dpAntibody.getValueDate())) {
			value.setDate(dpAntibody.getValueDate().getDateTime());
		}
		// The result text is copied unchecked, so null or empty passes through.
		value.setResult(dpAntibody.getResultText());
		mdmRecord.setValue(value);
	}
}
