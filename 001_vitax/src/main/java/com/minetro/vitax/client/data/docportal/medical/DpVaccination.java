/*
 * Holds a performed vaccination and converts it between a host object state and MDM records.
 * toMdmRecordData rebuilds an instance from the object state, chooses its medical timestamp and
 * lets DpPerformedVaccinationHandler map it. fromMdmRecordData reads an MDO whose value is either
 * a LegacyPerformedVaccinationRecord or an ImmunizationRecord. It maps both shapes onto the same
 * charge, diagnosisCode and vaccine fields. The two date methods choose dates in opposite orders:
 * getMedicalDateTime prefers valueDate and getTreatmentDate prefers date.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.Medical;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpPerformedVaccinationHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.ImmunizationRecord;
import com.minetro.vitax.client.medical.data.LegacyPerformedVaccinationRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.StringTools;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpVaccination extends DpMedicalData {

    private static final long serialVersionUID = 1520614383092100593L;

    private static final Logger log = LoggerFactory.getLogger(DpVaccination.class);

    public DpVaccination() {
        super(HostActionType.Vaccination);
    }

    public DpVaccination(ObjectstateObject objectstateObject) throws ClientException {
        super(HostActionType.Vaccination);
        if (objectstateObject != null) {
            fromObjectstateObject(objectstateObject);
        }
    }

    @DpName
    private DpDate date = new DpDate();
    @DpName
    private DpDateTime valueDate = new DpDateTime();
    /**
     * Receives the batch number from legacy records and the lot number from immunization records.
     */
    @DpName
    private String charge;
    @DpName
    private String diagnosisCode;
    @DpName
    private String vaccine;

    public DpDate getDate() {
        return date;
    }

    public void setDate(DpDate date) {
        this.date = date;
    }

    public DpDateTime getValueDate() {
        return valueDate;
    }

    public void setValueDate(DpDateTime valueDate) {
        this.valueDate = valueDate;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getDiagnosisCode() {
        return diagnosisCode;
    }

    public void setDiagnosisCode(String diagnosisCode) {
        this.diagnosisCode = diagnosisCode;
    }

    public String getVaccine() {
        return vaccine;
    }

    public void setVaccine(String vaccine) {
        this.vaccine = vaccine;
    }

    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientUid, MdmRecordData mdmRecordData) throws ClientException {
        // Uses a fresh instance read from objectstateObject rather than this object's fields.
        DpVaccination dpVaccination = new DpVaccination(objectstateObject);
        DpPerformedVaccinationHandler dpPerformedVaccinationHandler = DpPerformedVaccinationHandler.createMdmRecordData(institution, vxPatientUid, getMedicalDateTime(dpVaccination), mdmRecordData);
        dpPerformedVaccinationHandler.mapMdmRecordData(dpVaccination);
    }

    /**
     * Prefers valueDate; otherwise converts date with new DateTime(Date) in Joda's default zone,
     * and returns null when both are empty.
     */
    private DateTime getMedicalDateTime(DpVaccination dpVaccination) {
        return DpDateTime.isNotEmpty(dpVaccination.getValueDate())
                ? dpVaccination.getValueDate().getDateTime()
                : DpDate.isNotEmpty(dpVaccination.getDate()) ? new DateTime(dpVaccination.getDate().getDate()) : null;
    }

    @Override
    public void fromMdmRecordData(MDO mdo) {

        // The whole import is skipped when the MDO has no record date, even if its value carries
        // data. Otherwise the value must be castable to Medical to read the value date.
        if (mdo.getDate() != null) {
            Calendar calendar = (mdo.getDate()).toCalendar(Locale.getDefault());
            CalendarTools.normalize(calendar);
            setDate(new DpDate(calendar.getTime()));

            if (((Medical) mdo.getValue()).getDate() != null) {
                setValueDate(new DpDateTime(((Medical) mdo.getValue()).getDate()));
            }

            // IDs and dates are set before the type check, so an unrecognised value type still
            // leaves them filled.
            setDataRecordID(mdo.getExId());
            setMdoId(mdo.getId());

            if (mdo.getValue() instanceof LegacyPerformedVaccinationRecord) {
                LegacyPerformedVaccinationRecord vaccination = (LegacyPerformedVaccinationRecord) mdo.getValue();
                // In legacy records the vaccination type's description becomes diagnosisCode. Null
                // parts are skipped, but the batch number is copied as is, null included.
                if (vaccination.getVaccinationType() != null) {
                    setDiagnosisCode(vaccination.getVaccinationType().getDescription());
                }

                if (vaccination.getVaccine() != null) {
                    setVaccine(vaccination.getVaccine().getDescription());
                }
                setCharge(vaccination.getBatchNumber());

            } else if (mdo.getValue() instanceof ImmunizationRecord) {
                ImmunizationRecord vaccination = (ImmunizationRecord) mdo.getValue();

                setCharge(vaccination.getLotNumber());

                // Diagnosis and vaccine are copied only when their description is non-empty, so an
                // empty one keeps any earlier value.
                if (vaccination.getDiagnosis() != null && !StringTools.isEmpty(vaccination.getDiagnosis().getDescription())) {
                    setDiagnosisCode(vaccination.getDiagnosis().getDescription());
                }
                if (vaccination.getVaccine() != null && !StringTools.isEmpty(vaccination.getVaccine().getDescription())) {
                    setVaccine(vaccination.getVaccine().getDescription());
                }
            } else {
                // Any other value type is only logged; charge, diagnosisCode and vaccine stay as
                // they were.
                log.info("Unknown class {} for medicalContentType {}", mdo.getClass().toString(), mdo.getType());
                log.warn("Import for mdo {} with class {} failed!!", mdo.getType(), mdo.getClass().toString());
            }
        }
    }

    @Override
    public Calendar getTreatmentDate() {
        // Prefers date and falls back to valueDate. A record with both set reports date here but
        // valueDate from getMedicalDateTime.
        return (DpDate.isNotEmpty(getDate())
                ? getDate().getCalendar()
                : (DpDateTime.isNotEmpty(getValueDate()) ? getValueDate().getCalendar() : null));
    }

    @Override
    public void fromMdmRecordAssociationsData(@SuppressWarnings("unused") MDO parentMdo, @SuppressWarnings("unused") List<MDO> childMdos) {
    }
}
