package com.minetro.vitax.office;

import com.jalmenex.life.authentication.CredentialData;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.client.Shell;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;
import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.security.dto.ProUser;
import com.jalmenex.life.security.exceptions.AuthenticationException;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.eservices.api.EsPro;
import com.minetro.vitax.business.api.Visit;
import com.minetro.vitax.crypto.PrivateKeyAdapter;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.security.PrivateKey;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import javax.security.auth.login.LoginException;

/**
 * Entry point of the business layer: logins, participant and organization lookups, activation
 * states, participant secrets, eService messaging and cache resets. Two members are deprecated;
 * the suppression keeps deprecation warnings out of this declaration.
 */
@SuppressWarnings("deprecation")
public interface Office {
	
	/**
	 * Version of the business layer itself, which is separate from the core release version
	 * returned by getReleaseVersion.
	 */
	String getBusinessLayerVersion();

	/**
	 * Checks connection to platform instance.
	 * 
	 * @throws BusinessException on error
	 */
	void ping() throws BusinessException;

	/**
	 * Returns platform shell instance.
	 * @return shell instance
	 */
	Shell getPlatformShell();

	/**
	 * Tries to login user with entered credentials. Only the user will have login valid but we will not change to its session.
	 * 
	 * @param credentialData login credentials of user
	 * @return {@code Hcp} in case of success
	 * @throws AuthenticationException on auth error
	 */
	Hcp checkHcpLogin( CredentialData credentialData ) throws AuthenticationException;

	/**
	 * Get HCP master data of HCP by identifier.
	 * 
	 * @param uid the identifier to find HCP by
	 * @return HCP master data
	 * @throws ElementNotFoundException if HCP could not be found
	 */
	Hcp getHcpMasterData( UUID uid ) throws ElementNotFoundException;
	
	/**
	 * Get identifier of logged in user.
	 * 
	 * @return the identifier of the logged in user
	 */
	UUID getMyId();
	
	/**
	 * Login an institution. HCP and patient credentials are rejected.
	 * 
	 * @param login provider dependent login object
	 * @throws AuthenticationException on authentication error
	 */
	void loginInstitution( CredentialData login ) throws AuthenticationException;
	
	/**
	 * Check if login was successful.
	 * 
	 * @return true if currently logged in
	 */
	boolean isLoggedIn();
	
	/**
	 * Logout the current user.
	 */
	void logout() throws BusinessException, LoginException;
	
	/**
	 * Login a patient
	 * 
	 * @param credentialData credentials of patient
	 * @return visit object
	 * @throws AuthenticationException on login failure
	 */
	Visit loginPatient( CredentialData credentialData ) throws AuthenticationException;
	
	/**
	 * Open a specific patient with a login as steward
	 * 
	 * @param claim either netId or steward secret key
	 * @param claimType netId or StewardSymKey
	 * @param keyAdapter customer private key
	 * @return Visit object
	 * @throws AuthenticationException on login failure
	 */
	Visit loginPatient( String claim, String claimType, PrivateKeyAdapter<?> keyAdapter ) throws AuthenticationException;

