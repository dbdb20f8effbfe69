/*
 * Implements the Office contract by handing almost every call to a Common object built around a
 * BusinessSessionInformation, which gives access to the platform shell and the cache manager.
 * Institution login runs a PKI login on the shared shell, rejects HCP and patient user types, then
 * may log in a parent group practice through a second OfficeService and attach that instance's
 * session to this one. Patient access returns VisitService objects bound to the same session.
 * Activation, participant, organization and document-category lookups go through the cache
 * manager, while secrets, keys, pharmacy upserts, push requests and server-node logging call shell
 * services directly.
 */
package com.minetro.vitax.office;

import com.jalmenex.life.authentication.AuthKey;
import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.client.CachedParticipantService;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.util.LoginState;
import com.jalmenex.life.client.util.Pair;
import com.jalmenex.life.common.dto.UserType;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.pki.api.ParticipantService;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.minetro.eservices.api.EsPro;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.InventoryMigration;
import com.minetro.vitax.business.VisitService;
import com.minetro.vitax.business.api.Visit;
import com.minetro.vitax.business.session.BusinessSessionInformation;
import com.minetro.vitax.crypto.CryptoEngine;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.eservices.service.EsProService;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.ServiceException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.resources.Localizer;
import com.minetro.vitax.util.StringTools;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main interface class for all business logic.
 */
public class OfficeService implements Office {

	private final static Logger log = LoggerFactory.getLogger( OfficeService.class );
	/**
	 * Created lazily by getEServices and reused afterwards; it is null until the first successful
	 * creation and is reset to null when creation fails.
	 */
	private EsPro esProInstance;
	
	/**
	 * Holds the session and is the route to the platform shell and the caches for every method
	 * here; createGroupPracticeSession also reads this field on a second instance to take its
	 * session.
	 */
	protected final Common common;
	
	/** Remember last know server node to reduce number of output messages */
	private static String serverNode;

	/**
	 * Initialize a new instance  of the business service API.
	 * 
	 * @param appId valid vitaX application identifier
	 * @param appVersion version of the consuming application
	 */
	public OfficeService( String appId, String appVersion ) {
		// The application id and version given here are read back from the session by
		// createGroupPracticeSession to build the group-practice instance.
		final BusinessSessionInformation session = new BusinessSessionInformation( appId, appVersion );
		this.common = new Common( session );
	}

	/**
	 * Uses the given session object instead of building a new one from an application id and
	 * version.
	 */
	public OfficeService(BusinessSessionInformation session) {
		this.common = new Common(session);
		this.esProInstance = null;
	}
	
	@Override
	public String getBusinessLayerVersion(){
		return common.getBusinessLayerVersion();
	}

	@Override
	public Shell getPlatformShell() {
		return common.getPlatformShell();
	}

	@Override
	public IParticipant getIParticipant( UUID vxParticipantUid ) throws ElementNotFoundException {
		return common.getPerson(vxParticipantUid);
	}
	
	@Override
	public Map<UUID,IParticipant> getParticipants( Collection<UUID> participantUids ) {
	    // Served from the person cache keyed by participant UUID, without going through
	    // common.getPerson as getIParticipant does.
	    return common.getCacheManager().getPersonCache().get( participantUids );
	}	

	@Override
	public UUID getMyId() {
		if (log.isTraceEnabled())  log.trace("getMyId()");
        // The logged-in participant's id is the principal stored in the session.
        return common.getSession().getPrincipal();
	}
	
	@Override
	public IParticipant getMyData() {
	    // The business-layer person cache entry is dropped, and the platform-side entry too when
	    // the shell's participant service caches, so the following read goes to the backend
	    // instead of returning cached data.
	    try {
	    	// remove from cache and always query the backend
            common.getCacheManager().getPersonCache().removeByIdentifier(this.getMyId());
            this.removeParticipantFromCache( this.getMyId() );
            return common.getPerson(this.getMyId());
        } catch (ElementNotFoundException e) {
            // The logged-in user is expected to exist, so not finding it is reported as an
            // unchecked BadConditionException instead of the checked one.
            throw new BadConditionException(); // this state should not be reached
        }
	}

	@Override
	public boolean isLoggedIn() {
		if (log.isTraceEnabled())  log.trace("isLoggedIn()");
		return common.getSession().isLoggedIn();
	}
	
