package com.minetro.vitax.client.api;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.InvoiceRecordingHandler;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.Recording;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpAppUrl;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpCancelEPrescription;
import com.minetro.vitax.client.data.docportal.DpDeleteMedicalData;
import com.minetro.vitax.client.data.docportal.DpEsFindings;
import com.minetro.vitax.client.data.docportal.DpEsFindingsCfReply;
import com.minetro.vitax.client.data.docportal.DpEsInvoice;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpUploadEsInvoice;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.CalendarTools;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry points for DocPortal orders. Every method returns an int status:
 * ClientErrorType.ILLEGAL_SESSION_ID.ordinal() when the order has no session, the ordinal of a
 * ClientException raised outside the inner try, or whatever the session's ok()/error() return.
 * Because ordinals are the wire values, reordering ClientErrorType changes the codes callers see.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {
    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    @Override
    public int getAppUrl(ObjectstateObject order, IDocPortalReply reply) {

        Trace.enter(log, "getAppUrl");
        // The outer try only handles ClientException thrown while resolving the session.
        // Everything after that goes through the inner catch, so any exception, unchecked ones
        // included, becomes dpSession.error(exn) and is never thrown to the caller.
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpAppUrl object = new DpAppUrl(order);
                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // The app id is checked after the institution uid, so an order missing both
                // reports the institution error first.
                if (StringUtils.isEmpty(object.getAppId()))
                    throw new ClientException(ClientErrorType.MISSING_APPID);

                String url = getClientApi(dpSession).getAppUrl(institutionUid, object.getAppId(), object.getPurpose(),
                        object.getUserName(), object.getPassword());

                object.setAppUrl(url);
                // On success the reply echoes the order's object and origin ids in state "save",
                // with the resolved URL set on it.
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getAppUrl");
        }
    }

    @Override
    public int deleteEsFinding(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteEsFinding");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                processMedicalData(order);
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteEsFinding");
        }
    }

    @Override
    public int cancelEPrescription(ObjectstateObject order, IDocPortalReply reply) {

        Trace.enter(log, "cancelEPrescription");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpCancelEPrescription object = new DpCancelEPrescription(order);
                // Validate parameter
                UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // A null missing-error type makes the vx patient uid optional here. Only a
                // malformed value is rejected, and the next check requires either it or the AIS
                // patient id.
                UUID vxPatientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);
                if (vxPatientUid == null && StringUtils.isEmpty(object.getPatientId()))
                    throw new ClientException(ClientErrorType.MISSING_PATIENT_ID, "Neither vxPatientUid nor patientAisId were specified!");
                if (StringUtils.isEmpty(object.getDataRecordID()))
                    throw new ClientException(ClientErrorType.UNKNOWN, "No ePrescription can be found without specifying the property 'dataRecordId'!");
                if (CollectionUtils.isEmpty(object.getToken()))
                    throw new ClientException(ClientErrorType.UNKNOWN, "No medication can be found and canceled without specifying the property 'token'!");

                // The reply carries only the background task id returned by the cancel call, not
                // the outcome of the cancellation.
                DpBackgroundTask backgroundTask = new DpBackgroundTask(order);

                // create the dp reply
                backgroundTask.setBackgroundTaskId(getClientApi(dpSession).cancelEPrescription(vxInstitutionUid, vxPatientUid, object.getPatientId(), object.getDataRecordID(), object.getToken()));
                ObjectstateObject reply2Gui = backgroundTask.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelEPrescription");
        }
    }

    @Override
    public int getEsFindings(ObjectstateObject order, DpEsFindingsCfReply reply) {
        Trace.enter(log, "getEsFindings");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsFindings object = new DpEsFindings(order);
                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                String vxPatientUid = object.getVxPatientUid();
                UUID patientUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

                // Both bounds are optional. A null or empty DpDate leaves its bound null, and the
                // bound is normalized only when present.
                Calendar calendarFrom = null;
                if (object.getFrom() != null && StringUtils.isNotEmpty(object.getFrom().getDpDate())) {
                    calendarFrom = object.getFrom().getCalendar();
                }
                Calendar calendarUntil = null;
                if (object.getUntil() != null && StringUtils.isNotEmpty(object.getUntil().getDpDate())) {
                    calendarUntil = object.getUntil().getCalendar();
                }
                if (calendarFrom != null)
                    CalendarTools.normalize(calendarFrom, 0);
                if (calendarUntil != null)
                    CalendarTools.normalize(calendarUntil, 0);

                MdmRecordData data = getClientApi(dpSession).getMdmFindings(institutionUid, patientUid, object.getDataRecordIds(), calendarFrom, calendarUntil);

                // Create the dp replies
                List<ObjectstateObject> replies = object.createMdmEsFindingsList(data, object, "new", institutionUid);
                // If no findings come back, the order itself is echoed with its own object state
                // so the GUI still receives exactly one reply.
                if (CollectionUtils.isNotEmpty(replies)) {
                    DocPortalEntity.addPartAnnotationAndSendReply(replies, reply);
                } else {
                    ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(),
                            object.getObjectState());
                    reply.sendReply2DocPortal(reply2Gui);
                }
            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsFindings");
        }
    }

    @Override
    public int deleteMedicalData(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteMedicalData");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpDeleteMedicalData object = new DpDeleteMedicalData(order);

                deleteMdos(order, dpSession, object.getVxPatientUid(), object.getPatientAisId(), object.getFrom(), object.getUntil(),
                        object.getDataRecordIds(), false);

                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteMedicalData");
        }
    }

    @Override
    public int deleteEsFindings(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "deleteEsFindings");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsFindings esFindings = new DpEsFindings(order);
                deleteMdos(order, dpSession, esFindings.getVxPatientUid(), null, esFindings.getFrom(), esFindings.getUntil(),
                        esFindings.getDataRecordIds(), true);

                ObjectstateObject reply2Gui = esFindings.toObjectstateObject(esFindings.getObjectId(), esFindings.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteEsFindings");
        }
    }

    /**
     * Shared by deleteMedicalData and deleteEsFindings. With esFindings true a valid vx patient
     * uid is mandatory. With false, an AIS patient id alone is enough and vxPatUid may stay null.
     */
    private void deleteMdos(ObjectstateObject order, DpSession dpSession, String vxPatientUid, String patientAisId, DpDate from, DpDate until, List<String> dataRecordIds,
            boolean esFindings) throws ClientException {

        UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        UUID vxPatUid = null;
        // This runs before any uid parsing. For deleteEsFindings patientAisId is always null, so
        // an empty vx patient uid fails here with MISSING_PATIENT_ID.
        if (StringUtils.isEmpty(vxPatientUid) && StringUtils.isEmpty(patientAisId))
            throw new ClientException(ClientErrorType.MISSING_PATIENT_ID);

        Calendar calendarFrom = null;
        if (from != null && StringUtils.isNotEmpty(from.getDpDate())) {
            calendarFrom = from.getCalendar();
        }
        Calendar calendarUntil = null;
        if (until != null && StringUtils.isNotEmpty(until.getDpDate())) {
            calendarUntil = until.getCalendar();
        }
        if (calendarFrom != null)
            CalendarTools.normalize(calendarFrom, 0);
        if (calendarUntil != null)
            CalendarTools.normalize(calendarUntil, 0);

        // At least one filter is required: record ids, a from date, or an until date. Only the
        // message mentions dates, but a non-empty id list alone passes.
        if (CollectionUtils.isEmpty(dataRecordIds) && calendarFrom == null && calendarUntil == null)
            throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "You have not specified a date period! The properties 'from' and/or 'until' are missing.");

        if (esFindings) {
            vxPatUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
            getClientApi(dpSession).deleteEsFindings(institutionUid, vxPatUid, dataRecordIds, calendarFrom, calendarUntil);
        } else {
            // A present vx patient uid must still be well formed. When it is empty, the delete
            // runs by AIS id only.
            if (StringUtils.isNotEmpty(vxPatientUid))
                vxPatUid = ValidateTools.parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);

            getClientApi(dpSession).deleteMedicalDataTask(institutionUid, vxPatUid, patientAisId, dataRecordIds, calendarFrom, calendarUntil);
        }
    }

    @Override
    public int uploadEsInvoice(ObjectstateObject order, Collection<ObjectstateObject> attachments, InvoiceRecordingHandler recording,
            IDocPortalReply reply) {

        Trace.enter(log, "uploadEsInvoice");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                // The recording is marked CHECKED/INPROGRESS before any validation, so a failure
                // in any later step is still recorded against it in the catch below.
                recording.update(ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                DpUploadEsInvoice object = new DpUploadEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                String network = NetworkType.ESERVICES.getNetId();

                // Attachments are mapped onto the object before mapInvoice builds the invoice from
                // it. Keep this order.
                object.mapAttachments(attachments);
                Invoice invoice = object.mapInvoice(institutionUid.toString());
                // The recording is updated a second time once the invoice exists, so later errors
                // are tied to that invoice.
                recording.update(invoice, ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                // Validation happens after mapping because it checks the mapped invoice, not the
                // raw order.
                object.validate(invoice);
                // No reply is sent from here. The upload outcome is reported through the recording
                // handler.
                getClientApi(dpSession).uploadInvoice(institutionUid, patientUid, network, invoice, recording, object.isSynchronously());

            } catch (Exception exn) {
                // The status code is taken first and the recording error written second.
                // cancelEsInvoice does these in the opposite order.
                int result = dpSession.error(exn);
                recording.error(exn, log, exn.getLocalizedMessage());
                return result;
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "uploadEsInvoice");
        }
    }

    @Override
    public int cancelEsInvoice(ObjectstateObject order, IDocPortalReply reply, InvoiceRecordingHandler recording) {
        Trace.enter(log, "cancelEsInvoice");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                recording.update(ProcessingStateType.CHECKED, Recording.WorkingState.INPROGRESS);
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // The number is trimmed before the emptiness check, so a whitespace-only invoice
                // number is rejected as missing.
                if (StringUtils.isNotEmpty(object.getInvoiceNumber()))
                    object.setInvoiceNumber(object.getInvoiceNumber().trim());
                if (StringUtils.isEmpty(object.getInvoiceNumber()))
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing InvoiceNumber!");

                getClientApi(dpSession).cancelInvoice(institutionUid, patientUid, object.getInvoiceNumber(), NetworkType.ESERVICES.getNetId(), recording);

            } catch (Exception exn) {
                // Unlike the upload, the recording error is written before the session error
                // result is produced.
                recording.error(exn, log, exn.getLocalizedMessage());
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelEsInvoice");
        }
    }

    @Override
    public int getEsInvoiceStatus(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "getEsInvoiceStatus");
        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                UUID patientUid = ValidateTools.parseVxUid(object.getVxPatientUid(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
                // Same trimming as cancelEsInvoice. The trimmed value is both sent to the client
                // API and echoed back in the reply.
                if (StringUtils.isNotEmpty(object.getInvoiceNumber()))
                    object.setInvoiceNumber(object.getInvoiceNumber().trim());
                if (StringUtils.isEmpty(object.getInvoiceNumber()))
                    throw new ClientException(ClientErrorType.ILLEGAL_ARGUMENTS, "Missing InvoiceNumber!");

                String status = getClientApi(dpSession).getEsInvoiceStatus(institutionUid, patientUid, object.getInvoiceNumber(), NetworkType.ESERVICES.getNetId());
                object.setStatusType(status);
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), object.getObjectState());
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getEsInvoiceStatus");
        }
    }

    @Override
    public int showEsInvoiceDispatchLog(ObjectstateObject order, IDocPortalReply reply) {
        Trace.enter(log, "showEsInvoiceDispatchLog");

        try {
            DpSession dpSession = getSession(order);
            if (dpSession == null)
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();

            try {
                DpEsInvoice object = new DpEsInvoice(order);

                // Validate parameter
                UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID,
                        ClientErrorType.INVALID_INSTITUTION_ID);
                // The patient uid is optional and is checked here only for format. The parsed UUID
                // is discarded, and the raw string is passed on below.
                ValidateTools.parseVxUid(object.getVxPatientUid(), null, ClientErrorType.INVALID_PATIENT_ID);

                Calendar calendarFrom = null;
                if (object.getFrom() != null && StringUtils.isNotEmpty(object.getFrom().getDpDate()))
                    calendarFrom = object.getFrom().getCalendar();
                else {
                    // Default is the beginning of the last month
                    calendarFrom = Calendar.getInstance();
                    // Setting the day before subtracting the month gives the first of the previous
                    // month. For example, 15 March becomes 1 March and then 1 February. The time
                    // of day is left as it is until normalize.
                    calendarFrom.set(Calendar.DAY_OF_MONTH, 1);
                    calendarFrom.add(Calendar.MONTH, -1);
                }
                Calendar calendarUntil = null;
                if (object.getUntil() != null && StringUtils.isNotEmpty(object.getUntil().getDpDate()))
                    calendarUntil = object.getUntil().getCalendar();
                else {
                    // Default is now
                    calendarUntil = Calendar.getInstance();
                }
                // Both bounds are always set by this point because of the defaults above.
                if (calendarFrom != null)
                    CalendarTools.normalize(calendarFrom, 0);
                if (calendarUntil != null)
                    CalendarTools.normalize(calendarUntil, 0);

                System.out.println("From - " + (calendarFrom != null ? calendarFrom.getTime() : null));
                System.out.println("Until - " + (calendarUntil != null ? calendarUntil.getTime() : null));

                // Going through a HashSet drops duplicate institution ids, but their order is not
                // preserved.
                Set<String> instIds = new HashSet<String>(object.getInstitutionIds());
                // When no patient uid is given this stays null rather than an empty list.
                List<String> patientUids = null;
                if (StringUtils.isNotEmpty(object.getVxPatientUid())) {
                    patientUids = new ArrayList<String>();
                    patientUids.add(object.getVxPatientUid());
                }

                getClientApi(dpSession).showEsInvoiceDispatchLog(institutionUid, new ArrayList<String>(instIds), calendarFrom, calendarUntil, patientUids);

                // The reply echoes the order in state "save". The dispatch log itself is not part
                // of this reply.
                ObjectstateObject reply2Gui = object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save");
                reply.sendReply2DocPortal(reply2Gui);

            } catch (Exception exn) {
                return dpSession.error(exn);
            }
            return dpSession.ok();

        } catch (ClientException exn) {
            return exn.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "showEsInvoiceDispatchLog");
        }
    }

}
