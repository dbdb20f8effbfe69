/*
 * Declares the operations the vitaX client can invoke on the docportal, in sections for
 * institutions, HCPs and patients, eszept, cloud, invoices, Wildfire and pro users. Most methods
 * take an ObjectstateObject carrying the request and a reply target, and return an int that the
 * documented methods describe as an error code. Many have no other parameter, so every input they
 * need must travel inside the ObjectstateObject. Upload-style calls add a List or Collection of
 * further object states, some require a specialised reply type instead of IDocPortalReply, and a
 * few processors take only the object state.
 */
package com.minetro.vitax.client.api;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceiptCfReply;
import com.minetro.vitax.client.data.docportal.DpBackgroundTaskCfReply;
import com.minetro.vitax.client.data.docportal.DpEsFindingsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsOrderableDrugsCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfInstitutionCfReply;
import com.minetro.vitax.client.data.docportal.DpFeatureStatusOfPatientsCfReply;
import com.minetro.vitax.client.data.docportal.DpProUserRolesCfReply;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Interface to methods of the docportal API.
 */
public interface IDocPortalAPI {

    /*
     * ### institution, hcp and patient API methods ###
     */

    int joinNetworkInstitution(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int restoreInstitutionKey(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int updateInstitution(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int activateInstitution(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getInstitutionNetworkStatus(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int joinNetworkHcp(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getHcpNetworkStatus(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int updateHcp(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int enrollPatient(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int updatePatient(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getPatientEnrollments(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int getPatientNetworkStatus(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getPatientInfo(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    /**
     * The identified state is queried, set and undone through three methods with identical
     * parameters, so the patient and anything to set travel only inside the ObjectstateObject.
     */
    int isPatientIdentified(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int setPatientIdentified(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int undoPatientIdentified(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- patient messages
    int sendPatientMessage(ObjectstateObject objectstateObject, List<ObjectstateObject> upFileListObjectstateObject,IDocPortalReply docPortalReply);

    /*
     * ### current eszept API methods ###
     */

    // -- eszept prescription requests
    int getEsPendingPrescriptionRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsPendingPrescriptionRequestCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    /**
     * Accept and reject take no list parameter, so the items to act on must be described by the
     * object state itself.
     */
    int acceptEsPrescriptionRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int rejectEsPrescriptionRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- eszept appointment requests
    /**
     * @param upFileListObjectstateObject list of files to upload
     * @param createPdf initiate pdf generation of appointment texts or not
     */
    int createEsAppointment(ObjectstateObject objectStateObject, Collection<ObjectstateObject> upFileListObjectstateObject,IDocPortalReply docPortalReply,boolean createPdf);
    /**
     * Unlike createEsAppointment, these take no file collection and no PDF flag.
     */
    int acceptEsAppointment(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int rejectEsAppointment(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    /**
     * Takes an upload collection like createEsAppointment, but has no createPdf flag.
     */
    int adjustEsAppointment(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject,IDocPortalReply docPortalReply);
    int getDispatchOrderCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- url of the eszept client
    int showDispatchOrders(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsAdminUrl(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int changePatient(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int changeHcp(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int changeInstitution(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int showEsConsultationClient(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- eszept consultation requests
    int getEsPendingConsultationRequestCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsPendingConsultationRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    /**
     * Adds an isSynchron flag to the usual pair; only this method and finishEsConsultationRequest
     * take one.
     */
    int finishEsConsultationRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply,boolean isSynchron);

    int finishEsConsultationRequest(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply,boolean isSynchron);

    // -- eszept headline
    int getEsAllPendingRequestCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- configuration
    int editConfiguration(ObjectstateObject objectstateObject, IDocPortalReply docPortalReply);

    // -- card reader
    int readCard(ObjectstateObject objectstateObject, IDocPortalReply docPortalReply);

    int isUploadAllowed(ObjectstateObject objectstateObject, IDocPortalReply docPortalReply);

    /**
     * This returns for example the institutionUid based on the calendarUid.
     */
    int getNetworkInfoByModuleId(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int getEsScheduledAppointments(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    /**
     * Push appointments from the vitaX client side to the docportal. This mean that any appointments which are
     * already in the docportal but NO longer provided from vitaX must be removed.
     * @param upFileListObjectstateObject must NOT be null or empty!
     */
    int synchronizeEsCalendar(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, IDocPortalReply docPortalReply);
    /**
     * Reports through a DpBackgroundTaskCfReply instead of IDocPortalReply, as do
     * synchronizeEsBookingConfiguration, uploadMedicalData, acceptEsAppointments,
     * rejectEsAppointments, adjustEsAppointmentFromCF, updateRemotePatients and
     * updateAdminSettings.
     */
    int createEsTimeLockSequences(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpBackgroundTaskCfReply docPortalBackgroundReply);
    /**
     * Takes the plain IDocPortalReply, unlike the create call above.
     */
    int getEsTimeLockSequences(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    /**
     * @param objectstateObject Object describing the booking configurations to be synchronized
     * @param upFileListObjectstateObject all configurations will be replaced by given list (must not be null or empty)
     */
    int synchronizeEsBookingConfiguration(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpBackgroundTaskCfReply backgroundTaskReply);

    /*
     * ### current eszept API methods ### CF+
     */
    int getEsPendingAppointments(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsPendingAppointmentCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int showHealthRecord(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int uploadMedicalData(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpBackgroundTaskCfReply docPortalReply);
    int importMedicalData(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int rejectEsAppointmentRequest(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsPendingReferralRequestCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getEsPendingReferralRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int acceptEsAppointments(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpBackgroundTaskCfReply docPortalReply);
    /**
     * The collection is named objectstateObjectList here but sits in the same position as the
     * upload list of acceptEsAppointments.
     */
    int rejectEsAppointments(ObjectstateObject objectstateObject,Collection<ObjectstateObject> objectstateObjectList, DpBackgroundTaskCfReply docPortalReply);
    /**
     * The only method typed to DpAppointmentReceiptCfReply; the single-appointment
     * createEsAppointment takes a plain reply and a createPdf flag instead.
     */
    int createEsAppointments(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpAppointmentReceiptCfReply docPortalReply);
    /**
     * Background-task counterpart of adjustEsAppointment, with the same kind of upload collection.
     */
    int adjustEsAppointmentFromCF(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject, DpBackgroundTaskCfReply docPortalReply);
    /**
     * Both referral calls pair a collection with a plain IDocPortalReply rather than a background
     * task reply.
     */
    int acceptEsReferralRequestFromCf(ObjectstateObject objectstateObject,Collection<ObjectstateObject> upFileListObjectstateObject,IDocPortalReply docPortalReply);
    int rejectEsReferralRequestFromCf(ObjectstateObject objectstateObject,Collection<ObjectstateObject> objectListObjectstateObject,IDocPortalReply docPortalReply);

    /**
     * Load medication plan for given objectstate object.
     *
     * @return error code
     */
    int scanPatientMedicationData(ObjectstateObject os);

    /**
     * Process medical data for given objectstate object.
     *
     * @return number (>=0) of data records uploaded, or error code.
     */
    Integer processMedicalData(ObjectstateObject os);

    /**
     * Test of sending/receiving data of given size to/from docportal.
     */
    int speedTest(long count, ObjectstateObject os, IDocPortalReply reply);

    /**
     * Synchronize orderable drugs with cloud data.
     *
     * @return error code
     */
    int synchronizeEsOrderableDrugs(ObjectstateObject os, Collection<ObjectstateObject> upFileListObjectstateObject, IDocPortalReply reply);
    /**
     * Reads through a DpEsOrderableDrugsCfReply, whereas synchronizeEsOrderableDrugs reports
     * through a plain reply.
     */
    int getEsOrderableDrugs(ObjectstateObject objectstateObject,DpEsOrderableDrugsCfReply docPortalReply);

    // -- practice group management
    int managePracticeGroup(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- tools
    /**
     * Provide URL of app store.
     */
    int getAppUrl(ObjectstateObject os, IDocPortalReply reply);

    // -- eszept findings
    int deleteEsFinding(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    int deleteEsFindings(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    /**
     * Findings come back through a DpEsFindingsCfReply, while both delete calls use the plain
     * reply.
     */
    int getEsFindings(ObjectstateObject objectstateObject,DpEsFindingsCfReply docPortalReply);

    // -- cloud
    int deleteMedicalData(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);

    // -- eszept invoice
    int uploadEsInvoice(ObjectstateObject os, Collection<ObjectstateObject> osList, InvoiceRecordingHandler irHandler, IDocPortalReply portalReply);

    /**
     * Argument order differs from uploadEsInvoice: here the reply comes before the
     * InvoiceRecordingHandler, there it comes after.
     */
    int cancelEsInvoice(ObjectstateObject os, IDocPortalReply portalReply, InvoiceRecordingHandler irHandler);

    int getEsInvoiceStatus(ObjectstateObject os, IDocPortalReply portalReply);

    int showEsInvoiceDispatchLog(ObjectstateObject os, IDocPortalReply portalReply);

    /**
     * Patient and institution feature status each need their own Cf reply type, while
     * getAllFeaturesOfInstitution below takes a plain reply.
     */
    int getFeatureStatusOfPatients(ObjectstateObject os, DpFeatureStatusOfPatientsCfReply replyTarget);

    int getFeatureStatusOfInstitution(ObjectstateObject os,
            DpFeatureStatusOfInstitutionCfReply replyTarget);

    int getAllFeaturesOfInstitution(ObjectstateObject os,
            IDocPortalReply portalReply);

    int getLifeKeyStatus(ObjectstateObject os,IDocPortalReply docPortalReply);

    // -- cloud matching requests
    int getPendingMatchingRequestCount(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    int getPendingMatchingRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply);
    /**
     * Carries a String value beside the object state; no other method in this interface has a
     * plain String argument.
     */
    int updateMatchingRequests(ObjectstateObject objectstateObject,IDocPortalReply docPortalReply, String value);

    /*
     * ########################
     * ### Wildfire methods ###
     * ########################
     */
    /**
     * Provide data to which this method is called from given objectState with entity "wf".
     */
    int processWildfire(ObjectstateObject objectstateObject);

    /**
     * Update remote patient data.
     */
    int updateRemotePatientByObjectState(ObjectstateObject os);

    /**
     * Activate feature of institution which depends on given objectState with entity "wf".
     */
    int activateFeatureOfInstitution(ObjectstateObject os, IDocPortalReply reply);
    /**
     * Mirrors activateFeatureOfInstitution's parameters; there is no separate feature argument, so
     * the object state must identify it.
     */
    int deactivateFeatureOfInstitution(ObjectstateObject os, IDocPortalReply reply);

    /**
     * Although the parameter is named backgroundReply, its type is the plain IDocPortalReply.
     */
    int findChangedRemotePatients (ObjectstateObject os, IDocPortalReply backgroundReply);

    /**
     * Both remote-patient list calls take a List; update reports through a DpBackgroundTaskCfReply
     * and synchronize through a plain reply.
     */
    int updateRemotePatients(ObjectstateObject os, List<ObjectstateObject> objectstateObjectList, DpBackgroundTaskCfReply docPortalBackgroundReply);
    int synchronizeRemotePatients(ObjectstateObject os, List<ObjectstateObject> objectstateObjectList, IDocPortalReply docPortalReply);

    /**
     * @return full error code (eg as it might occure when scanMedicationPlan is called at the same client) or ordinary error code
     */
    int processMedicationPlan(ObjectstateObject os);

    /**
     * Like processWildfire, processMedicationPlan and updateRemotePatientByObjectState, these take
     * only the object state and return a code without any reply object.
     */
    int processPatientFileActivate(ObjectstateObject os);
    int processPatientFileDataRecord(ObjectstateObject os);

    int getSubmittedQuestionnaires(ObjectstateObject os, IDocPortalReply reply);
    int confirmQuestionnairesReceipt(ObjectstateObject os, IDocPortalReply reply);

    int getSubmittedQuestionnaireCount(ObjectstateObject os, IDocPortalReply reply);
    int showEsQuestionnaireClient(ObjectstateObject os, IDocPortalReply reply);

    /**
     * @param nfObjectstateObjectList if provided list will contain all objectstates of notification process.
     */
    int sendNotification(ObjectstateObject os, Collection<ObjectstateObject> nfObjectstateObjectList, IDocPortalReply reply);

    /**
     * Settings arrive as a String-to-String map rather than inside the object state, and the reply
     * is a DpBackgroundTaskCfReply.
     */
    int updateAdminSettings(ObjectstateObject os, Map<String, String> settings,
            DpBackgroundTaskCfReply cfReply);

    int getDispatchStatus(ObjectstateObject os, IDocPortalReply reply);

    /**
     * Roles come back through a DpProUserRolesCfReply; the other pro-user calls below use the
     * plain reply.
     */
    int getProUserRoles(ObjectstateObject os, DpProUserRolesCfReply reply);
    /**
     * The set, create and update pro-user calls, updatePhysicians, updateCalendars, createElViUser
     * and the request and cancel payment calls all pass their entries as a List of object states
     * named els.
     */
    int setProUserAllowance(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int deleteProUser(ObjectstateObject os, IDocPortalReply reply);
    int getProUsers(ObjectstateObject os, IDocPortalReply reply);
    int createProUser(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int updateProUser(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int updatePhysicians(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int updateCalendars(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int getLastModificationDateOfAppointmentConfig(ObjectstateObject os, IDocPortalReply reply);
    int createElViUser(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int getElViUserStatus(ObjectstateObject os, IDocPortalReply reply);
    int requestOnlinePayment(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    int cancelOnlinePayment(ObjectstateObject os, List<ObjectstateObject> els, IDocPortalReply reply);
    /**
     * Stripe authorization and disconnection take only the usual object state and reply, so any
     * account data must travel in the object state.
     */
    int stripeAccountAuthorization(ObjectstateObject objectstateObject, IDocPortalReply docPortalReply);
    int disconnectStripeAccount(ObjectstateObject objectstateObject, IDocPortalReply docPortalReply);
    /**
     * Takes its list as es, in the same position as els in the neighbouring calls.
     */
    int getPaymentStatus(ObjectstateObject os, List<ObjectstateObject> es, IDocPortalReply reply);
    int verifyProUserName(ObjectstateObject os, IDocPortalReply reply);
    int activateProUserForInstitution(ObjectstateObject os, IDocPortalReply reply);
    int getPhysicians(ObjectstateObject os, IDocPortalReply reply);
    int getExternalAppointments(ObjectstateObject os, IDocPortalReply reply);
    int setWaitstateForAppointment(ObjectstateObject os, IDocPortalReply reply);
    int finishedProcess(ObjectstateObject os, IDocPortalReply reply);
    int getRooms(ObjectstateObject os, IDocPortalReply reply);
    int ping(ObjectstateObject os, IDocPortalReply reply);
    int cancelEPrescription(ObjectstateObject os, IDocPortalReply reply);
}
