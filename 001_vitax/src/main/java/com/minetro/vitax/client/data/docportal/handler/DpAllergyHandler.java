/*
 * Converts one allergy entry from the doc portal patient file into an AllergyRecord set on a new
 * MDO of type "core.allergy". The factory builds the handler with its institution, patient uid,
 * current time and MdmRecordData; each mapMdmRecordData call then fills description, reaction,
 * allergen, date and comment from one entry keyed by its data record id.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileAllergyRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AllergyRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;

public class DpAllergyHandler extends DpMedicalHandler {
	public static DpAllergyHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpAllergyHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	private DpAllergyHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}

	public void mapMdmRecordData(DpPatientFileAllergyRecord dpAllergy) throws ClientException {
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.allergy", getVxPatientUid(), dpAllergy.getDataRecordID());
		AllergyRecord value = new AllergyRecord();
		value.setDescription(dpAllergy.getAllergyText());
		// The reaction is always set, even when its text is empty, as a coded entry whose code and
		// coding system are null.
		value.setReaction(MdmUtils.createCodedEntry(null, dpAllergy.getAllergyReactionText(), null));
		
        // Either allergen text or allergen code is enough; for example, a code with empty text
        // still yields an allergen entry that carries the code, its coding system and the empty
        // text.
        if(StringUtils.isNotEmpty(dpAllergy.getAllergenText()) || StringUtils.isNotEmpty(dpAllergy.getAllergenCode())) {
            value.setAllergen(MdmUtils.createCodedEntry(dpAllergy.getAllergenCode(), dpAllergy.getAllergenText(), dpAllergy.getAllergenCodingSystem()));
        }
		// Date copied only when the value date is not empty.
		if (DpDateTime.isNotEmpty(dpAllergy.getValueDate())) {
			value.setDate(dpAllergy.getValueDate().getDateTime());
		}
		// The comment is copied as-is, including null.
		value.setComment(dpAllergy.getComment());
		
		mdmRecord.setValue(value);
	}
	
	
}
