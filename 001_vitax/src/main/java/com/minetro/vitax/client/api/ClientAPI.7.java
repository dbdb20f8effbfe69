package com.minetro.vitax.client.api;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.minetro.eservices.api.SyncResults;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.client.Mailbox;
import com.minetro.vitax.client.ManageCalendarSynchronization;
import com.minetro.vitax.client.MessageCenterImpl;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.AppointmentCheck;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.data.platform.AppointmentMapper;
import com.minetro.vitax.client.data.platform.CalendarMapper;
import com.minetro.vitax.client.tasks.AdjustEsAppointmentTask;
import com.minetro.vitax.client.tasks.CreateEsTimeLockSequencesTask;
import com.minetro.vitax.client.tasks.FinishEsConsultationTask;
import com.minetro.vitax.client.tasks.ProcessPrescriptionTask;
import com.minetro.vitax.client.tasks.SetPatientIdentifiedTask;
import com.minetro.vitax.client.tasks.SynchronizeAppointmentConfigurationTask;
import com.minetro.vitax.client.tasks.SynchronizeEsBookingConfigurationTSGBTGTask;
import com.minetro.vitax.client.tasks.UndoPatientIdentifiedTask;
import com.minetro.vitax.client.tasks.UpdateCalendarsTask;
import com.minetro.vitax.client.tasks.UpdateExtendedPhysicianTask;
import com.minetro.vitax.client.tasks.params.UpdateExtendedPhysician;
import com.minetro.vitax.client.ui.germany.MatchExistingPatientRegistration;
import com.minetro.vitax.client.ui.germany.message.MessageCenterDialog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.StringTools;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAPI {

    private static final Logger log = LoggerFactory.getLogger(ClientAPI.class);

    /**
     * The primary host system, passed on to the eServices dialogs.
     */
    private final String primaryHcpSystem;
    
    /**
     * Maps the legacy appointments, lets ManageCalendarSynchronization compare them for the
     * calendar and date window, transfers the result, and returns the pending appointments in
     * legacy form. When prepare yields null, nothing is transferred and an empty list is returned.
     */
    private List<IEsAppointmentDpo> executeSynchronizeSdkCalendar(UUID vxInstitutionUid, String calendarExId, LocalDate syncFrom, LocalDate syncUntil, List<IEsAppointmentDpo> allAppointments, StringBuffer taskExecuterLogId) {
        SyncResults syncResults;
        long t1 = System.currentTimeMillis();
        // The list is sized to the input up front because each appointment is mapped exactly once.
        List<Appointment> appointments = new ArrayList<>(CollectionUtils.size(allAppointments));
        for (IEsAppointmentDpo appointmentDpo : allAppointments) {
            appointments.add(AppointmentMapper.mapLegacyAppointment(appointmentDpo));
        }
        syncResults = ManageCalendarSynchronization.prepare(vxInstitutionUid.toString(), calendarExId, syncFrom, syncUntil, appointments);
        log.debug("ManageCalendarSynchronisation took {} ms", System.currentTimeMillis()-t1);
        List<IEsAppointmentDpo> results = new ArrayList<>();
        if (syncResults != null) {
            // t1 is not reset, so this duration also covers the mapping loop above, not only
            // prepare.
            log.debug("prepareCalendarSynchronization took {} ms", System.currentTimeMillis()-t1);
            log.info("Found {} unchanged appointments.", syncResults.getIdentical());
            log.info("Found {} new appointments that need to be added.", CollectionUtils.size(syncResults.getAdditions()));
            log.info("Found {} changed appointments that need to be updated.", CollectionUtils.size(syncResults.getChanges()));
            log.info("Found {} old appointments assigned to patient that will be ignored.", syncResults.getIgnore());
            log.info("Found {} existing appointments returned to re-request.", CollectionUtils.size(syncResults.getPending()));
            log.info("Found {} possible errors, see LIFE Client log file", syncResults.getFailure());
            log.info("Changes: changeMatched: {}, changeOutDatePeriod: {}, setToRequested: {}, setToOrphaned: {}, setToAccepted: {}, setToRejected: {}, setDuplicatesToOrphaned: {}", syncResults.getChangeMatched(), syncResults.getChangeOutDatePeriod(), syncResults.getSetToRequested(), syncResults.getSetToOrphaned(), syncResults.getSetToAccepted(), syncResults.getSetToRejected(), syncResults.getSetDuplicateToOrphaned());
            // getPending may be null even when a result exists. Only the pending appointments are
            // handed back to the caller for re-request.
            if (syncResults.getPending() != null) {
                for (Appointment appointment : syncResults.getPending()) {
                    results.add(AppointmentMapper.mapToLegacyAppointment(appointment));
                }
            }
            // Runs after the pending list is built and only when prepare returned a result.
            ManageCalendarSynchronization.transfer(vxInstitutionUid, taskExecuterLogId, syncResults);
        }
        return results;
    }

    /**
     * Loads the scheduled appointments between {@code from} and {@code until}, without reminders.
     */
    public List<Appointment> getEsScheduledAppointments(UUID vxInstitutionUid, LocalDate from, LocalDate until, String calendarExId) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        List<Appointment> results = office.getEServices().getScheduledAppointmentsIncGroupPractice(from, until, calendarExId, null);
        filterReminders(results);
        return results;
    }

    /**
     * Adjusts a previously recorded appointment in a background task.
     */
    public void adjustEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo original, IEsAppointmentDpo adjusted) throws ClientException {
        // The background task id returned by the four-argument overload is discarded here.
        adjustEsAppointment(vxInstitutionUid, original, adjusted, false);
    }

    /**
     * Like {@code adjustEsAppointment} but allows to suppress the patient notification.
     */
    public String adjustEsAppointment(UUID vxInstitutionUid, IEsAppointmentDpo original, IEsAppointmentDpo adjusted, boolean skipNotification) throws ClientException {
        // Both appointment keys are checked along with the institution before the task is queued.
        checkExistingInstitutionKey(vxInstitutionUid);
        AppointmentCheck.checkAppointmentKey(original);
        AppointmentCheck.checkAppointmentKey(adjusted);
        return performLocalBackgroundTask(vxInstitutionUid, new AdjustEsAppointmentTask(vxInstitutionUid, original, adjusted, skipNotification));
    }

    /**
     * Returns the eServices-admin portal URL.
     */
    public String getAdminUrl(UUID vxInstitutionUid) throws GeneralSecurityException {
        String countryCode;
        Institution institution = getInstitution(vxInstitutionUid);
        if (institution.getAddress() != null && institution.getAddress().getCountry() != null)
        {
            countryCode = institution.getAddress().getCountry().getIdentifier();
        }
        else
        {
            // Without a country on the institution address, the JVM's default locale decides the
            // country passed on.
            countryCode = Locale.getDefault().getCountry();
        }
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        return office.getEServices().getAdminUrl(countryCode);
    }

    /**
     * Returns whether the patient is identified for eServices.
     */
    public boolean isPatientIdentified(UUID vxInstitutionUid, String vxPatientUid) throws ClientException {
    	OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
    	// The activation-state check runs first, so an illegal patient status is reported before
    	// eServices is asked.
    	try {
    		illegalPatientStatusException(vxPatientUid, office.getPatientActivationState(UUID.fromString(vxPatientUid)));
            return office.getEServices().isPatientIdentified(vxPatientUid);
    	} 
    	catch (ClientRuntimeException e) {
    		throw e;
    	}
        catch (Exception exn) {
            throw new ClientException(ClientErrorType.ESERVICES_NOT_CONFIGURED);
        }
    }
    
    /**
     * Only acts when showConsentDialog is true. The institution is still looked up in either case.
     * Pharmacies get the customer identification dialog; all other institutions get the patient
     * dialog.
     */
    public void getPatientConsent(UUID institutionUid, UUID patientUid,
            boolean showConsentDialog, Patient localPatient) throws ClientException {
        IParticipant participant;
        Patient serverPatient;
        boolean showOnlyServerData = true;

        Institution institution = ClientAPI.getInstitution(institutionUid);

        if (showConsentDialog) {
            try {
                OfficeModel office = OfficeModel.getInstance(institutionUid);
                participant = OfficeModel.getInstance(institutionUid).getIPatient(patientUid);
                // An unknown patient surfaces as MISSING_PATIENT_DATA through the catch below, not
                // as ElementNotFoundException.
                if (participant == null) {
                    throw new ElementNotFoundException("Patient unknown with UID = " + patientUid);
                }
                // Without caller-supplied local data, the server record fills both sides and the
                // dialog shows only server data. With local data, both are shown.
                if (localPatient == null) {
                    localPatient = OfficeModel.map((IPatient) participant);
                } else {
                    showOnlyServerData = false;
                }

                serverPatient = OfficeModel.map((IPatient) participant);

                // Only the server-side patient gets the email replaced. A caller-supplied
                // localPatient is left as passed.
                replaceEmailWithLifeKey(office, serverPatient);
            } catch (ElementNotFoundException e) {
                log.error(e.getMessage(), e);
                throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA);
            }

            DssProject network = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());

            if (institution.isPharmacy()) {
                MatchExistingPatientRegistration.identifyCustomer(institutionUid, primaryHcpSystem,
                        network, localPatient, serverPatient, showOnlyServerData);
            } else {
                MatchExistingPatientRegistration.identifyPatient(institutionUid, primaryHcpSystem,
                        network, localPatient, serverPatient, showOnlyServerData);
            }
        }
    }

    public void setPatientIdentified(UUID vxInstitutionUid, UUID vxPatientUid, String cgmAssistOrigin, String cgmAssistOriginId, String patientIdAis,
                                     String practiceAisId) throws ClientException {
    	OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
    	// The status check comes before the task is queued, so an illegal status starts neither
    	// the identification task nor the medication scan.
    	illegalPatientStatusException(vxPatientUid.toString(), office.getPatientActivationState(vxPatientUid));
        Patient patient = ClientAPI.getPatient(vxInstitutionUid, vxPatientUid);
        performLocalBackgroundTask(vxInstitutionUid, new SetPatientIdentifiedTask(vxInstitutionUid, Dozer.bl2client(patient, new Patient())));
        // The follow-up scan is limited to medication content on the eServices network.
        List<MedicalContentType> scanTypes = new ArrayList<>();
        scanTypes.add(MedicalContentType.MEDICATION);
        startScanMedicalData(vxInstitutionUid, null, patient, NetworkType.ESERVICES.getNetId(), cgmAssistOrigin, cgmAssistOriginId, patientIdAis, practiceAisId, null, scanTypes);
    }

    /**
     * Undoes the patient identification in a background task.
     *
     * @param vxInstitutionUid  the institution key
     * @param vxPatientUid the patient key
     */
    public void undoPatientIdentified(UUID vxInstitutionUid, UUID vxPatientUid) {
        // Unlike setPatientIdentified, no activation-state check is made before the undo task is
        // queued.
        Patient patient = ClientAPI.getPatient(vxInstitutionUid, vxPatientUid);
        performLocalBackgroundTask(vxInstitutionUid, new UndoPatientIdentifiedTask(vxInstitutionUid, Dozer.bl2client(patient, new Patient())));
    }

    /**
     * Returns the pending eServices prescription requests.
     *
     * @param  vxInstitutionUid  the institution key
     * @return the pending prescription requests
     */
    public List<PrescriptionRequest> getEsPendingPrescriptions(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        return office.getEServices().getPendingPrescriptions();
    }

    public int getEsPendingPrescriptionCount(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        return office.getPrescriptionService().countPendingPrescriptions();
    }

    /**
     * Like {@code processEsPrescriptionRequest(vxInstitutionUid, prescriptions, false)}.
     */
    public void processEsPrescriptionRequest(UUID vxInstitutionUid, List<PrescriptionRequest> prescriptions) throws ClientException {
        processEsPrescriptionRequest(vxInstitutionUid, prescriptions, false);
    }

    /**
     * Processes eServices prescription requests in a background task, optionally without notification.
     */
    public void processEsPrescriptionRequest(UUID vxInstitutionUid, List<PrescriptionRequest> prescriptions, boolean skipNotification) throws ClientException {
        // Validation and institution stamping share one pass. The caller's request objects are
        // modified in place. A missing id stops the loop, so earlier entries keep the institution
        // id, but no task is started.
        for(PrescriptionRequest prescriptionEntry : prescriptions){
            if(prescriptionEntry.getId() == null)
                throw new ClientException(ClientErrorType.MISSING_ESPRESCRIPTIONKEY);
            prescriptionEntry.setInstitutionId(vxInstitutionUid.toString());
        }
        performLocalBackgroundTask(vxInstitutionUid, new ProcessPrescriptionTask(vxInstitutionUid, prescriptions, skipNotification));
    }

    /**
     * Shows the eServices message center dialog and returns the messages marked for export.
     */
    public List<Message> showEsConsultationClient(UUID vxInstitutionUid) throws ClientException {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        // Non-enrolled institutions are rejected before any messages are loaded or the dialog is
        // built.
        if (!office.getEServices().isParticipantEnrolledInNetwork(vxInstitutionUid, NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, vxInstitutionUid.toString());
        }
        MessageCenterImpl model = new MessageCenterImpl(vxInstitutionUid, office);
        model.refreshMessages();
        // Export markings are cleared before the dialog opens. The list returned afterwards then
        // holds only what was marked during this session.
        model.deleteExportMessages();
        DssProject project = ClientAPI.findDssProject(NetworkType.ESERVICES.getNetId());
        MessageCenterDialog messageCenterDialog = new MessageCenterDialog(primaryHcpSystem, project, model);
        // Blocks until the dialog is closed; the export list is read only after that.
        messageCenterDialog.showModal();
        List<Message> exportMessages = model.getExportMessages();
        log.trace("MessageCenterDialog closed. Returning data.");
        return exportMessages;
    }

    public int getEsConsultationPendingRequestCount(UUID vxInstitutionUid) {
        return OfficeModel.getInstance(vxInstitutionUid).getEServices().getMyPendingMessagesCount();
    }

    public List<MessageThread> getEsConsultationPendingRequests(UUID vxInstitutionUid) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        MessageCenterImpl model = new MessageCenterImpl(vxInstitutionUid, office);
        model.refreshMessages();
        // Only mailbox 0 is read, restricted to threads with new messages.
        Mailbox mailbox = model.getMailbox(0);
        mailbox.setOnlyNewMessageThreads(true);
        return mailbox.readMessageThreads();
    }

    /**
     * Finishes the eServices consultations with the given message ids in a background task.
     */
    public void finishEsConsultationRequests(UUID vxInstitutionUid, List<String> messageIds, boolean isRead) throws ClientException {
        // Any null or empty id rejects the whole batch before a task is queued.
        for (String messageId : messageIds) {
            if (StringUtils.isEmpty(messageId))
                throw new ClientException(ClientErrorType.MISSING_ESCONSULTATIONKEY);
        }
        performLocalBackgroundTask(vxInstitutionUid, new FinishEsConsultationTask(vxInstitutionUid, messageIds, isRead));
    }

    /**
     * Counts and returns all pending requests, including pending appointment wishes if allowed.
     */
    public PendingRequestCounts getEsAllPendingRequestsCount(UUID vxInstitutionUid, boolean allowAppointmentWish) {
        OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
        boolean hasRemoteContract = office.getEServices().hasRemoteContract();
        PendingRequestCounts pendingRequestCounts = office.getInstitutionStatusService().countAllPendingRequests(hasRemoteContract);
        if (allowAppointmentWish) {
            // Appointment wishes are added to the appointment count from the status service.
            // Example: 3 appointments and 2 wishes give 5.
            pendingRequestCounts.setAppointments(pendingRequestCounts.getAppointments() + countOfPendingAppointmentWishes(office, vxInstitutionUid).intValue());
        } else {
            log.trace("If you want to process appointment wishes, the hostInformation allowAppointmentWish must be set with true");
        }
        return pendingRequestCounts;
    }

    /**
     * Creates the given time lock sequences in a background task, skipping expired ones and ones without a start date.
     */
    public String createEsTimeLockSequences(UUID vxInstitutionUid, LocalDate from, LocalDate until, List<TimeLockSequence> esTimeLockSequences) {
        // A missing start defaults to today. A missing until is passed on unchanged.
        if (from == null) {
            from = new LocalDate();
        }
        List<TimeLockSequence> toSend = new ArrayList<>();
        int ignore = 0;
        int ignoreWithError = 0;
        for (TimeLockSequence esTimeLockSequence : esTimeLockSequences) {
            if (esTimeLockSequence.getDateFrom() != null) {
                // A sequence is kept when it has no end, or when its end date is today or later.
                // Only the date part counts. Example: with today the 10th, an end of the 10th at
                // 00:00 is kept, and an end of the 9th at 23:00 is dropped. The comparison is
                // against today, not against from.
                if (esTimeLockSequence.getDateUntil() == null || esTimeLockSequence.getDateUntil().toLocalDate().compareTo(new LocalDate()) >= 0) {
                    toSend.add(esTimeLockSequence);
                } else {
                    ignore++;
                }
            } else {
                // Sequences without a start date are counted separately and logged as a warning
                // rather than an info.
                ignoreWithError++;
            }
        }
        if (ignore > 0) {
            log.info("Ignore {} old timeLockSequences.", ignore);
        }
        if (ignoreWithError > 0) {
            log.warn("Ignore {} timeLockSequences because of missing from date!", ignoreWithError);
        }
        // Even when every sequence was filtered out, a task is still queued with an empty list.
        return performLocalBackgroundTask(vxInstitutionUid, new CreateEsTimeLockSequencesTask(vxInstitutionUid, from, until, toSend));
    }

    public Collection<TimeLockSequence> getEsTimeLockSequences(UUID vxInstitutionUid, LocalDate from, LocalDate until) {
        return OfficeModel.getInstance(vxInstitutionUid).getPlatformShell().getClientAppointmentConfigService().findTimeLockSequencesByInstitutionAndDate(vxInstitutionUid.toString(), from, until);
    }

    /**
     * With sync true the task runs in the calling thread and null is returned; its exceptions
     * reach the caller. Otherwise the id of the queued background task is returned.
     */
    public String synchronizeEsBookingConfiguration(UUID vxInstitutionUid, EsBookingConfigTSGBTG bookingConfig, List<OpeningTime> openingTimes, List<PatientGroup> patientGroups, boolean sync) throws Exception  {
        checkExistingInstitutionKey(vxInstitutionUid);
        String backgroundTaskId = null;
        SynchronizeEsBookingConfigurationTSGBTGTask synchronizeEsBookingConfigurationTSGBTGTask = new SynchronizeEsBookingConfigurationTSGBTGTask(vxInstitutionUid, bookingConfig);
        synchronizeEsBookingConfigurationTSGBTGTask.setOpenTimes(openingTimes);
        synchronizeEsBookingConfigurationTSGBTGTask.setPatientGroups(patientGroups);
        if (sync) {
            // ASAP, synchronous processing
            synchronizeEsBookingConfigurationTSGBTGTask.execute();
        } else {
            backgroundTaskId = performLocalBackgroundTask(vxInstitutionUid, synchronizeEsBookingConfigurationTSGBTGTask);
        }
        return backgroundTaskId;
    }

    /**
     * Same contract as synchronizeEsBookingConfiguration: null when run synchronously, otherwise
     * the background task id.
     */
    public String synchronizeAppointmentConfiguration(UUID vxInstitutionUid, BookingConfig bookingConfig, List<OpeningTime> openingTimes, List<PatientGroup> patientGroups, boolean sync) throws Exception  {
        checkExistingInstitutionKey(vxInstitutionUid);
        String backgroundTaskId = null;
        SynchronizeAppointmentConfigurationTask synchronizeTask = new SynchronizeAppointmentConfigurationTask(vxInstitutionUid, bookingConfig);
        synchronizeTask.setOpenTimes(openingTimes);
        synchronizeTask.setPatientGroups(patientGroups);
        if (sync) {
            // ASAP, synchronous processing
            synchronizeTask.execute();
        } else {
            backgroundTaskId = performLocalBackgroundTask(vxInstitutionUid, synchronizeTask);
        }
        return backgroundTaskId;
    }

    public DateTime getLastModifiedAppointmentConfig(UUID institutionUid) {
        return OfficeModel.getInstance(institutionUid).getAppointmentConfigService().getLastModifiedAppointmentConfig();
    }

    /**
     * Updates existing calendars in eServices in a background task.
     *
     * @param calendars the calendars to update, matched by their exId
     */
    public String updateCalendars(UUID vxInstitutionUid, Collection<com.jalmenex.life.appointment.dto.Calendar> calendars) {
        // Every calendar must already exist under its exId. The first missing one aborts with
        // MISSING_CALENDARID before any update task is queued.
        List<com.jalmenex.life.appointment.dto.Calendar> toUpdate = new ArrayList<>(CollectionUtils.size(calendars));
        for (com.jalmenex.life.appointment.dto.Calendar calendar : calendars) {
            com.jalmenex.life.appointment.dto.Calendar calendarByExId;
            try {
                calendarByExId = OfficeModel.getInstance(vxInstitutionUid).getEServices().getCalendar(calendar.getExId());
            } catch (ElementNotFoundException e) {
                throw new ClientRuntimeException(ClientErrorType.MISSING_CALENDARID, StringTools.formatMessage("Calendar record with exId={0} cannot be updated because it does not exist.", new Object[]{calendar.getExId()}));
            }
            // Each incoming calendar is mapped onto the record found by its exId before being
            // sent.
            toUpdate.add(CalendarMapper.mapToExistingCalendar(calendar, calendarByExId));
        }
        return performLocalBackgroundTask(vxInstitutionUid, new UpdateCalendarsTask(vxInstitutionUid, toUpdate));
    }

    /**
     * Updates Physician information in eServices.
     *
     * @param params The data is part of a param-object
     */
    public String updatePhysicians(UpdateExtendedPhysician params) {
        // Resetting the physician cache before reading the physicians keeps the existence check
        // from using entries cached before this call.
        OfficeModel.getInstance(params.getInstitutionUid()).resetPhysicianCache();
        Collection<Physician> physiciansByInstitution = OfficeModel.getInstance(params.getInstitutionUid()).getEServices().getPhysicians(params.getInstitutionUid().toString());
        Map<String, Physician> physiciansMap = new HashMap<>();
        for (Physician physician : physiciansByInstitution) {
            // Only the exIds matter here. With duplicate exIds, the later physician replaces the
            // earlier one in the map.
            physiciansMap.put(physician.getExId(), physician);
        }
        for (Practice physician : params.getExtendedPhysiciansMap().values()) {
            // Every physician in the parameters must exist under its exId. One unknown exId aborts
            // with MISSING_PHYSICIAN and no task is queued.
            if (physiciansMap.get(physician.getPhysicianExId()) == null) {
                throw new ClientRuntimeException(ClientErrorType.MISSING_PHYSICIAN, StringTools.formatMessage("Physician record with exId={0} cannot be updated because it does not exist.", new Object[]{physician.getPhysicianExId()}));
            }
        }
        return performLocalBackgroundTask(params.getInstitutionUid(), new UpdateExtendedPhysicianTask(params));
    }

}
