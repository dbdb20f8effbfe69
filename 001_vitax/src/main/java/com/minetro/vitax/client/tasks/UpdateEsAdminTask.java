/*
 * Filters a map of eServices admin settings against the institution's configuration, stores what
 * passes, and syncs a per-physician flag for direct connection mode. execute first requires
 * eServices network enrollment, then walks every key. Four kinds of key are stored only if a
 * matching allow property in InstitutionConfig is true. The direct connection key is always stored
 * and also pushed into each extended physician's flags. All other keys pass through. Stored
 * settings go out in one updateAdminSettings call and changed physicians in one
 * updateExtendedPhysicians call, and each call is skipped when it has nothing to send.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.EsAdminUpdatePattern;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This task updates the eServices settings for the institution.
 *
 */
public class UpdateEsAdminTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(UpdateEsAdminTask.class);

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7582525577324151490L;

    //
    // Members
    //
    private final Map<String, String> updateSettings;

    //
    // Constructor
    //
    public UpdateEsAdminTask(UUID institutionUid,
                             Map<String, String> updateSettings) {
        super(TaskType.UPDATE_ESADMIN, institutionUid);
        this.updateSettings = updateSettings;
    }

    @Override
    public void execute() throws Exception {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);
        // The enrollment check comes before any reads, so an institution outside the eServices
        // network gets INSTITUTION_NOT_JOINED and nothing is written.
        if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        InstitutionConfig instCfg = office.getEServices().getInstitutionConfig();

        // The map is sized to the input map, since at most every key gets stored.
        Map<String, String> storeSettings = new HashMap<String, String>(getUpdateSettings().size());

        Collection<Practice> updatePractices = new ArrayList<Practice>();

        // Keys are matched to the pattern names with equalsIgnoreCase, but the allow properties
        // below are read by their exact names.
        for (String configName : getUpdateSettings().keySet()) {

            //wir behandeln appointmentRestriction=0 different...
            if (configName.equalsIgnoreCase(EsAdminUpdatePattern.APPOINTMENT_RESTRICTION.getConfigName()) &&
                    "0".equals(getUpdateSettings().get(configName))) {

                // Only the value "0" is gated here. Any other appointmentRestriction value fails
                // the outer test, matches none of the other names, and is stored by the final else
                // branch. Example: "2" is always stored, while "0" is stored only when
                // allowAppointmentGuestBooking is true.
                if (BooleanHelper.valueOf(instCfg.getProperties().get("allowAppointmentGuestBooking"))) {
                    storeSettings.put(configName, getUpdateSettings().get(configName));
                } else {
                    // A rejected key is only logged, so the task still succeeds and the other keys
                    // are still stored.
                    log.info("Ignore setting for appointmentRestriction=0 because appointmentGuestBooking is not allowed.");
                }

            } else if (configName.equalsIgnoreCase(EsAdminUpdatePattern.AUTO_ACCEPT_APPOINTMENTS.getConfigName())) {

                if (BooleanHelper.valueOf(instCfg.getProperties().get("allowAutoAcceptAppointments"))) {
                    storeSettings.put(configName, getUpdateSettings().get(configName));
                } else {
                    log.info("Ignore setting for autoAcceptAppointments because autoAcceptAppointments is not allowed.");
                }

            } else if (configName.equalsIgnoreCase(EsAdminUpdatePattern.PROPOSALS_BEFORE_LOGIN.getConfigName())) {

                if (BooleanHelper.valueOf(instCfg.getProperties().get("allowProposalsBeforeLogin"))) {
                    storeSettings.put(configName, getUpdateSettings().get(configName));
                } else {
                    log.info("Ignore setting for proposalsBeforeLogin because proposalsBeforeLogin is not allowed.");
                }

            } else if (configName.equalsIgnoreCase(EsAdminUpdatePattern.USE_CUSTODIAN_SCHEDULING.getConfigName())) {

                if (BooleanHelper.valueOf(instCfg.getProperties().get("offerCustodianScheduling"))) {
                    storeSettings.put(configName, getUpdateSettings().get(configName));
                } else {
                    log.info("Ignore setting for useCustodianScheduling because offerCustodianScheduling is not allowed.");
                }

            } else if (configName.equalsIgnoreCase(EsAdminUpdatePattern.DIRECT_CONNECTION_MODE.getConfigName())) {
                // The value is stored before the physician sync, so a failure in the sync below
                // still leaves the admin setting in place.
                storeSettings.put(configName, getUpdateSettings().get(configName));

                try {

                    Collection<Practice> extendedPhysicians =
                            office.getAppointmentConfigService().findExtendedPhysiciansByCgmId(getInstitutionUid().toString());

                    log.debug("Found {} existing extendedPhysicians for institution {}", CollectionUtils.size(extendedPhysicians), getInstitutionUid());


                    if (CollectionUtils.isNotEmpty(extendedPhysicians)) {

                        // parseBoolean gives true only for "true" in any letter case; any other
                        // text, including null, gives false.
                        boolean result = Boolean.parseBoolean(getUpdateSettings().get(configName));

                        for (final Practice extendedPhysician : extendedPhysicians) {
                            Map<String, Boolean> flags = extendedPhysician.getFlags();
                            // A physician without flags gets a new map, which is set back onto the
                            // physician only when the flag changes.
                            if (flags == null) {
                                flags = new HashMap<String, Boolean>();
                            }
                            final Boolean b = flags.get("directConnectionPhysician");
                            // b is unboxed against the primitive result, so values are compared.
                            // Only physicians whose flag is missing or different are collected,
                            // which keeps unchanged physicians out of the update.
                            if (b == null || b != result) {
                                flags.put("directConnectionPhysician", result);
                                extendedPhysician.setFlags(flags);
                                updatePractices.add(extendedPhysician);
                            }
                        }
                    }

                } catch (Exception exn) {
                    // Any error from the lookup or the flag loop is logged and swallowed, so the
                    // remaining keys are still processed and the admin settings still get stored.
                    log.error("Cannot set flag for direct connection mode to each extended physician!", exn);
                }

            } else {
                storeSettings.put(configName, getUpdateSettings().get(configName));
            }
        }

        // When every key was rejected the map stays empty and the service is not called.
        if (!storeSettings.isEmpty()) {
            office.getEServices().updateAdminSettings(storeSettings);
        }

        if (CollectionUtils.isNotEmpty(updatePractices)) {
            try {
                // This runs after the admin settings are stored. A BadArgumentException is logged,
                // while any other exception propagates out of execute.
                office.getAppointmentConfigService().updateExtendedPhysicians(updatePractices, null);
            } catch (BadArgumentException exn) {
                log.error(exn.getMessage(), exn);
            }
        }
    }

    @Override
    public String getDescription() {
        StringBuilder str = new StringBuilder();
        for (Map.Entry<String, String> entry : getUpdateSettings().entrySet()) {
            // Each pair is written as key=value followed by two spaces, in the map's iteration
            // order. Example: {a=1} gives "a=1  ".
            str.append(entry.getKey()).append("=").append(entry.getValue()).append("  ");
        }
        return str.toString();
    }

    public Map<String, String> getUpdateSettings() {
        return updateSettings;
    }

}