	@Override
	public Hcp checkHcpLogin( final CredentialData login ) throws AuthenticationException {
		log.trace("loginHcp({})", login );
		// This check is made on the current session before the HCP credentials are used, and it
		// throws outside the try block, so it keeps its own message.
		if ( !isLoggedIn() ) {
			throw new AuthenticationException( Localizer.format( "InstitutionLoginRequired" ) );
		}
		try {
		    // The current session is not switched to the HCP: the HCP's id is read from a login
		    // on a new shell, which is logged out again.
		    AuthKey authKey = getPlatformShell().getLoginService().createAuthKey( login );
		    // The token of the new auth key is verified first; a false result throws
		    // AuthenticationException, which the first catch below maps to the invalid-password
		    // message.
		    boolean result = getPlatformShell().getAuthenticationService().verifyAuthorization( authKey.getToken(), null );
		    if( !result ) {
		    	throw new AuthenticationException();
		    }
			// A separate shell takes the HCP PKI login, so the institution login on the shared
			// shell stays in place; the participant id is read from that shell's login state.
			final Shell hcpShell = common.createNewShell();
			hcpShell.getLoginService().pkiLogin( login );
			final String hcpId = hcpShell.getLoginState().getParticipantId();
			hcpShell.getLoginService().logout();
			// The participant id is parsed as a UUID; a malformed value throws
			// IllegalArgumentException, which the generic catch reports as a user failure.
			return getHcpMasterData( UUID.fromString( hcpId ) );
		}
		catch( AuthenticationException exn ) {
			// Catch order matters: the specific handlers must come before the generic one so each
			// failure gets its own localized message, and every failure leaves as
			// AuthenticationException.
			throw new AuthenticationException( I18nMessages.getString( "OfficeService.InvalidPassword" ) );
		}
		catch( ServiceException exn ) {
			throw new AuthenticationException( I18nMessages.getString( "OfficeService.ServerFailed" ) );
		}
		catch( Exception exn ) {
			throw new AuthenticationException( I18nMessages.getString( "OfficeService.UserFailed" ) );
		}
	}
	
	@Override
	public Hcp getHcpMasterData(UUID hcpUid) throws ElementNotFoundException {
        // The identifier is passed in its string form to the participant lookup service.
        return common.getPlatformShell().getParticipantLookupService().getHcp( hcpUid.toString() );
	}

	@Override
	public void loginInstitution( CredentialData login ) throws AuthenticationException {
		if (log.isTraceEnabled())  log.trace(StringTools.toInvokeLog("loginInstitution", login));
		
		// The login is made on the shared shell first and the user type is only checked
		// afterwards, from that shell's login state.
		getPlatformShell().getLoginService().pkiLogin( login );
		final UserType userType = getPlatformShell().getLoginState().getUserType();
		if ( userType == UserType.HCP || userType == UserType.PATIENT ) {
			/* It is forbidden to login HCP or PATIENT credentials at this place. They have to use another function. */
			throw new AuthenticationException( "Only institutions are allowed here" );
		}
		
		// Runs only for accepted institution logins.
		createGroupPracticeSession();
	}
	
	/**
	 * Opens a second session for the parent group practice when this practice belongs to another
	 * one; the no-group, same-id, missing-key and failed-login cases return without throwing, so
	 * the caller's login stands.
	 */
	private void createGroupPracticeSession() throws AuthenticationException {
		final UUID childId = this.common.getSession().getPrincipal();
		final PracticeGroupConfig groupPractice = this.getPlatformShell().getClientPracticeGroupService().findByParticipantId( childId.toString() );
		if ( groupPractice == null ) {
			/* no group practice set up */
			return;
		}
		
		final String parentId = groupPractice.getPracticeGroup();
		// A practice whose group id equals its own id is the group itself: child "A" with
		// practiceGroup "A" returns here, while practiceGroup "B" goes on.
		if ( parentId == null || parentId.equals( childId.toString() ) ) {
			/* no group practice for this practice */
			return;
		}
		
		// A null key means the secret was not found or the secret service failed, because
		// findParticipantSecret logs errors and returns null.
		final byte[] key = this.findParticipantSecret( "SoftwareKey", UUID.fromString( parentId ) );
		if ( key == null ) {
			log.error( "Child practice {} cannot access key of group practice {}", childId, groupPractice );
			return;
		}

		/* create a separate session for the group practice */
		final CredentialData groupLogin = CredentialData.key( parentId, "SoftwareKey", key );
		try {
			// A separate instance with its own session keeps the group login from replacing this
			// one; loginInstitution runs again for the parent, including this group-practice
			// check.
			final OfficeService groupPracticeLogin = new OfficeService(
				this.common.getSession().getAppId(), 
				this.common.getSession().getAppVersion() 
			);
			groupPracticeLogin.loginInstitution( groupLogin );
			// Only the parent's session is kept, attached to this session; the temporary
			// OfficeService is not stored.
			this.common.getSession().setGroupPracticeSession( groupPracticeLogin.common.getSession() );
		}
		catch ( final AuthenticationException exn ) {
			// A failed group login is only logged as a warning, and the child stays logged in
			// without a group session.
			log.warn( "loginInstitution: {}", groupPractice, exn );
		}
	}

