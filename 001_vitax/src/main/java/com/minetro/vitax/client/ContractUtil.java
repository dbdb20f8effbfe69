/*
 * Checks whether the institution may synchronize with the cloud, and moves an institution's or
 * patient's basic contract and its sub-modules to new contract module versions when the contract
 * service reports updated terms. Each update method turns the net id into a service identifier and
 * looks up the participant's base module. It turns a TERMS_UPDATED event on that module into
 * enrollment data for the update suite, then wraps the data in an EnrollInstitution or
 * EnrollPatient request. The only instance state is the institution UID given at construction. The
 * static updateInstitutionEnrollment builds its own auto-activated enrollment from an explicit
 * institution id.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.contract.api.ContractService;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.ClientDto;
import com.jalmenex.life.contract.dto.ContractEnrollmentData;
import com.minetro.vitax.inventory.dto.wrapper.ContractEventDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractEventType;
import com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractStatusDto;
import com.minetro.vitax.inventory.dto.wrapper.ContractTypeSuite;
import com.jalmenex.life.contract.dto.EnrollInstitution;
import com.jalmenex.life.contract.dto.EnrollPatient;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.inventory.dto.ServiceDto;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.BasicContract;
import com.minetro.vitax.client.data.Institution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContractUtil {
	private static final Logger log = LoggerFactory.getLogger(ContractUtil.class);

	/**
	 * Fixed at construction; it selects the OfficeModel and institution for every call. It is the
	 * participant id in the institution flow and the VxInstitutionUid of the enrollment request.
	 */
	private final UUID institutionUid;

	public static String WEBEDITION = "WEBEDITION";
	public static String WEBEDITION_CONTRACT = "WEBEDITION_BASIC_INST_DE";


	public ContractUtil(UUID institutionUid) {
		this.institutionUid = institutionUid;
	}

	/**
	 * Check if a sync contract of this office/institution exists at all.
	 * We need this SYNC contract to allow a data synchronization with the cloud
	 *
	 * @return true, if this office/institution has a contract which allows synchronization with the cloud
	 */
	public boolean checkContractWebEditionSync() {
		// The constant is the receiver, so a null option value just makes the comparison false and
		// the real contract check runs; any casing of "true" bypasses it.
		if ("TRUE".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "IgnoreContractCheck"))) {
			log.info("Contract check will be ignored!! See Client.ini and IgnoreContractCheck=true!", getInstitutionUid());
			return true;
		}
		boolean hasSyncFeature = OfficeModel.getInstance(getInstitutionUid(), false).getEServices().hasWebEditionSyncContract();
		if (!hasSyncFeature)
			log.debug("The institution {} has not a syncFeature!!",  getInstitutionUid());
		return hasSyncFeature;
	}

	/**
	 * Update / Change ContractModuleVersion for all new contracts for the given participant (e.g. institution)
	 */
	public void updateBaseContractModulServiceOfInstitution( String netId) {
		Institution institution = ClientAPI.getInstitution( getInstitutionUid());
		// Pharmacies are skipped completely: no service lookup and no request.
		if (!institution.isPharmacy()) {
			// for each enrolled contract: check if CMV update is available
			OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
			ContractService contractService = office.getContractService();
			// The basic contract name serves as the contract type when the service is asked for
			// the update suite.
			String pcmt = BasicContract.getBasicContractNameForInstitution(netId, institution, null );
			String participantId = getInstitutionUid().toString();
			// The same service identifier is used for the status lookup and for the ServiceDto
			// sent with the version change.
			String identifierOfService = office.netId2Service(netId);
			try {
				// A null base module makes getChangedContractEnrollmentData return null, so the
				// isNotEmpty check below sends nothing.
				ContractStatusDto contractStatus = getBaseModule(contractService, participantId, ParticipantType.INSTITUTION, identifierOfService);
				Collection<ContractEnrollmentData> contracts = getChangedContractEnrollmentData(contractService, participantId, ParticipantType.INSTITUTION, contractStatus, pcmt);
				if (CollectionUtils.isNotEmpty(contracts)) {
					ServiceDto service = new ServiceDto();
					service.setIdentifier(identifierOfService);

					log.info("Change contract modul version of service {} for institution {}.", identifierOfService, participantId);
					// The region is the lowercased country identifier of the institution's
					// address, e.g. "DE" becomes "de".
					changeContractModulVersionForInstitution(contractService, contracts, service,
							new Country(StringUtils.lowerCase(institution.getAddress().getCountry().getIdentifier())));
					log.info("Contract modul version of service {} for institution {} has been changed.", identifierOfService, participantId);

				}
			} catch (Exception exn) {
				// Every exception is logged here and not rethrown, so callers cannot tell a failed
				// update from one with no changes.
				log.error("Error in updateBaseContractModulServiceOfInstitution!!", exn);
			}
		}
	}


	/**
	 * Update ContractModuleVersion
	 */
	public void updateBaseContractModulServiceOfPatient(String patientUid, String netId) {

		OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
		Institution institution = ClientAPI.getInstitution(getInstitutionUid());
		ContractService contractService = office.getContractService();
		// Unlike the institution flow there is no pharmacy check, and the basic contract name
		// comes from the patient variant of the lookup.
		String pcmt = BasicContract.getBasicContractNameForPatient( netId,  institution);

		String identifierOfService = office.netId2Service(netId);
		try {
			ContractStatusDto contractStatus = getBaseModule(contractService, patientUid, ParticipantType.PATIENT, identifierOfService);
			Collection<ContractEnrollmentData> contracts = getChangedContractEnrollmentData(contractService, patientUid, ParticipantType.PATIENT, contractStatus, pcmt);
			if (CollectionUtils.isNotEmpty(contracts)) {
				ServiceDto service = new ServiceDto();
				service.setIdentifier(identifierOfService);
				log.info("Change contract modul version of service {} for patient {}.", identifierOfService, patientUid);
				changeContractModulVersionForPatient(patientUid, contractService, contracts, service,
						new Country(StringUtils.lowerCase(institution.getAddress().getCountry().getIdentifier())));
				log.info("Contract modul version of service {} for patient {} has been changed.", identifierOfService, patientUid);
			}
		} catch (Exception exn) {
			// As in the institution flow, failures are only logged.
			log.error("Error in updateBaseContractModulServiceOfPatient!!", exn);
		}
	}

	/**
	 * @return the base module status of the participant's service, or null if there is none
	 */
	private ContractStatusDto getBaseModule(ContractService contractService, String participantId, ParticipantType participantType,  String identifierOfService) {
		log.trace("getBaseModule for participant {} (type: {}) and identifierOfService {}", participantId, participantType.name(), identifierOfService);
		// A null service status leads straight to the final null return.
		ServiceStatus serviceStatus = contractService.getServiceStatus(participantId, participantType, identifierOfService);
		if (serviceStatus != null) {
			//Only if ACTIVE or INITIATED
			if (NetworkState.ACTIVE.equals(serviceStatus.getActivationStateOfContract()) || (NetworkState.INITIATED.equals(serviceStatus.getActivationStateOfContract()))) {
				// check base contract
				for (ContractStatusDto contractStatus : serviceStatus.getContractStatus()) {
					if (contractStatus.isBaseModule()) {
						return contractStatus;
					}
				}
			} else {
				log.trace("Service status of participant is not ACTIVE and not INITIATED. Will not search for base module!");
			}
		}
		return null;
	}

	/**
	 * Check if the contract has new CMVs
	 *
	 * @return the enrollment data for the updated modules, or null if there are no changes
	 */
	private Collection<ContractEnrollmentData> getChangedContractEnrollmentData(ContractService contractService, String participantId, ParticipantType participantType, ContractStatusDto contractStatus, String pcmt) {
		// Null status or null event list yields null, which callers treat as "no changes".
		if (contractStatus != null && contractStatus.getContractEvents() != null) {
			// check for updates
			for (ContractEventDto contractEvent : contractStatus.getContractEvents()) {
				// Only the first TERMS_UPDATED event matters, because the method returns inside
				// the loop; later events are never examined.
				if (contractEvent.getContractEventType().equals(ContractEventType.TERMS_UPDATED)) {
					// update event in
					ContractTypeSuite suiteForUpdate = contractService.getContractTypeSuiteForVersionUpdate(participantId, participantType, pcmt);
					Collection<ContractEnrollmentData> contracts = new ArrayList<ContractEnrollmentData>();
					// The base module is added first when present, so it always precedes the
					// sub-modules in the returned collection.
					if (suiteForUpdate.getBaseContractModule() != null) {
						ContractEnrollmentData contractEnrollmentData = getContractEnrollmentData(suiteForUpdate.getBaseContractModule());
						contracts.add(contractEnrollmentData);
					}
					for (CMTExternalDto cmtExternal : suiteForUpdate.getSubContractModules()) {
						contracts.add(getContractEnrollmentData(cmtExternal));
					}
					// This collection can be empty when the suite has neither base nor
					// sub-modules; both update methods then skip the request.
					return contracts;
				}
			}
			// Reached when events exist but none is TERMS_UPDATED.
			log.trace("There are no changes in contract {}.", pcmt);
		}
		return null;
	}

	private void changeContractModulVersionForInstitution(ContractService contractService, Collection<ContractEnrollmentData> contracts, ServiceDto service, Country country) {
		// The collection is checked again here, so an empty or null one never produces a request.
		if (CollectionUtils.isNotEmpty(contracts)) {
			EnrollInstitution enrollInstitution = new EnrollInstitution();
			enrollInstitution.setContractModuleEnrollmentDatas(contracts);
			enrollInstitution.setService(service);
			enrollInstitution.setRegion(country);
			enrollInstitution.setVxInstitutionUid(getInstitutionUid().toString());
			ClientDto actingSamClient = new ClientDto();
			// The acting client is identified by the office identifier name, the same in the
			// institution and patient variants.
			actingSamClient.setIdentifier(OfficeModel.getOfficeIdentifierName());
			enrollInstitution.setActingSamClient(actingSamClient);

			contractService.changeContractModuleVersionForInstitution(enrollInstitution);
		}
	}


	private void changeContractModulVersionForPatient(String patientUid, ContractService contractService, Collection<ContractEnrollmentData> contracts, ServiceDto service, Country country) {
		if (CollectionUtils.isNotEmpty(contracts)) {
			EnrollPatient enrollPatient = new EnrollPatient();
			enrollPatient.setContractModuleEnrollmentDatas(contracts);
			enrollPatient.setService(service);
			enrollPatient.setRegion(country);
			enrollPatient.setPatientUid(patientUid);
			ClientDto actingSamClient = new ClientDto();
			actingSamClient.setIdentifier(OfficeModel.getOfficeIdentifierName());
			enrollPatient.setActingSamClient(actingSamClient);
			contractService.changeContractModuleVersionForPatient(enrollPatient);
		}
	}


	/**
	 * Builds one enrollment entry: the desired module type is the external module's identifier,
	 * and each of its document uids is added to the confirmed documents.
	 */
	private ContractEnrollmentData getContractEnrollmentData(CMTExternalDto cmtExternal) {
		String identifierOfDesiredCMT = cmtExternal.getIdentifier();
		ContractEnrollmentData contractEnrollmentData = new ContractEnrollmentData();
		contractEnrollmentData.setIdentifierOfDesiredCMT(identifierOfDesiredCMT);

		for (ContractModuleTypeDocumentDto doc : cmtExternal.getContractModuleTypeDocuments()) {
			contractEnrollmentData.getConfirmedDocuments().add(doc.getUid());
		}

		return contractEnrollmentData;
	}


	public UUID getInstitutionUid() {
		return institutionUid;
	}


	/**
	 * Update enrollment data
	 *
	 * @param institutionId
	 * @param netId
	 */
	public static void updateInstitutionEnrollment(UUID institutionId, String netId) {
		// Builds a one-entry enrollment for the institution's basic contract with auto-activation
		// on. Unlike the update methods, the ServiceDto is built from the net id directly rather
		// than through netId2Service, and no region is set.
		EnrollInstitution enrollInstitution = new EnrollInstitution();
		enrollInstitution.setService(new ServiceDto(netId));
		enrollInstitution.setActingSamClient(new ClientDto(OfficeModel.getOfficeIdentifierName()));

		Collection<ContractEnrollmentData> cmes = new LinkedList<>();
		enrollInstitution.setContractModuleEnrollmentDatas(cmes);
		ContractEnrollmentData data = new ContractEnrollmentData();
		data.setAutoActivation(true);
		String bcn = BasicContract.getBasicContractNameForInstitution(netId,
				ClientAPI.getInstitution(institutionId), null );
		data.setIdentifierOfDesiredCMT(bcn);
		cmes.add(data);

		// The request goes through the OfficeModel of the given institution, not of any
		// ContractUtil instance.
		OfficeModel.getInstance(institutionId).enrollInstitution(institutionId, enrollInstitution);
	}

}
