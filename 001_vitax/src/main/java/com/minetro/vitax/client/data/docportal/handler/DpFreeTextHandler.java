/*
 * Maps a DocPortal free-text item onto a new "core.freetext" medical record for the patient, using
 * the setup inherited from DpMedicalHandler; instances come only from the static factory because
 * the constructor is private.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpFreeText;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.FreeTextRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.Locale;

import org.joda.time.DateTime;

public class DpFreeTextHandler extends DpMedicalHandler {

    public static DpFreeTextHandler createMdmRecordData(final Institution currentInstitution, final String patientId, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        return new DpFreeTextHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    private DpFreeTextHandler(final Institution currentInstitution, final String vxPatientUid, final DateTime currentDateTime, final MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    /**
     * The date is copied only when the value date is not empty. Category takes the content type's
     * constant name while type takes its name localized for the JVM default locale; both stay
     * unset when there is no content type.
     */
    public void mapMdmRecordData(final DpFreeText dpFreeText) throws ClientException {
        final MDO mdmRecord = createMdmRecordData(new MDO(), "core.freetext", getVxPatientUid(), dpFreeText.getDataRecordID());
        final FreeTextRecord value = new FreeTextRecord();
        if (DpDateTime.isNotEmpty(dpFreeText.getValueDate())) {
            value.setDate(dpFreeText.getValueDate().getDateTime());
        }
        value.setText(dpFreeText.getFieldText());
        value.setComment(dpFreeText.getComment());
        if (dpFreeText.getMedicalContentType() != null) {
            value.setCategory(dpFreeText.getMedicalContentType().name());
            value.setType(dpFreeText.getMedicalContentType().getLocalizedName(Locale.getDefault()));
        }
        mdmRecord.setValue(value);
    }
}
