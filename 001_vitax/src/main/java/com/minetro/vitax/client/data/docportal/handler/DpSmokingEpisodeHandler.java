/*
 * Turns one smoking episode record read from doc portal into a core.behaviour.smokingEpisode
 * record. The static factory builds a handler bound to an institution, patient id, time and target
 * record data. mapMdmRecordData then gets an MDO from the base class, keyed by the patient uid and
 * the episode's record id. It fills a SmokingEpisodeRecord field by field and attaches it as that
 * MDO's value.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.medical.DpSmokingEpisodeRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.SmokingEpisodeRecord;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.SmokingStatus;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class DpSmokingEpisodeHandler extends DpMedicalHandler {

    /**
     * The only way to get a handler, since the constructor is private; patientId becomes the
     * vxPatientUid that mapMdmRecordData later reads back through getVxPatientUid().
     */
    public static DpSmokingEpisodeHandler createMdmRecordData(final Institution currentInstitution,
            final String patientId, final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        return new DpSmokingEpisodeHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    private DpSmokingEpisodeHandler(final Institution currentInstitution, final String vxPatientUid,
            final DateTime currentDateTime, final MdmRecordData mdmRecordData) {
        super(currentInstitution, vxPatientUid, currentDateTime, mdmRecordData);
    }

    public void mapMdmRecordData(final DpSmokingEpisodeRecord dpSmokingEpisode) throws ClientException {

        // This is the inherited instance overload taking an MDO, not the static factory above; the
        // value is attached only at the end, so if any step below throws, the MDO is left without
        // a value.
        final MDO mdmRecord = createMdmRecordData(new MDO(), "core.behaviour.smokingEpisode", getVxPatientUid(),
                dpSmokingEpisode.getDataRecordID());
        final SmokingEpisodeRecord value = new SmokingEpisodeRecord();

        // Dates are copied only when present, so an empty doc portal date leaves the field unset.
        if (DpDateTime.isNotEmpty(dpSmokingEpisode.getValueDate())) {
            // core.behaviour.smokingEpisode.0000.date
            value.setDate(dpSmokingEpisode.getValueDate().getDateTime());
        }

        // core.behaviour.smokingEpisode.0000.cigarettesPerDay
        value.setCigarettesPerDay(MdmUtils.createUnitValue(dpSmokingEpisode.getCigarettesPerDay(), "1"));

        // Codierung Einheit in Ordnung bringen
        if (value.getCigarettesPerDay() != null) {
            // The null check allows createUnitValue to return null, and then no coding is set;
            // otherwise the unit coding becomes a UCUM entry with code "1", matching the unit
            // passed above.
            value.getCigarettesPerDay().setUnitCoding(
                    MdmUtils.createCodedEntry("1", "Unit", "UCUM", "1.8.2", "2.16.840.1.113883.6.8", "Unit"));
        }

        final String smokingStatus = dpSmokingEpisode.getSmokingStatus();
        // The status text is upper-cased and must then match a SmokingStatus constant name
        // exactly, or valueOf throws IllegalArgumentException, which is not caught here; a null or
        // empty status leaves the code unset.
        if (StringUtils.isNotEmpty(smokingStatus)) {
            // core.behaviour.smokingEpisode.0000.smokingStatus
            value.setCode(MdmUtils.createCodedEntry(
                    SmokingStatus.valueOf(smokingStatus.toUpperCase()).name(), null, "CAT.smokingstatus",
                    dpSmokingEpisode.getSmokingStatusCatalogVersion(), "", ""));
        }

        // core.behaviour.smokingEpisode.0000.comment
        value.setComment(dpSmokingEpisode.getComment());

        // Begin and end are checked with DpDate rather than DpDateTime, and each is wrapped in a
        // new joda DateTime; either one may be set without the other.
        if (DpDate.isNotEmpty(dpSmokingEpisode.getEndOfSmoking())) {
            // core.behaviour.smokingEpisode.0000.endDate
            value.setEndDate(new DateTime(dpSmokingEpisode.getEndOfSmoking().getDpDateTime().getDateTime()));
        }

        if (DpDate.isNotEmpty(dpSmokingEpisode.getBeginOfSmoking())) {
            // core.behaviour.smokingEpisode.0000.startDate
            value.setStartDate(new DateTime(dpSmokingEpisode.getBeginOfSmoking().getDpDateTime().getDateTime()));
        }

        mdmRecord.setValue(value);
    }
}
