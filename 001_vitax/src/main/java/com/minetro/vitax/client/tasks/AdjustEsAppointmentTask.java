/*
 * Applies a change to an existing e-services appointment of a practice. execute first settles the
 * institution, resolving it from the appointment uid when none was given. It then checks that the
 * institution is still enrolled in the e-services network and strips reminders the institution may
 * not set. determineAdjustmentProcess loads the stored appointment, or creates it from the
 * adjusted data when it is missing and can be created. It then moves the appointment to accepted
 * where needed, reconciles reminders, merges the adjusted fields into a platform appointment and
 * sends it through adjustAppointmentPractice.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.platform.AppointmentMapper;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdjustEsAppointmentTask extends AbstractTask {

    private static final long serialVersionUID = 3526935237212027855L;

    private static final Logger log = LoggerFactory.getLogger(AdjustEsAppointmentTask.class);

    /**
     * The appointment as received: its uid, exId and calendarExId are the lookup keys and appear
     * in error messages.
     */
    private final IEsAppointmentDpo original;

    /**
     * Target state of the appointment. execute and determineAdjustmentProcess change its reminder
     * list in place.
     */
    private final IEsAppointmentDpo adjusted;

    /**
     * The caller's notification preference. determineAdjustmentProcess may switch it on or off for
     * the final call.
     */
    private final boolean skipNotification;

    public AdjustEsAppointmentTask(UUID vxInstitutionUid, IEsAppointmentDpo original, IEsAppointmentDpo adjusted, boolean skipNotification) {
        super(TaskType.ADJUST_ESAPPOINTMENT, vxInstitutionUid);
        this.original = original;
        this.adjusted = adjusted;
        this.skipNotification = skipNotification;
    }

    @Override
    public void execute() throws Exception {
        // Without an institution, the appointment uid is the only way to find one, so having both
        // missing fails at once.
        if (null == getInstitutionUid() && StringTools.isEmpty(original.getUid())) {
            throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY,
                    StringTools.formatMessage("institutionUid and appointmentUid are null or empty "
                            + "(exId={0}, calendarExId={1})!", original.getExId(), original.getCalendarExId()));
        } else if (null == getInstitutionUid()) {
            try {
                // getInstance(null) is used because the institution is not known yet. An empty
                // answer leaves the id null, which leads to the ILLEGAL_APPOINTMENTKEY error
                // below.
                String institution = OfficeModel.getInstance(null).getEServices().getInstitutionForAppointment(original.getUid());
                if (!StringTools.isEmpty(institution)) {
                    setInstitutionUid(UUID.fromString(institution));
                }
            } catch (Exception exn) {
                log.warn("Failed to resolve appointment uid {}", original.getUid());
                // The exception is rethrown after logging, so a failed lookup ends execute instead
                // of falling through to the null check.
                throw exn;
            }
        }

        if (null == getInstitutionUid()) {
            throw new ClientException(ClientErrorType.ILLEGAL_APPOINTMENTKEY,
                    StringTools.formatMessage("Appointment cannot be determined with appointmentUid ({0}), exId ({1} and calendarExid ({2}))!", original.getUid(), original.getExId(), original.getCalendarExId()));
        }

        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);

        // Is the institution still registered?
        if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        // Reminders are removed, not rejected: the adjustment goes ahead without them when the
        // feature is missing or reminders are not allowed.
        if (CollectionUtils.isNotEmpty(adjusted.getExtendedReminders())) {
            if (!office.getEServices().hasNotificationFeature()) {
                log.info("It is not allowed to create notification (reminder)! The institution has not the relevant feature (WEB_FORCE_NOTIFICATION). ");
                adjusted.setExtendedReminders(null);
            } else if (!office.getEServices().isRemindersAllowed()) {
                log.warn("A practice shouldn't change reminders when enableForcedNotification is deactivated! Reminders will be removed.");
                adjusted.setExtendedReminders(null);
            }
        }

        determineAdjustmentProcess(office, original, adjusted, isSkipNotification());
    }

    private void determineAdjustmentProcess(OfficeModel office, IEsAppointmentDpo receipt, IEsAppointmentDpo adjusted, boolean skipNotification)
            throws Exception {
        //get appointment from server
        Appointment appointment;
        try {
            // The lookup uses uid, exId and calendarExId together. A missing appointment surfaces
            // as ElementNotFoundException, which is handled below.
            appointment = office.getEServices().findAppointment(receipt.getUid(), receipt.getExId(), receipt.getCalendarExId());
        } catch (ElementNotFoundException notFoundEx) {
            // appointment doesn't exist on the server -> create it from the adjustment data if possible
            if (!StringUtils.isEmpty(receipt.getCalendarExId()) && !StringUtils.isEmpty(receipt.getExId())) {
                office.getEServices().getCalendar(adjusted.getCalendarExId());
                // Creation is attempted only when the adjusted patient is not an e-services
                // patient. For such a patient, the original not-found exception is rethrown
                // unchanged.
                if (!office.getEServices().isEServicePatient(adjusted.getPatient()) && StringUtils.isNotEmpty(receipt.getCalendarExId()) && StringUtils.isNotEmpty(receipt.getExId())) {
                    log.info("Because the appointment does not exist on the server, we will create it with the data from the adjustment data.");
                    // The adjusted data become a new appointment through a
                    // CreateEsAppointmentsTask run inline. The method then returns, so none of the
                    // adjustment steps below apply to it.
                    CreateEsAppointmentsTask createAppointmentsTask =
                            new CreateEsAppointmentsTask(this.getInstitutionUid(), Collections.singletonList(adjusted));
                    createAppointmentsTask.setSkipPatientNotification(skipNotification);
                    createAppointmentsTask.execute();
                    return;
                } else {
                    throw notFoundEx;
                }
            }

            // Without both exId and calendarExId nothing can be created. The not-found error is
            // rethrown with the keys in the message, and "Unknown" replaces a null uid or status.
            String str = StringTools.formatMessage(
                    "Entity: Appointment with exId: {0}, calendarExId: {1}, appointmentUid: {2}, Status: {3} was not found! ",
                    receipt.getExId(),
                    receipt.getCalendarExId(),
                    (null != receipt.getUid() ? receipt.getUid() : "Unknown"),
                    (null != receipt.getStatus() ? receipt.getStatus().name() : "Unknown"));
            throw new ElementNotFoundException(str, notFoundEx);
        }
        office.getEServices().checkStatusBeforeAdjustAppointment(appointment);

        // The status is captured before toAdjustAndNotAccepted, which may change the appointment's
        // status and returns the notification flag used from here on.
        AppointmentStatus statusBefore = appointment.getStatus();
        skipNotification = office.getEServices().toAdjustAndNotAccepted(appointment, skipNotification);
        //execute adjust on server
        if (AppointmentStatus.ACCEPTED == appointment.getStatus() && statusBefore != appointment.getStatus()) {
            // Only a change into ACCEPTED made by that call is pushed with updateSdkAppointments.
            // An appointment that was already accepted is not sent again here.
            log.info("Update appointment with UID {}, exId {} and calendarId {}",
                    appointment.getId(), appointment.getExId(), appointment.getCalendarExId());
            office.getEServices().updateSdkAppointments(Collections.singletonList(appointment));
        }


        // find out which list of reminders will be used for the appointment
        if (appointment.getReminders() == null) {
            // An empty list ensures that mergePracticeReminders and the copy below have a list to
            // work on.
            appointment.setReminders(new ArrayList<>());
        }
        // Reminders from the adjustment are considered only when the practice created the
        // appointment. For any other creator, including a null one, the adjusted reminders are
        // discarded.
        if (!"PRACTICE".equalsIgnoreCase(appointment.getCreatedBy())) {
            if (CollectionUtils.isNotEmpty(adjusted.getExtendedReminders())) {
                log.info("Reminders created by Practice will be ignored, because the patient has created this appointment.");
                adjusted.setExtendedReminders(null);
            }
        } else if (appointment.getPatient() != null) {
            // The patient's email address and mobile number are taken through a DpPatient
            // conversion and passed to mergePracticeReminders along with the server and adjusted
            // reminder lists.
            DpPatient dpPatient = new DpPatient();
            dpPatient.toDpPatient(appointment.getPatient());
            office.getEServices().mergePracticeReminders(
                    dpPatient.getEmailAddress(),
                    dpPatient.getPhoneMobile(),
                    appointment.getReminders(),
                    adjusted.getExtendedReminders());
        }

        // After this block the adjusted reminders mirror the server appointment's list. Example: a
        // patient-created appointment with two server reminders and one adjusted reminder loses
        // the adjusted one above, gets a fresh list here and ends with the two server reminders.
        // If the server has none and the adjusted list is null, it stays null.
        if (adjusted.getExtendedReminders() == null && CollectionUtils.isNotEmpty(appointment.getReminders())) {
            adjusted.setExtendedReminders(new ArrayList<>());
        }
        if (adjusted.getExtendedReminders() != null) {
            adjusted.getExtendedReminders().clear();
            if (CollectionUtils.isNotEmpty(appointment.getReminders())) {
                adjusted.getExtendedReminders().addAll(appointment.getReminders());
            }
        }

        // The server appointment is copied to the client type, and mapLegacyAppointment then
        // combines the adjusted data with that copy.
        Appointment sdkAppointment = Dozer.bl2client(appointment, Appointment.class);
        sdkAppointment = AppointmentMapper.mapLegacyAppointment(adjusted, sdkAppointment);
        // don't overwrite sdkAppointment person with "empty" (but not null) person
        Patient pat = sdkAppointment.getPatient();
        if (pat != null) {
            // A mapped patient counts as filled when it has a cgm id, or both a given and a family
            // name. Even then, the stored appointment's patient is used if it has a cgm id. An
            // empty or null mapped patient is replaced by the stored one.
            if ((!StringUtils.isEmpty(pat.getCgmId())) || (pat.getPersonalData() != null &&
                    (!StringUtils.isEmpty(pat.getPersonalData().getGivenName()) && !StringUtils.isEmpty(pat.getPersonalData().getFamilyName())))) {
                // prefer the patient of the found appointment if it is a platform patient
                if (appointment.getPatient() != null && StringUtils.isNotEmpty(appointment.getPatient().getCgmId())) {
                    sdkAppointment.setPatient(appointment.getPatient());
                }
            } else {
                // if empty
                sdkAppointment.setPatient(appointment.getPatient());
            }
        } else if (pat == null) {
            sdkAppointment.setPatient(appointment.getPatient());
        }

        // Status, id and a cleared object version are set whatever the mapping produced, so the
        // request targets the stored appointment as accepted.
        sdkAppointment.setStatus(AppointmentStatus.ACCEPTED);
        sdkAppointment.setId(appointment.getId());
        sdkAppointment.setObjVersion(null);
        // set physician name when only the physician ExId is known
        if (StringUtils.isEmpty(sdkAppointment.getPhysician()) && StringUtils.isNotEmpty(sdkAppointment.getPhysicianExId())) {
            // The physician name is looked up only when the name is missing but the physician exId
            // is present.
            sdkAppointment.setPhysician(office.getEServices().getPhysicianNameByExId(sdkAppointment.getPhysicianExId()));
        }
        if (!skipNotification) {
            // Notification is switched off when the patient may not be emailed. For a platform
            // patient with an incomplete name, the full patient is loaded from the participant
            // lookup service before sending.
            if (!office.getEServices().isAllowedToSendPatientEmail(sdkAppointment)) {
                skipNotification = true;
            } else if (StringUtils.isNotEmpty(sdkAppointment.getPatient().getCgmId())) {
                Person p = sdkAppointment.getPatient().getPersonalData();
                if (p == null || StringUtils.isEmpty(p.getFamilyName())
                        || StringUtils.isEmpty(p.getGivenName())) {
                    sdkAppointment.setPatient(office.getPlatformShell().getParticipantLookupService().
                            getPatient(sdkAppointment.getPatient().getCgmId()));
                }
            }
        }
        log.debug("Adjust appointment {} with sdk functionality. Skip notification={}.", sdkAppointment.getId(), skipNotification);
        // The final skipNotification may come from the caller, from toAdjustAndNotAccepted or from
        // the email check above.
        office.getPlatformShell().getAppointmentService().adjustAppointmentPractice(sdkAppointment, skipNotification);
    }

    @Override
    public String getDescription() {
        // Builds the date as dd.MM.yyyy, the start time as HH:mm followed by the clock text, then
        // ", firstname surname *birthday". Parts whose data is null are left out.
        StringBuilder str = new StringBuilder();
        try {
            if (getAdjusted() != null) {
                if (getAdjusted().getDate() != null) {
                    str.append(getAdjusted().getDate().toString("dd.MM.yyyy")).append(" ");
                }
                if (getAdjusted().getFrom() != null) {
                    ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
                    str.append(getAdjusted().getFrom().toString("HH:mm"))
                            .append(resMap.getString("AdjustEsAppointmentTask.Clock.Text"));
                }
                if (getAdjusted().getPatient() != null && getAdjusted().getPatient().getFirstname() != null && getAdjusted().getPatient().getSurname() != null) {
                    str.append(", ").append(getAdjusted().getPatient().getFirstname()).append(" ");
                    str.append(getAdjusted().getPatient().getSurname());
                    if (getAdjusted().getPatient().getBirthday() != null) {
                        str.append(" *").append(getAdjusted().getPatient().getBirthday().toString("dd.MM.yyyy"));
                    }
                }
            }
        } catch (Exception e) {
        }

        // Any exception while building is swallowed, so the text built so far is returned,
        // possibly empty.
        return str.toString();
    }

    @Override
    public String getErrorDescription() {
        // Uses the superclass text when the log blocker is suspended; otherwise returns a fixed
        // text without appointment details.
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }
        return "adjust appointment";
    }

    public IEsAppointmentDpo getAdjusted() {
        return adjusted;
    }

    public boolean isSkipNotification() {
        return skipNotification;
    }
}
