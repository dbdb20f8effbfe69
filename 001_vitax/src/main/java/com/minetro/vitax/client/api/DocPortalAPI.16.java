package com.minetro.vitax.client.api;

import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_NETWORK;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.ILLEGAL_SESSION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.INVALID_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_INSTITUTION_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_NET_ID;
import static com.minetro.vitax.client.ws.api.data.ClientErrorType.MISSING_PHYSICIAN_EXID;

import com.jalmenex.life.onlinepayment.dto.response.AccountAuthorizationResponse;
import com.jalmenex.life.onlinepayment.enums.PaymentStatus;
import com.jalmenex.life.teleconsultation.dto.ElViCreateUserResponse;
import com.jalmenex.life.teleconsultation.dto.ElViUserInformationState;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.eservices.contract.pro.IEsAppointmentDpo;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.cdpCloud.CdpAdapter;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.docportal.DpAccountAuthorizationResponse;
import com.minetro.vitax.client.data.docportal.DpAppointmentReceipt;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpCancelOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpCreateElViUser;
import com.minetro.vitax.client.data.docportal.DpDisconnectStripeAccount;
import com.minetro.vitax.client.data.docportal.DpElViUser;
import com.minetro.vitax.client.data.docportal.DpElViUserStatus;
import com.minetro.vitax.client.data.docportal.DpFinishedProcess;
import com.minetro.vitax.client.data.docportal.DpGetExternalAppointments;
import com.minetro.vitax.client.data.docportal.DpGetRooms;
import com.minetro.vitax.client.data.docportal.DpPaymentStatus;
import com.minetro.vitax.client.data.docportal.DpPing;
import com.minetro.vitax.client.data.docportal.DpRequestOnlinePayment;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSetWaitstateForAppointment;
import com.minetro.vitax.client.data.docportal.ElViUserStatusType;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.Trace;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges incoming request containers to the client API. Each handler follows the same pattern. It
 * resolves the session, validates the institution and other ids, calls the remote operation, and
 * then sends a reply built from the request's object and origin ids with the action "save". The
 * int result is an enum ordinal, so reordering the error type constants changes the codes callers
 * see.
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

    private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

    @Override
    public int getElViUserStatus(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "getElViUserStatus");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                // With no session there is nothing to report the error through, so the bare
                // ordinal is returned and no reply is sent.
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpElViUserStatus desc = new DpElViUserStatus(container);
                // The working institution uid must be present and parseable as a UUID. Otherwise
                // MISSING_INSTITUTION_ID or INVALID_INSTITUTION_ID ends the request through the
                // inner catch.
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                // Called for its check, with MISSING_PHYSICIAN_EXID as the error type. The parsed
                // value is not kept; the raw physician id from the request is what gets passed on.
                ValidateTools.parseExistingId(desc.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final ElViUserInformationState elViUserInformationState = getClientApi(session).checkElViUserStatus(institutionUid, desc.getPhysicianId());
                desc.setStatusType(ElViUserStatusType.mapStatus(elViUserInformationState));
                docPortalReply.sendReply2DocPortal(desc
                        .toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getElViUserStatus");
        }
    }

    @Override
    public int createElViUser(ObjectstateObject container, List<ObjectstateObject> objects,
                              IDocPortalReply docPortalReply) {
        Trace.enter(log, "createElViUser");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpCreateElViUser desc = new DpCreateElViUser(container);
                final DpElViUser elViUser = new DpElViUser();
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(desc.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                // Matching is by object name, ignoring case. If several objects match, each
                // overwrites the last, so the last one wins. If none match, the user keeps its
                // default state and is still sent.
                for (ObjectstateObject os : objects) {
                    if (HostActionType.ElViUser.getName().equalsIgnoreCase(os.getObjectName())) {
                        elViUser.fromObjectstateObject(os);
                    }
                }
                final ElViCreateUserResponse response = getClientApi(session).createElViUser(institutionUid,
                        desc.getPhysicianId(),
                        elViUser.toElViUserRequest());
                // A null response still produces a reply, with user id, vendor username, status
                // and token left unset.
                if (response != null) {
                    desc.setUserId(response.getUserId());
                    desc.setUsernameAtVendor(response.getUsernameAtVendor());
                    desc.setStatusType(ElViUserStatusType.mapStatus(response.getState()));
                    desc.setClientAPIToken(response.getClientAPIToken());
                }
                docPortalReply.sendReply2DocPortal(desc
                        .toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "createElViUser");
        }
    }

    @Override
    public int requestOnlinePayment(ObjectstateObject container, List<ObjectstateObject> objects,
                                    IDocPortalReply docPortalReply) {
        Trace.enter(log, "requestOnlinePayment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpRequestOnlinePayment desc = new DpRequestOnlinePayment(container);
                // The price is validated before the institution lookup and the remote call. An
                // invalid amount fails without contacting the server.
                desc.validatePrice();
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                // Same selection rule as elsewhere: the last object named like AppointmentReceipt,
                // ignoring case, fills the receipt. With none, the receipt is converted in its
                // default state.
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                final DpBackgroundTask backgroundTask = new DpBackgroundTask(container);
                backgroundTask.setBackgroundTaskId(getClientApi(session)
                        .requestOnlinePayment(institutionUid, appointmentDpo, desc.getAmount(), desc.getCurrency(), desc.getPaymentDescription()));

                // The reply carries the background task id returned by the request, keyed with the
                // request's object and origin ids.
                docPortalReply.sendReply2DocPortal(backgroundTask.toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "requestOnlinePayment");
        }
    }

    @Override
    public int cancelOnlinePayment(ObjectstateObject container, List<ObjectstateObject> objects,
                                   IDocPortalReply docPortalReply) {
        Trace.enter(log, "cancelOnlinePayment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpCancelOnlinePayment desc = new DpCancelOnlinePayment(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                // The cancelled flag is whatever the remote call returns.
                desc.setCancelled(getClientApi(session)
                        .cancelOnlinePayment(institutionUid, appointmentDpo, desc.getCancellationReason()));

                docPortalReply.sendReply2DocPortal(desc.toObjectstateObject(desc.getObjectId(), desc.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "cancelOnlinePayment");
        }
    }

    @Override
    public int getPaymentStatus(ObjectstateObject container, List<ObjectstateObject> objects,
                                IDocPortalReply docPortalReply) {
        Trace.enter(log, "getPaymentStatus");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpPaymentStatus paymentStatus = new DpPaymentStatus(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                final DpAppointmentReceipt appointmentReceipt = new DpAppointmentReceipt();
                for (ObjectstateObject os : objects) {
                    if (HostActionType.AppointmentReceipt.getName().equalsIgnoreCase(os.getObjectName())) {
                        appointmentReceipt.fromObjectstateObject(os);
                    }
                }
                final IEsAppointmentDpo appointmentDpo = appointmentReceipt.toEsAppointment();
                final PaymentStatus status = getClientApi(session).getPaymentStatus(institutionUid, appointmentDpo);

                // "UNKNOWN" is sent when the server returns no status. Otherwise the reply carries
                // the enum constant name, so renaming a PaymentStatus constant changes the reply
                // value.
                paymentStatus.setStatusType("UNKNOWN");
                if (status != null) {
                    paymentStatus.setStatusType(status.name());
                }

                docPortalReply.sendReply2DocPortal(paymentStatus.toObjectstateObject(paymentStatus.getObjectId(), paymentStatus.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getPaymentStatus");
        }
    }

    @Override
    public int stripeAccountAuthorization(ObjectstateObject container,
                                          IDocPortalReply docPortalReply) {
        Trace.enter(log, "stripeAccountAuthorization");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpAccountAuthorizationResponse authorizationResponse = new DpAccountAuthorizationResponse(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(authorizationResponse.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final AccountAuthorizationResponse response = getClientApi(session).stripeAccountAuthorization(institutionUid, authorizationResponse.getPhysicianId());

                // A null response leaves all authorization fields unset, but the reply is still
                // sent.
                if (response != null) {
                    authorizationResponse.setClient_id(response.getClient_id());
                    authorizationResponse.setRedirect_uri(response.getRedirect_uri());
                    authorizationResponse.setResponse_type(response.getResponse_type());
                    authorizationResponse.setScope(response.getScope());
                    authorizationResponse.setState(response.getState());
                }
                docPortalReply.sendReply2DocPortal(authorizationResponse
                        .toObjectstateObject(authorizationResponse.getObjectId(), authorizationResponse.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "stripeAccountAuthorization");
        }
    }

    @Override
    public int disconnectStripeAccount(ObjectstateObject container,
                                       IDocPortalReply docPortalReply) {
        Trace.enter(log, "disconnectStripeAccount");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpDisconnectStripeAccount disconnectStripeAccount = new DpDisconnectStripeAccount(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                ValidateTools.parseExistingId(disconnectStripeAccount.getPhysicianId(), MISSING_PHYSICIAN_EXID);
                final String response = getClientApi(session).disconnectStripeAccount(institutionUid, disconnectStripeAccount.getPhysicianId());
                // Disconnected is set only for a non-empty response. A null or empty string leaves
                // the flag at its default.
                if (StringUtils.isNotEmpty(response)) {
                    disconnectStripeAccount.setDisconnected(true);
                }
                docPortalReply.sendReply2DocPortal(disconnectStripeAccount
                        .toObjectstateObject(disconnectStripeAccount.getObjectId(), disconnectStripeAccount.getOriginId(), "save"));
            } catch (Exception e) {
                log.debug(e.getLocalizedMessage());
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "disconnectStripeAccount");
        }
    }

    @Override
    public int getExternalAppointments(ObjectstateObject container,
                                       IDocPortalReply docPortalReply) {
        Trace.enter(log, "getExternalAppointments");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpGetExternalAppointments externalAppointments = new DpGetExternalAppointments(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                Calendar fromDate = null;
                Calendar toDate = null;
                // An empty from date is passed on as null, leaving the lower bound to the remote
                // call.
                if (DpDateTime.isNotEmpty(externalAppointments.getFromDate())) {
                    fromDate = externalAppointments.getFromDate().getCalendar();
                }
                // An empty to date defaults to the current time, so the range never ends past now
                // unless a date is given.
                if (DpDateTime.isNotEmpty(externalAppointments.getToDate())) {
                    toDate = externalAppointments.getToDate().getCalendar();
                } else {
                    toDate = Calendar.getInstance();
                }

                log.trace("fromDate - {}", fromDate != null ? fromDate.getTime() : null);
                log.trace("toDate - {}", toDate != null ? toDate.getTime() : null);
                // The appointments come back as a JSON string and are forwarded unparsed.
                final String appointmentsAsJsonString = getClientApi(session).getExternalAppointments(
                        institutionUid, fromDate, toDate, externalAppointments.getPatientExtIds(), externalAppointments.getPracticeExtId(), externalAppointments.getRange());

                externalAppointments.setAppointmentsAsJsonString(appointmentsAsJsonString);

                docPortalReply.sendReply2DocPortal(externalAppointments
                        .toObjectstateObject(externalAppointments.getObjectId(), externalAppointments.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getExternalAppointments");
        }
    }

    @Override
    public int getRooms(ObjectstateObject container,
                        IDocPortalReply docPortalReply) {
        Trace.enter(log, "getRooms");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpGetRooms getRooms = new DpGetRooms(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The rooms JSON string is forwarded unparsed.
                final String roomsAsJsonString = getClientApi(session).getRooms(institutionUid);

                getRooms.setRoomsAsJsonString(roomsAsJsonString);

                docPortalReply.sendReply2DocPortal(getRooms.toObjectstateObject(getRooms.getObjectId(), getRooms.getOriginId(), "save"));

            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "getRooms");
        }
    }

    @Override
    public int setWaitstateForAppointment(ObjectstateObject container,
                                          IDocPortalReply docPortalReply) {
        Trace.enter(log, "SetWaitstateForAppointment");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpSetWaitstateForAppointment waitstateForAppointment = new DpSetWaitstateForAppointment(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The Boolean result is stored as is, including a null from the server.
                final Boolean result = getClientApi(session).setWaitStateForAppointment(institutionUid, waitstateForAppointment.getAppointmentId(), waitstateForAppointment
                        .getPatientExtId(), waitstateForAppointment.getPracticeExtId(), waitstateForAppointment.getWaitingState(), waitstateForAppointment.getWaitingList(), waitstateForAppointment.getWaitingComment());

                waitstateForAppointment.setSuccess(result);
                docPortalReply.sendReply2DocPortal(waitstateForAppointment.toObjectstateObject(waitstateForAppointment.getObjectId(), waitstateForAppointment.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "SetWaitstateForAppointment");
        }
    }

    @Override
    public int finishedProcess(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "finishedProcess");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpFinishedProcess finishedProcess = new DpFinishedProcess(container);
                final UUID institutionUid = ValidateTools.parseVxUid(
                        getWorkingInstitutionUid(session, container), MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);

                // The net id defaults to the eservices network before it is checked. An empty net
                // id is therefore replaced rather than rejected, and MISSING_NET_ID can only come
                // from the check itself.
                finishedProcess.setNetId(StringUtils.defaultIfEmpty(finishedProcess.getNetId(), NetworkType.ESERVICES.getNetId()));
                ValidateTools.checkNetId(session.getSystemSpecification(), finishedProcess.getNetId(), MISSING_NET_ID, ILLEGAL_NETWORK);

                // The feature id and process id get the same treatment. The feature id is filled
                // with the cloud feature's id before checkFeatureId runs, and the process id falls
                // back to "Onboarding".
                finishedProcess.setFeatureId(StringUtils.defaultIfEmpty(finishedProcess.getFeatureId(), ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId()));
                ValidateTools.checkFeatureId(finishedProcess.getFeatureId());

                finishedProcess.setProcessId(StringUtils.defaultIfEmpty(finishedProcess.getProcessId(), "Onboarding"));

                // Runs only after the net id and feature id checks pass, so the remote call always
                // gets non-empty feature and process ids.
                final Boolean result = getClientApi(session).finishedProcess(institutionUid, finishedProcess.getFeatureId(), finishedProcess.getProcessId(), finishedProcess
                        .getInvokedMethods());

                finishedProcess.setSuccess(result);
                docPortalReply.sendReply2DocPortal(finishedProcess.toObjectstateObject(finishedProcess.getObjectId(), finishedProcess.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "finishedProcess");
        }
    }

    /**
     * a connection test, based on whether it is an eservices instance cdp instance is distinguished
     */
    @Override
    public int ping(ObjectstateObject container, IDocPortalReply docPortalReply) {
        Trace.enter(log, "ping");
        try {
            final DpSession session = getSession(container);
            if (session == null) {
                return ILLEGAL_SESSION_ID.ordinal();
            }
            try {
                final DpPing dpPing = new DpPing(container);
                // An empty context means the eservices network. Only a context equal, ignoring
                // case, to the cloud feature's id takes the health-check branch.
                dpPing.setContext(StringUtils.defaultIfEmpty(dpPing.getContext(), NetworkType.ESERVICES.getNetId()));
                if (ContractEsFeatureType.CLICKDOC_PRO_CLOUD.getId().equalsIgnoreCase(dpPing.getContext())) {
                    // The institution uid is required only for the cloud health check. The other
                    // branch pings without it.
                    final UUID vxInstitutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(session, container),
                            MISSING_INSTITUTION_ID, INVALID_INSTITUTION_ID);
                    CdpAdapter.cdpGetHealthCheck(vxInstitutionUid);
                } else {
                    OfficeModel.getInstance(null).ping();
                }
                // Reached only if the health check or ping did not throw. A failed check produces
                // an error code and sends no reply, not a reply with connected false.
                dpPing.setConnected(true);
                docPortalReply.sendReply2DocPortal(dpPing.toObjectstateObject(dpPing.getObjectId(), dpPing.getOriginId(), "save"));
            } catch (Exception e) {
                return session.error(e);
            }
            return session.ok();
        } catch (ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "ping");
        }
    }
}