	@Override
	public Visit openPatient( UUID vxPatientUid ) throws AuthenticationException {
		if (log.isTraceEnabled())  log.trace("openPatient({})", vxPatientUid);
		// No login is made here; the visit is built from the current session and the patient id.
		return new VisitService( common.getSession(), vxPatientUid);
	}

	@Override
	public Visit loginPatient( CredentialData login ) throws AuthenticationException {
		log.trace("loginPatient({})", login );
		// The VisitService constructor gets the current session and the patient credentials.
		return new VisitService( common.getSession(), login );
	}

	@Override
	public Visit loginPatient( String claim, String claimType, PrivateKeyAdapter<?> keyAdapter ) throws AuthenticationException {
		// Same as the credential variant, but the VisitService is given a claim, its type and a
		// key adapter instead.
		return new VisitService( common.getSession(), claim, claimType, keyAdapter );
	}
	
	@Override
	public void logout() {
		if (log.isTraceEnabled())  log.trace("logout()");
        common.getCacheManager().removeOwn();
		getPlatformShell().getLoginService().logout();
	}

	@Override
	public void ping() throws BusinessException {
	    if (log.isTraceEnabled())  log.trace("ping()");
        // The server-time request is the actual connectivity check: an exception from it reaches
        // the caller, and the timing is only logged when trace is enabled, though at info level.
        long startTime = System.currentTimeMillis();

        DateTime serverCurrentTimestamp = getPlatformShell().getServiceInformationService().getServerCurrentTimestamp();
        if(log.isTraceEnabled()) {
            DateTimeFormatter dtFormat = DateTimeFormat.forPattern("dd.MM.yy hh.mm.ss").withLocale(Locale.getDefault());
            log.info("ServerTime: {}", dtFormat.print(serverCurrentTimestamp));
            log.info("ping (getPlatformShell().getServiceInformationService().getServerCurrentTimestamp()) took {} ms", (System.currentTimeMillis()-startTime) );
        }
	}
	
	@Override
	public String getReleaseVersion(){
		return common.getReleaseVersion();
	}

	@Override
	public Collection<Practice> findByOrganizationIdentification( final String identificationNumber, final String practiceDirectory, final String dirIdType ) {
	    // The platform call takes the id type first, then the number, then the directory name in
	    // lower case, so "MyDir" is sent as "mydir".
	    return this.common.getPlatformShell().getPracticeService().findMultipleByOrganizationIdentification(
            dirIdType, identificationNumber, StringUtils.lowerCase( practiceDirectory ) );
	}

	@Override
	public Pharmacy findPharmacyByIdf( String idf ) {
		// The IDF code is looked up as an organization identification of type "IDF".
		return this.common.getPlatformShell().getPharmacyService().findByOrganizationIdentification( "IDF", idf );
	}
	
