package com.minetro.vitax.client.api;
import com.jalmenex.life.appointment.dto.AppointmentWishFilter;
import com.jalmenex.life.appointment.dto.AppointmentWishState;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.jalmenex.life.contract.dto.ActivationState;
import com.jalmenex.life.contract.dto.ParticipantType;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.dao.entity.api.EsAppointmentStatus;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.AppointmentCheck;
import com.minetro.vitax.client.data.BackgroundTask;
import com.minetro.vitax.client.data.CentralBackgroundTask;
import com.minetro.vitax.client.data.LocalBackgroundTask;
import com.minetro.vitax.client.db.BackgroundTaskDao;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.tasks.AbstractTask;
import com.minetro.vitax.client.tasks.AcceptAppointmentWishesTask;
import com.minetro.vitax.client.tasks.CreateEsAppointmentsTask;
import com.minetro.vitax.client.tasks.ProcessEsAppointmentsTask;
import com.minetro.vitax.client.tasks.RejectAppointmentWishesTask;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatus;
import com.minetro.vitax.client.ws.api.data.PatientNetworkStatusType;
import com.minetro.vitax.event.ProgressListener;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.gui.ProgressDialog;
import com.minetro.vitax.util.AbstractLongCallable;
import com.minetro.vitax.util.ProcessTools;
import com.minetro.vitax.util.StringTools;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    private static final ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);


    private static PatientNetworkStatus getStatusOfPatient(UUID vxInstitutionUid, UUID vxPatientUid) {
        PatientNetworkStatus status = new PatientNetworkStatus();
        status.setStatusType(PatientNetworkStatusType.UNKNOWN);
        // Any activation state not listed below, including null, leaves the type UNKNOWN.
        ActivationState patientActivationState = OfficeModel.getInstance(vxInstitutionUid).getPatientActivationState(vxPatientUid);
        if (patientActivationState == ActivationState.ENDED) {
            status.setStatusType(PatientNetworkStatusType.ENDED);
        } else if (patientActivationState == ActivationState.INACTIVE) {
            status.setStatusType(PatientNetworkStatusType.DEACTIVATED);
        } else if (patientActivationState == ActivationState.INVALID) {
            status.setStatusType(PatientNetworkStatusType.INVALID);
        }
        return determinePatientStatusValue(status.getStatusType());
    }

    /**
     * Explicit activation states (ended, inactive, invalid) take priority over enrollment data.
     * Only an UNKNOWN result falls through to the enrollment lookup.
     */
    public static PatientNetworkStatus getPatientNetworkStatus(UUID vxInstitutionUid, UUID vxPatientUid, String netId) {
        PatientNetworkStatus status = getStatusOfPatient(vxInstitutionUid, vxPatientUid);
        if (PatientNetworkStatusType.UNKNOWN.equals(status.getStatusType())) {
            Collection<ParticipantEnrollmentInformation> enrollments = OfficeModel.getInstance(vxInstitutionUid).getParticipantEnrollments(vxPatientUid, ParticipantType.PATIENT);
            // NOTJOINED is the default when no enrollment matches netId case-insensitively. If
            // several match, the last one wins.
            status.setStatusType(PatientNetworkStatusType.NOTJOINED);
            for (ParticipantEnrollmentInformation enrollment : enrollments) {
                if (enrollment.getNetId().equalsIgnoreCase(netId)) {
                    // The enrollment status string must match a PatientNetworkStatusType constant
                    // name exactly, or valueOf throws IllegalArgumentException.
                    status.setStatusType(PatientNetworkStatusType.valueOf(enrollment.getStatus()));
                }
            }
        }
        status = determinePatientStatusValue(status.getStatusType());
        log.debug("Status of {} for net {}: {}", vxPatientUid, netId, status.getStatusType());
        return status;
    }

    /**
     * Builds a fresh status with a localized info text. Types without a branch here, such as
     * UNKNOWN, get no info text.
     */
    private static PatientNetworkStatus determinePatientStatusValue(PatientNetworkStatusType statusType) {
        PatientNetworkStatus status = new PatientNetworkStatus();
        status.setStatusType(statusType);
        if (PatientNetworkStatusType.DEACTIVATED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Locked.Text"));
        } else if (PatientNetworkStatusType.JOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Joined.Text"));
        } else if (PatientNetworkStatusType.NOTJOINED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.NotJoined.Text"));
        } else if (PatientNetworkStatusType.ENDED.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.AccessClosed.Text"));
        } else if (PatientNetworkStatusType.INVALID.equals(status.getStatusType())) {
            status.setInfoText(resMap.getString("ClientAPI.Invalid.Text"));
        }
        return status;
    }

    public List<Appointment> getEsPendingAppointments(UUID vxInstitutionUid, final String calendarId) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // An empty calendarId is passed on as null.
        List<Appointment> pendingAppointments = office.getEServices().getPendingAppointments(StringUtils.isNotEmpty(calendarId) ? calendarId : null);
        filterReminders(pendingAppointments);
        return pendingAppointments;
    }

    public Collection<AppointmentWish> getAppointmentWishRequests(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        AppointmentWishFilter filter = new AppointmentWishFilter();
        // Only wishes still in state NEW and belonging to this institution are returned.
        filter.setStates(Collections.singletonList(AppointmentWishState.NEW));
        filter.setCgmUids(Collections.singletonList(vxInstitutionUid.toString()));
        return office.getAppointmentService().findAppointmentWishesByFilter(filter, null);
    }

    public void acceptAppointmentWishes(UUID vxInstitutionUid, Map<AppointmentWish, Appointment> appointmentWishes,
                                        boolean skipNotification, String backgroundTaskId) {
        performLocalBackgroundTask(vxInstitutionUid,
                new AcceptAppointmentWishesTask(vxInstitutionUid, appointmentWishes, skipNotification),
                backgroundTaskId);
    }

    public void rejectAppointmentWishes(UUID vxInstitutionUid, List<AppointmentWish> appointmentWishes,
                                        boolean skipNotification, String backgroundTaskId) {
        performLocalBackgroundTask(vxInstitutionUid,
                new RejectAppointmentWishesTask(vxInstitutionUid, appointmentWishes, skipNotification),
                backgroundTaskId);
    }

    /**
     * Reminders that were not created by the practice are not useful for the provider, so remove them here.
     */
    private void filterReminders(List<Appointment> appointments) {
        if (CollectionUtils.isNotEmpty(appointments)) {
            for (Appointment appointment : appointments) {
                if (CollectionUtils.isNotEmpty(appointment.getReminders())) {
                    // Reminders are removed from the returned appointments themselves, so the
                    // trimmed lists are what the caller receives.
                    appointment.getReminders().removeIf(reminder -> !reminder.isCreatedByPractice());
                }
            }
        }
    }

    public int getEsPendingAppointmentCount(UUID vxInstitutionUid, String calendarId, boolean allowAppointmentWish) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        int pendingAppointmentCountIncGroupPractice = office.getEServices().getPendingAppointmentCount(calendarId);
        if (allowAppointmentWish) {
            // The Long count is unboxed and narrowed to int by the compound assignment. A null
            // count would throw a NullPointerException here.
            pendingAppointmentCountIncGroupPractice += countOfPendingAppointmentWishes(office, vxInstitutionUid);
        } else {
            log.trace("If you want to process appointment wishes, the hostInformation allowAppointmentWish must be set with true");
        }

        return pendingAppointmentCountIncGroupPractice;
    }

    private Long countOfPendingAppointmentWishes(final OfficeModel office, UUID vxInstitutionUid) {
        AppointmentWishFilter filter = new AppointmentWishFilter();
        filter.setCgmUids(Collections.singletonList(vxInstitutionUid.toString()));
        // Uses the same institution and NEW-state filter as getAppointmentWishRequests, so the
        // count matches that list.
        filter.setStates(Collections.singletonList(AppointmentWishState.NEW));

        return office.getAppointmentService().countAppointmentWishesByFilter(filter);
    }

    public void acceptEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments) throws ClientException {
        // Keeps notifications enabled and drops the returned log id.
        acceptEsAppointments(vxInstitutionUid, appointments, false);
    }

    public String acceptEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments, boolean skipNotification) throws ClientException {
        // Every appointment must pass the key check before any task is queued. One bad appointment
        // rejects the whole batch.
        checkExistingInstitutionKey(vxInstitutionUid);
        for (IEsAppointmentDpo appointment : appointments) {
            AppointmentCheck.checkAppointmentKey(appointment);
        }
        return performLocalBackgroundTask(vxInstitutionUid, new ProcessEsAppointmentsTask(vxInstitutionUid, appointments, EsAppointmentStatus.ACCEPTED, skipNotification));
    }

    /**
     * Every call gets a new random log id and is queued without a duplicate check. The task row is
     * written before its log entry.
     */
    public static String performCentralBackgroundTask(AbstractTask taskToAdd) {
        String taskExecuterLogId = UUID.randomUUID().toString();
        CentralBackgroundTask centralBackgroundTask = new CentralBackgroundTask(taskToAdd);
        centralBackgroundTask.setTaskExecuterLogId(taskExecuterLogId);
        Database.getInstance().getCentralBackgroundTaskDao().insert(centralBackgroundTask);
        Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId, centralBackgroundTask);
        return taskExecuterLogId;
    }

    private String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd) {
        // if no taskExecuterLogId is provided, generate a new one
        return performLocalBackgroundTask(vxInstitutionUid, taskToAdd, UUID.randomUUID().toString(), false);
    }

    public static String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd, String taskExecuterLogId) {
        return performLocalBackgroundTask(vxInstitutionUid, taskToAdd, taskExecuterLogId, false);
    }

    /**
     * Queues a task in the local background task table unless an equal task is already queued for
     * the same institution. When that happens, the existing task's uid is returned in place of the
     * given log id, so callers may get back a different id than they passed in.
     */
    public static String performLocalBackgroundTask(UUID vxInstitutionUid, AbstractTask taskToAdd, String taskExecuterLogId, boolean ignoreDuplicateCheck) {
        if (!ignoreDuplicateCheck) {
            try {
                BackgroundTaskDao dao = Database.getInstance().getLocalBackgroundTaskDao();
                // find out, if same task already exist
                List<BackgroundTask> existingTasks = dao.findBackgroundTasksByType(vxInstitutionUid,
                        taskToAdd.getTaskType());
                if (existingTasks != null) {
                    for (BackgroundTask oldTask : existingTasks) {
                        if ((oldTask != null) && (oldTask.getTask() != null) && (oldTask.getTask().sameTaskExists(taskToAdd))) {
                            // An equal old task in dispatch state 9 is deleted and replaced by the
                            // new one. An equal task in any other state blocks the insert.
                            if (oldTask.getDispatchState() == 9) {
                                //entferne alten Task
                                log.info("oldTask with taskType {} exists (uid {} and state {}) but is no more active, so delete it and add the new one .", taskToAdd.getTaskType().name(), oldTask.getUid(), oldTask.getDispatchState());
                                if (VxClient.isSuspendLogBlocker()) {
                                    log.info("Task to delete: {}", (VxClient.isSuspendLogBlocker() ? oldTask.getTask().getDescription() : oldTask.getTask().getErrorDescription()));
                                }
                                dao.delete(oldTask);
                            } else {
                                log.info("Task with taskType {} not added to backgroundTask, because the same already exists and active with uid {} and state {}.", taskToAdd.getTaskType().name(), oldTask.getUid(), oldTask.getDispatchState());
                                if (VxClient.isSuspendLogBlocker()) {
                                    log.info("already existing Task: {}", (VxClient.isSuspendLogBlocker() ? oldTask.getTask().getDescription() : oldTask.getTask().getErrorDescription()));
                                }
                                // return the existing task's uid only if a real log id was given
                                if (StringUtils.isNotEmpty(taskExecuterLogId)) {
                                    return oldTask.getUid();
                                }
                                // Reached only when the given log id is null or empty, so that
                                // same empty value is returned and no task is added.
                                return taskExecuterLogId;
                            }

                        }
                    }
                }
            } catch (Exception exn) {
                log.warn("Couldn't find out, whether same backgroundtask already exists!", exn);
            }
        }

        LocalBackgroundTask localBackgroundTask = new LocalBackgroundTask(taskToAdd);
        localBackgroundTask.setTaskExecuterLogId(taskExecuterLogId);
        Database.getInstance().getLocalBackgroundTaskDao().insert(localBackgroundTask);
        // With a null or empty log id the task row is still inserted, but no task executer log
        // entry is written.
        if (StringUtils.isNotEmpty(taskExecuterLogId)) {
            Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId, localBackgroundTask);
        }
        return taskExecuterLogId;
    }

    public void rejectEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments) throws ClientException {
        // Keeps notifications enabled and drops the returned log id.
        rejectEsAppointments(vxInstitutionUid, appointments, false);
    }

    public String rejectEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments, boolean skipNotification) throws ClientException {
        checkExistingInstitutionKey(vxInstitutionUid);
        for (IEsAppointmentDpo appointment : appointments) {
            AppointmentCheck.checkAppointmentKey(appointment);
            // checkExistingInstitutionKey lets a null institution uid through, so each appointment
            // must then carry its own uid.
            if (vxInstitutionUid == null && StringUtils.isEmpty(appointment.getUid())) {
                throw new ClientException(ClientErrorType.MISSING_APPOINTMENTKEY, StringTools.formatMessage("institutionUid and appointmentUid are null or empty (exId ({0}) or calendarExid ({1}))!", appointment.getExId(), appointment.getCalendarExId()));
            }
        }

        // An empty list queues nothing and returns null instead of a log id.
        if (CollectionUtils.isNotEmpty(appointments)) {
            return performLocalBackgroundTask(vxInstitutionUid, new ProcessEsAppointmentsTask(vxInstitutionUid, appointments, EsAppointmentStatus.REJECTED, skipNotification));
        } else {
            log.warn("There are no appointments that can be rejected");
        }
        return null;
    }

    public IEsAppointmentDpo createEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo appointment, boolean checkAppointmentContent) throws ClientException {
        checkExistingInstitutionKey(vxInstitutionUid);
        // Any uid already on the appointment is overwritten before validation, and the key check
        // runs against the new uid.
        appointment.setUid(UUID.randomUUID().toString());
        if (checkAppointmentContent) {
            AppointmentCheck.checkAppointmentAndKey(appointment);
        } else {
            AppointmentCheck.checkAppointmentKey(appointment);
        }
        // The log id of the queued task is discarded. Callers only get the appointment with its
        // new uid.
        performLocalBackgroundTask(vxInstitutionUid, new CreateEsAppointmentsTask(vxInstitutionUid, Collections.singletonList(appointment)));
        return appointment;
    }

    /**
     * The caller's StringBuffer carries the log id both ways. If it is empty, a fresh UUID is
     * appended to it so the caller can read it afterwards. If it is null, a local buffer is used
     * and the generated id is not visible to the caller. This path inserts directly and does no
     * duplicate check.
     */
    public static List<IEsAppointmentDpo> createEsAppointments(UUID vxInstitutionUid, List<IEsAppointmentDpo> appointments,
                                                               boolean skipPatientNotification, StringBuffer taskExecuterLogId, boolean keepExistingAppointmentUid)
            throws ClientException {
        // A null or empty list skips the institution check and queues nothing. The argument is
        // returned unchanged, so null stays null.
        if (CollectionUtils.isNotEmpty(appointments)) {
            checkExistingInstitutionKey(vxInstitutionUid);
            for (IEsAppointmentDpo appointment : appointments) {
                AppointmentCheck.checkAppointmentAndKey(appointment);
                // A caller-supplied uid is kept only when keepExistingAppointmentUid is true and
                // the uid is non-empty. Otherwise every appointment gets a new random uid.
                if (!keepExistingAppointmentUid || StringUtils.isEmpty(appointment.getUid())) {
                    appointment.setUid(UUID.randomUUID().toString());
                }
            }
            CreateEsAppointmentsTask createEsAppointmentsTask = new CreateEsAppointmentsTask(vxInstitutionUid, appointments);
            createEsAppointmentsTask.setSkipPatientNotification(skipPatientNotification);
            LocalBackgroundTask localBackgroundTask = new LocalBackgroundTask(createEsAppointmentsTask);
            if (taskExecuterLogId == null) {
                taskExecuterLogId = new StringBuffer();
            }
            if (StringUtils.isEmpty(taskExecuterLogId)) {
                taskExecuterLogId.append(UUID.randomUUID());
            }
            localBackgroundTask.setTaskExecuterLogId(taskExecuterLogId.toString());
            Database.getInstance().getLocalBackgroundTaskDao().insert(localBackgroundTask);
            Database.getInstance().getTaskExecuterLogDao().insert(taskExecuterLogId.toString(), localBackgroundTask);
        } else {
            log.warn("There are no appointments that can be created.");
        }
        return appointments;
    }

    /**
     * A null uid is accepted without any lookup. An unknown key surfaces as the unchecked
     * ClientRuntimeException, so it is not covered by the callers' throws ClientException.
     */
    public static void checkExistingInstitutionKey(UUID vxInstitutionUid) {
        if (vxInstitutionUid != null) {
            try {
                CacheManager.getInstitutionKeyCache().findInstitutionKey(vxInstitutionUid);
            } catch (ElementNotFoundException exn) {
                // map to the specific ClientErrorType, if institutionkey could'nt be found
                throw new ClientRuntimeException(ClientErrorType.INVALID_INSTITUTION_KEY, exn.getMessage());
            }
        }
    }

    public List<IEsAppointmentDpo> synchronizeEsCalendar(final UUID vxInstitutionUid, final String calendarExId, final LocalDate syncFrom,
                                                         final LocalDate syncUntil, final List<IEsAppointmentDpo> allAppointments, final Boolean hideProgressBar, final StringBuffer taskExecuterLogId) throws Exception {
        checkExistingInstitutionKey(vxInstitutionUid);
        final OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);

        // hideProgressBar is a Boolean and is unboxed here, so null throws a NullPointerException.
        if (hideProgressBar) {
            return performSynchronizeEsCalendar(office, vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
        } else {
            // The sync runs inside a progress dialog with no parent window. The window is brought
            // to the front before the work starts.
            return (List<IEsAppointmentDpo>) new ProgressDialog(null).run(new AbstractLongCallable<List<IEsAppointmentDpo>>() {
                @Override
                public String getDescription() {
                    return resMap.getString("ClientAPI.SynchronizeCal.Text");
                }

                @Override
                protected List<IEsAppointmentDpo> call(ProgressListener l) throws Exception {
                    ProcessTools.bringToFront();
                    return performSynchronizeEsCalendar(office, vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
                }
            });
        }
    }

    private List<IEsAppointmentDpo> performSynchronizeEsCalendar(final OfficeModel office, final UUID vxInstitutionUid, final String calendarExId,
                                                                 final LocalDate syncFrom, final LocalDate syncUntil, final List<IEsAppointmentDpo> allAppointments, StringBuffer taskExecuterLogId) throws ClientException {
        // Only calendarExId and syncUntil are required here. syncFrom is passed on as given, even
        // if it is null.
        if (calendarExId == null) {
            throw new BadArgumentException(resMap.getString("ClientAPI.CalendarIdException"));
        }
        if (syncUntil == null) {
            throw new BadArgumentException(resMap.getString("ClientAPI.SynchroDateException"));
        }
        // just check all appointments and throw exception, when incomplete data are detected
        for (IEsAppointmentDpo appointment : allAppointments) {
            AppointmentCheck.checkAppointmentAndKey(appointment);
        }
        return executeSynchronizeSdkCalendar(vxInstitutionUid, calendarExId, syncFrom, syncUntil, allAppointments, taskExecuterLogId);
    }

}
