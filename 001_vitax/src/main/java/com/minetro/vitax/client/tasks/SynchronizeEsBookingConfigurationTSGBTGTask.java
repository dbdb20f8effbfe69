/*
 * Synchronizes an eServices booking configuration into the local client for one institution.
 * execute runs a fixed sequence on the institution's OfficeModel: it checks the institution
 * status, passes the config to createJsonFileOfConfig, clears booking data of practice group
 * children when calendars are shared, and synchronizes physicians, calendars and appointment
 * types. It then reads the institution config, updates patient groups and stores opening times,
 * after which it creates or updates extended physicians and updates questionnaire conditions.
 * getQuestionnaireConditions builds one condition per questionnaire template for each video
 * appointment type whose physician is known.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.practice.dto.PracticeGroupConfig;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminBTGDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsAppointmentTypeBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsCalendarBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsInstitutionBookingConfigDpo;
import com.minetro.eservices.dao.dpo.admin.impl.EsPhysicianBookingConfigDpo;
import com.minetro.eservices.information.contract.EsBookingConfigTSGBTG;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ExtendedPhysician;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds a single booking config, set once in the constructor and read by execute, the cleanup step
 * and getQuestionnaireConditions.
 */
@Deprecated
public class SynchronizeEsBookingConfigurationTSGBTGTask extends SynchronizeConfigurationTask {

    private static final long serialVersionUID = -8219675178172907440L;

    private static final Logger log = LoggerFactory.getLogger(SynchronizeEsBookingConfigurationTSGBTGTask.class);

    /**
     * Final, so every step of one execute run sees the same configuration.
     */
    private final EsBookingConfigTSGBTG bookingConfig;

    public SynchronizeEsBookingConfigurationTSGBTGTask(UUID vxInstitutionUid, EsBookingConfigTSGBTG bookingConfig) {
        // The task type is fixed; only the institution uid and the config vary between instances.
        super(TaskType.SYNCHRONIZE_ESBOOKING_CONFIGURATION, vxInstitutionUid);
        this.bookingConfig = bookingConfig;
    }

    @Override
    public void execute() throws Exception {
        // Search for OfficeModel
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid());

        // Checks the status of institution
        checkInstitutionStatus(office);

        // Called before the timer starts, so the logged duration covers only the cleanup and the
        // synchronization.
        createJsonFileOfConfig(getBookingConfig());
        long ms = System.currentTimeMillis();

        // Cleaning up before synchronizing config data
        deleteBookingConfigForPracticeGroupChilds(office);

        // Synchronize booking config (actual physicians, calendars and appointment types)
        office.getEServices().synchronizeEsBookingConfiguration(getBookingConfig());
        // Elapsed time covers deleteBookingConfigForPracticeGroupChilds plus
        // synchronizeEsBookingConfiguration.
        log.info("Synchronization of IL appointment configuration took {} ms", System.currentTimeMillis() - ms);

        // Read the current config of institution
        InstitutionConfig institutionConfig = readInstitutionConfig(office);

        // Runs after the booking config is synchronized and the institution config is read, and
        // before the physician and questionnaire steps.
        updatePatientGroups();

        // Search for Practice of institution
        Practice institutionData = office.getPracticeService().findByCgmUid(getInstitutionUid().toString());

        // Save the parsed opening times
        storeOpeningTimes(office, institutionData);

        // create or update the es physicians in client
        ExtendedPhysician.createOrUpdateExtendedPhysicians(getInstitutionUid(), institutionData, getBookingConfig()
            .getPhysicians(), institutionConfig);