	@Override
	public void updatePharmacyService( Pharmacy pharmacy ) {
		// Upsert keyed by the pharmacy's IDF identification; a null pharmacy or a null or empty
		// IDF throws BadArgumentException.
		if ( pharmacy != null ) {
			final String idf = getPharmacyIdentification( pharmacy, "IDF" );
			if ( StringUtils.isEmpty( idf ) ) {
				throw new BadArgumentException( I18nMessages.getString( "OfficeService.MissingPharmacyIdf" ) );
			}
			// The stored entry decides: the same cgmUid, ignoring case, means nothing to do; a
			// different non-empty cgmUid is a conflict; an empty one is filled in and updated; no
			// entry at all creates the given pharmacy.
			final Pharmacy byOrganizationIdentification = findPharmacyByIdf( idf );
			if ( byOrganizationIdentification != null ) {
				if ( pharmacy.getCgmUid().equalsIgnoreCase( byOrganizationIdentification.getCgmUid() ) ) {
					log.debug( "Pharmacy already exists in PharmacyService with its vxInstitutionUid! We don´t need an update..." );
					return;
				}
				
				if ( !StringTools.isEmpty( byOrganizationIdentification.getCgmUid() ) ) {
					throw new BadArgumentException( StringTools.formatMessage( I18nMessages.getString( "OfficeService.PharmacyIdfExists" ), idf ) );
				}
				// Only the cgmUid is copied onto the stored record; no other field of the given
				// pharmacy is written in this branch.
				byOrganizationIdentification.setCgmUid( pharmacy.getCgmUid() );
				log.debug( "Update pharmacy service for {}, {}, {}", byOrganizationIdentification.getName(), byOrganizationIdentification.getCgmUid(), idf );
				this.common.getPlatformShell().getPharmacyService().update( byOrganizationIdentification );
			}
			else {
				log.debug("Create pharmacy service for {}, {}, {}", pharmacy.getName(), pharmacy.getCgmUid(), idf );
				this.common.getPlatformShell().getPharmacyService().create( pharmacy );
			}
		}
		else {
			throw new BadArgumentException( I18nMessages.getString( "OfficeService.MissingPharmacyData" ) );
		}
	}
	
	/**
	 * Returns the value of an identification with the given type.
	 * 
	 * @param pharmacy the pharmacy which shall be checked for the identification.
	 * @param type the identification type which shall be lookup for the value.
	 * @return the identification number which belongs to the identification type.
	 */
	public static String getPharmacyIdentification( final Pharmacy pharmacy, final String type ) {
		// The type match ignores case and the first match wins, so "idf" and "IDF" both match
		// "IDF"; with no match the result is null, which updatePharmacyService treats like an
		// empty IDF.
		for( final OrganizationIdentification organizationIdentification : pharmacy.getOrganizationIdentifications() ) {
			if ( organizationIdentification.getType().equalsIgnoreCase( type ) ) {
				return organizationIdentification.getIdentificationNumber(); 
			}
		}
		return null;
	}
	
	@Override
	public ActivationState getInstitutionActivationState( final UUID vxInstitutionUid ) {
		// The cache key pairs the id with the participant type, so one UUID is cached separately
		// as INSTITUTION, HCP and PATIENT.
		final Pair<UUID,ParticipantType> key = new Pair<UUID,ParticipantType>( vxInstitutionUid,ParticipantType.INSTITUTION );
		try {
			return this.common.getCacheManager().getParticipantActivationCache().get( key );
		}
		catch( final ElementNotFoundException e ) {
			// An unknown participant yields INVALID instead of an exception.
			return ActivationState.INVALID;
		}
	}

	@Override
	public boolean isInstitutionDisabled( final UUID vxInstitutionUid ) {
		// Any state other than ACTIVE, including INVALID for unknown ids, counts as disabled.
		return !ActivationState.ACTIVE.equals( getInstitutionActivationState( vxInstitutionUid ) );
	}

	@Override
	public ActivationState getHcpActivationState( final UUID vxHcpUid ) {
		// Same lookup as for institutions, keyed with the HCP type.
		final Pair<UUID,ParticipantType> key = new Pair<UUID,ParticipantType>( vxHcpUid,ParticipantType.HCP );
		try {
			return this.common.getCacheManager().getParticipantActivationCache().get( key );
		}
		catch( final ElementNotFoundException e ) {
			return ActivationState.INVALID;
		}
	}

	@Override
	public boolean isHcpDisabled( final UUID vxHcpUid ) {
		return !ActivationState.ACTIVE.equals( getHcpActivationState( vxHcpUid ) );
	}

	@Override
	public ActivationState getPatientActivationState( final UUID vxPatientUid ) {
		// Same lookup as for institutions, keyed with the PATIENT type.
		final Pair<UUID,ParticipantType> key = new Pair<UUID,ParticipantType>( vxPatientUid,ParticipantType.PATIENT );
		try {
			return this.common.getCacheManager().getParticipantActivationCache().get( key );
		}
		catch( final ElementNotFoundException e ) {
			return ActivationState.INVALID;
		}		
	}

