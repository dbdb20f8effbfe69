package com.minetro.vitax.client;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatus;
import com.minetro.vitax.client.ws.api.data.InstitutionNetworkStatusType;
import com.minetro.vitax.information.api.NetworkType;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All public entry points are static and each creates a fresh instance; the class keeps no state
 * apart from the logger, so calls share nothing.
 */
public class InstitutionFeatureService {

	private static final Logger log = LoggerFactory.getLogger(InstitutionFeatureService.class);


	/**
	 * Determines whether a feature of an institution is joined and activated.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @param featureId
	 * @return Returns <code>TRUE</code> if feature is joined and activated, otherwise <code>FALSE</code> will be
	 *         returned.
	 */
	public static boolean hasActivatedFeature(UUID vxInstitutionUid, String netId, String featureId) {
		try {
			// The activation switch is read only for features that are joined, so the institution
			// config is never consulted for a feature that is not joined.
			return isFeatureStatusOfInstitutionJoined(vxInstitutionUid, netId, featureId)
					&& isFeatureActive(vxInstitutionUid, featureId);
		} catch (ClientException e) {
			// A ClientException from the activation check is reported as false, so callers cannot
			// tell a failed lookup from an inactive feature.
			return Boolean.FALSE;
		}
	}

	/**
	 * Checks whether a feature of an institution is joined or not.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @param featureId
	 * @return Returns <code>TRUE</code> if feature is joined, otherwise <code>FALSE</code> will be returned.
	 */
	public static boolean isFeatureStatusOfInstitutionJoined(UUID vxInstitutionUid, String netId, String featureId) {
		InstitutionFeatureService featureService = new InstitutionFeatureService();
		return FeatureStatusType.JOINED.equals(featureService.determineFeatureStatusOfInstitution(vxInstitutionUid,
				netId, featureId));
	}


	/**
	 * Checks the feature status of an institution.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @param featureId
	 * @return Feature status information.
	 */
	public static InstitutionNetworkStatus getFeatureStatusOfInstitution(UUID vxInstitutionUid, String netId,
			String featureId) {
		InstitutionFeatureService featureService = new InstitutionFeatureService();
		return featureService.determineStatusOfInstitution(vxInstitutionUid, netId, featureId);
	}


	/**
	 * Checks the feature status of an institution.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @param featureId
	 * @return Returns the network status of an Institution, completed by the feature status if the institution
	 *         status is unknown.
	 */
	private InstitutionNetworkStatus determineStatusOfInstitution(UUID vxInstitutionUid, String netId, String featureId) {
		InstitutionNetworkStatus institutionStatus = InstitutionNetworkStatusService
				.getInstitutionStatus(vxInstitutionUid);

		// If the status couldn't be determined, a feature status check must be performed
		if (InstitutionNetworkStatusType.UNKNOWN.equals(institutionStatus.getStatusType())) {
			FeatureStatusType featureStatusType = determineFeatureStatusOfInstitution(vxInstitutionUid, netId,
					featureId);
			// determineFeatureStatusOfInstitution only yields JOINED or NOTJOINED, so an UNKNOWN
			// status is always replaced here; any other status is kept as the activation state
			// gave it.
			if (FeatureStatusType.JOINED.equals(featureStatusType)) {
				institutionStatus.setStatusType(InstitutionNetworkStatusType.JOINED);

			} else if (FeatureStatusType.NOTJOINED.equals(featureStatusType)) {
				institutionStatus.setStatusType(InstitutionNetworkStatusType.NOTJOINED);
			}
		}
		// The text is resolved after the type is final, so it matches the possibly updated type.
		InstitutionNetworkStatusService.resolveInstitutionNetworkStatusText(institutionStatus);
		log.trace("FeatureStatus of institution {} for net {}-{}: {}",
				new Object[] { vxInstitutionUid, netId, featureId, institutionStatus.getStatusType() });
		return institutionStatus;
	}


