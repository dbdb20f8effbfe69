/*
 * Represents an accident entry of a patient file for the document portal and converts it in both
 * directions with the MDM model. fromMdmRecordData copies the dates, ids, description and location
 * out of an AccidentRecord value and only logs for any other value. toMdmRecordData builds a
 * record from a portal object, chooses a medical date from it and passes both to
 * DpAccidentHandler. The medical date and the treatment date look at the same two fields but in
 * opposite order.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpAccidentHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AccidentRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpPatientFileAccidentRecord extends DpMedicalData {
    private static final long serialVersionUID = 2990550586468429868L;
    private static final Logger log = LoggerFactory.getLogger(DpPatientFileAccidentRecord.class);

    public DpPatientFileAccidentRecord() {
        super(HostActionType.PatientFileAccidentRecord);
    }

    /**
     * When the object is non-null, its content is read into the fields; a null object gives an
     * empty record like the no-argument constructor.
     */
    public DpPatientFileAccidentRecord(final ObjectstateObject object) throws ClientException {
        super(HostActionType.PatientFileAccidentRecord);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    /**
     * Date fields are initialised to new objects, not null, so the date helpers below always
     * receive an instance unless a setter stores null.
     */
    @DpName
    private DpDate date = new DpDate();
    @DpName
    private DpDateTime valueDate = new DpDateTime();
    @DpName
    private String description;
    @DpName
    private String locationText;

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

    public String getDescription() {
        return this.description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getLocationText() {
        return this.locationText;
    }

    public void setLocationText(final String locationText) {
        this.locationText = locationText;
    }

    @Override
    public void toMdmRecordData(final ObjectstateObject object, final Institution currentInstitution, final String vxPatientUid, final MdmRecordData mdmRecordData)
            throws ClientException {
        // The mapping uses a record freshly read from the object, so the state of this instance
        // plays no part; reading failures surface as ClientException.
        final DpPatientFileAccidentRecord dpRecord = new DpPatientFileAccidentRecord(object);
        DpAccidentHandler.createMdmRecordData(currentInstitution, vxPatientUid, this.getMedicalDateTime(dpRecord), mdmRecordData).mapMdmRecordData(dpRecord);
    }

    /**
     * Prefers the value date; if it is empty, the record date is wrapped as a DateTime; if both
     * are empty the handler receives null.
     */
    private DateTime getMedicalDateTime(final DpPatientFileAccidentRecord dpRecord) {
        return DpDateTime.isNotEmpty(dpRecord.getValueDate()) ? dpRecord.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpRecord.getDate()) ? new DateTime(dpRecord.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(final MDO mdm) {
        // Only AccidentRecord values are imported; a null value also falls to the logging branch.
        if (mdm.getValue() != null && mdm.getValue() instanceof AccidentRecord) {
            final AccidentRecord accident = (AccidentRecord) mdm.getValue();
            // The MDO date is converted to a Calendar in the default locale and normalized by
            // CalendarTools before it is stored as the record date.
            if (mdm.getDate() != null) {
                final Calendar c = mdm.getDate().toCalendar(Locale.getDefault());
                CalendarTools.normalize(c);
                this.setDate(new DpDate(c.getTime()));
            }

            // The accident's own date, when present, becomes the value date; otherwise the earlier
            // value date stays.
            if (accident.getDate() != null) {
                this.setValueDate(new DpDateTime(accident.getDate()));
            }
            this.setDataRecordID(mdm.getExId());
            this.setMdoId(mdm.getId());
            // Description and location are copied even when null, replacing earlier values.
            this.setDescription(accident.getDescription());
            this.setLocationText(accident.getLocation());
        } else {
            // Nothing is imported here; an info and a warning line are logged and no exception is
            // thrown.
            log.info("Unknown class {} for medicalContentType {} ", mdm.getClass().toString(), mdm.getType());
            log.warn("Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString());
        }
    }

    @Override
    public void fromKeyValues(final String sdkType, final Map<String, List<String>> keyValues) {
    }

    @Override
    public void fromMdmRecordAssociationsData(final MDO parentMdo, final List<MDO> childMdos) {
    }

    /**
     * Looks at the record date before the value date and returns null when both are empty.
     * Example: a record with only a value date returns that value date's calendar.
     */
    @Override
    public Calendar getTreatmentDate() {
        return DpDate.isNotEmpty(this.getDate()) ? this.getDate().getCalendar() : DpDateTime.isNotEmpty(this.getValueDate()) ? this.getValueDate().getCalendar() : null;
    }
}
