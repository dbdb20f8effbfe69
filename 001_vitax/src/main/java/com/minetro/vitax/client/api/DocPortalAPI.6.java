package com.minetro.vitax.client.api;
import com.jalmenex.life.client.data.PendingRequestCounts;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentWish;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.MessageThread;
import com.minetro.vitax.client.data.UploadAllowedStatus;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpEsAllPendingRequestCount;
import com.minetro.vitax.client.data.docportal.DpFinishEsConsultationRequests;
import com.minetro.vitax.client.data.docportal.DpLifeClientConfiguration;
import com.minetro.vitax.client.data.docportal.DpNetworkInfo;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequest;
import com.minetro.vitax.client.data.docportal.DpPendingAppointmentRequestCount;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequest;
import com.minetro.vitax.client.data.docportal.DpPendingConsultationRequestCount;
import com.minetro.vitax.client.data.docportal.DpReadCard;
import com.minetro.vitax.client.data.docportal.DpScheduledAppointment;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpUploadAllowed;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpPatientMessageHandler;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.NetworkInfo;
import com.minetro.vitax.data.Message;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.Trace;
import com.minetro.vitax.util.UserCanceledException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements all methods defined in IDocPortalAPI
 */
public class DocPortalAPI extends DocPortalImpl implements IDocPortalAPI {

  private static final Logger log = LoggerFactory.getLogger(DocPortalAPI.class);

