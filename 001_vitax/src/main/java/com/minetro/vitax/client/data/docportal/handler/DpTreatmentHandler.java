/*
 * Turns one patient file treatment record from doc portal into a core.treatment record. The
 * factory binds a handler to institution, patient and target record data, and mapMdmRecordData
 * gets the MDO from the base class, fills a TreatmentRecord and attaches it as the MDO's value.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileTreatmentRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.TreatmentRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.joda.time.DateTime;

public class DpTreatmentHandler extends DpMedicalHandler {

    public static DpTreatmentHandler createMdmRecordData(final Institution currentInstitution,
            final String patientId, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        return new DpTreatmentHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    private DpTreatmentHandler(final Institution currentInstitution, final String vxPatientUid,
            final DateTime currentDateTime, final MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    /**
     * Throws ClientException only through the inherited createMdmRecordData; the copying steps
     * below declare no checked exception.
     */
    public void mapMdmRecordData(final DpPatientFileTreatmentRecord dpTreatment) throws ClientException {

        final MDO mdmRecord = createMdmRecordData(new MDO(), "core.treatment", getVxPatientUid(),
                dpTreatment.getDataRecordID());
        final TreatmentRecord value = new TreatmentRecord();

        // An empty date leaves the field unset; the record's text becomes the description, and
        // text and comment are copied even when null.
        if (DpDateTime.isNotEmpty(dpTreatment.getValueDate())) {
            // core.treatment.0000.date
            value.setDate(dpTreatment.getValueDate().getDateTime());
        }

        // core.treatment.0000.description
        value.setDescription(dpTreatment.getText());

        // core.treatment.0000.comment
        value.setComment(dpTreatment.getComment());

        // Attaching the value last means a failing step above leaves the MDO without a value.
        mdmRecord.setValue(value);
    }
}
