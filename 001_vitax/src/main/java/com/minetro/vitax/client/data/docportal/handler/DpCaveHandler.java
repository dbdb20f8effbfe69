package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientCaveRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.RiskFactorRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Handler for DpPatientCaveRecord
* @See {@link DpPatientCaveRecord} 
*/
public class DpCaveHandler extends DpMedicalHandler {
	private final static Logger log = LoggerFactory.getLogger(DpCaveHandler.class);
	
	/**
	 * Factory for this handler. The constructor is private, so this is the only way to create one.
	 */
	public static DpCaveHandler createMdmRecordData(Institution currentInstitution, String patientId, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpCaveHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);        
	}

	private DpCaveHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData medicalData) {
		super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
	}
	
	/**
	 * Maps one DocPortal cave record onto a new "core.riskfactor" MDM record. A record with
	 * neither text nor comment creates no MDM record and is only logged.
	 */
	public void mapMdmRecordData(DpPatientCaveRecord dpCave) throws ClientException {
		// The DocPortal MDO of type Cave comes with those values for a 
		// coded element 
		// - Code is not set.
		// - ID is not set
		// - CatalogVersion us not set
		// - 'Text' has the value of the Cave
		// - ExtText is an empty string

		// Skip records that have neither a text nor a comment
        if (!StringUtils.isNotEmpty(dpCave.getText()) && !StringUtils.isNotEmpty(dpCave.getComment())) {
        	// Nothing is thrown here, so the caller gets no sign of the skipped record apart from
        	// this warning.
        	log.warn("Ignore empty Cave record with dataRecordId {}", dpCave.getDataRecordID());
        } else {
        
        	// create mdm data set
			MDO mdmRecord = createMdmRecordData(new MDO(), "core.riskfactor", getVxPatientUid(), dpCave.getDataRecordID());         
            RiskFactorRecord value =  new RiskFactorRecord();
            // set the date only if present
            if(DpDateTime.isNotEmpty(dpCave.getValueDate())) {
                value.setDate(dpCave.getValueDate().getDateTime());
            }
            // the code is not set
            // use never the comment as the value
            value.setCode(MdmUtils.createCodedEntry(null, dpCave.getText(), null));
            // other data
            value.setComment(dpCave.getComment());
            // A record that has only a comment is still stored. Its coded entry then carries
            // whatever the empty text was, null or "".
            mdmRecord.setValue(value);
        }
	}
}