	/**
	 * Open a patient by its identifier without login.
	 * 
	 * @param patientUid UUID of the patient
	 * @return Visit object
	 * @throws AuthenticationException on failure
	 */
	Visit openPatient( UUID patientUid ) throws AuthenticationException;
	/**
	 * Get the practices from directory for a given organization identification.
	 * 
	 * @param identificationNumber the identification number of the organization
	 * @param directory the user id that identifies the directory service
	 * @param idType the type of the organization identifier
	 * @return the found practices
	 */
	Collection<Practice> findByOrganizationIdentification(String identificationNumber, String directory, String idType);
	/**
	 * Update the given pharmacy in the Pharmacy Service or insert it.
	 * 
	 * @param pharmacy pharmacy object to be updated
	 */
	void updatePharmacyService(Pharmacy pharmacy);
	/**
	 * Get the Pharmacy data from Pharmacy Service for a given IDF Code.
	 * 
	 * @param idf ID for pharmacies
	 * @return organization data from Pharmacy Service
	 */
	Pharmacy findPharmacyByIdf(String idf);
	/**
	 * Return the participant data of the logged in user.
	 * 
	 * @return participant data of the logged in user
	 */
	IParticipant getMyData();
	/**
	 * Get an IParticipant instance for the given VxId.
	 * 
	 * @param vxParticipantUid identifier of the participant
	 * @return the participant
	 * @throws ElementNotFoundException if the participant can not be found
	 */
	@Deprecated
	IParticipant getIParticipant( UUID vxParticipantUid ) throws ElementNotFoundException;
	/**
	 * Retrieves Participant objects for the given identifiers.
	 * 
	 * @param identifiers group of participants to be retrieved
	 * @return map from identifier to participant object
	 */
	@Deprecated
	Map<UUID, IParticipant> getParticipants( Collection<UUID> identifiers );
	/**
	 * Check if the found deactivation state of the institution is not ACTIVE.
	 * 
	 * @param vxInstitutionUid the identity of the institution.
	 * @return true if deactivation state of the institution is set to not ACTIVE, otherwise false.
	 */
	boolean isInstitutionDisabled(final UUID vxInstitutionUid);
	/**
	 * Returns the found deactivation state of the institution with the given VxId.
	 * 
	 * @param vxInstitutionUid the identity of the institution.
	 * @return activation state of the institution.
	 */
	ActivationState getInstitutionActivationState(final UUID vxInstitutionUid);
	/**
	 * Check if the found deactivation state of the HCP is not ACTIVE.
	 * 
	 * @param vxHcpUid the identity of the HCP.
	 * @return true if deactivation state of the HCP is set to not ACTIVE, otherwise false.
	 */
	boolean isHcpDisabled(final UUID vxHcpUid);
	/**
	 * Returns the found deactivation state of the HCP with the given VxId.
	 * 
	 * @param vxHcpUid the identity of the HCP.
	 * @return activation state of the HCP.
	 */
	ActivationState getHcpActivationState(final UUID vxHcpUid);
	/**
	 * Check if the found deactivation state of the patient is not ACTIVE.
	 * 
	 * @param vxPatientUid the identity of the patient.
	 * @return true if deactivation state of the patient is set to not ACTIVE, otherwise false.
	 */
	boolean isPatientDisabled(final UUID vxPatientUid);
	/**
	 * Returns the found deactivation state of the patient with the given VxId.
	 * 
	 * @param vxPatientUid the identity of the patient.
	 * @return activation state of the patient.
	 */
	ActivationState getPatientActivationState(final UUID vxPatientUid);
	/**
	 * Get the service object to be able to use eServices methods.
	 * 
	 * @return EsPro instance or null if an error occurs
	 */
	EsPro getEServices();
	/**
	 * Wait for a new eService request.
	 * 
	 * @param sec timeout for the wait
	 * 
	 * @return PushRequestObject the request object
	 * @throws Exception on timeout or error
	 */
	PushRequestObject getRequest(long sec) throws Exception;
	/**
	 * Send a response to a received eService request.
	 * 
	 * @param response to send
	 */
	void sendResponse(PushResponseObject response);
	/**
	 * Get GenericOrganization for an institution GUID
	 * 
	 * @param vxInstitutionUid GUID of the institution
	 * 
	 * @return GenericOrganization of the institution
	 * 
	 * @throws ElementNotFoundException if institution can not be found
	 */
	GenericOrganization getOrganization(UUID vxInstitutionUid) throws ElementNotFoundException;
	
	/**
	 * Get a participant secret from the VX recipient.
	 * 
	 * @param type the secret type
	 * @param owner identifier of the participant that owns the secret
	 * 
	 * @return secret value as a byte array, or null if secret can not be found
	 */
	byte[] findParticipantSecret( String type, UUID owner );
	
	/**
	 * Store participant secret for owner in the VX recipient.
	 * 
	 * @param recipient the target recipient
	 * @param type the secret type
	 * @param owner identifier of the participant that owns the secret
	 * @param value a binary value of the secret content
	 */
	void storeParticipantSecret( UUID recipient, String type, UUID owner, byte[] value );
	
	/**
	 * Find the key of an participant in the VX recipient.
	 * 
	 * @param participant GUID of the particular participant, not {@code null}.
	 * @return participant private pki key or {@code null}
	 */
	PrivateKey findParticipantKey( UUID participant );
	
	/**
	 * Get release version of core.
	 * 
	 * @return release version
	 */
	String getReleaseVersion();

	/**
	 * Compute an AIS service id for a catalog code.
	 * @param catalogCode catalog code
	 * @return service id
	 */
	String netId2Service( String catalogCode );

	/**
	 * Create an AIS ProUser for an institution.
	 * 
	 * @return the AIS ProUser
	 */
	ProUser createAisProUser();

	/**
	 * Generates the AIS password which can be used while creating the ProUser.
	 * 
	 * @return AIS password
	 */
	String generateAisProUserPassword();
	
	/**
	 * Log the current server node to log 
	 */
	void showCurrentServerNode();
	
	/**
	 * Reset the cache for feature check
	 */
	public void resetFeatureCache();
	
	/**
	 * Reset the cache for physician
	 */
	public void resetPhysicianCache();
	
	/**
	 * Reset the cache for calendar
	 */
	public void resetCalendarCache();
	
	/**
	 * Get a cached instance of a patient without an explicit login for the 
	 * participant.
	 * 
	 * @param participantUid UUID of the participant
	 * @return instance of an {@link IPatient}
	 */
	IPatient getPatientByParticipant( UUID participantUid );
	
	/**
	 * Find a document category by the category code.
	 * 
	 * @return instance of an {@link CatalogEntry}, or null if no document category was found
	 */
	CatalogEntry findDocumentCategory(String code);

	/**
	 * The identifier must be a UUID in string form; a malformed value makes UUID.fromString throw
	 * IllegalArgumentException. Only the organization cache entry of this institution is removed.
	 */
	void deleteInstitutionCacheEntry(String vxInstitutionUid);

	/**
	 * The cache key is the pair of participant and netId, so both must match. Entries for the same
	 * participant under other netIds stay cached.
	 */
	void deleteParticipantEnrollCacheEntry(UUID participant, String netId);
}
