/*
 * Turns a feature on or off for an institution in two places. The first is the eServices
 * institution config, as a "true" or "false" property keyed by an InstitutionConfigOption name.
 * The second is the practice flag, set through ChangePracticeFlag. Features without an institution
 * config parameter are refused with a warning. Activation requires the institution to have joined
 * the feature for the net, while deactivation always proceeds. Failure to write the config option
 * is only logged and does not stop the practice flag change.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.minetro.vitax.client.InstitutionFeatureService;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ContractEsFeatureType;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change professional system flag (in eServices institution config options) to enable/disable a features.
 *
 */
public class ChangePracticeFlagTask extends AbstractTask {

    /** Slf4j logger. */
    private static final Logger log = LoggerFactory.getLogger(ChangePracticeFlagTask.class);

    private static final long serialVersionUID = -4302526208421903911L;
    private final String netId;
    private final boolean activate;
    private final String featureId;

    /**
     * Change professional system flag (in eServices institution config options) to enable/disable a features.
     *
     * @param vxInstitutionUid
     * @param netId
     * @param featureId
     * @param activate
     */
    public ChangePracticeFlagTask(UUID vxInstitutionUid, String netId, String featureId,
            boolean activate) {
        super(TaskType.CHANGE_PRACTICE_FLAG, vxInstitutionUid);
        this.netId = netId;
        this.activate = activate;
        this.featureId = featureId;
    }

    @Override
    public void execute() throws Exception {
        // This parameter must also be the name of an InstitutionConfigOption constant for the
        // config step to succeed.
        String institutionConfigParam = ContractEsFeatureType.getInstitutionConfigParam(getFeatureId());
        if (StringUtils.isNotEmpty(institutionConfigParam)) {
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
            // Because of short-circuit evaluation, the join check is made only when activating.
            if (!activate || InstitutionFeatureService.isFeatureStatusOfInstitutionJoined(getInstitutionUid(), getNetId(), getFeatureId())) {
                try {
                    // valueOf throws IllegalArgumentException for an unknown name; it is caught
                    // below, so the practice flag step still runs.
                    InstitutionConfigOption institutionConfigOption = InstitutionConfigOption.valueOf(institutionConfigParam);
                    InstitutionConfig config = office.getEServices().getInstitutionConfig();
                    if (config != null) {
                        // The comparison ignores case, so an existing "TRUE" counts as already set
                        // and triggers no update. A missing property counts as different and is
                        // written.
                        if (!StringUtils.equalsIgnoreCase(config.getProperties().get(institutionConfigOption.name()), Boolean.toString(isActivate()))) {
                            config.getProperties().put(institutionConfigOption.name(), Boolean.toString(isActivate()));
                            office.getEServices().updateInstitutionConfig(config);
                        }
                    } else {
                        log.error("Couldn't set institutionConfigOption {}. InstitutionConfig doesn't exists!", institutionConfigParam);
                    }
                } catch (IllegalArgumentException exn) {
                    log.error("Couldn't set institutionConfigOption {}. It's missing in enum InstitutionConfigOption (featureId={})!", institutionConfigParam, getFeatureId());
                }

                // Runs even when the config option could not be set or the config was absent.
                ChangePracticeFlag.perform(getInstitutionUid(), getNetId(), getFeatureId(), isActivate());
            } else {
                log.info("The contract {} - {} is missing for institution ({}). Cannot change practice flags!", getNetId(), getFeatureId(), getInstitutionUid());
            }
        } else {
            log.warn("It is not allowed to change featureId {} for institution {}. ", getFeatureId(), getInstitutionUid());
        }
    }

    @Override
    public String getDescription() {
        // Builds the localized activate or deactivate text followed by the feature id.
        StringBuilder str = new StringBuilder();
        // Any exception during the resource lookup is swallowed, and the text built so far is
        // returned, possibly empty.
        try {
            ResourceMap resMap = Application.getInstance().getContext().getResourceMap(this.getClass());
            if (isActivate()) {
                str.append(resMap.getString("ChangePracticeFlagTask.Activate.Text"));
            } else {
                str.append(resMap.getString("ChangePracticeFlagTask.Deactivate.Text"));
            }
            str.append(" ").append(getFeatureId());

        } catch (Exception exn) {
        }
        return str.toString();
    }

    /**
     * @return the netId
     */
    public String getNetId() {
        return netId;
    }

    /**
     * @return the activate
     */
    public boolean isActivate() {
        return activate;
    }

    /**
     * @return the featureId
     */
    public String getFeatureId() {
        return featureId;
    }
}
