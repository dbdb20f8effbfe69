/*
 * Abstract base for free-text medical records whose text lives in a subclass-specific field,
 * reached through getFieldText and setFieldText. fromMdmRecordData reads a FreeText value from an
 * MDO, taking dates, text, category and comment, while toMdmRecordData builds a fresh instance of
 * the concrete subclass from a portal object and hands that copy to DpFreeTextHandler. Two dates
 * are kept, the valueDate with date and time and the deprecated day-only date, and both the
 * treatment date and the record date prefer valueDate and fall back to date.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.FreeText;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpFreeTextHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DpFreeText extends DpMedicalDataEsRelevant {
    // don't change serialVersionUID!!
    private static final long serialVersionUID = -1756978553780601443L;

    private static final Logger log = LoggerFactory.getLogger(DpFreeText.class);

    /**
     * Starts as the type passed to the constructor and may be replaced by the FreeText category in
     * fromMdmRecordData.
     */
    private MedicalContentType medicalContentType;

    @SuppressWarnings("deprecation")
    @DpName
    @Deprecated
    private DpDate date = new DpDate();

    @DpName
    private DpDateTime valueDate = new DpDateTime();

    public DpFreeText(HostActionType dpHostActionType, MedicalContentType medType) {
        super(dpHostActionType);
        setMedicalContentType(medType);
    }

    public DpFreeText(ObjectstateObject objectstateObject, HostActionType dpHostActionType, MedicalContentType medType) throws ClientException {
        super(dpHostActionType);
        setMedicalContentType(medType);
    }

    public abstract String getFieldText();

    public abstract void setFieldText(String text);

    @SuppressWarnings("deprecation")
    public DpDate getDate() {
        return date;
    }

    @SuppressWarnings("deprecation")
    public void setDate(DpDate date) {
        this.date = date;
    }

    @Override
    public MedicalContentType getMedicalContentType() {
        return medicalContentType;
    }

    @Override
    public void fromMdmRecordAssociationsData(MDO dataRecord, List<MDO> associations) {
        // No associations
    }

    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientId, MdmRecordData medicalData) throws ClientException {
        DpFreeText dpRecord = null;
        try {
            // Needs an accessible no-argument constructor on the runtime subclass; any failure,
            // including an abstract class, becomes a ClientException of type UNKNOWN.
            dpRecord = this.getClass().newInstance();
        } catch (Exception exn) {
            throw new ClientException(ClientErrorType.UNKNOWN, "Class " + getClass().getName() + " must have a default constructor");
        }
        // The mapped record is the new copy filled from the portal object, not this instance, so
        // this instance's own field values do not reach the handler.
        dpRecord.fromObjectstateObject(objectstateObject);

        DpFreeTextHandler.createMdmRecordData(institution, vxPatientId, getMedicalDateTime(dpRecord), medicalData).mapMdmRecordData(dpRecord);
    }

    private DateTime getMedicalDateTime(DpFreeText dpRecord) {
        // Example: an empty valueDate and a date holding a day gives that day as a DateTime; both
        // empty gives null, which is passed to the handler as is.
        return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ?
                dpRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpRecord.getDate()) ?
                new DateTime(dpRecord.getDate().getDate())
                : null;
    }

    @Override
    public void fromMdmRecordData(MDO mdm) {
        if (mdm.getValue() != null && mdm.getValue() instanceof FreeText) {
            FreeText freeText = (FreeText) mdm.getValue();
            if (mdm.getDate() != null) {
                // normalize dates
                Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
                CalendarTools.normalize(c);
                setDate(new DpDate(c.getTime()));
            }
            if (freeText.getDate() != null) {
                setValueDate(new DpDateTime(freeText.getDate()));
            }
            setFieldText(freeText.getText());
            // Empty categories are skipped; a non-empty one must match an enum constant name
            // exactly, otherwise the warning is logged and the current content type stays.
            if (!StringTools.isEmpty(freeText.getCategory())) {
                try {
                    setMedicalContentType(MedicalContentType.valueOf(freeText.getCategory()));
                } catch (IllegalArgumentException exn) {
                    log.warn("Couldn't map medical content type from freeText category {}", freeText.getCategory());
                }
            }
            setComment(freeText.getComment());

            // set basic attributes
            setDataRecordID(mdm.getExId());
            setMdoId(mdm.getId());
        } else {
            // Nothing is set in this branch, so ids, dates and text keep their previous values.
            log.error("Unknown class {} for medicalContentType or empty value {}", mdm.getClass().toString(), mdm.getValue());
        }
    }

    @Override
    public void setMedicalContentType(MedicalContentType medicalContentType) {
        this.medicalContentType = medicalContentType;
    }

    @Override
    public Calendar getTreatmentDate() {
        // Same preference as the MDM record date: valueDate first, then the deprecated date, else
        // null.
        return DpDateTime.isNotEmpty(getValueDate()) ?
                getValueDate().getCalendar()
                : DpDate.isNotEmpty(getDate()) ?
                getDate().getCalendar()
                : null;
    }

    public DpDateTime getValueDate() {
        return valueDate;
    }

    public void setValueDate(DpDateTime valueDate) {
        this.valueDate = valueDate;
    }

    /**
     * Constant record type; subclasses inherit it unless they override it.
     */
    public String getMdmRecordType() {
        return "core.FreeText";
    }
}
