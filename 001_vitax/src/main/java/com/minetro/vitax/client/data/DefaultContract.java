/*
 * Derives the default contract name for an institution or its patients from a network id, the
 * participant type, and the institution's country and type. Both public entry points delegate to
 * determineDefaultContract. That method picks a base name per network, then appends the
 * participant suffix and, for country-specific names, the country identifier. It returns null
 * whenever no base name or no country can be found.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultContract {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(DefaultContract.class);

    public static String getDefaultContractNameForPatient(String netId, Institution institution) {

        return determineDefaultContract(netId, ParticipantType.PATIENT, institution);
    }

    public static String getDefaultContractName(String netId, Institution institution) {

        return determineDefaultContract(netId, ParticipantType.INSTITUTION, institution);
    }

    /**
     * Example: ESERVICES, INSTITUTION and a DENTIST in DE give ESRV_BASIC_DENTIST, then
     * ESRV_BASIC_DENTIST_INST_DE; the same dentist in AT gives ESRV_STANDARD_DENTIST_INST_AT.
     */
    private static String determineDefaultContract(String netId, ParticipantType participantDtoType,
            Institution institution) {
        String suffix = null;
        String country = null;
        boolean countrySpecific = true;
        try {
            if (participantDtoType == ParticipantType.INSTITUTION) {
                suffix = "INST";
            } else if (participantDtoType == ParticipantType.HCP) {
                suffix = "HCP";
            } else if (participantDtoType == ParticipantType.PATIENT) {
                suffix = "PAT";
            }
            // A failure in this chain, such as a missing address or country, is caught below and
            // leaves country null. By then suffix is already set, and the null country later makes
            // country-specific names return null.
            country = institution.getAddress().getCountry().getIdentifier();
            if ("UNKNOWN".equals(country)) {
                // UNKNOWN is treated as Germany, so such institutions still get a DE contract
                // name.
                country = "DE";
            }
        } catch (Exception e) {
            log.debug(e.getMessage(), e);
        }
        if (!StringTools.isEmpty(suffix)) {
            String contract = null;
            // Institution must be non-null from here on, because this lookup sits outside the try
            // block.
            String institutionTypeIdentifier = institution.getInstitutionType() != null
                    ? institution.getInstitutionType().getIdentifier() : null;
            // Without a known institution type the ESERVICES name stays ESRV_STANDARD_PHYSICIAN.
            // Patients of a non-pharmacy institution keep it as well.
            if (NetworkType.ESERVICES.getNetId().equals(netId)) {
                contract = "ESRV_STANDARD_PHYSICIAN";
                if (institution.getInstitutionType() != null) {
                    if ("INST".equals(suffix)) {
                        if ("PHARMACY".equals(institutionTypeIdentifier)) {
                            contract = "ESRV_BASIC_PHARMACY";
                        } else if ("DENTIST".equals(institutionTypeIdentifier)) {
                            if ("DE".equalsIgnoreCase(country)) {
                                contract = "ESRV_BASIC_DENTIST";
                            } else {
                                contract = "ESRV_STANDARD_DENTIST";
                            }
                        } else {
                            contract = "ESRV_STANDARD_PHYSICIAN";
                        }
                    } else if ("PAT".equals(suffix)) {
                        if ("PHARMACY".equals(institutionTypeIdentifier)) {
                            contract = "MYLIFEACCOUNT";
                        }
                    }
                }
            } else if (NetworkType.LIFE.getNetId().equals(netId)) {
                // LIFE uses one base name for every participant type, for example LIFE_PRO_PAT_AT.
                contract = "LIFE_PRO";        
            } else if (NetworkType.AMK.getNetId().equals(netId)) {
                // AMK
                contract = "AMK_AMKNRW";
                // Only institutions are split by type here; patients keep AMK_AMKNRW.
                if ("INST".equals(suffix)) {
                    if ("PHARMACY".equals(institutionTypeIdentifier)) {
                        contract = "AMK_AMKNRW_APOTHEKE";
                    } else {
                        contract = "AMK_AMKNRW_HAUSARZT";
                    }
                }
            } else {
                try {
                    // Any other net id must parse as a UUID; otherwise the exception is logged,
                    // contract stays null and the method returns null. A patient on a UUID net
                    // gets the upper-cased UUID plus _PAT, with no country.
                    UUID netUid = UUID.fromString(netId);
                    if ("INST".equals(suffix)) {
                        contract = "HCP_REGISTRAR";
                    } else {
                        contract = netUid.toString().toUpperCase();
                        countrySpecific = false;
                    }
                } catch (Exception e) {
                    log.debug(e.getMessage(), e);
                }
            }
            if (contract != null) {
                if (countrySpecific) {
                    // A country-specific name can't be built without a country, so the whole
                    // result is null rather than a name missing its country part.
                    if (StringTools.isEmpty(country)) {
                        return null;
                    }
                    contract = contract + "_" + suffix + "_" + country;
                } else {
                    contract = contract + "_" + suffix;
                }
                return contract;
            }
        }
        return null;
    }
}