	@Override
	public boolean isPatientDisabled( final UUID vxPatientUid ) {
		return !ActivationState.ACTIVE.equals( getPatientActivationState( vxPatientUid ) );
	}

	@Override
	public EsPro getEServices() {
		try {
			// Created once and cached; when the EsProService constructor throws, the field stays
			// null, null is returned and the next call tries again.
			if ( this.esProInstance == null ) {
				this.esProInstance = new EsProService( this.common.getSession() );
			}
		}
		catch( final Exception exn ) {
			this.esProInstance = null;
		}
		return this.esProInstance;
	}

	@Override
	public PushRequestObject getRequest( final long timeout ) throws Exception {
		try {
			// Blocks in pollRequest for at most the given timeout.
			return this.common.getPlatformShell().getDirectConnectionService().pollRequest( timeout );
		}
		catch ( final TimeoutException exn ) {
			// no exception handling on timeouts
			throw exn;
		}
		catch ( final Exception exn ) {
			// Other failures are logged and rethrown unchanged; timeouts skip the log because they
			// are the expected result when no request arrives.
			log.error( "getRequest DirectConnection: ", exn );
			throw exn;
		}
	}
	
	@Override
	public void sendResponse( final PushResponseObject response ) {
		this.common.getPlatformShell().getDirectConnectionService().sendResponse( response );
	}

	@Override
	public GenericOrganization getOrganization(UUID institutionUid) throws ElementNotFoundException {
		return this.common.getOrganization( institutionUid );
	}
	
	@Override
	public byte[] findParticipantSecret( String type, UUID participantUid ) {
		// Argument errors throw BadArgumentException, while any failure of the secret service is
		// logged and turned into null, so null means either not found or failed.
		if ( StringTools.isEmpty( type ) ) {
			throw new BadArgumentException( "Missing type argument" );
		}
		if ( participantUid == null ) {
			throw new BadArgumentException( "Missing participantUid argument" );
		}
		try {																	
			return getPlatformShell().getParticipantSecretService().findParticipantSecret( type, participantUid.toString() );
		}
		catch ( final Exception exn ) {
			log.error( exn.getMessage(), exn );
			return null;
		}
	}
	
	@Override
	public void storeParticipantSecret( UUID recipient, String type, UUID participantUid, byte[] value ) {
		if ( recipient == null ) {
			throw new BadArgumentException( "<null> recipient" );			
		}
		if ( StringTools.isEmpty( type ) ) {
			throw new BadArgumentException( "missing type argument" );
		}
		if ( participantUid == null ) {
			throw new BadArgumentException( "<null> owner" );
		}
		if ( value == null ) {
			throw new BadArgumentException( "<null> value" );
		}
		// After all four arguments are checked, the secret is stored through the secret service as
		// recipient with the type, the recipient id as a string and the value.
		getPlatformShell().getParticipantSecretService().storeParticipantSecretAsRecipient( type, recipient.toString(), value );
	}
		
	@Override
	public PrivateKey findParticipantKey( UUID participantUid ) {
		// The key is the "SoftwareKey" secret decoded as a PKCS#8 EC private key; a missing secret
		// or a decoding error both return null, the latter with a warning.
		final byte[] data = findParticipantSecret( "SoftwareKey", participantUid );
		if ( data != null ) {
			try { 
				return CryptoEngine.getSoftwareCrypt().createPrivateKey( "EC", new PKCS8EncodedKeySpec( data ) );
			}
			catch ( final GeneralSecurityException exn ) {
				log.warn( "Failed to decode participant key: {}", exn.getMessage(), exn );
				return null;				
			}
		}
		return null;
	}

	@Override
	public String netId2Service( String netId ) {
		return InventoryMigration.netid2service( netId );
	}

	@Override
	public ProUser createAisProUser() {
		return this.common.getPlatformShell().getRegistrationService().registerAisProUserForInstitution();
	}

