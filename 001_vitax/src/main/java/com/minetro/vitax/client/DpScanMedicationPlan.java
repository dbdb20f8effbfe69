/*
 * Scans medication plan data through a DocPortal connector, using the table name MedicationPlan.
 * Its scan flag is merged into the request built by DpScanMedicalData. hideProperty hides only the
 * dataRecordId property, compared case-insensitively, and keeps all other properties visible.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scan of medication plan data with DocPortal.
 */
public class DpScanMedicationPlan extends DpScanPatientFile<DpMedicationPlan> {
	private static final Logger log = LoggerFactory.getLogger(DpScanMedicationPlan.class);

	/**
	 * Constructor.
	 */
	public DpScanMedicationPlan(IConnector connector) {
		super(connector, DpMedicationPlan.class, "MedicationPlan");
	}

	@Override
	protected Map<String, Object> getSpecialScanParams() {
		HashMap<String, Object> scanParams = new HashMap<String,Object>();
		// DpScanMedicalData adds this flag only when it created this scanner, that is, when
		// scanTypes is null or contains MEDICATION_PLAN.
		scanParams.put("medicationplan", "true");
		return scanParams;
	}


	@Override
	public boolean hideProperty(DpPropertyDescription property) {

		if (StringUtils.equalsIgnoreCase(property.getProperty(), "dataRecordId")) {
			return true;
		}
		return false;
	}

}
