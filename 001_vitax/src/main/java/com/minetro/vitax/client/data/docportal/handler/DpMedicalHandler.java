/*
 * Base handler that stores every medical object passed to addMedical in the MdmRecordData given at
 * construction.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.AbstractMedicalHandler;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.medical.api.MdmRecordData;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMedicalHandler extends AbstractMedicalHandler {

	private static final Logger log = LoggerFactory.getLogger(DpMedicalHandler.class);

	private MdmRecordData mdmRecordData = null;
	
	public DpMedicalHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime,
			MdmRecordData mdmRecordData) {
		super(currentInstitution, vxPatientUid, currentDateTime);
		this.mdmRecordData = mdmRecordData;
	}

	@Override
	protected void addMedical(MDO medical) {
		// Objects are filed under the current institution's uid. A null mdmRecordData makes this
		// throw a NullPointerException.
		mdmRecordData.addMedicalData(this.getCurrentInstitution().getVxInstitutionUid(), medical);
	}

	public MdmRecordData getMdmRecordData() {
		return mdmRecordData;
	}
}