        // Last step; it needs institutionData and institutionConfig, which are both read earlier
        // in this method.
        updateQuestionnaireConditions(institutionData, institutionConfig);
    }

    /**
     * Only acts when the config is a shared calendar config. For each child participant id of the
     * institution's practice group, it reads the child's stored booking config and deletes that
     * child's appointment types, calendars and physicians by uid through the child's own shell.
     * This runs before synchronizeEsBookingConfiguration, so stale child entries are gone before
     * the new data is written.
     */
    private void deleteBookingConfigForPracticeGroupChilds(OfficeModel office) {
        if (getBookingConfig().isSharedCalendarConfig()) {
            final PracticeGroupConfig practiceGroupConfig = office.getPlatformShell().getClientPracticeGroupService()
                .findByParticipantId(getInstitutionUid().toString());
            // A missing group config or an empty child list means there is nothing to clean up.
            if (practiceGroupConfig != null && CollectionUtils.isNotEmpty(practiceGroupConfig.getChildren())) {
                for (String child : practiceGroupConfig.getChildren()) {
                    try {
                        // The child id is used as the booking config key here and is parsed as a
                        // UUID below, so a child id that is not a UUID throws there and is caught
                        // below.
                        final EsInstitutionBookingConfigDpo bookingConfig = office.getEServices().getBookingConfig(child);
                        if (bookingConfig != null) {
                            List<String> listOfAppTypes = new ArrayList<String>();
                            List<String> listOfCalendars = new ArrayList<String>();
                            List<String> listOfPhysicians = new ArrayList<String>();
                            for (EsAppointmentTypeBookingConfigDpo appointmentType : bookingConfig.getAppointmentTypes()) {
                                listOfAppTypes.add(appointmentType.getUid());
                            }
                            for (EsCalendarBookingConfigDpo calendar : bookingConfig.getCalendars()) {
                                listOfCalendars.add(calendar.getUid());
                            }
                            for (EsPhysicianBookingConfigDpo physician : bookingConfig.getPhysicians()) {
                                listOfPhysicians.add(physician.getUid());
                            }

                            // The deletes go through the child's OfficeModel, not through the
                            // parent institution's shell.
                            final Shell childShell = OfficeModel.getInstance(UUID.fromString(child)).getPlatformShell();
                            // Each delete call is skipped when its list is empty, so a child with
                            // only calendars triggers only deleteCalendars.
                            if (CollectionUtils.isNotEmpty(listOfAppTypes)) {
                                childShell.getAppointmentConfigService().deleteAppointmentTypes(listOfAppTypes);
                            }
                            if (CollectionUtils.isNotEmpty(listOfCalendars)) {
                                childShell.getAppointmentConfigService().deleteCalendars(listOfCalendars);
                            }
                            if (CollectionUtils.isNotEmpty(listOfPhysicians)) {
                                childShell.getAppointmentConfigService().deletePhysicians(listOfPhysicians);
                            }
                        }
                    } catch (Exception exn) {
                        // A failure is logged and the loop moves on to the next child, so one bad
                        // child does not stop cleanup of the others or the synchronization.
                        log.error(exn.getMessage(), exn);
                    }
                }
            }
        }
    }

    /**
     * Forms the cross product of templates and qualifying appointment types. An appointment type
     * qualifies when it is a video appointment and its physician id is a key in esPhysicianMap.
     * Example: 2 templates and 3 appointment types, of which 2 are video types with mapped
     * physicians, give 4 conditions.
     */
    @Override
    public List<QuestionnaireCondition> getQuestionnaireConditions(
        Collection<QuestionnaireTemplate> questionnaireTemplates, Map<String, Physician> esPhysicianMap) {
        List<QuestionnaireCondition> newQuestionnaireConditions = new ArrayList<QuestionnaireCondition>();
        for (QuestionnaireTemplate questionnaireTemplate : questionnaireTemplates) {
            for (IEsAppointmentTypeAdminBTGDpo appointmentType : getBookingConfig().getAppointmentTypes()) {
                // A null video flag counts as false, so such types are skipped.
                if (Boolean.TRUE.equals(appointmentType.getVideoAppointment())) {
                    // The lookup key is the appointment type's physician id, but the condition
                    // stores the id of the mapped Physician.
                    final Physician physician = esPhysicianMap.get(appointmentType.getPhysicianId());
                    if (physician != null) {
                        QuestionnaireCondition questionnaireCondition = new QuestionnaireCondition();
                        questionnaireCondition.setAppointmentTypeName(appointmentType.getName());
                        questionnaireCondition.setPhysicianId(physician.getId());
                        questionnaireCondition.setQuestionnaire(questionnaireTemplate.getId());
                        newQuestionnaireConditions.add(questionnaireCondition);
                    }
                }
            }
        }
        // An empty template collection, or a config without qualifying types, yields an empty
        // list, never null.
        return newQuestionnaireConditions;
    }

    public EsBookingConfigTSGBTG getBookingConfig() {
        return bookingConfig;
    }


}
