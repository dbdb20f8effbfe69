/*
 * Prepares patient matching requests for the document portal and matches them against a local
 * patient. prepareUniquePatientMatchingRequests keeps one request per patient uid.
 * prepareMatchingRequestsContext collects all contexts per patient uid.
 * getPendingMatchingRequestList runs both over the same input and turns each kept request into a
 * matching-request object plus a child patient object. findPatient compares each request's profile
 * with a patient by birthday, names and address, and reads the address from the inventory when the
 * profile lacks it. Each public static method wraps a new instance, which holds no fields, so
 * calls share no state.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.participant.MatchingRequest;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.participant.dto.MatchingRequestContext;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpMatchingRequest;
import com.minetro.vitax.client.data.docportal.DpMatchingResult;
import com.minetro.vitax.client.data.docportal.DpPatient;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IParticipant;
import com.minetro.vitax.inventory.dto.api.IPatient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpMatchingRequestHandler {

	private static final Logger log = LoggerFactory.getLogger(DpMatchingRequestHandler.class);

	public static List<MatchingRequest> prepareUniquePatientMatchingRequests(Collection<MatchingRequest> requests){
		DpMatchingRequestHandler instance = new DpMatchingRequestHandler();
		return instance.createUniquePatientMatchingRequests(requests);
	}
	
	/**
	 * Keeps the first request seen for each non-empty patientUid and drops later ones, as well as
	 * requests without a uid. Example: A(uid1), B(uid1), C(uid2) and D(no uid) yield A and C, and
	 * D is logged. The output order follows the HashMap's values, not the input order.
	 */
	private List<MatchingRequest> createUniquePatientMatchingRequests(Collection<MatchingRequest> requests){
		List<MatchingRequest> result = new ArrayList<>();
		Map<String, MatchingRequest> uniquePatientList = new HashMap<>(requests.size());
		for (MatchingRequest matchingRequest : requests) {
			if (StringUtils.isNotEmpty(matchingRequest.getPatientUid())) {
				if (uniquePatientList.get(matchingRequest.getPatientUid()) == null) {
					uniquePatientList.put(matchingRequest.getPatientUid(), matchingRequest);
				}
			}else {
				log.warn("MatchingRequest {} without patientUid will be ignored!", matchingRequest.getId());
			}
		}
		result.addAll(uniquePatientList.values());
		return result;
	}
	
	public static Collection<MatchingRequest> matchPatient(Collection<MatchingRequest> pendingMatchingRequests, Patient patient){
		DpMatchingRequestHandler instance = new DpMatchingRequestHandler();
		return instance.findPatient(pendingMatchingRequests, patient);
	}
	
	/**
	 * Tests each request in turn: birthday, then family and given name, then zip or city, then
	 * street must all match after normalization. The first failing step logs a trace and moves on
	 * to the next request. Matches are collected in input order, each at most once.
	 */
	private Collection<MatchingRequest> findPatient(Collection<MatchingRequest> pendingMatchingRequests, Patient patient){
		Collection<MatchingRequest> result = new ArrayList<>();
		// Loaded lazily on the first inventory lookup from that request's institution id, then
		// reused for every later lookup within this call.
		OfficeModel office = null;

		// Without a patient address nothing is matched and an empty list is returned; the address
		// comparison below dereferences it.
		if(patient.getAddress() != null) {
			// strips leading titles ("Dr. ") and a trailing birth name ("geb. ...") from the family name
			String FAMILY_NAME_PATTERN = "^(\\w+\\.\\s+)*([^\\.]+)(\\s+geb\\. .+)?$";
			
			for (MatchingRequest request : pendingMatchingRequests) {
				Profile profile = request.getPatientProfile();
				if (profile != null) {
					if (VxClient.isSuspendLogBlocker()) {
						log.trace("try to match request {} with profile.getFamilyName():{}, profile.getGivenName():{}, profile.getDateOfBirth():{}.",
								request.getId(), profile.getFamilyName(), profile.getGivenName(), profile.getDateOfBirth());
					}
					// A missing birthday on either side rejects the request.
					if (profile.getDateOfBirth() != null && patient.getBirthday() != null ) {
						// Both dates go through DpDate's string form and then normalize, which
						// drops every character outside a-z and 0-9, so separators do not affect
						// the comparison.
						if (isNormalizedEqual(new DpDate(profile.getDateOfBirth()).toString(), new DpDate(patient.getBirthday()).toString())) {
							String familyName = null;
							if (StringUtils.isNotEmpty(profile.getFamilyName())) {
								// Example: 'Dr. Meier geb. Schulz' becomes 'Meier'. A name the
								// pattern does not match, such as one with a dot not followed by
								// whitespace ('A.B'), is kept unchanged.
								familyName = profile.getFamilyName().replaceAll(FAMILY_NAME_PATTERN, "$2");
							}
							// The stripped family name is compared with the last name and the
							// profile given name with the first name. A null profile name counts
							// as empty, while a null patient name never matches.
							if (isNormalizedEqual(familyName, patient.getLastName())
									&& isNormalizedEqual(profile.getGivenName(), patient.getFirstName())) {
								String zipOrCity = null;
								String street = null;
								if (profile.getAddress() != null) {
									// The zip is preferred; the city is used only when the zip is
									// null or empty.
									zipOrCity = StringUtils.isEmpty(profile.getAddress().getZip()) ? profile.getAddress().getCity() : profile.getAddress().getZip();
									street = profile.getAddress().getStreet();
									// The house number is appended after a space, e.g. street
									// 'Hauptstr.' and number '5' give 'Hauptstr. 5'. Without a
									// street the number is dropped.
									if (StringUtils.isNotEmpty(street) && StringUtils.isNotEmpty(profile.getAddress().getHouseNumber())) {
										street = street +" ";
										street = street + profile.getAddress().getHouseNumber();
									}
								}else {
									log.trace("profile.getAddress() is null, therefore read address data from inventory.");
								}
								// If either value is still empty, both are looked up from the
								// inventory patient with the request's patientUid.
								if (StringUtils.isEmpty(zipOrCity) || StringUtils.isEmpty(street)) {
									
									log.trace("profile.zipOrCity:{} or profile.street:{} empty or null, therefore read address data from inventory.", zipOrCity, street);
									// ElementNotFoundException and a missing or malformed uid are
									// caught. They are logged, and matching goes on with whatever
									// address values are already set.
									try{
										if (office == null) {
											// UUID.fromString throws IllegalArgumentException on a
											// malformed id and NullPointerException on a null one;
											// both are caught below.
											office = OfficeModel.getInstance(UUID.fromString(request.getInstitutionId()));
										}
										IParticipant participant = office.getIPatient(UUID.fromString(request.getPatientUid()));
										if (participant instanceof IPatient) {
											Patient patientData = OfficeModel.map((IPatient) participant);
											if (patientData != null && patientData.getAddress() != null) {
												// Inventory values replace both profile values,
												// trimmed, again preferring zip over city. The
												// street here is the street name alone, without a
												// house number.
												zipOrCity = StringUtils.isEmpty(StringUtils.trim(patientData.getAddress().getZip())) ? StringUtils.trim(patientData.getAddress().getCity()) : StringUtils.trim(patientData.getAddress().getZip());
												street = StringUtils.trim(patientData.getAddress().getStreetName());
											}										
										}
									}catch (ElementNotFoundException e) {
										log.error(e.getMessage(), e);
									}catch (IllegalArgumentException | NullPointerException e) {
										log.error("Cannot read inventory address for request {}.", request.getId(), e);
									}
								}
								log.trace("compare profile address data: zipOrCity:{} and street:{}.", zipOrCity, street);
								// zipOrCity may match either the patient's zip or city. Example: a
								// profile with no zip and city 'Köln' matches a patient city
								// 'Koeln', since ö normalizes to oe.
								if (StringUtils.isNotEmpty(zipOrCity) && (isNormalizedEqual(zipOrCity, patient.getAddress().getZip()) || isNormalizedEqual(zipOrCity, patient.getAddress().getCity()))) {
									// normalizeStreet expands 'str.' before normalize strips
									// punctuation and spaces. Example: 'Hauptstr. 5' becomes
									// 'hauptstrasse5', and so does 'Hauptstraße 5', through ß
									// becoming ss.
									if (StringUtils.isNotEmpty(street) && isNormalizedEqual(normalizeStreet(street), normalizeStreet(patient.getAddress().getStreetName()))) {
										result.add(request);
										log.trace("Found matching request {} with patient data.", request.getId());
									}else {
										log.trace("Streetname is different. Cannot continue matching patient for request {}.", request.getId());
									}
								}else {
									log.trace("Zip or city are different. Cannot continue matching patient for request {}.", request.getId());
								}
							}else {
								log.trace("Name(s) are different. Cannot continue matching patient for request {}.", request.getId());
							}
						}else {
							log.trace("Birthday is different. Cannot continue matching patient for request {}.", request.getId());
						}
					}else {
						log.trace("Missing birthday! Cannot continue matching patient for request {}.", request.getId());
					}
				}else {
					log.trace("Missing profile data! Cannot continue matching patient for request {}.", request.getId());
				}
			}
		}
		return result;
	}
	
	/**
	 * The first argument is trimmed to empty and the second only trimmed. A null first value
	 * therefore compares as empty, but a null second value equals nothing.
	 */
	private boolean isNormalizedEqual(String first, String second) {
		return StringUtils.equals(normalize(StringUtils.trimToEmpty(first)), normalize(StringUtils.trim(second)));
	}
	/**
	 * Lowercases the street and spells out each 'str.' as 'strasse'; null or empty input is
	 * returned as is.
	 */
	private String normalizeStreet(String street) {
		if (StringUtils.isNotEmpty(street)) {
			return street.toLowerCase()
						 .replace("str.", "strasse");
		}else {
			return street;
		}
	}
	/**
	 * Lowercases, spells out ä, ö, ü and ß, then keeps only a-z and 0-9, so letters such as é are
	 * removed. Example: 'Müller-Lüdenscheidt' becomes 'muellerluedenscheidt'. Null or empty input
	 * is returned unchanged.
	 */
	private String normalize(String value) {
		if (StringUtils.isNotEmpty(value)) {
			return value.toLowerCase()
					    .replace("\u00e4", "ae")
					    .replace("\u00f6", "oe")
					    .replace("\u00fc", "ue")
					    .replace("\u00df", "ss")
					    .replaceAll("[^a-z0-9]", "");
		}else {
			return value;
		}
	}
	
	
	public static List<ObjectstateObject> createMatchingResultList(DocPortalEntity orderObject, String patientAisId, Collection<MatchingRequest> toAssign, Map<String, Set<MatchingRequestContext>> patientContext) throws ClientException{
		DpMatchingRequestHandler instance = new DpMatchingRequestHandler();
		return instance.findMatchingResultList(orderObject, patientAisId, toAssign, patientContext);
	}
	
	/**
	 * Builds one result per request that has a profile, each with a new random id and state "new".
	 * A request without a patientUid still gets a result, filled without request contexts.
	 */
	private List<ObjectstateObject> findMatchingResultList(DocPortalEntity orderObject, String patientAisId, Collection<MatchingRequest> toAssign, Map<String, Set<MatchingRequestContext>> patientContext) throws ClientException{
		
		List<ObjectstateObject> results = new ArrayList<>(toAssign.size());
		for (MatchingRequest matchingRequest : toAssign) {
			if (matchingRequest.getPatientProfile() != null) {
				DpMatchingResult dpMatchingResult = new DpMatchingResult();
				if (StringUtils.isNotEmpty(matchingRequest.getPatientUid())) {
					// A uid that is not a key in patientContext yields null contexts, the same as
					// the branch for a request without a uid.
					Collection<MatchingRequestContext> matchingRequestContexts = patientContext.get(matchingRequest.getPatientUid());
					dpMatchingResult.toDpMatchingResult(matchingRequest, patientAisId, matchingRequestContexts);
				}else {
					dpMatchingResult.toDpMatchingResult(matchingRequest, patientAisId, null);
				}
				// Each result gets the order's origin id but, unlike the pending list, no parent
				// object.
				ObjectstateObject dpMatchingObjectstate = dpMatchingResult.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "new");
				results.add(dpMatchingObjectstate);
			}else {
				log.warn("Matching request (Id={}) without patient profile make no sense!! We ignore it!", matchingRequest.getId()); 			
			}
		}
		return results;
	}
	
	
	public static List<ObjectstateObject> createPendingMatchingRequestList(DocPortalEntity orderObject, Collection<MatchingRequest> requests) throws ClientException{
		DpMatchingRequestHandler instance = new DpMatchingRequestHandler();
		return instance.getPendingMatchingRequestList(orderObject, requests);
	}
	
	public static Map<String, Set<MatchingRequestContext>> prepareMatchingRequestsContext(Collection<MatchingRequest> requests) {
		DpMatchingRequestHandler instance = new DpMatchingRequestHandler();
		return instance.determineMatchingRequestsContext(requests);
	}
	
	/**
	 * Groups the contexts of all requests by patientUid into sets, so duplicate requests for one
	 * patient all contribute their contexts. Requests without a uid are skipped.
	 */
	private Map<String, Set<MatchingRequestContext>> determineMatchingRequestsContext(Collection<MatchingRequest> requests){
		Map<String, Set<MatchingRequestContext>> patientContext = new HashMap<>(requests.size());
		for (MatchingRequest matchingRequest : requests) {
			if (StringUtils.isNotEmpty(matchingRequest.getPatientUid())) {
				Set<MatchingRequestContext> matchingRequestContexts = patientContext.get(matchingRequest.getPatientUid());
				if (matchingRequestContexts == null) {
					matchingRequestContexts = new HashSet<>();
				}
				matchingRequestContexts.add(matchingRequest.getContext());
				patientContext.put(matchingRequest.getPatientUid(), matchingRequestContexts);
			}
		}
		return patientContext;
	}
	
	private List<ObjectstateObject> getPendingMatchingRequestList(DocPortalEntity orderObject, Collection<MatchingRequest> requests) throws ClientException{
		
		// Contexts are collected from all requests before deduplication, so the single request
		// kept per patient carries the contexts of its dropped duplicates.
		Map<String, Set<MatchingRequestContext>> patientContext = prepareMatchingRequestsContext(requests);
		
		List<ObjectstateObject> results = new ArrayList<>(requests.size());
		
		List<MatchingRequest> toAssign = prepareUniquePatientMatchingRequests(requests);
		
		// Each kept request with a profile adds two objects in sequence: the matching request,
		// whose parent is the order, then its patient, whose parent is that matching request.
		for (MatchingRequest matchingRequest : toAssign) {
			if (matchingRequest.getPatientProfile() != null) {
				DpMatchingRequest dpRequest = new DpMatchingRequest();
				if (StringUtils.isNotEmpty(matchingRequest.getPatientUid())) {
					Collection<MatchingRequestContext> matchingRequestContexts = patientContext.get(matchingRequest.getPatientUid());
					dpRequest.toDpMatchingRequest(matchingRequest, matchingRequestContexts);
				}else {
					dpRequest.toDpMatchingRequest(matchingRequest, null);
				}
				ObjectstateObject dpMatchingObjectstate = dpRequest.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "new");
				
				dpMatchingObjectstate.setParentObject(orderObject.getObjectName(), orderObject.getObjectId());
				results.add(dpMatchingObjectstate);
				
				DpPatient dpPatient = new DpPatient();
				dpPatient.toDpPatient(matchingRequest.getPatientProfile());
				dpPatient.setVxPatientId(matchingRequest.getPatientUid());
				ObjectstateObject dpPatientObjectstate = dpPatient.toObjectstateObject(UUID.randomUUID().toString(), orderObject.getOriginId(), "new");
				
				// The patient is linked under the matching object just built, not under the order,
				// so that object must be created first.
				dpPatientObjectstate.setParentObject(dpMatchingObjectstate.getObjectName(), dpMatchingObjectstate.getObjectId());
				results.add(dpPatientObjectstate);
			}else {
				log.warn("Matching request (Id={}) without patient profile make no sense!! We ignore it!", matchingRequest.getId()); 			
			}
		}
		return results;
	}
	
	

}
