/*
 * Turns one patient file symptom record from doc portal into a core.symptom record. The factory
 * binds a handler to institution, patient and target record data, and mapMdmRecordData gets the
 * MDO from the base class, fills a SymptomRecord and attaches it as the MDO's value.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileSymptomsRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.SymptomRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import org.joda.time.DateTime;

public class DpSymptomsHandler extends DpMedicalHandler {

    public static DpSymptomsHandler createMdmRecordData(final Institution currentInstitution,
            final String patientId, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        return new DpSymptomsHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    private DpSymptomsHandler(final Institution currentInstitution, final String vxPatientUid,
            final DateTime currentDateTime, final MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    public void mapMdmRecordData(final DpPatientFileSymptomsRecord dpSymptom) throws ClientException {

        // The record is keyed by the patient uid given to the factory and the symptom's own data
        // record id.
        final MDO mdmRecord = createMdmRecordData(new MDO(), "core.symptom", getVxPatientUid(),
                dpSymptom.getDataRecordID());
        final SymptomRecord value = new SymptomRecord();

        // The date is copied only when present; description and comment below are copied as they
        // are, even when null.
        if (DpDateTime.isNotEmpty(dpSymptom.getValueDate())) {
            // core.symptom.0000.date
            value.setDate(dpSymptom.getValueDate().getDateTime());
        }

        // core.symptom.0000.description
        value.setDescription(dpSymptom.getText());

        // core.symptom.0000.comment
        value.setComment(dpSymptom.getComment());

        // Attaching the value last means a failing step above leaves the MDO without a value.
        mdmRecord.setValue(value);
    }
}