	/**
	 * Checks the feature status of an Institution. E.g. DMP, AppointmentExchange, WebAccess, etc. The feature status
	 * depends on the network and the feature id.
	 * 
	 * @param vxInstitutionUid
	 * @param netId
	 * @param featureId
	 * @return <code>JOINED</code> if the institution has the feature, otherwise <code>NOTJOINED</code>.
	 */
	private FeatureStatusType determineFeatureStatusOfInstitution(UUID vxInstitutionUid, String netId, String featureId) {
		// The result defaults to NOTJOINED and is never null.
		FeatureStatusType featureStatusType = FeatureStatusType.NOTJOINED;

		OfficeModel office = OfficeModel.getInstance(vxInstitutionUid);
		boolean hasFeature = office.getEServices().hasFeature(netId,
				ContractEsFeatureType.getInstitutionFeatureIdentifier(featureId));

		// WebAccess in eServices may also be granted via the web edition
		if (!hasFeature && StringUtils.equalsIgnoreCase(NetworkType.ESERVICES.getNetId(), netId)
				&& StringUtils.equalsIgnoreCase(ContractEsFeatureType.WEBACCESS.getId(), featureId)
				&& office.getEServices().hasFeature(ContractUtil.WEBEDITION,
						ContractEsFeatureType.getInstitutionFeatureIdentifier(featureId))) {
			// Only reached for the eServices net and the WebAccess feature, both compared ignoring
			// case, when the web edition contract holds the same feature identifier.
			hasFeature = true;
		}

		if (hasFeature) {
			featureStatusType = FeatureStatusType.JOINED;
		}

		return featureStatusType;
	}


	/**
	 * Determines whether a feature is active for the institution.
	 * 
	 * @param vxInstitutionUid
	 * @param featureId
	 * @return <code>TRUE</code> if the feature is active, otherwise <code>FALSE</code>.
	 */
	public static Boolean isFeatureActive(UUID vxInstitutionUid, String featureId) throws ClientException {
		// A null or empty parameter means the feature has no activation switch, and the method
		// returns false.
		String institutionConfigParam = ContractEsFeatureType.getInstitutionConfigParam(featureId);

		try {
			if (StringUtils.isNotEmpty(institutionConfigParam)) {
				// valueOf throws IllegalArgumentException for a name missing from
				// InstitutionConfigOption; it is caught below and yields false.
				InstitutionConfigOption institutionConfigOption = InstitutionConfigOption
						.valueOf(institutionConfigParam);
				InstitutionConfig config = OfficeModel.getInstance(vxInstitutionUid).getEServices()
						.getInstitutionConfig();

				if (config != null) {
					// The property is cast to String; a value of any other type throws
					// ClassCastException, which is not caught here.
					return BooleanHelper.valueOf((String) config.getProperties().get(institutionConfigOption.name()));
				} else {
					log.error("Couldn't determine institutionConfigOption {}. InstitutionConfig doesn't exists!",
							institutionConfigParam);
				}
			}
		} catch (IllegalArgumentException exn) {
			log.error(
					"Couldn't determine institutionConfigOption {}. It's missing in enum InstitutionConfigOption (featureId={})!",
					institutionConfigParam, featureId);
		}

		return Boolean.FALSE;
	}


	/**
	 * Checks wether a institution is registered to mdo for ad hoc
	 * messaging.
	 * 
	 * @param vxInstitutionUid
	 * @return <code>TRUE</code> if the institution is registered
	 *         for ad hoc messaging, <code>FALSE</code> otherwise.
	 */
	public static boolean hasAdHocFeature(final UUID vxInstitutionUid) {
		// Either e-prescription feature or the general ad hoc feature is enough; evaluation stops
		// at the first one that is joined.
		return isFeatureStatusOfInstitutionJoined(vxInstitutionUid, NetworkType.ESERVICES.getNetId(), 
				ContractEsFeatureType.GEMATIK_EREZEPT.getId()) 
				|| isFeatureStatusOfInstitutionJoined(vxInstitutionUid, NetworkType.ESERVICES.getNetId(), 
						ContractEsFeatureType.CLICKDOC_EREZEPT.getId()) 
				|| hasGeneralAdHocFeature(vxInstitutionUid);
	}
	
	
	/**
	 * Checks wether a institution is registered to mdo for ad hoc
	 * messaging.
	 * 
	 * @param vxInstitutionUid
	 * @return <code>TRUE</code> if the institution is registered
	 *         for ad hoc messaging, <code>FALSE</code> otherwise.
	 */
	public static boolean hasGeneralAdHocFeature(final UUID vxInstitutionUid) {
		return isFeatureStatusOfInstitutionJoined(vxInstitutionUid,
				NetworkType.ESERVICES.getNetId(), ContractEsFeatureType.ADHOC_MDO.getId());
	}
	
}
