/*
 * Sets or clears a named boolean flag on an institution's practice record for one feature. Only
 * features that ContractEsFeatureType knows and marks as present in MGS are handled. The flag name
 * comes from the feature's institution config parameter, prefixed with eSERVICES_ when needed. It
 * is written into the practice's flag map, and the practice is then updated through
 * PracticeService. A missing practice or an unsupported feature only produces a log entry.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.practice.api.PracticeService;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ContractEsFeatureType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangePracticeFlag {

    /** Slf4j logger. */
    private static final Logger log = LoggerFactory.getLogger(ChangePracticeFlag.class);

    /**
     * Define practice flags for institution VitaXervices.
     *
     * @param institutionUid
     * @param netId
     * @param featureId
     * @param activate
     */
    public static void perform(UUID institutionUid, String netId, String featureId,
            boolean activate) {
        // Static entry point that uses a fresh instance; the class keeps no state.
        new ChangePracticeFlag().performChangePracticeFlag(institutionUid, netId, featureId, activate);
    }

    /**
     * Define practice flags for institution VitaXervices.
     *
     * @param institutionUid
     * @param netId
     * @param featureId
     * @param activate
     */
    public void performChangePracticeFlag(UUID institutionUid, String netId, String featureId,
            boolean activate) {
        log.debug("Start performChangePracticeFlag: {}activated feature {} - {} for institution.", !activate ? "de" : "", netId, featureId, institutionUid);
        ContractEsFeatureType feature = ContractEsFeatureType.findByFeatureId(featureId);
        if (feature != null && feature.isPresentInMGS()) {
            String practiceFlagName = determinePracticeFlagName(featureId);
            PracticeService practiceService = OfficeModel.getInstance(institutionUid).getPracticeService();
            // The practice is looked up by the institution uid in string form.
            Practice practice = practiceService.findByCgmUid(institutionUid.toString());
            if (practice != null) {
                Map<String, Boolean> flags = practice.getFlags();
                // A practice without a flag map gets a new map, so the first flag can be stored.
                if (flags == null) {
                    flags = new HashMap<String, Boolean>();
                }

                // Deactivation stores false instead of removing the key, so the flag stays
                // present.
                flags.put(practiceFlagName, activate);
                practice.setFlags(flags);
                practiceService.update(practice);
                log.info("The feature {} - {} has been successfully {} activated for institution {}", netId, featureId, !activate ? "de" : "", institutionUid);
            } else {
                log.warn("Institution ({}) doesn't exists in PracticeService. Cannot change practice flags!", institutionUid);
            }
        } else {
            log.debug("Feature ({}) is not present in MGS. Cannot change practice flags!", featureId);
        }
    }

    /**
     * Example: a config parameter FOO becomes eSERVICES_FOO, while a parameter that already starts
     * with eSERVICES_ is returned unchanged.
     */
    private String determinePracticeFlagName(String featureId) {
        String practiceFlagName = ContractEsFeatureType.getInstitutionConfigParam(featureId);
        String keyPart = "eSERVICES_";
        if (!StringUtils.startsWith(practiceFlagName, keyPart)) {
           practiceFlagName= keyPart + practiceFlagName;
        }
        return practiceFlagName;
    }
}
