package com.minetro.vitax.client.api;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.dto.TimeLockSequence;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.client.DpManageAppointmentConfig;
import com.minetro.vitax.client.DpManageEsBookingConfigurationTSGBTG;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpEsTimeLockSequence;
import com.minetro.vitax.client.data.docportal.DpGetEsTimeLockSequences;
import com.minetro.vitax.client.data.docportal.DpGetPhysicians;
import com.minetro.vitax.client.data.docportal.DpLastModifiedAppointmentConfig;
import com.minetro.vitax.client.data.docportal.DpOpeningTime;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPatientGroup;
import com.minetro.vitax.client.data.docportal.DpPhysicianIdentifier;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSynchronizeEsBookingConfiguration;
import com.minetro.vitax.client.data.docportal.DpUpdateCalendars;
import com.minetro.vitax.client.data.docportal.DpUpdatePhysicians;
import com.minetro.vitax.client.data.docportal.DpUploadMedicalData;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.tasks.params.UpdateExtendedPhysician;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.Trace;
import com.fasterxml.jackson.databind.MapperFeature;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    @Override
    public int getEsTimeLockSequences(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsTimeLockSequences");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpGetEsTimeLockSequences orderObject = new DpGetEsTimeLockSequences(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                LocalDate from = orderObject.getFrom() == null ? new LocalDate() : orderObject.getFrom().getLocalDate();
                LocalDate until = orderObject.getUntil() == null ? null : orderObject.getUntil().getLocalDate();
                Collection<TimeLockSequence> esTimeLockSequences = getClientApi(dpSession).getEsTimeLockSequences(institutionUid, from, until);
                List<ObjectstateObject> results = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(esTimeLockSequences)) {
                    for (TimeLockSequence timeLock : esTimeLockSequences) {
                        DpEsTimeLockSequence dpTimeLock = new DpEsTimeLockSequence();
                        dpTimeLock.tpDpTimeLockSequence(timeLock);
                        results.add(dpTimeLock.toObjectstateObject(orderObject.getObjectId(),
                                orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                                    orderObject.getObjectId(),
                                    orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsTimeLockSequences");
        }
    }

    @Override
    public int synchronizeEsBookingConfiguration(ObjectstateObject order, Collection<ObjectstateObject> requests,
            DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "synchronizeEsBookingConfiguration");
        File file = null;
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpSynchronizeEsBookingConfiguration orderObject = new DpSynchronizeEsBookingConfiguration(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                if (StringUtils.isNotEmpty(orderObject.getSynchronizeFile())) {
                    file = new File(orderObject.getSynchronizeFile());
                    if (!file.exists()) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR,
                                "File " + orderObject.getSynchronizeFile() + " doesn't exists!");
                    }

                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    orderObject = mapper.readValue(file, DpSynchronizeEsBookingConfiguration.class);
                } else {
                    log.debug("LIFE Client receives {} records.", CollectionUtils.size(requests));
                    orderObject.readAllObjectstateObjects(requests);
                    JsonFileLog.log2JsonFile(orderObject, institutionUid.toString(), "synchronizeEsBookingConfiguration");
                }

                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    orderObject.createRelationsFromComponentsMapping();
                    CdpAdapter.cdpSynchronizeEsBookingConfiguration(institutionUid, orderObject);
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(),
                            orderObject.getOriginId(), "save"));
                } else {
                    List<OpeningTime> openingTimes = DpOpeningTime.determineOpeningTimes(orderObject.getListDpOpeningTime());
                    List<PatientGroup> patientGroups = DpPatientGroup.determinePatientGroup(orderObject.getPatientGroups());
                    DpBackgroundTask task = new DpBackgroundTask(order);
                    boolean synchronizeIlConfig = ClientAPI.determineSynchronizationProcess(institutionUid);
                    long ms = System.currentTimeMillis();
                    if (!synchronizeIlConfig) {
                        DpManageAppointmentConfig synchronize = new DpManageAppointmentConfig();
                        BookingConfig bookingConfig = synchronize.createBookingConfiguration(institutionUid, orderObject);
                        log.debug("Preparing sdk appointment configuration took {} ms", System.currentTimeMillis() - ms);
                        task.setBackgroundTaskId(getClientApi(dpSession).synchronizeAppointmentConfiguration(
                                institutionUid, bookingConfig, openingTimes, patientGroups, orderObject.isSynchronous()));
                    } else {
                        DpManageEsBookingConfigurationTSGBTG synchronize = new DpManageEsBookingConfigurationTSGBTG();
                        EsBookingConfigTSGBTG esBookingConfig = synchronize.createBookingConfiguration(institutionUid,
                                orderObject.getListDpPhysician(),
                                orderObject.getListDpAppointmentType(),
                                orderObject.getListDpEsCalendar(),
                                orderObject.getListDpAppointmentTypeAllowance(),
                                orderObject.getListDpCalendarAppointmentTypeRelation(),
                                orderObject.getDpAdminSetting(),
                                orderObject.getUntil(),
                                orderObject.getListDpBookableTimeGroups(),
                                orderObject.getListDpBookableTimeRelations(),
                                orderObject.getListDpLocation(),
                                orderObject.getListDpLocationOfAppointmentType(),
                                orderObject.getListDpComponentsMapping(),
                                orderObject.getPatientGroups());
                        log.debug("preparing IL appointment config took {} ms", System.currentTimeMillis() - ms);
                        task.setBackgroundTaskId(getClientApi(dpSession).synchronizeEsBookingConfiguration(institutionUid,
                                esBookingConfig, openingTimes, patientGroups, orderObject.isSynchronous()));
                    }
                    reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                            orderObject.getOriginId(), "save"));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            if (!VxClient.isDevelopmentVersion() && file != null && file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeEsBookingConfiguration");
        }
    }

    @Override
    public int updateCalendars(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updateCalendars");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                DpUpdateCalendars orderObject = new DpUpdateCalendars(order);
                orderObject.readCalendarObjects(objects);

                if ( CollectionUtils.isEmpty(orderObject.getCalendars()) ) {
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "No calendars were transferred!");
                }
                DpBackgroundTask task = new DpBackgroundTask(order);
                task.setBackgroundTaskId(getClientApi(dpSession).updateCalendars(institutionUid,
                        DpManageAppointmentConfig.mapCalendarAndTimeSlots(orderObject.getCalendars())));
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateCalendars");
        }
    }

    @Override
    public int updatePhysicians(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updatePhysicians");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpUpdatePhysicians orderObject = new DpUpdatePhysicians(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                orderObject.readPhysicianObjects(objects);
                DpBackgroundTask task = new DpBackgroundTask(order);
                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    task.setBackgroundTaskId(getClientApi(dpSession).updateCdpPhysicians(institutionUid, orderObject.getPhysicians()));
                } else {
                    UpdateExtendedPhysician params = new UpdateExtendedPhysician();
                    params.setInstitutionUid(institutionUid);
                    params.setExtendedPhysiciansMap(DpManageAppointmentConfig.toPracticeMapByExId(orderObject.getPhysicians()));
                    params.setDirParamsForPhysicians(DpManageAppointmentConfig.getDirParamsForPhysicians(orderObject.getPhysicians()));
                    task.setBackgroundTaskId(getClientApi(dpSession).updatePhysicians(params));
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updatePhysicians");
        }
    }

    @Override
    public int getPhysicians(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getPhysicians");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpGetPhysicians orderObject = new DpGetPhysicians(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                List<ObjectstateObject> results;
                if (CdpAdapter.useCdpBridge(institutionUid)) {
                    List<DpPhysicianIdentifier> dpPhysicians = CdpAdapter.cdpGetPhysicians(institutionUid, orderObject.getPhysicianIdentifierIds());
                    results = orderObject.createSoapList(orderObject, dpPhysicians);
                } else {
                    Collection<Physician> esPhysicians = getClientApi(dpSession).getEsPhysicians(institutionUid, orderObject.getPhysicianIdentifierIds());
                    Collection<Practice> extendedPhysicians = getClientApi(dpSession).getExtendedPhysicians(institutionUid);
                    results = orderObject.createExtendedPhysicianList(orderObject, esPhysicians, extendedPhysicians);
                }
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(
                            orderObject.getObjectId(),
                            orderObject.getOriginId(), orderObject.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getPhysicians");
        }
    }

    @Override
    public int getLastModificationDateOfAppointmentConfig(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getLastModificationDateOfAppointmentConfig");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpLastModifiedAppointmentConfig request = new DpLastModifiedAppointmentConfig(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                DateTime lastModifiedAppointmentConfig = getClientApi(dpSession).getLastModifiedAppointmentConfig(institutionUid);
                if (lastModifiedAppointmentConfig != null) {
                    request.setLastModified(new DpDateTime(lastModifiedAppointmentConfig));
                }
                reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(),
                        request.getOriginId(), "open"));
            } catch (Exception exn) {
                log.debug(exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getLastModificationDateOfAppointmentConfig");
        }
    }

    @Override
    public int uploadMedicalData(ObjectstateObject order, Collection<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "uploadMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpUploadMedicalData orderObject = new DpUploadMedicalData(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = orderObject.getVxPatientUid();
                DpPatient dpPatient = null;
                try {
                    if (StringUtils.isEmpty(vxPatientUid) && StringUtils.isNotEmpty(orderObject.getAisPatientNumber())) {
                        dpPatient = getPatientFromMemoryDb(orderObject.getAisPatientNumber(), orderObject.getOriginId(), null);
                        vxPatientUid = dpPatient.getVxPatientId();
                    }
                } catch (ClientException exn) {
                    log.warn("Object patient with objectID={} does not exists in CGM Assist!", orderObject.getAisPatientNumber());
                }

                UUID patientUid;
                Patient patient = null;
                if (dpPatient != null) {
                    patient = dpPatient.createPatient();
                }
                if (patient == null && StringUtils.isEmpty(vxPatientUid)) {
                    patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_DATA, ClientErrorType.INVALID_PATIENT_ID);
                } else {
                    patientUid = ValidateTools.parseVxUid(vxPatientUid, null, ClientErrorType.INVALID_PATIENT_ID);
                }
                UUID hcpUid = ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

                String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
                        orderObject.getNetId(),
                        ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);
                TransmissionUnit transmissionUnit = TransmissionUnit.MDO;
                Institution institution = ClientAPI.getInstitution(institutionUid);
                boolean allowUnsignedUpload = netId.equals(NetworkType.ESERVICES.getNetId()) || netId.equals(NetworkType.AMK.getNetId());
                DpBackgroundTask task = new DpBackgroundTask(order);
                MdmRecordData medicalData = new MdmRecordData();
                orderObject.getAllMdmRecordData(requests, institutionUid.toString(), vxPatientUid, medicalData);
                if (NetworkType.LIFE.getNetId().equals(netId)||
                        NetworkType.AMK.getNetId().equals(netId) ||
                        NetworkType.ESERVICES.getNetId().equals(netId)) {
                    task.setBackgroundTaskId(getClientApi(dpSession)
                            .mdmRecordUpload(netId, institutionUid, hcpUid,
                                    patientUid, patient, medicalData, transmissionUnit,
                                    orderObject.isCompleteMedicalData(),
                                    orderObject.isShowConfirmation(),
                                    institution.isHospital(),
                                    allowUnsignedUpload,
                                    orderObject.isSkipNotification(),
                                    orderObject.getOrigin() == null ? orderObject.getOriginId() : orderObject.getOrigin(),
                                    orderObject.getCallReference(),
                                    orderObject.isReadOnly(),
                                    orderObject.getAisToken()));
                } else {
                    throw new ClientException(ClientErrorType.ILLEGAL_NETID_FOR_THIS_FUNCTION);
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(),
                        orderObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "uploadMedicalData");
        }
    }
}
