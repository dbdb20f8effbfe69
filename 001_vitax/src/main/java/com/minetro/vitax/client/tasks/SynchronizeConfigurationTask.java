/*
 * Base for configuration sync tasks; its own execute does nothing, and subclasses call the
 * protected helpers in the order they need. Opening times and patient groups are set on the task
 * before it runs and are written out only when non-empty. The questionnaire helper fetches default
 * templates by country and name and asks the subclass for conditions through
 * getQuestionnaireConditions. It deletes old conditions that match the new ones, then creates the
 * new ones. When the institution config disables manual appointment type configuration, every
 * existing condition is deleted first.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.appointment.helper.BooleanHelper;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.participant.exceptions.InstitutionConfigNotFoundException;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.prostorage.dto.PatientGroup;
import com.jalmenex.life.questionnaire.api.QuestionnaireTemplateFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplateType;
import com.jalmenex.life.shared.cdm.OpeningTime;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.api.JsonFileLog;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base task to synchronize configuration data.
 *
 */
public class SynchronizeConfigurationTask extends AbstractTask {

    private static final Logger log = LoggerFactory.getLogger(SynchronizeConfigurationTask.class);

    private static final long serialVersionUID = -6898434744156197372L;

    /**
     * Null or empty leaves the practice's opening times unchanged in storeOpeningTimes.
     */
    private List<OpeningTime> openTimes;

    /**
     * Matched against existing groups by exId in updatePatientGroups; null or empty skips that
     * step.
     */
    private List<PatientGroup> patientGroups;

    public SynchronizeConfigurationTask(TaskType taskType, UUID institutionUid) {
        super(taskType, institutionUid);
    }

    /**
     * Running a plain instance of this class performs no synchronization.
     */
    @Override
    public void execute() throws Exception {
    }

    @Override
    public String getDescription() {
        // The text comes from the jdesktop resource map of this class under the key
        // Description.Text, so subclasses share the same description.
        ResourceMap resMap = Application.getInstance().getContext().getResourceMap(SynchronizeConfigurationTask.class);
        return resMap.getString("Description.Text");
    }

    /**
     * Returns null; updateQuestionnaireConditions treats that like an empty list through
     * CollectionUtils.isNotEmpty, so without an override no conditions are deleted or created by
     * the matching path.
     */
    public List<QuestionnaireCondition> getQuestionnaireConditions(
            Collection<QuestionnaireTemplate> questionnaireTemplates,
            Map<String, Physician> esPhysicianMap) {
        return null;
    }

    /**
     * Throws INSTITUTION_NOT_JOINED carrying the uid string when the institution is not enrolled
     * in the eServices network; callers run it before changing any data.
     */
    protected void checkInstitutionStatus(OfficeModel office) throws ClientException {
        // verify if institution is enrolled in the eServices network
        if (!office.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }
    }

    /**
     * Deletes every existing condition of the institution in a single call by id; a failed delete
     * is logged and swallowed, unlike in deleteExistingQuestionnaireConditions, so the sync
     * continues.
     */
    protected void deleteAllQuestionnaireConditions(OfficeModel office) {
        // delete all existing questionnaire conditions
        // retrieve all existing questionnaire conditions
        List<QuestionnaireCondition> existingConditions
                = office.getQuestionnaireConfigService()
                        .getQuestionnaireConditions(getInstitutionUid().toString());
        // if questionnaire conditions are available, try to delete them.
        if (CollectionUtils.isNotEmpty(existingConditions)) {
            List<String> toDelete = new ArrayList<>();
            for (QuestionnaireCondition existingCondition : existingConditions) {

                toDelete.add(existingCondition.getId());
            }
            try {
                // delete all questionnaire conditions
                if (CollectionUtils.isNotEmpty(toDelete)) {
                    office.getQuestionnaireConfigService()
                            .deleteQuestionnaireConditions(toDelete);
                }
            } catch (Exception exn) {
                log.error("Couldn't delete all old questionnaire conditions!", exn);
            }
        }
    }

