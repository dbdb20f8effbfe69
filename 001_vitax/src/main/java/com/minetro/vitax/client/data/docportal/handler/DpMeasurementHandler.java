/*
 * Turns one biometric record from the document portal into up to four medical records: body
 * height, body weight, hip circumference and waist circumference. Each measurement is mapped only
 * when its value string is not empty, and all of them use the record's value date and data record
 * id. For each one, the inherited createMdmRecordData yields an MDO tagged with a type key and the
 * patient uid, and the filled record is attached with setValue. Each value carries a unit coded
 * against a unit catalog, an optional information source and a fixed LOINC parameter code.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpBiometricRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.HeightRecord;
import com.minetro.vitax.client.medical.data.HipCircumferenceRecord;
import com.minetro.vitax.client.medical.data.WaistCircumferenceRecord;
import com.minetro.vitax.client.medical.data.WeightRecord;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class DpMeasurementHandler extends DpMedicalHandler {

	/**
	 * Factory for the handler. The four-argument createMdmRecordData called in mapMdmRecordData is
	 * a separate overload, told apart by its parameter types.
	 */
	public static DpMeasurementHandler createMdmRecordData(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		return new DpMeasurementHandler(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}
	
	private DpMeasurementHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
	}
	
	public void mapMdmRecordData(DpBiometricRecord dpBiometric) {

		// Height block; the three blocks below follow the same steps with their own getters,
		// catalogs and codes.
		if (!StringTools.isEmpty(dpBiometric.getBodyHeight())){
			MDO height = createMdmRecordData(new MDO(), "core.biometrics.height", getVxPatientUid(), dpBiometric.getDataRecordID());
	
			HeightRecord value = new HeightRecord();
			// The date is set only when the value date is present; otherwise this method leaves it
			// unset.
			if(DpDateTime.isNotEmpty(dpBiometric.getValueDate())){
				value.setDate(dpBiometric.getValueDate().getDateTime());
			}
			value.setValue(MdmUtils.createUnitValue(dpBiometric.getBodyHeight(), dpBiometric.getBodyHeightUnit()));
			// The unit coding is added only when createUnitValue returned a value, because it is
			// set on that object.
			if(value.getValue() != null){
				value.getValue().setUnitCoding(MdmUtils.createCodedEntry(dpBiometric.getBodyHeightUnit(), "", "CAT.lengthunits", dpBiometric.getBodyHeightUnitCatalogVersion(), "", ""));
			}
			// The information source is written only when its catalog version is non-empty, so a
			// source code without a version is not recorded.
			if(StringUtils.isNotEmpty(dpBiometric.getInformationSourceBodyHeightCatalogVersion())){
				value.setInformationSource(MdmUtils.createCodedEntry(dpBiometric.getInformationSourceBodyHeight(), "", "CAT.infosource", dpBiometric.getInformationSourceBodyHeightCatalogVersion() , "", ""));
			}
			// The parameter code is fixed at LOINC 8302-2, catalog version 2.56, whatever unit the
			// portal sent.
			value.setParameterCode(MdmUtils.createCodedEntry("8302-2", "Body height", "LOINC", "2.56", "", "LOINC 8302-2"));
			height.setValue(value);
		}
		if (!StringTools.isEmpty(dpBiometric.getBodyWeight())){
			MDO weight = createMdmRecordData(new MDO(), "core.biometrics.weight", getVxPatientUid(), dpBiometric.getDataRecordID());
	
			WeightRecord value = new WeightRecord();
			if(DpDateTime.isNotEmpty(dpBiometric.getValueDate())){
				value.setDate(dpBiometric.getValueDate().getDateTime());
			}
			value.setValue(MdmUtils.createUnitValue(dpBiometric.getBodyWeight(), dpBiometric.getBodyWeightUnit()));
			if(value.getValue() != null){
				// Weight is the only measurement coded against the weight-unit catalog; height,
				// hip and waist use the length-unit catalog.
				value.getValue().setUnitCoding(MdmUtils.createCodedEntry(dpBiometric.getBodyWeightUnit(), "", "CAT.weightunits", dpBiometric.getBodyWeightUnitCatalogVersion(), "", ""));
			}
			if(StringUtils.isNotEmpty(dpBiometric.getInformationSourceBodyWeightCatalogVersion())){
				value.setInformationSource(MdmUtils.createCodedEntry(dpBiometric.getInformationSourceBodyWeight(), "", "CAT.infosource", dpBiometric.getInformationSourceBodyWeightCatalogVersion(), "", ""));
			}
			value.setParameterCode(MdmUtils.createCodedEntry("29463-7", "Body weight", "LOINC", "2.56", "", "LOINC 29463-7"));
			weight.setValue(value);
		}
		// Hip and waist differ from height only in their getters, type keys and LOINC codes.
		if (!StringTools.isEmpty(dpBiometric.getHipCircumference())){
			MDO hip = createMdmRecordData(new MDO(), "core.biometrics.hipcircumference", getVxPatientUid(), dpBiometric.getDataRecordID());
	
			HipCircumferenceRecord value = new HipCircumferenceRecord();
			if(DpDateTime.isNotEmpty(dpBiometric.getValueDate())){
				value.setDate(dpBiometric.getValueDate().getDateTime());
			}
			value.setValue(MdmUtils.createUnitValue(dpBiometric.getHipCircumference(), dpBiometric.getHipCircumferenceUnit()));
			if(value.getValue() != null){
				value.getValue().setUnitCoding(MdmUtils.createCodedEntry(dpBiometric.getHipCircumferenceUnit(), "", "CAT.lengthunits", dpBiometric.getHipCircumferenceUnitCatalogVersion(), "", ""));
			}
			if(StringUtils.isNotEmpty(dpBiometric.getInformationSourceHipCircumferenceCatalogVersion())){
				value.setInformationSource(MdmUtils.createCodedEntry(dpBiometric.getInformationSourceHipCircumference(), "", "CAT.infosource", dpBiometric.getInformationSourceHipCircumferenceCatalogVersion(), "", ""));
			}
			value.setParameterCode(MdmUtils.createCodedEntry("62409-8", "Hip circumference", "LOINC", "2.56", "", "LOINC 62409-8"));
			hip.setValue(value);
		}
		if (!StringTools.isEmpty(dpBiometric.getWaistCircumference())){
			MDO waist = createMdmRecordData(new MDO(), "core.biometrics.waistcircumference", getVxPatientUid(), dpBiometric.getDataRecordID());
	
			WaistCircumferenceRecord value = new WaistCircumferenceRecord();
			if(DpDateTime.isNotEmpty(dpBiometric.getValueDate())){
				value.setDate(dpBiometric.getValueDate().getDateTime());
			}
			value.setValue(MdmUtils.createUnitValue(dpBiometric.getWaistCircumference(), dpBiometric.getWaistCircumferenceUnit()));
			if(value.getValue() != null){
				value.getValue().setUnitCoding(MdmUtils.createCodedEntry(dpBiometric.getWaistCircumferenceUnit(), "", "CAT.lengthunits", dpBiometric.getWaistCircumferenceUnitCatalogVersion(), "", ""));
			}
			if(StringUtils.isNotEmpty(dpBiometric.getInformationSourceWaistCircumferenceCatalogVersion())){
				value.setInformationSource(MdmUtils.createCodedEntry(dpBiometric.getInformationSourceWaistCircumference(), "", "CAT.infosource", dpBiometric.getInformationSourceWaistCircumferenceCatalogVersion(), "", ""));
			}
			value.setParameterCode(MdmUtils.createCodedEntry("56086-2", "Waist circumference", "LOINC", "2.56", "", "LOINC 56086-2"));
			waist.setValue(value);
		}
	}
}
