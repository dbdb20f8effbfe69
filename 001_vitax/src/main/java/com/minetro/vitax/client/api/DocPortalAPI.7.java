package com.minetro.vitax.client.api;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.Reminder;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.eservices.contract.pro.impl.EsAppointmentDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAppointment;
import com.minetro.vitax.client.data.docportal.DpAppointments;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpBroker;
import com.minetro.vitax.client.data.docportal.DpCreateEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpEsBookingConfigurationCfReply;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPractice;
import com.minetro.vitax.client.data.docportal.DpReminder;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsCalendar;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.data.platform.ServerAppointmentConfiguration;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.Trace;
import com.fasterxml.jackson.databind.MapperFeature;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI
{

    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    /**
     * Creates the ObjectstateObject list for the given appointments, linked to each
     * other by parentId, e.g. patientObject.parentId == appointmentObject.objectId;
     * reminder and referring practice objects are linked to the appointment object
     * the same way.
     *
     * @param institutionId the institution the appointments belong to
     * @param esAppointments the appointments, may be null
     * @param orderObject the order the appointment objects are linked to
     * @param objectState the object state of the created objects
     * @return result
     */
    private List<ObjectstateObject> createAppointmentList(
            UUID institutionId, List<Appointment> esAppointments,
            DocPortalEntity orderObject, String objectState)
    {

        List<ObjectstateObject> results = new ArrayList<ObjectstateObject>();

        // Create the objects of all appointments with their patients related by parentId
        if (esAppointments != null)
        {
            for (com.jalmenex.life.client.data.appointment.Appointment esAppointment : esAppointments)
            {
                DpAppointment dpAppointment = new DpAppointment();
                dpAppointment.toDpAppointment(esAppointment);

                if (orderObject.getObjectName()
                        .equalsIgnoreCase(HostActionType.PendingAppointmentRequest.getName()))
                {
                    dpAppointment.setObjectName(HostActionType.AppointmentRequest.name());
                }

                // Generate a separate objectId for any appointment and link it with the order object
                String objectId = UUID.randomUUID().toString();
                ObjectstateObject appointmentObject = dpAppointment
                        .toObjectstateObject(objectId,
                                orderObject.getOriginId(), objectState);
                appointmentObject.setParentObject(orderObject.getObjectName(),
                        orderObject.getObjectId());

                results.add(appointmentObject);

                // For any appointment add the patient

                com.jalmenex.life.shared.cdm.Patient esPatient = esAppointment
                        .getPatient();
                if (esPatient != null)
                {
                    ObjectstateObject brokerObject = null;
                    ObjectstateObject patObject;
                    // With a third person the patient is the broker
                    com.jalmenex.life.shared.cdm.Patient thirdPerson = esAppointment
                            .getThirdPerson();
                    if (thirdPerson != null)
                    {
                        DpBroker dpBroker = new DpBroker();
                        dpBroker.toDpPatient(esPatient);
                        brokerObject = dpBroker.toObjectstateObject(UUID.randomUUID()
                                        .toString(),
                                orderObject.getOriginId(), objectState);
                        brokerObject.setParentObject(
                                appointmentObject.getObjectName(),
                                appointmentObject.getObjectId());

                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(thirdPerson);

                        patObject = dpPatient.toObjectstateObject(
                                UUID.randomUUID().toString(),
                                orderObject.getOriginId(), objectState);

                    }
                    else
                    {
                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(esPatient);
                        patObject = dpPatient
                                .toObjectstateObject(UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);

                    }
                    patObject.setParentObject(appointmentObject.getObjectName(),
                            appointmentObject.getObjectId());
                    results.add(patObject);
                    if (brokerObject != null)
                    {
                        results.add(brokerObject);
                    }
                }

                // For any appointment add the reminders created by the practice

                if (CollectionUtils.isNotEmpty(esAppointment.getReminders()))
                {
                    for (Reminder reminder : esAppointment.getReminders())
                    {
                        if (reminder.isCreatedByPractice() == true)
                        {
                            DpReminder dpReminder = new DpReminder();
                            dpReminder.toDpReminder(reminder);
                            ObjectstateObject reminderObject = dpReminder
                                    .toObjectstateObject(
                                            UUID.randomUUID().toString(),
                                            orderObject.getOriginId(), objectState);
                            reminderObject.setParentObject(
                                    appointmentObject.getObjectName(),
                                    appointmentObject.getObjectId());
                            results.add(reminderObject);
                        }
                    }
                }
                if (StringUtils.isNotEmpty(esAppointment.getBrokerId()))
                {
                    try
                    {
                        OfficeModel office = OfficeModel.getInstance(institutionId);
                        Institution referringPractice = office
                                .findInstitutionByUid(
                                        UUID.fromString(esAppointment.getBrokerId()));

                        DpPractice dpPractice = new DpPractice();
                        dpPractice.mapDpInstitution(referringPractice);
                        dpPractice.setObjectName("referringInstitution");

                        ObjectstateObject referringPracticeObject = dpPractice
                                .toObjectstateObject(
                                        UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);
                        referringPracticeObject
                                .setParentObject(appointmentObject.getObjectName(),
                                        appointmentObject.getObjectId());
                        results.add(referringPracticeObject);
                    }
                    catch (ElementNotFoundException e)
                    {
                        log.error(
                                "Couldn't find referring practice with vxInstitutionUid={}",
                                esAppointment.getBrokerId());
                    }
                }
            }
        }

        return results;
    }

    private List<ObjectstateObject> createAppointmentListOld(UUID institutionId, List<IEsAppointmentDpo> esAppointments,
                                                             DocPortalEntity orderObject, String objectState)
    {
        List<ObjectstateObject> results = new ArrayList<>();

        // Create the objects of all appointments with their patients related by parentId
        if (esAppointments != null)
        {
            for (IEsAppointmentDpo esAppointment : esAppointments)
            {
                DpAppointment dpAppointment = new DpAppointment();
                dpAppointment.toDpAppointment(esAppointment);

                if (orderObject.getObjectName().equalsIgnoreCase(HostActionType.PendingAppointmentRequest.getName()))
                {
                    dpAppointment.setObjectName(HostActionType.AppointmentRequest.name());
                }

                // Generate a separate objectId for any appointment and link it with the order object
                String objectId = UUID.randomUUID().toString();
                ObjectstateObject appointmentObject = dpAppointment
                        .toObjectstateObject(objectId,
                                orderObject.getOriginId(), objectState);
                appointmentObject.setParentObject(orderObject.getObjectName(),
                        orderObject.getObjectId());

                results.add(appointmentObject);

                // For any appointment add the patient

                IEsPatientProDpo esPatient = esAppointment
                        .getPatient();
                if (esPatient != null)
                {
                    ObjectstateObject brokerObject = null;
                    ObjectstateObject patObject;
                    // With a third person the patient is the broker
                    IEsPatientProDpo thirdPerson = esAppointment
                            .getThirdPerson();
                    if (thirdPerson != null)
                    {
                        DpBroker dpBroker = new DpBroker();
                        dpBroker.toDpPatient(esPatient);
                        brokerObject = dpBroker.toObjectstateObject(UUID.randomUUID()
                                        .toString(),
                                orderObject.getOriginId(), objectState);
                        brokerObject.setParentObject(
                                appointmentObject.getObjectName(),
                                appointmentObject.getObjectId());

                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(thirdPerson);

                        patObject = dpPatient.toObjectstateObject(
                                UUID.randomUUID().toString(),
                                orderObject.getOriginId(), objectState);

                    }
                    else
                    {
                        DpPatient dpPatient = new DpPatient();
                        dpPatient.toDpPatient(esPatient);
                        patObject = dpPatient
                                .toObjectstateObject(UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);

                    }
                    patObject.setParentObject(appointmentObject.getObjectName(),
                            appointmentObject.getObjectId());
                    results.add(patObject);
                    if (brokerObject != null)
                    {
                        results.add(brokerObject);
                    }
                }

                // For any appointment add the reminders created by the practice

                if (CollectionUtils.isNotEmpty(esAppointment.getExtendedReminders()))
                {
                    for (Reminder reminder : esAppointment.getExtendedReminders())
                    {
                        if (reminder.isCreatedByPractice() == true)
                        {
                            DpReminder dpReminder = new DpReminder();
                            dpReminder.toDpReminder(reminder);
                            ObjectstateObject reminderObject = dpReminder
                                    .toObjectstateObject(
                                            UUID.randomUUID().toString(),
                                            orderObject.getOriginId(), objectState);
                            reminderObject.setParentObject(
                                    appointmentObject.getObjectName(),
                                    appointmentObject.getObjectId());
                            results.add(reminderObject);
                        }
                    }
                }
                if (StringUtils.isNotEmpty(esAppointment.getBrokerId()))
                {
                    try
                    {
                        OfficeModel office = OfficeModel.getInstance(institutionId);
                        Institution referringPractice = office
                                .findInstitutionByUid(
                                        UUID.fromString(esAppointment.getBrokerId()));

                        DpPractice dpPractice = new DpPractice();
                        dpPractice.mapDpInstitution(referringPractice);
                        dpPractice.setObjectName("referringInstitution");

                        ObjectstateObject referringPracticeObject = dpPractice
                                .toObjectstateObject(
                                        UUID.randomUUID().toString(),
                                        orderObject.getOriginId(), objectState);
                        referringPracticeObject
                                .setParentObject(appointmentObject.getObjectName(),
                                        appointmentObject.getObjectId());
                        results.add(referringPracticeObject);
                    }
                    catch (ElementNotFoundException e)
                    {
                        log.error(
                                "Couldn't find referring practice with vxInstitutionUid={}",
                                esAppointment.getBrokerId());
                    }
                }
            }
        }
        return results;
    }

    /**
     * Synchronizes the EsCalendar given by the order.
     *
     * @param order The PublishRequest orderData object.
     * @param requests A list of received objects.
     * @param reply The receiptData callback function where we need to send the results.
     * @return The errorCode that should be logged.
     */
    @Override
    public int synchronizeEsCalendar(ObjectstateObject order,
            Collection<ObjectstateObject> requests, IDocPortalReply reply)
    {
        Trace.enter(log, "synchronizeEsCalendar");

        File file = null;
        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object by orderData type
                DpSynchronizeEsCalendar orderObject = new DpSynchronizeEsCalendar(order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Create EsAppointments
                List<IEsAppointmentDpo> esAppointments = new ArrayList<>();

                if (StringUtils.isNotEmpty(orderObject.getAppointmentsFile()))
                {
                    file = new File(orderObject.getAppointmentsFile());
                    if (!file.exists())
                    {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR,
                                "File " + orderObject.getAppointmentsFile()
                                        + " doesn't exists!");
                    }
                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,
                            true);
                    Collection<DpAppointment> parsedAppointments = mapper
                            .readValue(file,
                                    mapper.getTypeFactory().constructCollectionType(
                                            ArrayList.class, DpAppointment.class));
                    for (DpAppointment parsedAppointment : parsedAppointments)
                    {
                        EsAppointmentDpo esAppointmentDpo = parsedAppointment
                                .toEsAppointment();
                        boolean brokerExists = false;
                        if (parsedAppointment.getBroker() != null
                                && (StringUtils.isNotEmpty(
                                        parsedAppointment.getBroker().getLastName())
                                        || StringUtils.isNotEmpty(
                                                parsedAppointment.getBroker()
                                                        .getVxPatientId())))
                        {
                            IEsPatientProDpo esBroker = parsedAppointment
                                    .getBroker().toEsPatient();
                            esAppointmentDpo.setPatient(esBroker);
                            brokerExists = true;
                        }
                        if (parsedAppointment.getPatient() != null)
                        {
                            IEsPatientProDpo esPatient = parsedAppointment
                                    .getPatient().toEsPatient();
                            if (brokerExists)
                            {
                                esAppointmentDpo.setThirdPerson(esPatient);
                            }
                            else
                            {
                                esAppointmentDpo.setPatient(esPatient);
                            }
                        }
                        esAppointments.add(esAppointmentDpo);
                    }
                }
                else
                {
                    if (CdpAdapter.useCdpBridge(institutionId))
                    {
                        orderObject.mapAppointments(requests);
                    }
                    else
                    {
                        Map<String, IEsAppointmentDpo> esAppointmentsMap = createAppointmentObjectStates(
                                requests);
                        esAppointments = new ArrayList<>(esAppointmentsMap.values());
                    }
                }

                // 4. Get the period as LocalDate
                LocalDate from = null;
                if (orderObject.getFrom() != null)
                {
                    from = orderObject.getFrom().getLocalDate();
                }
                LocalDate until = null;
                if (orderObject.getUntil() != null)
                {
                    until = orderObject.getUntil().getLocalDate();
                }

                // 5. Synchronize the EsCalendar
                List<IEsAppointmentDpo> rcEsAppointments = null;
                StringBuffer taskExecuterLogId = new StringBuffer();
                if (CdpAdapter.useCdpBridge(institutionId))
                {
                    CdpAdapter.cdpSynchronizeEsCalendar(institutionId, orderObject);
                }
                else
                {
                    rcEsAppointments = getClientApi(dpSession)
                            .synchronizeEsCalendar(institutionId,
                                    orderObject.getCalendarId(), from, until,
                                    esAppointments, orderObject.getHideProgressBar(),
                                    taskExecuterLogId);
                }

                // 6. Create objectstate objects for EsAppointments
                List<ObjectstateObject> appList = createAppointmentListOld(institutionId,
                        rcEsAppointments, orderObject, "change");

                // 7. Send a reply
                DpAppointments receipts = new DpAppointments(
                        OnlyOutgoingActionType.Appointments);
                receipts.setObjectId(order.getObjectId());
                receipts.setAppointments(appList);
                receipts.setBackgroundTaskId(taskExecuterLogId.toString());

                List<ObjectstateObject> results = receipts.createObjectStateObjects(
                        receipts, "save");
                if (CollectionUtils.isNotEmpty(results))
                {
                    // sending the results back
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                }
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            if (!VxClient.isDevelopmentVersion() && file != null && file.exists())
            {
                try
                {
                    file.delete();
                }
                catch (SecurityException e)
                {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeEsCalendar");
        }
    }

    /**
     * Gets the booking configuration of the working institution and converts it into
     * the DocPortal data format.
     *
     * @param order           The PublishRequest orderData object.
     * @param reply           The callback function where we need to send the results.
     *
     * @return The errorCode that should be logged.
     */
    public int getEsBookingConfiguration(ObjectstateObject order,
            DpEsBookingConfigurationCfReply reply)
    {
        Trace.enter(log, "getEsBookingConfiguration");

        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object and parse the orderData request
                DpEsBookingConfiguration orderObject = new DpEsBookingConfiguration(
                        order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Get the booking configuration
                ServerAppointmentConfiguration serverData = getClientApi(dpSession).getAppointmentConfig(institutionId);

                if (serverData != null)
                {
                    // 4. Parse the booking configuration into the order object
                    orderObject.toBookingConfiguration(serverData);

                    JsonFileLog.log2JsonFile(orderObject, institutionId.toString(),
                            "getEsBookingConfiguration");

                    List<ObjectstateObject> results = orderObject
                            .createObjectStateObjects(orderObject, "save");
                    if (CollectionUtils.isNotEmpty(results))
                    {
                        // sending results back
                        DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                        return dpSession.ok();
                    }
                }
                // No configuration: reply with the order object itself

                reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                        orderObject.getObjectId(), orderObject.getOriginId(),
                        orderObject.getObjectState()));
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getEsBookingConfiguration");
        }
    }

    private Map<String, IEsAppointmentDpo> createAppointmentObjectStates(
            Collection<ObjectstateObject> requests)
            throws ClientException
    {
        Map<String, IEsAppointmentDpo> esAppointments = new HashMap<>();
        for (ObjectstateObject object : requests)
        {
            if (HostActionType.Appointment.getName()
                    .equalsIgnoreCase(object.getObjectName()))
            {
                DpAppointment newAppointment = new DpAppointment(object);
                esAppointments.put(newAppointment.getObjectId(),
                        newAppointment.toEsAppointment());
            }
        }
        for (ObjectstateObject object : requests)
        {
            if (HostActionType.Patient.getName().equalsIgnoreCase(object.getObjectName()))
            {
                DpPatient patient = new DpPatient();
                patient.fromObjectstateObject(object);
                if (StringUtils.isNotEmpty(patient.getParentId())
                        && esAppointments.get(patient.getParentId()) != null)
                {

                    DpBroker dpBroker = getDpBroker(requests, patient.getParentId());
                    if (dpBroker != null)
                    {
                        esAppointments.get(patient.getParentId())
                                .setPatient(dpBroker.toEsPatient());
                        esAppointments.get(patient.getParentId())
                                .setThirdPerson(patient.toEsPatient());
                    }
                    else
                    {
                        esAppointments.get(patient.getParentId())
                                .setPatient(patient.toEsPatient());
                    }
                }
            }
            else if (HostActionType.Reminder.getName()
                    .equalsIgnoreCase(object.getObjectName()))
            {
                DpReminder reminder = new DpReminder(object);

                if (StringUtils.isNotEmpty(reminder.getParentId()))
                {
                    IEsAppointmentDpo appointmentDpo = esAppointments
                            .get(reminder.getParentId());
                    if (appointmentDpo == null)
                    {
                        continue;
                    }
                    if (appointmentDpo.getExtendedReminders() == null)
                    {
                        appointmentDpo.setExtendedReminders(new ArrayList<>());
                    }
                    // at most three reminders per appointment
                    if (CollectionUtils
                            .size(appointmentDpo.getExtendedReminders()) < 3)
                    {
                        appointmentDpo.getExtendedReminders()
                                .add(reminder.toReminder());
                    }
                }
            }
        }
        return esAppointments;
    }

    private DpBroker getDpBroker(Collection<ObjectstateObject> requests, String parentId)
    {
        for (ObjectstateObject brokerObject : requests)
        {
            if (HostActionType.Broker.getName()
                    .equalsIgnoreCase(brokerObject.getObjectName()))
            {
                DpBroker dpBroker = new DpBroker();
                try
                {
                    dpBroker.fromObjectstateObject(brokerObject);
                    if (StringUtils.isNotEmpty(dpBroker.getParentId())
                            && dpBroker.getParentId().equalsIgnoreCase(parentId))
                    {
                        return dpBroker;
                    }
                }
                catch (ClientException e)
                {
                    // unreadable broker objects are skipped
                }
            }
        }
        return null;
    }

    /**
     * Creates the online booking time lock sequences for the institution of the
     * logged in session.
     *
     * @param order The PublishRequest orderData object.
     * @param requests A list of received objects.
     * @param reply The event callback function where we need to send the
     *             results.
     * @return The errorCode that should be logged.
     */

    @Override
    public int createEsTimeLockSequences(ObjectstateObject order,
            Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply)
    {
        Trace.enter(log, "createEsTimeLockSequences");

        try
        {
            // 0. Get the connection by the orderData objectId.
            DpSession dpSession = getSession(order);
            if (dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try
            {
                // 1. Get the specific orderData object by orderData type
                DpCreateEsTimeLockSequence orderObject = new DpCreateEsTimeLockSequence(
                        order);

                // 2. Get the institutionId by vxUid object
                UUID institutionId = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);

                // 3. Create EsTimeLock Objects
                List<TimeLockSequence> esTimeLockSequences = new ArrayList<TimeLockSequence>();
                for (ObjectstateObject object : requests)
                {
                    if (HostActionType.EsTimeLockSequence.getName()
                            .equalsIgnoreCase(object.getObjectName()))
                    {
                        DpEsTimeLockSequence newTimeLock = new DpEsTimeLockSequence(
                                object);
                        esTimeLockSequences.add(newTimeLock.createEsTimeLockSequence());
                    }
                }

                // 4. Get the period as LocalDate
                LocalDate from = null;
                if (orderObject.getFrom() != null)
                {
                    from = orderObject.getFrom().getLocalDate();
                }
                LocalDate until = null;
                if (orderObject.getUntil() != null)
                {
                    until = orderObject.getUntil().getLocalDate();
                }

                // 5. Create EsTimeLocks
                DpBackgroundTask task = new DpBackgroundTask(order);
                task.setBackgroundTaskId(getClientApi(dpSession)
                        .createEsTimeLockSequences(institutionId, from, until,
                                esTimeLockSequences));

                // 6. Create the object state object and send the reply
                reply.sendReply2DocPortal(task.toObjectstateObject(
                        orderObject.getObjectId(), orderObject.getOriginId(), "save"));
            }
            catch (Exception exn)
            {
                return dpSession.error(exn);
            }

            return dpSession.ok();
        }
        catch (ClientException e)
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "createEsTimeLockSequences");
        }
    }
}