    /**
     * Deletes only existing conditions that match a new one on questionnaire id, appointment type
     * name and physician id, the last two compared case-insensitively. Example: an existing
     * condition (Q1, "Video", "p1") is deleted for a new (Q1, "video", "P1") but kept for a new
     * (Q2, "video", "P1"). Errors from fetching the existing conditions are not caught here.
     */
    protected void deleteExistingQuestionnaireConditions(OfficeModel office,
            List<QuestionnaireCondition> newQuestionnaireConditions) {

        // retrieve all existing questionnaire conditions
        List<QuestionnaireCondition> existingConditions
                = office.getQuestionnaireConfigService()
                        .getQuestionnaireConditions(getInstitutionUid().toString());
        // if questionnaire conditions are available, try to delete only the conditions which exists already
        if (CollectionUtils.isNotEmpty(existingConditions)) {
            // A set, so a condition matched by several new conditions is deleted only once.
            Set<String> toDelete = new HashSet<>();
            Map<String, List<QuestionnaireCondition>> existingConditionMap = new HashMap<>();
            for (QuestionnaireCondition existingCondition : existingConditions) {
                // Groups existing conditions by questionnaire id, so each new condition is
                // compared only with conditions of its own questionnaire.
                List<QuestionnaireCondition> conditions = existingConditionMap.get(existingCondition.getQuestionnaire());
                if (conditions == null) {
                    conditions = new ArrayList<>();
                }
                conditions.add(existingCondition);
                existingConditionMap.put(existingCondition.getQuestionnaire(), conditions);
            }

            for (QuestionnaireCondition newQuestionnaireCondition : newQuestionnaireConditions) {
                List<QuestionnaireCondition> existingCondition = existingConditionMap.get(newQuestionnaireCondition.getQuestionnaire());
                if (existingCondition != null) {
                    for (QuestionnaireCondition conditionToDelete : existingCondition) {
                        // StringUtils.equalsIgnoreCase treats two null values as equal, so
                        // conditions with a null name or physician id match each other.
                        if (StringUtils.equalsIgnoreCase(conditionToDelete.getAppointmentTypeName(),
                                newQuestionnaireCondition.getAppointmentTypeName())
                                && StringUtils.equalsIgnoreCase(conditionToDelete.getPhysicianId(),
                                        newQuestionnaireCondition.getPhysicianId())) {
                            toDelete.add(conditionToDelete.getId());
                        }
                    }
                }
            }
            try {
                // delete only questionnaire conditions which exists already
                if (CollectionUtils.isNotEmpty(toDelete)) {
                    office.getQuestionnaireConfigService()
                            .deleteQuestionnaireConditions(toDelete);
                }
            } catch (Exception exn) {
                log.error("Couldn't delete old questionnaire conditions!", exn);
                // Rethrown, so updateQuestionnaireConditions stops before creating the new
                // conditions.
                throw exn;
            }
        }
    }

    /**
     * Existing groups are keyed by exId; an incoming group with a known exId copies its name and
     * description onto the existing object, which is then updated, and any other incoming group is
     * created. Example: existing {a, b} and incoming {b, c} update [b], create [c] and leave a
     * untouched.
     */
    protected void updatePatientGroups() {
        if (CollectionUtils.isNotEmpty(getPatientGroups())) {
            log.debug("Start analyzing patientGroups");
            OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
            Map<String, PatientGroup> mapExistingPatientGroup = new HashMap<>();
            Collection<PatientGroup> existingPatientGroups = office.getPatientGroupService().getAllPatientGroups();
            if (CollectionUtils.isNotEmpty(existingPatientGroups)) {
                for (PatientGroup existingPatientGroup : existingPatientGroups) {
                    // When two existing groups share an exId, the later one replaces the earlier
                    // in the map, so only it can be updated.
                    mapExistingPatientGroup.put(existingPatientGroup.getExId(), existingPatientGroup);
                }
            }
            List<PatientGroup> additional = new ArrayList<>();
            List<PatientGroup> update = new ArrayList<>();
            for (PatientGroup patientGroup : getPatientGroups()) {
                PatientGroup existingGroup = mapExistingPatientGroup.get(patientGroup.getExId());
                if (existingGroup != null) {
                    existingGroup.setName(patientGroup.getName());
                    existingGroup.setDescription(patientGroup.getDescription());
                    update.add(existingGroup);
                } else {
                    // add to additional patientGroups, if it didn't exist
                    additional.add(patientGroup);
                }
            }
            log.info("Add {} new patientGroups.", additional.size());
            if (CollectionUtils.isNotEmpty(additional)) {
                office.getPatientGroupService().createPatientGroups(additional);
            }
            log.info("Update {} existing patientGroups.", update.size());
            if (CollectionUtils.isNotEmpty(update)) {
                office.getPatientGroupService().updatePatientGroups(update);
            }
        }
    }

    /**
     * Retries the read once on InstitutionConfigNotFoundException; a second failure of the same
     * kind propagates to the caller.
     */
    protected InstitutionConfig readInstitutionConfig(OfficeModel office) {
        InstitutionConfig institutionConfig;
        try {
            institutionConfig = office.getEServices().getInstitutionConfig();
        } catch (InstitutionConfigNotFoundException exn) {
            // if institution config wasn't found then try to read it again
            institutionConfig = office.getEServices().getInstitutionConfig();
        }
        return institutionConfig;
    }

