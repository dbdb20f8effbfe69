/*
 * Converts one ability-check entry from the doc portal patient file into an AbilityCheckRecord and
 * sets it as the value of an MDO of type "core.abilitycheck". The static factory builds the
 * handler, passing institution, patient uid, current time and the MdmRecordData to
 * DpMedicalHandler; mapMdmRecordData is then called per entry, each call starting from a new MDO
 * keyed by that entry's data record id.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAbilityCheck;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AbilityCheckRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpAbilityCheckHandler extends DpMedicalHandler {
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Static factory for the private constructor; it shares its name with the inherited
	 * createMdmRecordData(MDO, ...) used in mapMdmRecordData, but only builds the handler.
	 */
	public static DpAbilityCheckHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpAbilityCheckHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	private DpAbilityCheckHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpPatientFileAbilityCheck dpAbilityCheck) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.abilitycheck", getVxPatientUid(), dpAbilityCheck.getDataRecordID());
		AbilityCheckRecord value = new AbilityCheckRecord();
		// An empty name leaves the code unset rather than creating a coded entry; a present name
		// becomes the entry's text, with code and coding system null.
		if (!StringTools.isEmpty(dpAbilityCheck.getName())) {
			value.setCode(MdmUtils.createCodedEntry(null, dpAbilityCheck.getName(), null));		
		}
		// The date is read only when DpDateTime reports the value date as not empty, so an empty
		// date leaves the record undated.
		if (DpDateTime.isNotEmpty(dpAbilityCheck.getValueDate())) {
			value.setDate(dpAbilityCheck.getValueDate().getDateTime());
		}
		// The result text is copied without a check, so null or empty text passes through
		// unchanged.
		value.setResult(dpAbilityCheck.getResultText());
		mdmRecord.setValue(value);
	}
	
	
}
