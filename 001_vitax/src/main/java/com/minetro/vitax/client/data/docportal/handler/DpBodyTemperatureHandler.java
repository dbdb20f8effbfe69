/*
 * Maps one DocPortal body temperature record onto a BodyTemperatureRecord and attaches it to a new
 * MDO of type core.biometrics.bodytemperature, keyed by the record's data record ID. Callers get a
 * handler through the static factory, which stores institution, patient and timestamp in the
 * inherited base state. They then call mapMdmRecordData once per source record. Location, unit and
 * information source become coded entries against their CAT catalogs, while the parameter code is
 * the same fixed LOINC entry for every record.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpBodyTemperatureRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.BodyTemperatureRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.joda.time.DateTime;

/**
 * Handler for DpBodyTemperatureRecord
 * @See {@link DpBodyTemperatureRecord}
 */
public class DpBodyTemperatureHandler extends DpMedicalHandler {

	/**
	 * The constructor is private, so this factory is the only way to build a handler. The
	 * patientId argument is stored as the base class's vxPatientUid, which mapMdmRecordData reads
	 * back through getVxPatientUid.
	 */
	public static DpBodyTemperatureHandler createMdmRecordData(Institution currentInstitution, String patientId, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpBodyTemperatureHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
	}

	private DpBodyTemperatureHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}
	
	public void mapMdmRecordData(DpBodyTemperatureRecord dpBodyTemperature) throws ClientException {
		
		// create mdm data set
		MDO mdmRecord = createMdmRecordData(new MDO(), "core.biometrics.bodytemperature", getVxPatientUid(), dpBodyTemperature.getDataRecordID());
		// This record is filled field by field below and is attached to the MDO only as the last
		// step.
		BodyTemperatureRecord value = new BodyTemperatureRecord();
		
		// set the location
		value.setBodySite(MdmUtils.createCodedEntry(dpBodyTemperature.getBodyTemperatureLocation(),
									                        "", 
									                        "CAT.bodytemperaturelocation",
									                        dpBodyTemperature.getBodyTemperatureLocationCatalogVersion(), 
									                        "", 
									                        ""));
		
		// set details from the original DocPortal data set
		if (DpDateTime.isNotEmpty(dpBodyTemperature.getValueDate()))
			value.setDate(dpBodyTemperature.getValueDate().getDateTime());		
		// The unit text is used twice: here as part of the unit value, and again below as a coded
		// entry against the unit catalog.
		value.setValue(MdmUtils.createUnitValue(dpBodyTemperature.getBodyTemperature(), dpBodyTemperature.getBodyTemperatureUnit()));
		// The unit coding is added only when createUnitValue produced a value. A null result
		// leaves the record with neither a value nor a unit coding.
		if (value.getValue()!=null)
			value.getValue().setUnitCoding(MdmUtils.createCodedEntry(dpBodyTemperature.getBodyTemperatureUnit(), "", "CAT.bodytemperatureunits", dpBodyTemperature.getBodyTemperatureUnitCatalogVersion(), "", ""));
				
		// set the information source
		value.setInformationSource(MdmUtils.createCodedEntry(dpBodyTemperature.getInformationSourceBodyTemperature(),
																 "",
																 "CAT.infosource",
																 dpBodyTemperature.getInformationSourceBodyTemperatureCatalogVersion(),
																 "",
																 ""));

		// set parameter code: "LOINC 8310-5 'Body temperature'" 
		value.setParameterCode(MdmUtils.createCodedEntry("8310-5", "Body temperature", "LOINC", "2.56", "", "LOINC 8310-5"));
		
		// add object to MdmRecord element
		value.setComment(dpBodyTemperature.getComment());
		// The date was set above only when the source date is not empty. Otherwise the attached
		// record carries no date at all.
		mdmRecord.setValue(value);		
	}
}
