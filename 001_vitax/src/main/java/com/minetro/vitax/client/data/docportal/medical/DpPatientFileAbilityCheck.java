/*
 * Represents an ability check of a patient file for the document portal and converts it in both
 * directions with the MDM model. fromMdmRecordData fills the dates, ids, name and result from an
 * AbilityCheckRecord value and only logs when the value has another type. toMdmRecordData reads a
 * fresh record from a portal object, picks its medical date with the value date first, and lets
 * DpAbilityCheckHandler map it. getTreatmentDate reads the same two dates in the opposite order.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpAbilityCheckHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AbilityCheckRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileAbilityCheck extends DpMedicalData {
    private static final long serialVersionUID = -3755598210161028363L;
    private static final Logger log = LoggerFactory.getLogger(DpPatientFileAbilityCheck.class);

    public DpPatientFileAbilityCheck() {
        super(HostActionType.PatientFileAbilityCheck);
    }

    /**
     * Unlike the no-argument constructor, this one reads the given object into the fields; with
     * null it behaves like the no-argument constructor.
     */
    public DpPatientFileAbilityCheck(final ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientFileAbilityCheck);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    /**
     * Both date fields start as freshly built objects rather than null, so the isNotEmpty checks
     * always get an instance until a setter replaces it.
     */
    @DpName
    private DpDate date = new DpDate();
    @DpName
    private DpDateTime valueDate = new DpDateTime();
    @DpName
    private String name;
    @DpName
    private String resultText;

    public DpDate getDate() {
        return this.date;
    }

    public void setDate(final DpDate date) {
        this.date = date;
    }

    public DpDateTime getValueDate() {
        return this.valueDate;
    }

    public void setValueDate(final DpDateTime valueDate) {
        this.valueDate = valueDate;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getResultText() {
        return this.resultText;
    }

    public void setResultText(final String resultText) {
        this.resultText = resultText;
    }

    @Override
    public void toMdmRecordData(final ObjectstateObject object, final Institution currentInstitution, final String vxPatientUid, final MdmRecordData mdmRecordData)
            throws ClientException {
        final DpPatientFileAbilityCheck dpRecord = new DpPatientFileAbilityCheck(object);
        // Maps a new record read from the object, not this instance; a ClientException from
        // reading it propagates.
        DpAbilityCheckHandler.createMdmRecordData(currentInstitution, vxPatientUid, this.getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
    }

    /**
     * Value date first, then the record date as a DateTime at that Date's instant, else null.
     */
    private DateTime getMedicalDateTime(final DpPatientFileAbilityCheck dpRecord) {
        return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpRecord.getDate()) ? new DateTime(dpRecord.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(final MDO mdm) {
        if (mdm.getValue() != null && mdm.getValue() instanceof AbilityCheckRecord) {
            final AbilityCheckRecord abilityCheck = (AbilityCheckRecord) mdm.getValue();
            // The MDO date passes through a default-locale Calendar and CalendarTools.normalize
            // before it becomes the record date.
            if (mdm.getDate() != null) {
                final Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
                CalendarTools.normalize(c);
                this.setDate(new DpDate(c.getTime()));
            }

            // The value date is replaced only when the check carries its own date.
            if (abilityCheck.getDate() != null) {
                this.setValueDate(new DpDateTime(abilityCheck.getDate()));
            }
            this.setDataRecordID(mdm.getExId());
            this.setMdoId(mdm.getId());
            // The name comes only from the code description; without a code it keeps its earlier
            // value.
            if (abilityCheck.getCode() != null) {
                this.setName(abilityCheck.getCode().getDescription());
            }
            // Set unconditionally, so a null result overwrites the field with null.
            this.setResultText(abilityCheck.getResult());
        } else {
            // A null or foreign value leaves this record unchanged and only writes an info and a
            // warning line; nothing is thrown.
            log.info("Unknown class {} for medicalContentType {} ", mdm.getClass().toString(), mdm.getType());
            log.warn("Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString());
        }
    }

    @Override
    public void fromMdmRecordAssociationsData(final MDO parentMdo, final List<MDO> childMdos) {
    }

    /**
     * Record date first, then value date, then null. Example: with both dates set this returns the
     * record date, while getMedicalDateTime picks the value date.
     */
    @Override
    public Calendar getTreatmentDate() {
        return DpDate.isNotEmpty(this.getDate()) ? this.getDate().getCalendar() : DpDateTime.isNotEmpty(this.getValueDate()) ? this.getValueDate().getCalendar() : null;
    }
}