    /**
     * Overwrites the practice's opening times with the task's list and saves the practice; a null
     * practice or an empty list skips the write.
     */
    protected void storeOpeningTimes(OfficeModel office, Practice institutionData) {
        if (institutionData != null && CollectionUtils.isNotEmpty(getOpenTimes())) {
            institutionData.setOpeningTimes(getOpenTimes());
            // write into PracticeService
            log.debug("Update in PracticeService because of existing open times.");
            office.getPracticeService().update(institutionData);
        }
    }

    public List<OpeningTime> getOpenTimes() {
        return openTimes;
    }

    public void setOpenTimes(List<OpeningTime> openTimes) {
        this.openTimes = openTimes;
    }

    public List<PatientGroup> getPatientGroups() {
        return patientGroups;
    }

    public void setPatientGroups(List<PatientGroup> patientGroups) {
        this.patientGroups = patientGroups;
    }

    protected void createJsonFileOfConfig(Object bookingConfig) {
        // The label is always "SynchronizeConfigurationTask" and the institution uid string is
        // passed along, whatever subclass calls it.
        JsonFileLog.log2JsonFile(bookingConfig, getInstitutionUid().toString(), "SynchronizeConfigurationTask");
    }

    protected void updateQuestionnaireConditions(Practice institutionData,
            InstitutionConfig institutionConfig) {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid());

        // When this option is true, every existing condition is removed before rebuilding, so
        // afterwards only the conditions created below remain.
        boolean disableManualAppointmentTypeConfig = BooleanHelper.valueOf(
                institutionConfig.getProperties().get(InstitutionConfigOption.disableManualAppointmentTypeConfig.name()));
        if (disableManualAppointmentTypeConfig) {
            deleteAllQuestionnaireConditions(office);
        }

        // Stays null when the practice, its address or its country is missing; otherwise the code
        // is upper-cased before it goes into the filter.
        String countryCode = null;
        if (institutionData != null && institutionData.getAddress() != null && institutionData.getAddress().getCountry() != null) {
            countryCode = StringUtils.upperCase(institutionData.getAddress().getCountry().getCode());
        }

        // Asks for default templates named "elVi" for the country; a null country is passed to the
        // filter as is.
        QuestionnaireTemplateFilter filter = new QuestionnaireTemplateFilter();
        filter.setCountry(countryCode);
        filter.setQuestionnaireTemplateType(QuestionnaireTemplateType.DEFAULT_TEMPLATE);
        filter.setName("elVi");
        Collection<QuestionnaireTemplate> questionnaireTemplates
                = office.getQuestionnaireConfigService().getTemplatesByFilter(filter);
        if (CollectionUtils.isNotEmpty(questionnaireTemplates)) {
            // With no platform physicians, nothing is deleted or created on this path.
            Map<String, Physician> esPhysicianMap = getAllEsPhysicians();
            if (CollectionUtils.isNotEmpty(esPhysicianMap.values())) {
                List<QuestionnaireCondition> newQuestionnaireConditions
                        = getQuestionnaireConditions(questionnaireTemplates, esPhysicianMap);

                if (CollectionUtils.isNotEmpty(newQuestionnaireConditions)) {
                    // Matching old conditions are deleted before creation so a repeated sync does
                    // not duplicate them. A failed create is logged and rethrown, but does not
                    // restore the deleted ones.
                    deleteExistingQuestionnaireConditions(office, newQuestionnaireConditions);
                    try {
                        office.getQuestionnaireConfigService().createQuestionnaireConditions(
                                newQuestionnaireConditions, getInstitutionUid().toString());
                        log.debug("Created questionnaire condition for institution {}",
                                getInstitutionUid().toString());
                    } catch (Exception exn) {
                        log.error("Couldn't create questionnaire conditions!", exn);
                        throw exn;
                    }
                }
            }
        } else {
            // no default templates available.
            log.debug("No default questionnaire template found for country {}.", countryCode);
        }
    }

    /**
     * Keys every platform physician of the institution by exId; when two share an exId, the later
     * one wins.
     */
    protected Map<String, Physician> getAllEsPhysicians() {
        Map<String, Physician> esPhysicianMap = new HashMap<>();
        Collection<Physician> esPhysicianDpoList
                = OfficeModel.getInstance(getInstitutionUid()).getEServices().getPhysicians(getInstitutionUid().toString());
        for (Physician physician : esPhysicianDpoList) {
            esPhysicianMap.put(physician.getExId(), physician);
        }

        return esPhysicianMap;
    }

}
