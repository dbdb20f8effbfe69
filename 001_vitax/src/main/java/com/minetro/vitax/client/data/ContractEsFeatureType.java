/*
 * Catalog of contract features, each constant bundling a feature id with its display name,
 * institution- and patient-level license identifiers, an institution config parameter name, three
 * flags and two sub-contract identifiers. The static helpers resolve an id through
 * findByFeatureId, which matches ids ignoring case, returns null for a null or empty id and throws
 * ClientRuntimeException with ILLEGAL_FEATURE_ID for an unknown one; each helper then returns one
 * attribute of the constant found. The public setters change the shared enum constant for the
 * whole JVM, so every later lookup sees the new value.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ContractEsFeatureType
{
	/**
	 * Columns follow the constructor: id, display name, institution feature, contract-lookup
	 * feature, config name, patient contract, patient feature, presentInMGS,
	 * ignoreCreationSuperPin, autoActivate, sub-contract id, ignored sub-contract id; an empty
	 * string means the attribute is not set.
	 */
	ESINVOICE
			("ESINVOICE", "eRECHNUNG", "INVOICE", ""          , "offerInvoice",   "DTL",                "INVOICE_MANAGEMENT",    true,  false, false, "", ""),
	APPOINTMENT
			("APPOINTMENT", "eTERMINE", "APPOINTMENTS", "", "offerBooking", "AIS.eServices", "USE_APPOINTMENTS", true, false, false, "", ""),
	ECALENDAR_ONLY
			("ECALENDAR_ONLY", "eCALENDAR", "ESERVICES_REMOTE_ONLY", "", "", "", "", false, false, false, "", ""),
	CONSULTATION
			("CONSULTATION", "eSPRECHSTUNDE", "MESSAGES", "", "offerConsultation", "AIS.eServices", "", true, false, false, "", ""),
	/**
	 * FINDING and MEDICATIONPLAN share MEDICAL_DATA and MEDICALDATASYNC, so an institution feature
	 * does not single out one constant; lookups go by identifier only.
	 */
	FINDING
			("FINDING", "CGM LIFE CHRONIK", "MEDICAL_DATA", "MEDICALDATASYNC", "offerFindings", "AIS.eServices", "", true, false, false, "", ""),
	PRESCRIPTION
			("PRESCRIPTION", "eREZEPTE", "PRESCRIPTIONS", "", "offerPrescription", "AIS.eServices", "", true, false, false, "", ""),
	QUESTIONNAIRE
			("QUESTIONNAIRE", "eFRAGEBÖGEN", "QUESTIONNAIRE", "", "offerQuestionnaire", "AIS.eServices", "", false, false, false, "", ""),
	RECALL
			("RECALL", "eRECALL", "RECALL", "", "offerRecall", "AIS.eServices", "", false, false, false, "", ""),
	MEDICATIONPLAN
			("MEDICATIONPLAN", "eMEDIKATIONSPLAN", "MEDICAL_DATA", "MEDICALDATASYNC", "", "AIS.eServices", "", false, false, false, "", ""),
	PATIENT_REGISTRATION
			("PATIENT_REGISTRATION", "", "PATIENT_REGISTRATION", "", "", "", "", false, false, false, "", ""),
	/**
	 * WEBACCESS is the only constant with ignoreCreationSuperPin and autoActivate set, and its
	 * ignored sub-contract id equals the sub-contract id of CLICKDOC_PRO_CLOUD.
	 */
	WEBACCESS
			("WEBACCESS", "CLICKDOC PRO", "WEB_ACCESS", "", "", "", "", false, true, true, "", "ESRV_SUB_CIRRUS_"),
	CLICKDOC_PRO_CLOUD
			("CLICKDOC_PRO_CLOUD", "CLICKDOC PRO CLOUD", "CIRRUS_ACCESS", "", "", "", "", false, false, false, "ESRV_SUB_CIRRUS_", ""),
	/**
	 * BASE_CONTRACT reuses PATIENT_REGISTRATION as institution feature, and the two e-prescription
	 * constants below share GEMATIK_EREZEPT and one display name.
	 */
	BASE_CONTRACT
			("BASE_CONTRACT", "", "PATIENT_REGISTRATION", "", "", "", "", false, false, false, "", ""),
	GEMATIK_EREZEPT
			("GEMATIK_EREZEPT", "CLICKDOC E-REZEPT", "GEMATIK_EREZEPT", "", "", "", "", false, false, false, "", ""),
	CLICKDOC_EREZEPT
			("CLICKDOC_EREZEPT", "CLICKDOC E-REZEPT", "GEMATIK_EREZEPT", "", "", "", "", false, false, false, "", ""),
	ADHOC_MDO
			("ADHOC_MDO", "ADHOC_MDO", "ADHOC_MDO", "", "", "", "", false, false, false, "", "");


	private String identifier;               // Feature ID, e.g. APPOINTMENT
	private String displayName;              // Long name, which is displayable in GUI             // e.g. eTERMINE
	private String institutionFeature;       // License on contract level                          // e.g. APPOINTMENTS
	private String institutionFeatureFindContract; //will be used to find ESERVICEContract          // e.g. MEDICALDATASYNC
	private String institutionConfigName;    // Institution config parameter                       // e.g. offerBooking
	private String patientContract;          // Handles patient contract level                     // e.g. AIS.eServices
	private String patientFeature;           // License on patient level                           // e.g. USE_APPOINTMENTS
	private boolean presentInMGS;            // If feature is marked as "true" it is shown in
	                                         // MGS GUI in different form.
	private boolean ignoreCreationSuperPin;  // If feature is marked as "true" it is ignored at
	                                         // MGS in createInitialPinSuper() calls.
	private boolean autoActivated;           // If feature is marked as "true" this feature should be automatically activated for contracts when editing feature enable
	private String subContractIdentifier;    // if a specific sub contract should be activated when the createContract function is called
    private String ignoreSubContractIdentifier; // if the feature has no own mgs and can be activated for another sub contract the identifier is added here which should by ignored during the applyPatientContractSubFeatures
	
	/**
	 * Runs once per constant during class initialisation; the autoActivate argument is stored in
	 * autoActivated.
	 */
	ContractEsFeatureType(String identifier, String displayName, String institutionFeature, String institutionFeatureFindContract, String institutionConfigName, String patientContract, String patientFeature, boolean presentInMGS, boolean ignoreCreationSuperPin, boolean autoActivate, String subContractIdentifier, String ignoreSubContractIdentifier)
	{
		this.identifier = identifier;
		this.displayName = displayName;
		this.institutionFeature = institutionFeature;
		this.institutionFeatureFindContract = institutionFeatureFindContract;
		this.institutionConfigName = institutionConfigName;
		this.patientContract = patientContract;
		this.patientFeature = patientFeature;
		this.presentInMGS = presentInMGS;
		this.ignoreCreationSuperPin = ignoreCreationSuperPin;
		this.autoActivated = autoActivate;
		this.subContractIdentifier = subContractIdentifier;
        this.ignoreSubContractIdentifier = ignoreSubContractIdentifier;
	}

	/**
	 * Initialised only after all constants, since enum constants are created first; the
	 * constructor therefore must not log.
	 */
	private static final Logger log = LoggerFactory.getLogger(ContractEsFeatureType.class);


	/**
	 * Linear scan over values() ignoring case, so 'appointment' resolves to APPOINTMENT; an
	 * unknown non-empty id is logged before the exception is thrown.
	 */
	public static ContractEsFeatureType findByFeatureId(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			for (ContractEsFeatureType contractEsFeatureType : ContractEsFeatureType.values())
			{
				if (StringUtils.equalsIgnoreCase(contractEsFeatureType.getId(), featureId))
				{
					return contractEsFeatureType;
				}
			}
			log.error("Unknown featureId {}", featureId);
			throw new ClientRuntimeException(ClientErrorType.ILLEGAL_FEATURE_ID, "Unknown featureId " + featureId);
		}

		return null;
	}

	/**
	 * Null for a null or empty id; otherwise the display name, which is empty for
	 * PATIENT_REGISTRATION and BASE_CONTRACT.
	 */
	public static String getFeatureDisplayName(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			ContractEsFeatureType feature = findByFeatureId(featureId);
			if (feature != null)
			{
				return feature.getDisplayName();
			}
			else
			{
				return featureId;
			}
		}
		return null;
	}

	/**
	 * Example: 'finding' yields MEDICAL_DATA.
	 */
	public static String getInstitutionFeatureIdentifier(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			ContractEsFeatureType feature = findByFeatureId(featureId);
			if (feature != null)
			{
				return feature.getInstitutionFeature();
			}
			else
			{
				return featureId;
			}
		}
		return null;
	}

	/**
	 * Reaches the private getInstitutionConfigName; gives an empty string for constants without a
	 * config parameter, such as ECALENDAR_ONLY, and null for a null or empty id.
	 */
	public static String getInstitutionConfigParam(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			ContractEsFeatureType feature = findByFeatureId(featureId);
			if (feature != null)
			{
				return feature.getInstitutionConfigName();
			}
		}
		return null;
	}


	/**
	 * Only ESINVOICE and APPOINTMENT carry a patient feature; every other constant yields an empty
	 * string.
	 */
	public static String getPatientFeatureIdentifier(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			ContractEsFeatureType feature = findByFeatureId(featureId);
			if (feature != null)
			{
				return feature.getPatientFeature();
			}
			else
			{
				return featureId;
			}
		}
		return null;
	}

	/**
	 * Example: 'prescription' yields AIS.eServices, while 'esinvoice' yields DTL.
	 */
	public static String getPatientContractIdentifier(String featureId)
	{
		if (!StringTools.isEmpty(featureId))
		{
			ContractEsFeatureType feature = findByFeatureId(featureId);
			if (feature != null)
			{
				return feature.getPatientContract();
			}
			else
			{
				return featureId;
			}
		}
		return null;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getInstitutionFeature()
	{
		return institutionFeature;
	}

	private String getInstitutionConfigName()
	{
		return institutionConfigName;
	}

	public String getPatientContract()
	{
		return patientContract;
	}

	public String getPatientFeature()
	{
		return patientFeature;
	}

	public boolean isPresentInMGS()
	{
		return presentInMGS;
	}

	public void setPresentInMGS(boolean presentInMGS)
	{
		this.presentInMGS = presentInMGS;
	}

	/**
	 * Public view of the private identifier; findByFeatureId matches against this value.
	 */
	public String getId() 
	{
		return getIdentifier();
	}
	
	private String getIdentifier()
	{
		return identifier;
	}

	/**
	 * Changing it changes which id findByFeatureId accepts for this constant.
	 */
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	public boolean isIgnoreCreationSuperPin()
	{
		return ignoreCreationSuperPin;
	}

	public void setIgnoreCreationSuperPin(boolean ignoreCreationSuperPin)
	{
		this.ignoreCreationSuperPin = ignoreCreationSuperPin;
	}

	public boolean isAutoActivated()
	{
		return autoActivated;
	}

	public void setAutoActivated(boolean autoActivated)
	{
		this.autoActivated = autoActivated;
	}

	public String getInstitutionFeatureFindContract()
	{
		return institutionFeatureFindContract;
	}

	public void setInstitutionFeatureFindContract(String institutionFeatureFindContract)
	{
		this.institutionFeatureFindContract = institutionFeatureFindContract;
	}

	public String getSubContractIdentifier()
	{
		return subContractIdentifier;
	}

	public void setSubContractIdentifier(String subContractIdentifier)
	{
		this.subContractIdentifier = subContractIdentifier;
	}

    public String getIgnoreSubContractIdentifier()
    {
        return ignoreSubContractIdentifier;
    }

    public void setIgnoreSubContractIdentifier(String ignoreSubContractIdentifier)
    {
        this.ignoreSubContractIdentifier = ignoreSubContractIdentifier;
    }
}
