/*
 * Converts appointments between the legacy eservices type and the shared client Appointment. The
 * static entry points each create a throwaway mapper instance and delegate to it. Legacy-to-client
 * mapping merges into a target: most fields are taken from the legacy object only when present and
 * otherwise keep the target's value. Client-to-legacy mapping goes through a DpAppointment, which
 * is filled first and then turned into the legacy form.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.business.util.DateTimeTools;
import com.minetro.vitax.client.data.docportal.DpAppointment;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AppointmentMapper {

    private AppointmentMapper() {
        // It's an utility class
    }

    public static Appointment mapLegacyAppointment(IEsAppointmentDpo legacy) {
        AppointmentMapper mapper = new AppointmentMapper();
        return mapper.mapAppointment(legacy);
    }

    public static Appointment mapLegacyAppointment(IEsAppointmentDpo legacy, Appointment target) {
        AppointmentMapper mapper = new AppointmentMapper();
        return mapper.mapAppointment(legacy, target);
    }

    public static IEsAppointmentDpo mapToLegacyAppointment(Appointment appointment ) {
        AppointmentMapper mapper = new AppointmentMapper();
        return mapper.mapToEsAppointment( appointment);
    }

    /**
     * The order matters: toDpAppointment must fill the DpAppointment before toEsAppointment reads
     * it.
     */
    private IEsAppointmentDpo mapToEsAppointment(Appointment appointment) {
        DpAppointment dpAppointment = new DpAppointment();
        dpAppointment.toDpAppointment( appointment);
        return dpAppointment.toEsAppointment();
    }

    /**
     * Unlike the two-argument form, a null legacy object here gives null, not an empty
     * Appointment.
     */
    private Appointment mapAppointment(IEsAppointmentDpo legacy) {
        if (legacy == null) {
            return null; // nothing to copy
        }

        return mapAppointment(legacy, new Appointment());
    }

    private Appointment mapAppointment(IEsAppointmentDpo legacy, Appointment result) {
        if (legacy == null) {
            return result; // nothing to copy
        }

        // Merge rule for text fields: an empty or null legacy value keeps whatever the target
        // already holds.
        result.setId(StringUtils.isNotEmpty(legacy.getUid()) ? legacy.getUid() : result.getId());

        result.setCalendarExId(StringUtils.isNotEmpty(legacy.getCalendarExId()) ? legacy.getCalendarExId() : result.getCalendarExId());
        result.setExId(StringUtils.isNotEmpty(legacy.getExId()) ? legacy.getExId() : result.getExId());

        // The status is matched by constant name; a legacy status whose name has no
        // AppointmentStatus constant leaves the target's status as it was.
        if (legacy.getStatus() != null) {
            try
            {
                AppointmentStatus appointmentStatus = AppointmentStatus.valueOf(legacy.getStatus().name());
                result.setStatus(appointmentStatus);
            }
            catch (Exception e){
                //if no constants exists just do nothing here.
            }
        }

        result.setProposalExId(StringUtils.isNotEmpty(legacy.getProposalExId()) ? legacy.getProposalExId() : result.getProposalExId());
        result.setInstitutionNote(StringUtils.isNotEmpty(legacy.getInstitutionNote()) ? legacy.getInstitutionNote() : result.getInstitutionNote());
        result.setNote(StringUtils.isNotEmpty(legacy.getNote()) ? legacy.getNote() : result.getNote());
        result.setInternalNote(StringUtils.isNotEmpty(legacy.getInternalNote()) ? legacy.getInternalNote() : result.getInternalNote());

        result.setPhysician(StringUtils.isNotEmpty(legacy.getPhysician()) ? legacy.getPhysician() : result.getPhysician());
        result.setPhysicianExId(StringUtils.isNotEmpty(legacy.getPhysicianExId()) ? legacy.getPhysicianExId() : result.getPhysicianExId());

        result.setType(StringUtils.isNotEmpty(legacy.getType()) ? legacy.getType() : result.getType());
        result.setTypeExId(StringUtils.isNotEmpty(legacy.getTypeExId()) ? legacy.getTypeExId() : result.getTypeExId());

        result.setDate(legacy.getDate() != null ? legacy.getDate() : result.getDate());

        result.setTime(legacy.getFrom() != null ? legacy.getFrom() : result.getTime());
        // The offset is always set from the legacy start time, even when the start time itself was
        // kept from the target.
        result.setTimeOffset(DateTimeTools.toOffset(legacy.getFrom()));
        // The duration is until minus the start offset, and is set only when positive. For
        // example, offset 540 and until 600 give 60, while until 500 leaves the duration as it
        // was. A missing offset is first set to 0.
        if (legacy.getUntil() != null) {
            int until = DateTimeTools.toOffset(legacy.getUntil());
            if (result.getTimeOffset() == null) {
                result.setTimeOffset(0);
            }

            if (until > result.getTimeOffset()) {
                result.setTimeDuration(until - result.getTimeOffset());
            }
        }

        // The patient ID, patient and third person are always overwritten, so a null in the legacy
        // object clears the target's value.
        result.setPatientExId(legacy.getPatientExId());
        result.setPatient(PatientMapper.mapLegacyPatient(legacy.getPatient()));

        result.setThirdPerson(PatientMapper.mapLegacyPatient(legacy.getThirdPerson()));


        // The reminders are always replaced; an empty or null legacy list swaps in a new empty
        // list and drops the target's reminders.
        if(CollectionUtils.isNotEmpty(legacy.getExtendedReminders())){
            result.setReminders(legacy.getExtendedReminders());
        }
        else
        {
            result.setReminders(new ArrayList<>());
        }

        result.setLocation(StringUtils.isNotEmpty(legacy.getLocation()) ? legacy.getLocation() : result.getLocation());
        result.setLocationExId(StringUtils.isNotEmpty(legacy.getLocationExId()) ? legacy.getLocationExId() : result.getLocationExId());

        // A null video flag keeps the target's value rather than clearing it.
        result.setVideoAppointment(legacy.getVideoAppointment() != null ? legacy.getVideoAppointment() : result.getVideoAppointment());

        result.setOwnerId(StringUtils.isNotEmpty(legacy.getOwnerId()) ? legacy.getOwnerId() : result.getOwnerId());
        result.setCreatedBy(StringUtils.isNotEmpty(legacy.getCreatedBy()) ? legacy.getCreatedBy() : result.getCreatedBy());
        result.setBrokerId(StringUtils.isNotEmpty(legacy.getBrokerId()) ? legacy.getBrokerId() : result.getBrokerId());
        result.setAppId(StringUtils.isNotEmpty(legacy.getAppId()) ? legacy.getAppId() : result.getAppId());

        return result;
    }
}
