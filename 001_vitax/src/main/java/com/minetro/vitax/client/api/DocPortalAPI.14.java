package com.minetro.vitax.client.api;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.messaging.dto.NotificationChannel;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpOnBoarding;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpRecall;
import com.minetro.vitax.client.data.docportal.DpRemotePatient;
import com.minetro.vitax.client.data.docportal.DpRemotePatients;
import com.minetro.vitax.client.data.docportal.DpSendNotification;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSynchronizeRemotePatients;
import com.minetro.vitax.client.data.docportal.DpUpdateRemotePatients;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.data.docportal.OnlyOutgoingActionType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.util.Trace;
import com.fasterxml.jackson.databind.MapperFeature;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    @Override
    public int updateRemotePatients(ObjectstateObject order, List<ObjectstateObject> requests, DpBackgroundTaskCfReply reply) {
        Trace.enter(log, "updateRemotePatients");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                DpBackgroundTask task = new DpBackgroundTask(order);
                DpUpdateRemotePatients object = new DpUpdateRemotePatients(order);

                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                if (CollectionUtils.isNotEmpty(requests)) {
                    Map<String, DpRemotePatient> dpRemotePatients = new HashMap<>();
                    // first all RemotePatients
                    for (ObjectstateObject request : requests) {
                        if (HostActionType.RemotePatient.getName().equalsIgnoreCase(request.getObjectName())) {
                            DpRemotePatient dpRemotePatient = new DpRemotePatient(request);
                            dpRemotePatient.validateBeforeRemoteSync();
                            dpRemotePatients.put(dpRemotePatient.getObjectId(), dpRemotePatient);
                        }
                    }
                    
                    boolean useCdpBridge = CdpAdapter.useCdpBridge(institutionUid);

                    for (ObjectstateObject request : requests) {
                        if (HostActionType.Patient.getName().equalsIgnoreCase(request.getObjectName())) {
                            DpPatient dpPatient = new DpPatient();
                            dpPatient.fromObjectstateObject(request);
                            if (StringUtils.isNotEmpty(dpPatient.getParentId())) {
                                DpRemotePatient dpRemotePatient = dpRemotePatients.get(dpPatient.getParentId());
                                if (dpRemotePatient != null) {
                                    // check proStorage details only if not deleted
                                    if (!"delete".equalsIgnoreCase(dpRemotePatient.getSyncStatus())) {
                                        int iError = validateProStoragePatient(dpSession, dpPatient, dpRemotePatient.getPatientAisId(), useCdpBridge);
                                        if (iError != 0) {
                                            return iError;
                                        }
                                    }
                                    dpRemotePatient.setPatient(dpPatient);
                                }
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(dpRemotePatients.values())) {
                        task.setBackgroundTaskId(getClientApi(dpSession).updateRemotePatients(institutionUid, 
                        		new ArrayList<DpRemotePatient>(dpRemotePatients.values()), false,false));
                        dpRemotePatients.clear();
                    } else {
                        log.info("Empty list of patients. Cannot process update remote patients!");
                    }
                }
                reply.sendReply2DocPortal(task.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "updateRemotePatients");
        }
    }

    private int validateProStoragePatient(DpSession dpSession, DpPatient dpPatient, String patientAisId, boolean ignoreValidateDayOfBirth) {
        List<String> validationErrors = new ArrayList<>();
        if (dpPatient == null) {
            validationErrors.add("Object patient is missing. Please take care of case-sensitive Json keys!");
        } else {
            try {
                if (!ignoreValidateDayOfBirth) {
                    ValidateTools.checkDayOfBirth(dpPatient.getBirthday().getDpDate());
                }
            } catch (Exception exn) {
                validationErrors.add(exn.getLocalizedMessage() + " (patientAisId:" + patientAisId + ")");
            }

            if (StringUtils.isEmpty(StringUtils.trim(dpPatient.getFirstName()))) {
                validationErrors.add("firstName is missing for patientAisId:" + patientAisId);
            }
            if (StringUtils.isEmpty(StringUtils.trim(dpPatient.getLastName()))) {
                validationErrors.add("lastName is missing for patientAisId:" + patientAisId);
            }

        }
        if (CollectionUtils.isNotEmpty(validationErrors)) {
            String validationError = ClientEntity.toErrorString(validationErrors);
            return dpSession.error(ClientErrorType.VALIDATION_ERROR, validationError);
        }
        return 0;
    }

    @Override
    public int synchronizeRemotePatients(ObjectstateObject order, List<ObjectstateObject> requests, IDocPortalReply reply) {
        Trace.enter(log, "synchronizeRemotePatients");
        File file = null;
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            try {
            	long t1 = System.currentTimeMillis();
                List<DpRemotePatient> remotePatients = new ArrayList<>();
                DpSynchronizeRemotePatients object = new DpSynchronizeRemotePatients(order);
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
                        ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                boolean useCdpBridge = getClientApi(dpSession).useCdpBridge(institutionUid);
                ArrayList<DpRemotePatient> failedPatients = new ArrayList<>();
                if (StringUtils.isNotEmpty(object.getRemotePatientFile())) {
                    file = new File(object.getRemotePatientFile());
                    if (!file.exists()) {
                        throw new ClientException(ClientErrorType.VALIDATION_ERROR, "File " + object.getRemotePatientFile() + " doesn't exists!");
                    }
                    JsonMapping mapper = new JsonMapping();
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    Collection<DpRemotePatient> parsedRemotePatients = mapper.readValue(file, mapper.getTypeFactory().constructCollectionType
                            (ArrayList.class, DpRemotePatient.class));
                    for (DpRemotePatient parsedRemotePatient : parsedRemotePatients) {
                        if (!StringUtils.equalsIgnoreCase(parsedRemotePatient.getSyncStatus(), "delete")) {
                            parsedRemotePatient.validateBeforeRemoteSync();

                            int iError = validateProStoragePatient(dpSession, parsedRemotePatient.getPatient(), parsedRemotePatient.getPatientAisId(), useCdpBridge);

                            if (iError == 0) {
                                remotePatients.add(parsedRemotePatient);
                            } else {
                                parsedRemotePatient.setSyncStatus("failed");
                                failedPatients.add(parsedRemotePatient);
                            }
                        } else {
                            remotePatients.add(parsedRemotePatient);
                        }
                    }
                } else if (CollectionUtils.isNotEmpty(requests)) {

                	Map<String, DpRemotePatient> dpAisPatientsMap = new HashMap<>();
                	// first all RemotePatients
                	for (ObjectstateObject request : requests) {
                		if (HostActionType.RemotePatient.getName().equalsIgnoreCase(request.getObjectName())) {
                			DpRemotePatient dpAisPatient = new DpRemotePatient(request);
                			dpAisPatient.validateBeforeRemoteSync();

                			dpAisPatientsMap.put(dpAisPatient.getObjectId(), dpAisPatient);

                		}
                	}
                	log.debug("synchronizeRemotePatients.validateBeforeRemoteSync  took {} ms", System.currentTimeMillis() - t1);
                	t1 = System.currentTimeMillis();

                	for (ObjectstateObject request : requests) {
                		if (HostActionType.Patient.getName().equalsIgnoreCase(request.getObjectName())) {
                			DpPatient dpPatient = new DpPatient();
                			dpPatient.fromObjectstateObject(request);

                			if (StringUtils.isNotEmpty(dpPatient.getParentId())) {
                				DpRemotePatient dpAisPatient = dpAisPatientsMap.get(dpPatient.getParentId());
                				// check proStorage details only if not deleted
                				if (dpAisPatient != null && !"delete".equalsIgnoreCase(dpAisPatient.getSyncStatus())) {
                					int iError =  validateProStoragePatient(dpSession, dpPatient, dpAisPatient.getPatientAisId(), useCdpBridge);
                					dpAisPatient.setPatient(dpPatient);
                					if (iError != 0) {
                						dpAisPatient.setSyncStatus("failed");
                						failedPatients.add(dpAisPatient);
                						dpAisPatientsMap.remove(dpPatient.getParentId());
                					}
                				}
                			}                			
                		}
                	}
                	remotePatients.addAll(dpAisPatientsMap.values());

                	if (CollectionUtils.isNotEmpty(dpAisPatientsMap.values())) {
                		dpAisPatientsMap.clear();
                	}
                }

                StringBuffer taskExecuterLogId = new StringBuffer();
                Collection<DpRemotePatient> changedPatients;
                
          		if (CdpAdapter.useCdpBridge(institutionUid)){
          			if (StringUtils.isEmpty(object.getRemotePatientFile())) {
          				object.setAisPatients(remotePatients);
              		}
                	changedPatients = CdpAdapter.cdpSynchronizeRemotePatients(institutionUid, object);

          		}else{
                	log.debug("synchronizeRemotePatients.validateProStoragePatient  took {} ms", System.currentTimeMillis() - t1);
                	t1 = System.currentTimeMillis();
                	changedPatients = getClientApi(dpSession).synchronizeRemotePatients(institutionUid, new ArrayList<>(remotePatients), 
                			(object.getLastSyncDate() != null && !object.getLastSyncDate().isEmpty()) ? object.getLastSyncDate().getDateTime() : null,
                					object.getAllPatients(), object.getHideProgressBar(), taskExecuterLogId);
                	log.debug("synchronizeRemotePatients.executeSynchronizeRemotePatients  took {} ms", System.currentTimeMillis() - t1);
                }
                int count= 0;
                if (changedPatients != null){
                	count = changedPatients.size();
                }
            	log.debug("Find {} changed patients.", count);                
                List<ObjectstateObject> patList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(changedPatients)) {
                	patList = fromDpRemotePatients(object, changedPatients);
                }

                if (CollectionUtils.isNotEmpty(failedPatients)) {
                    log.warn(StringTools.formatMessage("{0} patients could not be synchronized due to errors in the master data and will be returned with 'syncStatus=failed' to the AIS.", failedPatients.size()));
                    patList.addAll(fromDpRemotePatients(object, failedPatients));
                }
                
                DpRemotePatients receipts = new DpRemotePatients(OnlyOutgoingActionType.RemotePatients);
                receipts.setObjectId(order.getObjectId());
                receipts.setRemotePatients(patList);
                
                if (StringUtils.isNotEmpty(taskExecuterLogId.toString())) {
                	receipts.setBackgroundTaskId(taskExecuterLogId.toString());
                }
                
                List<ObjectstateObject> results = receipts.createObjectStateObjects(receipts, "save");
                if (CollectionUtils.isNotEmpty(results)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                } else {
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState()));
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            // delete file if not in development mode
            if (!VxClient.isDevelopmentVersion() && (file != null) && file.exists()) {
                try {
                    file.delete();
                } catch (SecurityException e) {
                    log.warn("File {} couldn't be deleted!", file.getAbsoluteFile());
                }
            }
            Trace.exit(log, "synchronizeRemotePatients");
        }
    }

    private List<ObjectstateObject> fromDpRemotePatients(DocPortalEntity orderObject, Collection<DpRemotePatient> changedPatients) {
        List<ObjectstateObject> results = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(changedPatients)) {
            for (DpRemotePatient dpRemotePatient : changedPatients) {
                String remoteObjectId = UUID.randomUUID().toString();
                ObjectstateObject dpRemoteObject = dpRemotePatient.toObjectstateObject(remoteObjectId, orderObject.getOriginId(), "change");
                dpRemoteObject.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
                mapSOaP(results, dpRemoteObject);

                ObjectstateObject patientObject = dpRemotePatient.getPatient().toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "change");
                patientObject.setParentObject(dpRemoteObject.getObjectName(), remoteObjectId);
                results.add(patientObject);
            }
        }
        return results;
    }
	
    private void mapSOaP(List<ObjectstateObject> results,ObjectstateObject dpRemoteObject) {
		   results.add(dpRemoteObject);
     
	}

    @Override
    public int sendNotification(ObjectstateObject order, Collection<ObjectstateObject> requests, IDocPortalReply reply) {        
    	Trace.enter(log, "sendNotification");
    	try {
            DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }        	
        	try {
        		UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order),
        				ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        		DpSendNotification notificationObject = new DpSendNotification(order);
                NotificationType notificationType;
                try {
                    notificationType = NotificationType.valueOf(StringUtils.upperCase(notificationObject.getType()));
                } catch (Exception exn) {
                    throw new ClientException(ClientErrorType.ILLEGAL_NOTIFICATION_TYPE, notificationObject.getType());
                }

                Map<String, List<String>> params = new HashMap<>();
                if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.DCM_RECALL.getName())) {
                    params = getRecallNotificationParams(order, notificationObject);
                    notificationObject.setBackgroundTaskId(getClientApi(dpSession).sendNotification(institutionUid, notificationType, params));
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.RECALL.getName())) {
                    // RECALL
                    if (CollectionUtils.isNotEmpty(requests)) {
                        DpRecall recallObject = new DpRecall();
                        for (ObjectstateObject objectstateObject : requests) {
                            if (HostActionType.Recall.getName().equalsIgnoreCase(objectstateObject.getObjectName())) {
                                recallObject.fromObjectstateObject(objectstateObject);
                                notificationObject.setRecallId(recallObject.getRecallId());
                                notificationObject.setRecipient(recallObject.getRecipient());
                                params = getRecallNotificationParams(order, notificationObject);
                                params.put("recallid", Collections.singletonList(recallObject.getRecallId()));
                                params.put("recipient", Collections.singletonList(recallObject.getRecipient()));
                            }
                        }
                        notificationObject.setBackgroundTaskId(getClientApi(dpSession).sendNotification(institutionUid, notificationType, params));
                    }
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.ONBOARDING.getName())) {
                    // *********** ONBOARDING
                    DpPatient dpPatient = null;
                    DpOnBoarding dpOnBoarding = null;
                    for (ObjectstateObject request : requests) {
                        if (StringUtils.equalsIgnoreCase(request.getObjectName(), HostActionType.OnBoarding.getName())) {
                            dpOnBoarding = new DpOnBoarding(request);
                            if (StringUtils.isNotEmpty(dpOnBoarding.getPatientId())) {
                                ObjectstateObject patientObjectData = DocPortal.getInstance().getObjectData(HostActionType.Patient.getName(), dpOnBoarding.getPatientId(),
                                        dpSession.getHostId());
                                if (patientObjectData != null) {
                                    dpPatient = new DpPatient();
                                    dpPatient.fromObjectstateObject(patientObjectData);
                                    break;
                                }
                            }
                        }
                    }
                    if (dpOnBoarding == null) {
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing object OnBoarding!");
                    }

                    if (dpPatient == null) {
                        // Patient extracted as single object. Not attached as ObjectstateObject to OnBoarding
                        for (ObjectstateObject request : requests) {
                            if (StringUtils.equalsIgnoreCase(request.getObjectName(), HostActionType.Patient.getName())) {
                                dpPatient = new DpPatient();
                                dpPatient.fromObjectstateObject(request);
                                break;
                            }
                        }
                    }

                    if (dpPatient == null) {
                        throw new ClientException(ClientErrorType.MISSING_PATIENT_DATA, NotificationType.ONBOARDING.getName());
                    }

                    com.jalmenex.life.shared.cdm.Patient patient = dpPatient.toPatient();

                    if (patient.getPersonalData() == null) {
                        throw new ClientException(ClientErrorType.MISSING_ARGUMENTS, "Patient data");
                    }

                    NotificationChannel notificationChannel;
                    try {
                        notificationChannel = NotificationChannel.valueOf(StringUtils.upperCase(dpOnBoarding.getOnBoardingType()));
                    } catch (Exception exn) {
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "OnBoardingType");
                    }
                    if (StringUtils.isEmpty(dpOnBoarding.getAisToken())) {
                        // no token from the AIS, so create one here
                        dpOnBoarding.setAisToken(UUID.randomUUID().toString());
                    }

                    String context = "LIFE_MEDICAL_DATA";
                    if (StringUtils.isNotEmpty(dpOnBoarding.getContext())) {
                        context = StringUtils.upperCase(dpOnBoarding.getContext());
                    }
                    
                    if(!notificationChannel.equals(NotificationChannel.SMS)){
                        throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "OnBoardingType");                    	
                    }                    
                    notificationObject.setBackgroundTaskId
                            (getClientApi(dpSession).sendInvitation(institutionUid, notificationChannel, context, patient.getPersonalData(),
                                    dpOnBoarding.getAisToken(), dpPatient.getVxPatientId()));
                    notificationObject.setToken(dpOnBoarding.getAisToken());
                } else if (StringUtils.equalsIgnoreCase(notificationObject.getType(), NotificationType.RECALL_EXTENDED.getName())) {
                    throw new ClientException(ClientErrorType.FUNCTION_NOT_IMPLEMENTED_YET, notificationObject.getType());

                } else {
                    throw new ClientException(ClientErrorType.ILLEGAL_NOTIFICATION_TYPE, notificationObject.getType());
                }

                reply.sendReply2DocPortal(notificationObject.toObjectstateObject(notificationObject.getObjectId(), notificationObject.getOriginId(), "save"));
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();
        } catch (ClientException clientException) {
            return clientException.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "sendNotification");
        }
    }

}