  /**
   * Every handler here follows one pattern. The int returned is a ClientErrorType ordinal, so
   * reordering that enum changes the codes the portal receives. A missing session returns
   * ILLEGAL_SESSION_ID without any reply. Every exception inside the inner try, ClientException
   * included, becomes a code through dpSession.error, so the outer catch only sees errors raised
   * before it, such as from getSession. This handler finishes the listed message ids with the
   * isRead flag and echoes the order in state "save".
   */
  @Override
  public int finishEsConsultationRequests(ObjectstateObject order, IDocPortalReply reply,
      boolean isRead) {
    Trace.enter(log, "finishEsConsultationRequests");
    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpFinishEsConsultationRequests object = new DpFinishEsConsultationRequests(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        getClientApi(dpSession)
            .finishEsConsultationRequests(institutionUid, object.getMessageIds(),isRead);

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "finishEsConsultationRequests");
    }
  }

  /**
   * Sends the number of pending consultation requests for the working institution in a "save"
   * reply.
   */
  @Override
  public int getEsPendingConsultationRequestCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingConsultationRequestCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingConsultationRequestCount object = new DpPendingConsultationRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        object.setCount(getClientApi(dpSession).getEsConsultationPendingRequestCount(institutionUid));

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingConsultationRequestCount");
    }
  }

  /**
   * Collects unread patient messages from the pending consultation threads and sends one reply
   * object per request, or the order itself when there are none.
   */
  @Override
  public int getEsPendingConsultationRequests(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingConsultationRequests");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingConsultationRequest orderObject = new DpPendingConsultationRequest(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<MessageThread> messageThreads = getClientApi(dpSession)
            .getEsConsultationPendingRequests(institutionUid);

        List<ObjectstateObject> results = new ArrayList<>();

        // A null or empty thread list, or threads without any unread patient message, leave
        // results empty and fall through to the single echo reply below.
        if (CollectionUtils.isNotEmpty(messageThreads)) {
          List<Message> requests = new ArrayList<>();
          for (MessageThread messageThread : messageThreads) {
            for (Message message : messageThread.getMessages()) {
              // Only messages sent by a patient and not yet read count as pending; read messages
              // and other senders in the same thread are skipped.
              if ((message.getSender() instanceof IPatient) && !message.isRead()) {
                requests.add(message);
              }
            }
          }

          if (requests.size() > 0) {
            results = DpPatientMessageHandler
                .createPendingConsultationRequestList(orderObject, institutionUid, requests);
          }
        }

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          // With nothing to report the order is echoed in its own state, so the portal still
          // receives a reply.
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingConsultationRequests");
    }
  }

  /**
   * Like getEsPendingConsultationRequests, but the client returns the messages directly, so no
   * sender or read filter is applied here.
   */
  @Override
  public int showEsConsultationClient(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "showEsConsultationClient");

    try {
      // Unlike the other handlers, the order is mapped before the session lookup; anything thrown
      // here is outside the inner catch and never reaches dpSession.error.
      DocPortalEntity orderObject = new DocPortalEntity(HostActionType.ConsultationClient);
      orderObject.mapDpEntity(order);

      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<Message> requests = getClientApi(dpSession)
            .showEsConsultationClient(institutionUid);

        List<ObjectstateObject> results = new ArrayList<>();

        if (requests != null && requests.size() > 0) {
          results = DpPatientMessageHandler
              .createPendingConsultationRequestList(orderObject, institutionUid, requests);
        }

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "showEsConsultationClient");
    }
  }

  /**
   * Sends the appointment, consultation, prescription and questionnaire counts together in one
   * "save" reply.
   */
  @Override
  public int getEsAllPendingRequestCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsAllPendingRequestCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpEsAllPendingRequestCount orderObject = new DpEsAllPendingRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        // The same allowAppointmentWish host setting is passed as in getEsPendingAppointmentCount
        // and getEsPendingAppointments, so the three handlers agree on it.
        PendingRequestCounts allCount = getClientApi(dpSession).getEsAllPendingRequestsCount(
            institutionUid, DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId()));
        // The client counts are narrowed to int for the portal object.
        orderObject.setAppointmentRequestCount((int) allCount.getAppointments());
        orderObject.setConsultationRequestCount((int) allCount.getMessages());
        orderObject.setPrescriptionRequestCount((int) allCount.getPrescriptions());
        orderObject.setSubmittedQuestionnaireCount((int) allCount.getQuestionnaires());

        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsAllPendingRequestCount");
    }
  }

  /**
   * Opens the configuration for the working institution and answers with "close".
   */
  @Override
  public int editConfiguration(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "editConfiguration");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpLifeClientConfiguration orderObject = new DpLifeClientConfiguration(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
        // The HCP id is checked only for INVALID_HCP_ID. The parsed value is not passed on, since
        // editConfiguration takes just the institution.
        ValidateTools.parseVxUid(orderObject.getVxHcpUid(), null,
            ClientErrorType.INVALID_HCP_ID);

        getClientApi(dpSession).editConfiguration(institutionUid);

        // The reply uses state "close", not "save" like the query handlers.
        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "close"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "editConfiguration");
    }
  }

  /**
   * Asks whether an upload for the patient is allowed in the given network. The answer is carried
   * by the reply state.
   */
  @Override
  public int isUploadAllowed(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "isUploadAllowed");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpUploadAllowed orderObject = new DpUploadAllowed(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

        UUID hcpUid = ValidateTools
            .parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);

        // The net id checked against the session's system specification is the value passed to the
        // client.
        String netId = ValidateTools.checkNetId(dpSession.getSystemSpecification(),
            orderObject.getNetId(),
            ClientErrorType.MISSING_NET_ID, ClientErrorType.ILLEGAL_NETWORK);

        String vxPatientUid = orderObject.getVxPatientUid();

        // When the order carries no patient uid, the parent patient held in the memory database
        // supplies it. If that is empty too, parsing fails with MISSING_PATIENT_ID.
        if (StringUtils.isEmpty(vxPatientUid)) {
          DpPatient dpPatient = getParentPatientFromMemoryDb(order);
          vxPatientUid = dpPatient.getVxPatientId();
        }

        UUID patientUid = ValidateTools
            .parseVxUid(vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,
                ClientErrorType.INVALID_PATIENT_ID);

        UploadAllowedStatus status = getClientApi(dpSession)
            .getUploadAllowedStatus(institutionUid, hcpUid, patientUid, netId);
        orderObject.setAllowed(status.isUploadAllowed());
        // Error code and text are set only for a refusal that carries an error; the reply state is
        // "activate" or "inactivate" according to the allowed flag.
        if (!status.isUploadAllowed() && status.getError() != null) {
          orderObject.setErrorCode(status.getError().getErrorCode());
          orderObject.setErrorText(status.getErrorMsg());
        }

        reply.sendReply2DocPortal(
            orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                (orderObject.isAllowed() ? "activate" : "inactivate")));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "isUploadAllowed");
    }
  }

  /**
   * Logs in a patient from the card data and returns the resulting patient uid with state
   * "select".
   */
  @Override
  public int readCard(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "readCard");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpReadCard orderObject = new DpReadCard(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        UUID hcpUid = ValidateTools
            .parseVxUid(orderObject.getVxHcpUid(), null, ClientErrorType.INVALID_HCP_ID);
        UUID aisPatientUid = ValidateTools
            .parseVxUid(orderObject.getAisVxPatientUid(), null,
                ClientErrorType.INVALID_PATIENT_ID);
        ValidateTools.checkNetId(dpSession.getSystemSpecification(), orderObject.getNetId(),
            null, ClientErrorType.ILLEGAL_NETWORK);

        UUID patientUid = getClientApi(dpSession)
            .loginPatient(institutionUid, hcpUid, aisPatientUid, orderObject.getNetId(),
                orderObject.getPatientRelation());
        if (patientUid != null) {
          orderObject.setVxPatientUid(patientUid.toString());
        }
        else {
          // A null uid from loginPatient is treated as a cancel. The exception is mapped by
          // dpSession.error and no "select" reply is sent.
          throw new UserCanceledException();
        }

        reply.sendReply2DocPortal(
            orderObject
                .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "select"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "readCard");
    }
  }

  /**
   * Resolves the network id and filter flag for a module. Unlike the other handlers, no
   * institution uid is read.
   */
  @Override
  public int getNetworkInfoByModuleId(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getNetworkInfoByModuleId");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpNetworkInfo orderObject = new DpNetworkInfo(order);

        NetworkInfo info = getClientApi(dpSession)
            .getNetworkInfoByModuleId(orderObject.getModuleProvider(),
                orderObject.getModuleId());

        orderObject.setNetId(info.getNetId());
        orderObject.setFilterData(info.isFilterData());
        reply.sendReply2DocPortal(orderObject
            .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));

      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getNetworkInfoByModuleId");
    }
  }

  /**
   * Lists the scheduled appointments of a calendar, optionally limited by a date range.
   */
  @Override
  public int getEsScheduledAppointments(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsScheduledAppointments");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpScheduledAppointment orderObject = new DpScheduledAppointment(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);
        // A missing from or until bound reaches the client as null; no default range is set here.
        LocalDate from = null;
        if (orderObject.getFrom() != null) {
          from = orderObject.getFrom().getLocalDate();
        }
        LocalDate until = null;
        if (orderObject.getUntil()!= null) {
          until = orderObject.getUntil().getLocalDate();
        }
        List<Appointment> esScheduledAppointments = getClientApi(dpSession).
            getEsScheduledAppointments(institutionUid,from,until,orderObject.getCalendarId());

        List<ObjectstateObject> results = createAppointmentList(institutionUid,
            esScheduledAppointments, orderObject, "save");

        // The raw appointment list is written to the JSON log under the institution uid after the
        // reply objects are built and before they are sent.
        JsonFileLog.log2JsonFile(esScheduledAppointments, institutionUid.toString(), "getEsScheduledAppointments");

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsScheduledAppointments");
    }
  }

  /**
   * Counts pending appointment requests for a calendar, passing the host's allowAppointmentWish
   * setting to the client.
   */
  @Override
  public int getEsPendingAppointmentCount(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingAppointmentCount");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingAppointmentRequestCount object = new DpPendingAppointmentRequestCount(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        object.setCount(getClientApi(dpSession).getEsPendingAppointmentCount(institutionUid,
                object.getCalendarId(), DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId())));

        reply.sendReply2DocPortal(
            object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "save"));
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingAppointmentCount");
    }
  }

  /**
   * Sends pending appointments and, when the host allows them, appointment wishes, one reply
   * object per entry.
   */
  @Override
  public int getEsPendingAppointments(ObjectstateObject order, IDocPortalReply reply) {
    Trace.enter(log, "getEsPendingAppointments");

    try {
      DpSession dpSession = getSession(order);
      if (dpSession == null) {
        return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
      }

      try {
        DpPendingAppointmentRequest orderObject = new DpPendingAppointmentRequest(order);
        UUID institutionUid = ValidateTools
            .parseVxUid(getWorkingInstitutionUid(dpSession, order),
                ClientErrorType.MISSING_INSTITUTION_ID,
                ClientErrorType.INVALID_INSTITUTION_ID);

        List<Appointment> newAppointments = getClientApi(dpSession)
            .getEsPendingAppointments(institutionUid, orderObject.getCalendarId());


        // concat list of appointment wishes with list of pending appointments.
        // The order of list elements is: 1. appointments 2. appointment wishes.
        orderObject.toPendingRequests(institutionUid, newAppointments);
        // Wishes are fetched only when the host has allowAppointmentWish set; otherwise the reply
        // holds pending appointments alone.
        if(DocPortal.getInstance().isAllowAppointmentWish(dpSession.getHostId())) {
          Collection<AppointmentWish> newAppointmentWishRequests = getClientApi(dpSession)
                  .getAppointmentWishRequests(institutionUid);
          orderObject.toPendingWishRequests(institutionUid, newAppointmentWishRequests);
        } else {
          log.trace("If you want to process appointment wishes, the hostInformation 'allowAppointmentWish' must be set" +
                  " with true");
        }

        // Logged after both lists are merged into the order object, so the file shows what is
        // about to be turned into replies.
        JsonFileLog.log2JsonFile(orderObject, institutionUid.toString(), "getEsPendingAppointments");

        // Every pending entry is sent in state "new", whereas scheduled appointments use "save".
        List<ObjectstateObject> results = orderObject.createObjectStateObjects(orderObject, "new");

        if (CollectionUtils.isNotEmpty(results)) {
          DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
        }
        else {
          reply.sendReply2DocPortal(orderObject
              .toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(),
                  orderObject.getObjectState()));
        }
      }
      catch (Exception exn) {
        return dpSession.error(exn);
      }
      return dpSession.ok();
    }
    catch (ClientException e) {
      return e.getErrorType().ordinal();
    }
    finally {
      Trace.exit(log, "getEsPendingAppointments");
    }
  }


}
