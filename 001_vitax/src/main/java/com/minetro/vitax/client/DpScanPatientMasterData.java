/*
 * Binds the generic scanner to DpPatient entities and the PatientMasterData table, using the
 * connector-only constructor, so no client API is set for uploads.
 */
package com.minetro.vitax.client;

import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.vitax.client.data.docportal.DpPatient;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpScanPatientMasterData extends DpScanPatientFile<DpPatient> {

    private final static Logger log = LoggerFactory.getLogger(DpScanPatientMasterData.class);

    public DpScanPatientMasterData(IConnector connector) {
        super(connector, DpPatient.class, "PatientMasterData");
    }
    

    /**
     * Adds no extra scan parameters to the base scan input.
     */
    @Override
    protected Map<String, Object> getSpecialScanParams() {
        return new HashMap<String, Object>();
    }
}
