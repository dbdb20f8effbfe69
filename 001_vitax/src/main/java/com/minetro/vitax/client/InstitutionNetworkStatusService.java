package com.minetro.vitax.client;

import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.minetro.vitax.business.data.ParticipantEnrollmentInformation;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.information.api.NetworkType;

import java.util.Collection;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The contract activation state decides the status; enrollments and features are consulted only
 * when that state maps to UNKNOWN.
 */
public class InstitutionNetworkStatusService {

	private static final Logger log = LoggerFactory.getLogger(InstitutionNetworkStatusService.class);


	/**
	 * Returns the network status of an Institution.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @return
	 * @throws ClientException
	 */
	public static InstitutionNetworkStatus getInstitutionNetworkStatus(UUID vxInstitutionUid, String netId)
			throws ClientException {
		InstitutionNetworkStatusService statusService = new InstitutionNetworkStatusService();
		return statusService.determineInstitutionNetworkStatus(vxInstitutionUid, netId);
	}
	

	/**
	 * Returns the network status of an Institution.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @return
	 * @throws ClientException
	 */
	private InstitutionNetworkStatus determineInstitutionNetworkStatus(UUID vxInstitutionUid, String netId)
			throws ClientException {

		log.trace("getInstitutionNetworkStatus(): {}", vxInstitutionUid);

		InstitutionNetworkStatus status = getInstitutionStatus(vxInstitutionUid);

		// Only an UNKNOWN status is refined from enrollments; REGISTERED, ENDED, DEACTIVATED and
		// INVALID are returned unchanged.
		if (InstitutionNetworkStatusType.UNKNOWN.equals(status.getStatusType())) {
			DssProject dssProject = ClientAPI.findDssProject(netId);
			// For nets other than eServices featureId stays null, which disables the feature
			// downgrade in determineInstitutionEnrollmentStatus.
			String featureId = null;
			if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
				featureId = ContractEsFeatureType.APPOINTMENT.getId();
			}
			status = determineInstitutionEnrollmentStatus(ClientAPI.getInstitution(vxInstitutionUid), netId, dssProject, featureId);
		}

