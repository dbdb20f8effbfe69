/*
 * Splits one doc portal blood pressure entry into up to two MDOs: a
 * "core.cardiovitals.bloodpressure" record when both diastolic and systolic values are present,
 * and a "core.cardiovitals.pulse" record when a pulse is present. The two checks are independent,
 * so an entry with only a pulse yields just the pulse record, and a full entry yields both under
 * the same data record id. The factory builds the handler with institution, patient uid, current
 * time and MdmRecordData, which go to DpMedicalHandler.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Measurement;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpBloodPressureRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.BloodPressureRecord;
import com.minetro.vitax.client.medical.data.PulseRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.apache.commons.lang3.StringUtils;

public class DpBloodPressureHandler extends DpMedicalHandler {
	public static DpBloodPressureHandler createMdmRecordData(Institution currentInstitution, String patientId, 
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpBloodPressureHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
	}

	private DpBloodPressureHandler(Institution currentInstitution, String vxPatientUid,
			org.joda.time.DateTime currentDateTime, MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}

	public void mapMdmRecordData(DpBloodPressureRecord dpBloodPressure) throws ClientException {
		// Both values are required; a reading with only a systolic value produces no blood
		// pressure record at all.
		if (dpBloodPressure.getDiastolicBpr() != null && dpBloodPressure.getSystolicBpr() != null) {
			MDO mdmRecord = createMdmRecordData(new MDO(), "core.cardiovitals.bloodpressure", getVxPatientUid(), dpBloodPressure.getDataRecordID());
			BloodPressureRecord value = new BloodPressureRecord();

			// The date is set only when the value date is not empty, and the same date is reused
			// for the pulse record below.
			if (DpDateTime.isNotEmpty(dpBloodPressure.getValueDate())) {
				value.setDate(dpBloodPressure.getValueDate().getDateTime());
			}
			
			String unit = "mmHg";
			if (dpBloodPressure.getDiastolicBpr() != null) {
				Measurement diastolic = new Measurement();
				// intValue() drops any fractional part before the value becomes a string, so 80.9
				// would be stored as "80".
				diastolic.setValue(MdmUtils.createUnitValue(Integer.toString(dpBloodPressure.getDiastolicBpr().intValue()), unit));
				// The null check keeps the unit coding step from failing when createUnitValue
				// yields no value.
				if (diastolic.getValue() != null) {
					diastolic.getValue().setUnitCoding(MdmUtils.createCodedEntry(unit, "MilliMetersOfMercury", "UCUM", "1.8.2", "2.16.840.1.113883.6.8", "MilliMetersOfMercury"));
				}
				// The information source is attached only when non-empty, coded in the
				// "CAT.infosource" catalog with the entry's catalog version; the same source goes
				// on both measurements.
				if (StringUtils.isNotEmpty(dpBloodPressure.getInformationSourceBP())) {
					diastolic.setInformationSource(MdmUtils.createCodedEntry(dpBloodPressure.getInformationSourceBP(), "", "CAT.infosource", dpBloodPressure.getInformationSourceBPCatalogVersion(), "", ""));
				}
				// The parameter code tags this measurement with LOINC 8462-4, distinguishing it
				// from the systolic measurement, which otherwise has the same shape.
				diastolic.setParameterCode(MdmUtils.createCodedEntry("8462-4", "Diastolic blood pressure", "LOINC", "2.56", "", "LOINC 8462-4"));		
				value.setDiastolicResult(diastolic);
			}			
			if (dpBloodPressure.getSystolicBpr() != null) {
				Measurement systolic = new Measurement();
				systolic.setValue(MdmUtils.createUnitValue(Integer.toString(dpBloodPressure.getSystolicBpr().intValue()), unit));
				if (systolic.getValue() != null) {
					systolic.getValue().setUnitCoding(MdmUtils.createCodedEntry(unit, "MilliMetersOfMercury", "UCUM", "1.8.2", "2.16.840.1.113883.6.8", "MilliMetersOfMercury"));
				}
				if (StringUtils.isNotEmpty(dpBloodPressure.getInformationSourceBP())) {
					systolic.setInformationSource(MdmUtils.createCodedEntry(dpBloodPressure.getInformationSourceBP(), "", "CAT.infosource", dpBloodPressure.getInformationSourceBPCatalogVersion(), "", ""));
				}
				// Systolic gets LOINC 8480-6; the unit, unit coding and information source match
				// the diastolic side.
				systolic.setParameterCode(MdmUtils.createCodedEntry("8480-6", "Systolic  blood pressure", "LOINC", "2.56", "", "LOINC 8480-6"));		
				value.setSystolicResult(systolic);
			}
			// Comment and method belong to the blood pressure record as a whole, not to either
			// measurement.
			value.setComment(dpBloodPressure.getComment());
			value.setMethod(dpBloodPressure.getMethod());
			mdmRecord.setValue(value);
		}
		// The pulse is checked on its own, so it is mapped whether or not the blood pressure
		// record was created.
		if (dpBloodPressure.getPulse() != null) {
			MDO mdmRecord = createMdmRecordData(new MDO(), "core.cardiovitals.pulse", getVxPatientUid(), dpBloodPressure.getDataRecordID());
			PulseRecord value = new PulseRecord();

			if (DpDateTime.isNotEmpty(dpBloodPressure.getValueDate())) {
				value.setDate(dpBloodPressure.getValueDate().getDateTime());
			}
			// The pulse is truncated to an integer like the pressures, and its unit "bpm" gets no
			// unit coding.
			value.setValue(MdmUtils.createUnitValue(Integer.toString(dpBloodPressure.getPulse().intValue()), "bpm"));			
			if (StringUtils.isNotEmpty(dpBloodPressure.getInformationSourcePulse())) {
				// The pulse uses its own information source and catalog version, separate from the
				// blood pressure source.
				value.setInformationSource(MdmUtils.createCodedEntry(dpBloodPressure.getInformationSourcePulse(), "", "CAT.infosource", dpBloodPressure.getInformationSourcePulseCatalogVersion(), "", ""));
			}
			// LOINC 8867-4 marks the value as heart rate; the method is shared with the blood
			// pressure record.
			value.setParameterCode(MdmUtils.createCodedEntry("8867-4", "Heart rate", "LOINC", "2.56", "", "LOINC 8867-4"));		
			value.setMethod(dpBloodPressure.getMethod());
			mdmRecord.setValue(value);
		}
	}
}
