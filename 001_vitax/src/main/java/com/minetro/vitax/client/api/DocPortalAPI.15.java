package com.minetro.vitax.client.api;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.dto.ProUserRole;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.ProUserAllowance;
import com.minetro.vitax.client.data.TaskExecuterLog;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpBackgroundTask;
import com.minetro.vitax.client.data.docportal.DpCreateProUser;
import com.minetro.vitax.client.data.docportal.DpDeleteProUser;
import com.minetro.vitax.client.data.docportal.DpDispatchStatus;
import com.minetro.vitax.client.data.docportal.DpEmployee;
import com.minetro.vitax.client.data.docportal.DpInvoiceTest;
import com.minetro.vitax.client.data.docportal.DpNothingCfReply;
import com.minetro.vitax.client.data.docportal.DpProUser;
import com.minetro.vitax.client.data.docportal.DpProUserActivation;
import com.minetro.vitax.client.data.docportal.DpProUserAllowance;
import com.minetro.vitax.client.data.docportal.DpProUserRoles;
import com.minetro.vitax.client.data.docportal.DpProUserRolesCfReply;
import com.minetro.vitax.client.data.docportal.DpProUsers;
import com.minetro.vitax.client.data.docportal.DpSendNotification;
import com.minetro.vitax.client.data.docportal.DpSession;
import com.minetro.vitax.client.data.docportal.DpSetProUserAllowance;
import com.minetro.vitax.client.data.docportal.DpUpdateProUser;
import com.minetro.vitax.client.data.docportal.DpVerifyProUserName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.NotificationType;
import com.minetro.vitax.client.data.docportal.handler.DpSupportedMedicalData;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.util.Trace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocPortalAPI
        extends DocPortalImpl
        implements IDocPortalAPI
{
    /**
     * This logger is shared by all methods for the enter and exit traces and for local patient
     * messages.
     */
    private final static Logger    log              = LoggerFactory.getLogger(DocPortalAPI.class);

    /**
     * Liefert die Recall/Notification Parameter
     *
     * @param order ObjectstateObject mit den Parametern in den Properties
     * @param request DpSendNotification
     * @return Map mit allen Parametern, Name (klein geschrieben) als Schluessel
     * @throws ClientException
     */
    private Map<String, List<String>> getRecallNotificationParams( final ObjectstateObject order, final DpSendNotification request ) throws ClientException
    {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        // Only recall notifications (DCM_RECALL or RECALL, case-insensitive) are checked for a
        // recall ID and a recipient UUID. Other types go straight to copying the order properties.
        if( StringUtils.equalsIgnoreCase(request.getType(), NotificationType.DCM_RECALL.getName()) || StringUtils.equalsIgnoreCase(request.getType(), NotificationType.RECALL.getName()) )
        {
            if( StringUtils.isEmpty(request.getRecallId()))
            {
                throw new ClientException(ClientErrorType.MISSING_NOTIFICATION_CONTENT, request.getRecallId());
            }
            // A missing or malformed recipient throws a ClientException with the patient error
            // types, so an invalid recipient never reaches the property copy.
            final UUID patientUid = ValidateTools.parseVxUid(request.getRecipient(), ClientErrorType.MISSING_PATIENT_ID, ClientErrorType.INVALID_PATIENT_ID);
            String recipient = patientUid.toString();
            if( StringUtils.isEmpty(recipient) )
            {
                throw new ClientException(ClientErrorType.MISSING_NOTIFICATION_RECIPIENT, recipient);
            }

        }
        // Properties mit uebernehmen
        final Set<String> objectPropertyNames = order.getObjectPropertyNames();
        // Property names are lower-cased before use as keys, so names that differ only in case
        // share one list. For example, "Foo"=a and "foo"=b give "foo" -> [a, b]. With no
        // properties on the order, the map is empty.
        for( String key : objectPropertyNames )
        {
            List<String> objectPropertyValues = order.getObjectPropertyValues(key);
            for( String param : objectPropertyValues )
            {
                List<String> values = params.get( StringUtils.lowerCase( key ) );
                if (values == null)
                    values = new ArrayList<>();

                values.add( param );
                params.put( StringUtils.lowerCase( key ), values );
            }
        }
        return params;
    }

    /**
     * e-invoice
     *
     * @param order ObjectstateObject mit den Invoice Daten
     * @return Ergebnis aus Invoice Daten
     */
    public int getEsInvoices( final ObjectstateObject order, final DpNothingCfReply<DpInvoiceTest> reply )
    {
        Trace.enter(log, "getEsInvoices");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpInvoiceTest orderObject = new DpInvoiceTest(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final OfficeModel office = OfficeModel.getInstance(institutionUid);
                    final Institution serverData = office.findInstitutionByUid(institutionUid);

                    // Institution abspeichern
                    Database.getInstance().getInstitutionDao().update( serverData );

                    final String vxPatientUid = orderObject.getVxPatientUid();

                    // Check VxPatientId parameter
                    ValidateTools.parseVxUid( vxPatientUid, ClientErrorType.MISSING_PATIENT_ID,ClientErrorType.INVALID_PATIENT_ID);
                    final IClientApi api = getClientApi( dpSession );
                    api.getEsInvoices( institutionUid.toString(), vxPatientUid, orderObject.getYearOfInvoice(), orderObject.getInvoiceNumber() );
                }
                catch( final Exception exn )
                {

                    // Any failure inside the request body, including a ClientException from UUID
                    // validation, is reported through the session. The outer catch only sees
                    // failures from the session lookup itself.
                    return dpSession.error( exn );
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            // The error enum's ordinal is the return code, so reordering ClientErrorType constants
            // changes the codes the DocPortal side receives.
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getEsInvoices");
        }
    }

    /**
     * Legt einen neuen Pro-User an
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis des Anlegens des Pro-User
     */
    @Override
    public int createProUser( ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply )
    {
        Trace.enter(log, "createProUser");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpCreateProUser request = new DpCreateProUser(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final DpProUser dpProUser = new DpProUser( );
                    // Objects are matched by name, ignoring case. Names other than ProUser and
                    // Employee are ignored. Each ProUser object is applied to the same instance,
                    // so later ones overwrite earlier fields, and the last Employee object wins.
                    for( ObjectstateObject objectstateObject : objects )
                    {
                        if( HostActionType.ProUser.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.fromObjectstateObject( objectstateObject );
                        }
                        else if( HostActionType.Employee.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.setEmployee( new DpEmployee( objectstateObject ) );
                        }
                    }
                    final IClientApi api = getClientApi( dpSession );
                    // The user is created before the reply is sent. If sending the reply fails, an
                    // error code is returned even though the user already exists.
                    String proUserId = api.createProUser( institutionUid, dpProUser.toProUser(), dpProUser.getPassword(), request.isSkipNotification(), dpProUser.getRoles() );
                    request.setProUserId( proUserId );
                    // The reply echoes the request with the ID of the new user in state "save".
                    reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "createProUser");
        }
    }

    /**
     * Bringt einen Pro-User fuer Institution auf Aktiv
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung des Pro-User fuer Institution auf Aktiv
     */
    @Override
    public int activateProUserForInstitution( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "activateProUserForInstitution");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUserActivation orderObject = new DpProUserActivation(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final ProUser user = api.activateProUserForInstitution( institutionUid, orderObject.getProUserId() );
                    final List<ObjectstateObject> results = new ArrayList<>( );
                    // This fills results with the reply objects for the activated user. When
                    // nothing is added, the original order is echoed back with its own state.
                    DpProUser.createDpProUser( orderObject, institutionUid.toString(), user, results );

                    if( CollectionUtils.isNotEmpty( results ) )
                    {
                        DocPortalEntity.addPartAnnotationAndSendReply( results, reply );
                    }
                    else
                    {
                        reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "activateProUserForInstitution");
        }
    }

    /**
     * Aendert Pro-User-Daten
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung des Pro-User
     */
    @Override
    public int updateProUser(ObjectstateObject order, List<ObjectstateObject> objects, IDocPortalReply reply) {
        Trace.enter(log, "updateProUser");
        try
        {
            DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpUpdateProUser request = new DpUpdateProUser(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final DpProUser dpProUser = new DpProUser( );
                    // This uses the same matching as createProUser: ProUser objects overwrite each
                    // other's fields on one instance, the last Employee object wins, and other
                    // names are skipped.
                    for( ObjectstateObject objectstateObject : objects )
                    {
                        if( HostActionType.ProUser.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.fromObjectstateObject( objectstateObject );
                        }
                        else if( HostActionType.Employee.getName().equalsIgnoreCase( objectstateObject.getObjectName() ) )
                        {
                            dpProUser.setEmployee( new DpEmployee( objectstateObject ) );
                        }
                    }
                    final IClientApi api = getClientApi( dpSession );
                    // A new user name and new password from the request are passed alongside the
                    // user data; the returned ID is put into the reply.
                    String proUserId = api.updateProUser( institutionUid, dpProUser.toProUser(), dpProUser.getPassword(), dpProUser.getRoles(), request.getNewUserName(), request.getNewPassword() );
                    request.setProUserId( proUserId );
                    reply.sendReply2DocPortal(request.toObjectstateObject(request.getObjectId(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "updateProUser");
        }
    }

    /**
     * Liefert Liste mit allen Pro-User-Rollen der Institution
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis mit allen Pro-User-Rollen der Institution
     */
    @Override
    public int getProUserRoles( ObjectstateObject order, DpProUserRolesCfReply reply )
    {
        Trace.enter(log, "getProUserRoles");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUserRoles orderObject = new DpProUserRoles(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final Collection<ProUserRole> results = api.findProUserRolesOfInstitution( institutionUid, null );
                    // Roles are set only when the institution has any. Otherwise the reply goes
                    // out with the order's own role data unchanged.
                    if( CollectionUtils.isNotEmpty( results ) )
                    {
                        final List<String> roles = new ArrayList<>( results.size() );
                        for( final ProUserRole proUserRole : results )
                        {
                            roles.add( proUserRole.getName() );
                        }
                        orderObject.setRoles( roles );
                    }
                    reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getProUserRoles");
        }
    }

    /**
     * Liefert Liste mit allen Pro-Usern der Institution
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis mit allen Pro-Usern der Institution
     */
    @Override
    public int getProUsers( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "getProUsers");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpProUsers orderObject = new DpProUsers(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    final IClientApi api = getClientApi( dpSession );
                    final Collection<ProUser> users = api.findProUsersOfInstitution( institutionUid );
                    // Each user becomes one or more reply objects. An empty institution gives an
                    // empty list, and then the order itself is echoed back.
                    final List<ObjectstateObject> results = orderObject.createProUserList( orderObject, users, institutionUid.toString() );
                    if( CollectionUtils.isNotEmpty(results) )
                    {
                        DocPortalEntity.addPartAnnotationAndSendReply(results, reply);
                    }
                    else
                    {
                        reply.sendReply2DocPortal(orderObject.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), orderObject.getObjectState()));
                    }
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "getProUsers");
        }
    }

    /**
     * Setzt die ProUserAllowance/Rechte fuer den entsprechenden ProUser
     *
     * @param request ObjectstateObject mit den Daten
     * @return Ergebnis der Aenderung der ProUserAllowance/Rechte fuer den entsprechenden ProUser
     */
    @Override
    public int setProUserAllowance( final ObjectstateObject
                                            request, final List<ObjectstateObject> allowanceObjects, final IDocPortalReply reply )
    {
        Trace.enter(log, "setProUserAllowance");
        try
        {
            final DpSession dpSession = getSession(request);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpSetProUserAllowance orderObject = new DpSetProUserAllowance(request);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, request), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // The allowance objects are turned into allowances on the order object first.
                    // Every pro-user ID is then checked before any mapping, so one missing or
                    // malformed ID rejects the whole batch before the client API is called.
                    orderObject.createProUserAllowances( allowanceObjects );
                    for( final DpProUserAllowance proUserAllowance : orderObject.getProUserAllowances() )
                    {
                        ValidateTools.parseVxUid(proUserAllowance.getProUserId(), ClientErrorType.MISSING_PROUSER_ID, ClientErrorType.INVALID_PROUSER_ID);
                    }

                    final List<ProUserAllowance> list = new ArrayList<>();

                    for( final DpProUserAllowance proUserAllowance : orderObject.getProUserAllowances() )
                    {
                        list.add( proUserAllowance.map() );
                    }
                    final DpBackgroundTask task = new DpBackgroundTask( request );

                    final IClientApi api = getClientApi( dpSession );
                    // The API call returns the ID of a background task, not the result of the
                    // change. The reply carries that ID so its progress can be queried later
                    // through getDispatchStatus.
                    task.setBackgroundTaskId( api.setProUserAllowance( institutionUid, list ) );

                    reply.sendReply2DocPortal(task.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "setProUserAllowance");
        }
    }

    /**
     * Loescht den Pro-User aus der Institution.
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis fuer das Loeschen eines Pro-User aus der Institution
     */
    @Override
    public int deleteProUser( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "deleteProUser");
        try
        {
            DocPortalEntity orderObject = new DocPortalEntity(HostActionType.DeleteProUser);
            // The entity is mapped before the session lookup, so a mapping failure ends up in the
            // outer catch as a plain error code rather than a session error.
            orderObject.mapDpEntity(order);
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpDeleteProUser object = new DpDeleteProUser( order );
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);

                    // The pro-user ID is checked before the delete call, so a missing or malformed
                    // ID never reaches the client API.
                    ValidateTools.parseVxUid(object.getProUserId(), ClientErrorType.MISSING_PROUSER_ID, ClientErrorType.INVALID_PROUSER_ID);
                    final IClientApi api = getClientApi( dpSession );
                    api.deleteProUser( institutionUid, object.getProUserId() );
                    // The reply uses state "delete" so the DocPortal side removes its copy of the
                    // user.
                    reply.sendReply2DocPortal(object.toObjectstateObject(object.getObjectId(), object.getOriginId(), "delete"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "deleteProUser");
        }
    }

    /**
     * Prueft den Benutzernamen, ob bereites vergeben oder schon vorhanden ist
     *
     * @param order ObjectstateObject mit den Daten
     * @return Ergebnis der Pruefung des Benutzernamens
     */
    @Override
    public int verifyProUserName( final ObjectstateObject order, final IDocPortalReply reply )
    {
        Trace.enter(log, "verifyProUserName");
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpVerifyProUserName orderObject = new DpVerifyProUserName(order);
                    final UUID institutionUid = ValidateTools.parseVxUid(getWorkingInstitutionUid(dpSession, order), ClientErrorType.MISSING_INSTITUTION_ID, ClientErrorType.INVALID_INSTITUTION_ID);
                    final IClientApi api = getClientApi( dpSession );
                    // The reply content comes from the API result, but its object and origin IDs
                    // are taken from the incoming order so the answer can be matched to the
                    // request.
                    final DpVerifyProUserName result = api.verifyProUserName( institutionUid, orderObject.getUserName(), orderObject.getPassword() );

                    reply.sendReply2DocPortal(result.toObjectstateObject(orderObject.getObjectId(), orderObject.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
        finally
        {
            Trace.exit(log, "verifyProUserName");
        }
    }

    /**
     * Determines the supported medical data types.
     * @param originId the Origin Id
     * @param origin the origin
     */
    public void determineSupportedMedicalData(final String originId, final String origin) {
        // This only passes the origin ID and origin on to the supported medical data handler.
        DpSupportedMedicalData.pushRequestSupportedMedicalData(originId, origin);
    }

    /**
     * Delete patient from local database.
     *
     * @param order ObjectstateObject containing the patient to delete.
     * @return {@link ClientErrorType#ILLEGAL_SESSION_ID} if no valid session could be
     * found, otherwise the result of the session. For more information about the
     * error type, {@link ClientException}.
     */
    public int deleteLocalPatient(ObjectstateObject  order) {

        Trace.enter(log, "deleteLocalPatient");
        try {
            final DocPortalEntity orderObject = new DocPortalEntity(HostActionType.Patient);
            orderObject.mapDpEntity(order);
            final DpSession dpSession = getSession(order);
            if (dpSession == null) {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            } else {
                try {
                    // An object in state "change" may arrive without all its properties. It is
                    // completed first so that "vxpatientuid" can be read.
                    final ObjectstateObject patientObject = completeObjectStateObject(order);
                    final String vxPatientUid = patientObject.getObjectPropertyValue("vxpatientuid");
                    if (StringUtils.isNotEmpty(vxPatientUid)) {
                        try {
                            // A UID that is not a valid UUID throws IllegalArgumentException here.
                            // That is not an ElementNotFoundException, so it ends up in the
                            // session error handler.
                            final Patient patient = Database.getInstance().getPatientDao().findByVxUid(UUID.fromString(vxPatientUid));
                            if (patient != null) {
                                Database.getInstance().getPatientDao().delete(patient);
                                log.info("The Patient with objectId {} and vxPatientUid {} has been deleted from the local database successfully.", patientObject.getObjectId(), vxPatientUid);
                            }
                        } catch (ElementNotFoundException e) {
                            // Patient not found in local vitax database.
                            log.trace("The Patient with objectId {} and vxPatientUid {} is not stored in the local database.", patientObject.getObjectId(), vxPatientUid);
                        }
                    } else {
                        // Without a patient UID nothing is deleted, yet the method still reports
                        // ok.
                        log.trace("The Patient with objectId {} without vxPatientUid. The delete process does not continue.", patientObject.getObjectId());
                    }
                } catch (final Exception exn) {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        } catch (final ClientException e) {
            return e.getErrorType().ordinal();
        } finally {
            Trace.exit(log, "deleteLocalPatient");
        }

    }

    /**
     * Liefert Dispatch-Status anhand ID
     *
     * @param order ObjectstateObject mit den Daten
     * @return Dispatch-Status anhand ID
     */
    @Override
    public int getDispatchStatus( final ObjectstateObject order, final IDocPortalReply reply )
    {
        try
        {
            final DpSession dpSession = getSession(order);
            if( dpSession == null)
            {
                return ClientErrorType.ILLEGAL_SESSION_ID.ordinal();
            }
            else
            {
                try
                {
                    final DpDispatchStatus request = new DpDispatchStatus( order );

                    final IClientApi api = getClientApi( dpSession );
                    // The status is looked up by background task ID alone; no working institution
                    // is resolved for this request.
                    final TaskExecuterLog result = api.getBackgroundTaskStatus( request.getBackgroundTaskId() );
                    request.taskExecuterLog2DispatchStatus(result, request.getBackgroundTaskId() );

                    // Each status reply gets a freshly generated object ID instead of the
                    // request's ID, so repeated queries never overwrite one another on the
                    // DocPortal side.
                    reply.sendReply2DocPortal(request.toObjectstateObject(UUID.randomUUID().toString(), request.getOriginId(), "save"));
                }
                catch( final Exception exn )
                {
                    return dpSession.error(exn);
                }
                return dpSession.ok();
            }
        }
        catch( final ClientException e )
        {
            return e.getErrorType().ordinal();
        }
    }

    /**
     * Check, if the object status is not delete and the object does not have all properties.
     * In that case, the object will be completed by requesting the data.
     * @param input object to check
     * @return completed object or same, if no additional data found
     */
    private ObjectstateObject completeObjectStateObject(ObjectstateObject input) {
        // Only objects in state "change" that lack the "assist::completeobject" annotation are
        // fetched again; objects in every other state, and annotated ones, are returned unchanged.
        if ("change".equalsIgnoreCase(input.getObjectState())
                && input.getObjectAnnotationValue("assist::completeobject") == null) {
            // When the lookup yields null, the incomplete input object is returned and the caller
            // works with whatever properties it already has.
            final ObjectstateObject newObject = DocPortal.getInstance().getObjectData(input);
            if (newObject != null && !"delete".equalsIgnoreCase(input.getObjectState())) {
                // The fetched object takes over the state of the incoming object, so callers still
                // see "change" and not the state the lookup reported.
                newObject.setObjectState(input.getObjectState());
                return newObject;
            }
        }
        return input;
    }

}
