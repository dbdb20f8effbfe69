/*
 * Builds the name of the basic contract an institution gets in a network, and falls back to
 * DefaultContract when no specific basic contract applies. getBasicContractName picks a base from
 * the network and institution type, then appends a suffix such as INST or PAT and the country
 * identifier of the institution's address. The entry point that takes a feature id reaches that
 * builder only for surgeries in the eServices network whose country identifier is DE or FR and
 * that have a non-empty feature id. Patients always get DefaultContract's patient contract.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.information.api.NetworkType;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;

public class BasicContract {

    public static String getBasicContractNameForInstitution(String netId,
                                                            Institution institution, String featureId) {
        if (NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)
                && ("DE".equalsIgnoreCase(institution.getAddress().getCountry().getIdentifier())
                    || "FR".equalsIgnoreCase(institution.getAddress().getCountry().getIdentifier()))) {
            // Only a surgery with a feature id gets the INST basic contract. Other institutions in
            // DE or FR, and every case outside eServices or those countries, get the same default
            // contract.
            if (institution.isSurgery() && !StringUtils.isEmpty(featureId)) {
                return getBasicContractNameForInstitution(netId, institution);
            }
            return DefaultContract.getDefaultContractName(netId, institution);
        }
        return DefaultContract.getDefaultContractName(netId, institution);
    }

    public static String getBasicContractNameForInstitution(String netId,
                                                            Institution regInstitution) {
        String suffix = "INST";
        return getBasicContractName(netId, suffix,
                regInstitution);
    }

    public static String getBasicContractName(String netId, String suffix,
                                              Institution institution) {
        String contract = null;
        // The country identifier becomes the last part of the name, and UNKNOWN is replaced by DE.
        String country = institution.getAddress().getCountry().getIdentifier();
        if ("UNKNOWN".equals(country)) {
            country = "DE";
        }
        if (!StringTools.isEmpty(suffix)
                && NetworkType.ESERVICES.getNetId().equalsIgnoreCase(netId)) {
            // Examples traced through the code: eServices, INST, a DENTIST institution in FR gives
            // ESRV_BASIC_DENTIST_INST_FR. PAT for a PHARMACY in DE gives MYLIFEACCOUNT_PAT_DE. PAT
            // for any other type gives ESRV_BASIC_PAT_DE. An institution with no type keeps
            // ESRV_BASIC, for example ESRV_BASIC_INST_DE.
            contract = "ESRV_BASIC";
            if (institution.getInstitutionType() != null) {
                if (suffix
                        .equals("INST")) {
                    if ("PHARMACY"
                            .equals(institution.getInstitutionType()
                                    .getIdentifier())) {
                        contract += "_PHARMACY";

                    } else if ("DENTIST".equals(institution.getInstitutionType().getIdentifier())) {
                        contract += "_DENTIST";

                    } else {
                        contract += "_PHYSICIAN";
                    }
                } else if (suffix
                        .equals("PAT")
                        && "PHARMACY"
                                .equals(institution.getInstitutionType()
                                        .getIdentifier())) {
                    contract = "MYLIFEACCOUNT";
                }
            }
        }
        // A network other than eServices or an empty suffix leaves contract null, so the default
        // name is returned with no suffix or country added.
        if (contract == null) {
            return DefaultContract.getDefaultContractName(netId, institution);
        }
        contract += "_" + suffix + "_" + country;
        return contract;
    }

    public static String getBasicContractNameForPatient(String netId,
            Institution institution) {
        return DefaultContract.getDefaultContractNameForPatient(netId,
                institution);
    }

}