		resolveInstitutionNetworkStatusText(status);
		log.debug("NetworkStatus of {} for net {}: {}", new Object[] { vxInstitutionUid, netId, status.getStatusType() });
		return status;
	}


	/**
	 * Determines the institution status via institution activation state.
	 * 
	 * @param vxInstitutionUid
	 * @return Institution status.
	 */
	public static InstitutionNetworkStatus getInstitutionStatus(UUID vxInstitutionUid) {
		InstitutionNetworkStatusService statusService = new InstitutionNetworkStatusService();
		return statusService.determineInstitutionStatus(vxInstitutionUid);
	}
	

	/**
	 * Determines the institution status via institution activation state.
	 * 
	 * @param vxInstitutionUid
	 * @return InstitutionNetworkStatus which contains a type but not necessarily a info text.
	 */
	private InstitutionNetworkStatus determineInstitutionStatus(UUID vxInstitutionUid) {
		InstitutionNetworkStatus status = new InstitutionNetworkStatus();
		status.setStatusType(InstitutionNetworkStatusType.UNKNOWN);

		ActivationState institutionActivationState = getInstitutionActivationState(vxInstitutionUid);

		// Only INITIATED, ENDED, INACTIVE and INVALID are mapped; any other state, including null,
		// leaves UNKNOWN, which callers treat as a cue to check enrollments or features.
		if (institutionActivationState == ActivationState.INITIATED) {
			status.setStatusType(InstitutionNetworkStatusType.REGISTERED);

		} else if (institutionActivationState == ActivationState.ENDED) {
			status.setStatusType(InstitutionNetworkStatusType.ENDED);

		} else if (institutionActivationState == ActivationState.INACTIVE) {
			status.setStatusType(InstitutionNetworkStatusType.DEACTIVATED);

		} else if (institutionActivationState == ActivationState.INVALID) {
			status.setStatusType(InstitutionNetworkStatusType.INVALID);
		}

		return status;
	}


	/**
	 * Resolve the {@link InstitutionNetworkStatusType} to text.
	 * 
	 * @param status
	 */
	public static void resolveInstitutionNetworkStatusText(InstitutionNetworkStatus status) {
		InstitutionNetworkStatusService statusService = new InstitutionNetworkStatusService();
		statusService.getInstitutionNetworkStatusText(status);
	}


	/**
	 * Funktion to get the status statusType as a label text.
	 * 
	 * @param status The network status of an institution.
	 */
	private void getInstitutionNetworkStatusText(InstitutionNetworkStatus status) {
		// Types without a branch here, such as UNKNOWN, leave the info text unchanged.
		ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);

		if (InstitutionNetworkStatusType.REGISTERED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.NotActivated.Text"));

		} else if (InstitutionNetworkStatusType.DEACTIVATED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.Deactivated.Text"));

		} else if (InstitutionNetworkStatusType.ENDED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.AccessClosed.Text"));

		} else if (InstitutionNetworkStatusType.INVALID.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.Invalid.Text"));

		} else if (InstitutionNetworkStatusType.SUBMITTED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.InProcess.Text"));

		} else if (InstitutionNetworkStatusType.JOINED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.Joined.Text"));

		} else if (InstitutionNetworkStatusType.NOTJOINED.equals(status.getStatusType())) {
			status.setInfoText(resMap.getString("ClientAPI.NotJoined.Text"));
		}
	}


	/**
	 * Returns the InstitutionNetworkStatus of an Institution based on its enrollments.
	 * 
	 * @param institution
	 * @param netId
	 * @param dssProject
	 * @param featureId
	 * @return The InstitutionNetworkStatus is never <code>null</code>.
	 */
	private InstitutionNetworkStatus determineInstitutionEnrollmentStatus(Institution institution, String netId,
			DssProject dssProject, String featureId) {

		InstitutionNetworkStatus status = new InstitutionNetworkStatus();
		// NOTJOINED is the result when the enrollment list is empty or no enrollment matches.
		status.setStatusType(InstitutionNetworkStatusType.NOTJOINED);

		// For an HCP-based project the first enrollment is taken whatever its net.
		boolean isHcpRegistrar = (dssProject != null && dssProject.isHcpBased());

		OfficeModel office = OfficeModel.getInstance(institution.getVxInstitutionUid(), false);
		Collection<ParticipantEnrollmentInformation> enrollments = office.getParticipantEnrollments(
				institution.getVxInstitutionUid(), ParticipantType.INSTITUTION);

		log.trace("enrollments size: {}", enrollments.size());
		for (ParticipantEnrollmentInformation enrollment : enrollments) {
			log.trace("netId: {} - status: {}", enrollment.getNetId(), enrollment.getStatus());
			if (enrollment.getNetId().equalsIgnoreCase(netId) || isHcpRegistrar) {
				// The enrollment status must be exactly an InstitutionNetworkStatusType name; any
				// other string throws IllegalArgumentException, which is not caught here.
				status.setStatusType(InstitutionNetworkStatusType.valueOf(enrollment.getStatus()));

				// A joined non-pharmacy is downgraded when the requested feature is not joined;
				// for the appointment feature, a joined ECALENDAR_ONLY feature is accepted
				// instead.
				if (InstitutionNetworkStatusType.JOINED == status.getStatusType() && !institution.isPharmacy()
						&& StringUtils.isNotEmpty(featureId)
						&& !InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institution.getVxInstitutionUid(), netId, featureId)
						&& ! (ContractEsFeatureType.APPOINTMENT.getId().equalsIgnoreCase(featureId)
								&& InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institution.getVxInstitutionUid(), netId, ContractEsFeatureType.ECALENDAR_ONLY.getId()))) {
					status.setStatusType(InstitutionNetworkStatusType.NOTJOINED);
				}

				// Only the first matching enrollment counts; later ones are ignored.
				break;
			}
		}
		
		// A joined WebAccess feature in eServices counts as joined
		if (InstitutionNetworkStatusType.NOTJOINED == status.getStatusType()
				&& StringUtils.equalsIgnoreCase(ContractEsFeatureType.WEBACCESS.getId(), featureId)
				&& StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)
				&& InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institution.getVxInstitutionUid(), netId, ContractEsFeatureType.WEBACCESS.getId())) {
			// This also applies when no enrollment matched the net at all.
			status.setStatusType(InstitutionNetworkStatusType.JOINED);
		}

		return status;
	}


	/**
	 * Returns the institution activation state from contract module.
	 * 
	 * @param institutionUid
	 * @return The ActivationState.
	 * @see ActivationState
	 */
	private ActivationState getInstitutionActivationState(UUID institutionUid) {
		// The model is fetched with a null uid; the institution is selected by the argument to
		// getInstitutionActivationState.
		OfficeModel office = OfficeModel.getInstance(null);
		return office.getInstitutionActivationState(institutionUid);
	}


	/**
	 * Checks whether the institution can register patients.
	 * 
	 * @param institutionUid
	 * @param network
	 * @throws ClientException
	 */
	public static void mayInstitutionRegisterPatients(UUID institutionUid, DssProject network) throws ClientException {
		InstitutionNetworkStatusService statusService = new InstitutionNetworkStatusService();
		statusService.checkInstitutionBeforePatientRegistration(institutionUid, network);
	}
	

	/**
	 * Check all status of an institution before patient registration.
	 * 
	 * @param institutionUid
	 * @param network
	 * @throws ClientException
	 */
	private void checkInstitutionBeforePatientRegistration(UUID institutionUid, DssProject network)
			throws ClientException {
		// Known statuses other than JOINED, such as REGISTERED, skip the feature and enrollment
		// checks and fail below.
		InstitutionNetworkStatus institutionNetworkStatus = getInstitutionStatus(institutionUid);

		if (InstitutionNetworkStatusType.UNKNOWN.equals(institutionNetworkStatus.getStatusType())) {
			// If the status couldn't be determined, a feature status check must be performed
			if (InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(institutionUid, network.getNetId(),
					ContractEsFeatureType.PATIENT_REGISTRATION.getId())) {
				// A joined patient registration feature allows registration without consulting
				// enrollments; network must not be null here.
				return;
			}

			institutionNetworkStatus = getInstitutionNetworkStatus(institutionUid, network.getNetId());
		}

		// Perform a check whether the institution is joined. Otherwise a exception will be thrown.
		if (institutionNetworkStatus.getStatusType() != InstitutionNetworkStatusType.JOINED) {
			// ENDED, INVALID and DEACTIVATED throw a specific ClientException; every other type
			// that is not JOINED falls through to INSTITUTION_NOT_JOINED.
			illegalInstitutionNetworkStatusException(institutionUid, institutionNetworkStatus.getStatusType());
			ResourceMap resMap = Application.getInstance().getContext().getResourceMap(ClientAPI.class);
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, Replaceholders.replace(
					resMap.getString("ClientAPI.InstitutionNotJoined.Text"), null, network, null));
		}
	}


	/**
	 * Generates a corresponding exception for the InstitutionNetworkStatus.
	 * 
	 * @param institutionUid
	 * @param status
	 * @throws ClientException
	 */
	public static void generateNetworkStatusException(UUID institutionUid, InstitutionNetworkStatusType status)
			throws ClientException {
		InstitutionNetworkStatusService statusService = new InstitutionNetworkStatusService();
		statusService.illegalInstitutionNetworkStatusException(institutionUid, status);
	}

	
	/**
	 * Generates a corresponding exception for the InstitutionNetworkStatus.
	 * 
	 * @param institutionUid
	 * @param status
	 * @throws ClientException
	 */
	private void illegalInstitutionNetworkStatusException(UUID institutionUid, InstitutionNetworkStatusType status)
			throws ClientException {
		// Returns normally for every other type, including JOINED and null; institutionUid must
		// not be null when one of these branches throws.
		if (InstitutionNetworkStatusType.ENDED.equals(status)) {
			throw new ClientException(ClientErrorType.ACCOUNT_DELETED, institutionUid.toString());
		} else if (InstitutionNetworkStatusType.INVALID.equals(status)) {
			throw new ClientException(ClientErrorType.ACCOUNT_INVALID, institutionUid.toString());
		} else if (InstitutionNetworkStatusType.DEACTIVATED.equals(status)) {
			throw new ClientException(ClientErrorType.ACCOUNT_INACTIVE, institutionUid.toString());
		}
	}

}