	@Override
	public String generateAisProUserPassword() {
		final Shell platformShell = this.common.getPlatformShell();
		final LoginState loginState = platformShell.getLoginState();
		// Both inputs come from the shell's current login state: the participant id and the value
		// from getPrivateSymRC.
		return platformShell.getRegistrationService().generateAisProUserPassword( loginState.getParticipantId(), loginState.getPrivateSymRC() );
	}
	
	@Override
	public void showCurrentServerNode() {
		// Collects the values of the Node response header from one GET request to the server as a
		// comma-separated string.
		final StringBuilder node = new StringBuilder(); 
		try {
			final String server = this.getPlatformShell().getServer();
			URL url;
			if (server.startsWith("http")) {
				url = new URL(server);
			}
			else {
				url = new URL("https://"+server);
			}
			final HttpURLConnection connection = (HttpURLConnection) Common.openConnection( url );
			try {
				connection.setRequestMethod( "GET" );
				// Reading the response code sends the request and reads the response, so the
				// headers are available; the code itself is not used.
				connection.getResponseCode();
				List<String> nodes = connection.getHeaderFields().get( "Node" );
				// The header map is looked up by exact key, so "Node" and then "node" are tried;
				// values "n1" and "n2" give "n1, n2".
				if ( CollectionUtils.isEmpty( nodes ) ) {
					/* try lower case or other case */
					nodes = connection.getHeaderFields().get( "node" );
				}
				if ( CollectionUtils.isNotEmpty( nodes ) ) {
					for ( String n : nodes ) {
						if ( node.length() > 0) {
							node.append( ", " );
						}
						node.append( n );
					}
				}
				else {
					node.append( "unknown" );
				}
			}
			finally {
				connection.disconnect();
			}
		}
		catch ( final Exception exn ) {
			// Any failure, such as a bad URL or an unreachable server, records the node as
			// "unknown".
			node.append( "unknown" );
		}
		// The static serverNode is shared by all instances, so the node is logged only when it
		// differs from the last logged one and repeated calls stay quiet.
		if ( !StringUtils.equals( node.toString(), serverNode ) ) {
			log.info( "You are connected to server node '{}'", node );
			serverNode = node.toString();
		}
	}
	
	/**
	 * Each reset method clears one cache of the cache manager.
	 */
	public void resetFeatureCache(){
		this.common.getCacheManager().getFeaturesCheckCache().reset();
	}
	
	public void resetPhysicianCache() {
        this.common.getCacheManager().getPhysicianCache().reset();
    }

	public void resetCalendarCache() {
        this.common.getCacheManager().getCalendarCache().reset();
    }
	
	@Override
	public IPatient getPatientByParticipant( UUID participantUid ) {
	    try {
	        // A missing patient is reported as an unchecked BadConditionException.
	        return common.getPatientByParticipant( participantUid );
	    }
	    catch( final ElementNotFoundException exn ) {
	        throw new BadConditionException();
	    }
	}
	
	@Override
	public CatalogEntry findDocumentCategory( String name ) {
	    try {
            // The category code is the cache key; an unknown code returns null instead of
            // throwing.
            return this.common.getCacheManager().getMedicalDocumentCategoryCache().get( name );
        }
	    catch( final ElementNotFoundException exn ) {
	        return null;
	    }
	}

	@Override
	public void deleteInstitutionCacheEntry( final String vxInstitutionUid ) {
		// The id string is parsed as a UUID, so a malformed value throws IllegalArgumentException.
		this.common.getCacheManager().getOrganizationCache().removeByIdentifier( UUID.fromString( vxInstitutionUid ) );
	}

	@Override
	public void deleteParticipantEnrollCacheEntry( final UUID participant, final String netId ) {
		// The enroll cache key pairs the participant with the netId, so only the entry for that
		// exact pair is removed.
		this.common.getCacheManager().getParticipantEnrollCache().removeByIdentifier( new Pair<>( participant, netId ) );
	}

	/**
	 * The platform-side entry can only be removed when the shell's participant service is a
	 * CachedParticipantService; otherwise a warning is logged.
	 */
	private void removeParticipantFromCache( UUID participantUid ) {
		final ParticipantService participantService = this.common.getPlatformShell().getParticipantService();
		if (participantService instanceof CachedParticipantService) {
			((CachedParticipantService) participantService).removeParticipantFromCache(participantUid.toString());
		} else {
			log.warn("Could not remove participant from cache, because there is no cached implementation used for accessing participants.");
		}
	}
}
