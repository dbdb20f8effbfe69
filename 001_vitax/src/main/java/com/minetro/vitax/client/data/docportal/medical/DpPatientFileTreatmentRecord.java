/*
 * Maps a free-text treatment entry between a host object state and MDM records. toMdmRecordData
 * rebuilds a fresh instance from the given object state, picks a medical timestamp from it and
 * hands both to DpTreatmentHandler for mapping. fromMdmRecordData goes the other way: it fills
 * dates, IDs, text, comment and content type from an MDO whose value is a Treatment or
 * PhysicalTherapy, and leaves any other value to DpFreeText. The single text field also serves as
 * the free-text field through getFieldText and setFieldText. The content type set at construction
 * can be changed by a later import.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.PhysicalTherapy;
import com.jalmenex.life.mdm.core.Treatment;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpTreatmentHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class DpPatientFileTreatmentRecord extends DpFreeText {

    private static final long serialVersionUID = 3250371816919442007L;

    @DpName
    private String text;

    public DpPatientFileTreatmentRecord() {
        // Starts as TREATMENT; fromMdmRecordData may later switch it to PERMANENT_TREATMENT or
        // PHYSICAL_TREATMENT.
        super(HostActionType.PatientFileTreatmentRecord, MedicalContentType.TREATMENT);
    }

    public DpPatientFileTreatmentRecord(ObjectstateObject objectstateObject) throws ClientException {
        super(objectstateObject, HostActionType.PatientFileTreatmentRecord, MedicalContentType.TREATMENT);
        // Fields are read from the object state only when one is given; with null, the instance
        // keeps whatever the superclass constructor set.
        if (objectstateObject != null) {
            fromObjectstateObject(objectstateObject);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public String getFieldText() {
        return getText();
    }

    @Override
    public void setFieldText(String fieldText) {
        setText(fieldText);
    }

    @Override
    public String getMdmRecordType() {
        return "core.freetext.treatment";
    }
    
    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
        // Works on a new instance built from objectstateObject, not on this one, so this object's
        // own field values play no part here.
        DpPatientFileTreatmentRecord dpPatientFileTreatmentRecord = new DpPatientFileTreatmentRecord(objectstateObject);
        DpTreatmentHandler dpTreatmentHandler = DpTreatmentHandler.createMdmRecordData(institution, vxPatientUid, getMedicalDateTime(dpPatientFileTreatmentRecord), mdmRecordData);
        dpTreatmentHandler.mapMdmRecordData(dpPatientFileTreatmentRecord);
    }

    /**
     * Prefers the value date. If it is empty, falls back to the plain date converted with new
     * DateTime(Date), which uses Joda's default time zone, and returns null when both are empty.
     */
    private DateTime getMedicalDateTime(DpPatientFileTreatmentRecord dpPatientFileTreatmentRecord) {
        return DpDateTime.isNotEmpty(dpPatientFileTreatmentRecord.getValueDate())
                ? dpPatientFileTreatmentRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpPatientFileTreatmentRecord.getDate()) ? new DateTime(dpPatientFileTreatmentRecord.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(MDO mdo) {
        // Date and IDs are copied for any non-null value, including value types that are later
        // handed to the superclass.
        if (mdo.getValue() != null) {
            if (mdo.getDate() != null) {
                Calendar calendar = (mdo.getDate()).toCalendar(Locale.getDefault());
                CalendarTools.normalize(calendar);
                setDate(new DpDate(calendar.getTime()));
            }
            setDataRecordID(mdo.getExId());
            setMdoId(mdo.getId());
        }
        // Value types are checked in order, Treatment then PhysicalTherapy; a null or any other
        // value is passed to DpFreeText.fromMdmRecordData.
        if (mdo.getValue() != null && mdo.getValue() instanceof Treatment) {
            Treatment treatment = (Treatment) mdo.getValue();
            setFieldText(treatment.getDescription());
            if (treatment.getDate() != null) {
                setValueDate(new DpDateTime(treatment.getDate()));
            }
            // A null permanent flag counts as false, so a Treatment with permanent unset gets
            // TREATMENT.
            if (treatment.getPermanent() != null && (treatment.getPermanent())) {
                setMedicalContentType(MedicalContentType.PERMANENT_TREATMENT);
            } else {
                setMedicalContentType(MedicalContentType.TREATMENT);
            }
            setComment(treatment.getComment());
        } else if (mdo.getValue() != null && mdo.getValue() instanceof PhysicalTherapy) {
            PhysicalTherapy physicalTherapy = (PhysicalTherapy) mdo.getValue();
            setFieldText(physicalTherapy.getDescription());
            setMedicalContentType(MedicalContentType.PHYSICAL_TREATMENT);
            if (physicalTherapy.getDate() != null) {
                setValueDate(new DpDateTime(physicalTherapy.getDate()));
            }
            setComment(physicalTherapy.getComment());
        } else {
            super.fromMdmRecordData(mdo);
        }
    }
}
