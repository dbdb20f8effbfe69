/*
 * Synchronizes an institution's appointment booking configuration to the platform. execute first
 * checks network enrolment and resets the physician and calendar caches. It then edits the
 * extended physicians inside the booking config in place: it matches each to a physician, resolves
 * languages and specialisations to catalog entries, and sets search visibility. After that it logs
 * the config to a JSON file and sends the appointment config, appointment types and manual flags
 * to the appointment config service. Finally, base-class helpers update patient groups, opening
 * times, the proposals-until option and questionnaire conditions. Questionnaire conditions are
 * built here only for video appointment types.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.appointment.dto.AppointmentTypeSync;
import com.jalmenex.life.appointment.dto.Physician;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.catalogs.dto.Specialisation;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.participant.dto.InstitutionConfig;
import com.jalmenex.life.participant.dto.InstitutionConfigOption;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.BookingConfig;
import com.minetro.vitax.client.data.ExtendedPhysician;
import com.minetro.vitax.client.data.platform.PhysicianMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to synchronize all appointment configuration data.
 *
 */
public class SynchronizeAppointmentConfigurationTask extends SynchronizeConfigurationTask {

    private static final long serialVersionUID = -8086358565088944641L;

    private static final Logger log = LoggerFactory.getLogger(SynchronizeAppointmentConfigurationTask.class);

    /**
     * Holds the data this task sends; execute changes its extended physicians in place before the
     * platform call, so the same object is both input and output of the resolution steps.
     */
    private final BookingConfig bookingConfig;

    /**
     * The task type is fixed to SYNCHRONIZE_ESBOOKING_CONFIGURATION; execute dereferences the
     * booking config without a null check, so a null config fails at the first step that reads it.
     */
    public SynchronizeAppointmentConfigurationTask(UUID vxInstitutionUid, BookingConfig bookingConfig) {
        super(TaskType.SYNCHRONIZE_ESBOOKING_CONFIGURATION, vxInstitutionUid);
        this.bookingConfig = bookingConfig;
    }

    @Override
    public void execute() throws Exception {
        // One office model, looked up by institution uid, serves every step below;
        // checkInstitutionStatus throws a ClientException for a non-enrolled institution, so
        // nothing is reset, written or synced in that case.
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid());
        // check state of institution
        checkInstitutionStatus(office);

        // clear caches to refresh data
        office.resetPhysicianCache();
        office.resetCalendarCache();

        // resolve the matching physician for each extended physician
        findAndSetPhysicianMatch();

        // Runs after physician matching and before the visibility check and JSON log, so both the
        // logged file and the synced config carry the resolved catalog ids.
        findAndSetLangAndSpecialisationId();


        // The practice found here is passed as is to the visibility check, storeOpeningTimes and
        // updateQuestionnaireConditions; the last two skip or adapt their work when it is null.
        Practice institutionData = office.getPracticeService().findByCgmUid(getInstitutionUid().toString());
        // A null appointment config or an empty physician list skips the visibility step without
        // error.
        if (getBookingConfig().getAppointmentConfig() != null && CollectionUtils.isNotEmpty(getBookingConfig().getAppointmentConfig()
                .getExtendedPhysicians())) {
            for (Practice extendedPhysician : getBookingConfig().getAppointmentConfig().getExtendedPhysicians()) {
                ExtendedPhysician.checkAndSetPhysicianSearchVisibility(extendedPhysician, institutionData);
            }
        }
        // Written after all in-place edits, so the file shows exactly what is sent in the next
        // call.
        createJsonFileOfConfig(getBookingConfig());
        // The timing covers only the sync call below, not the whole task.
        long ms = System.currentTimeMillis();
        // get the Sdk config service
        office.getPlatformShell().getAppointmentConfigService().syncAppointmentConfig(
                getBookingConfig().getAppointmentConfig(),
                getBookingConfig().getAppointmentTypes(),
                getBookingConfig().getDisableManualFlags());
        log.info("Synchronization of sdk appointment configuration took {} ms", System.currentTimeMillis() - ms);

        // update patient groups
        updatePatientGroups();

        // store opening times of the institution
        storeOpeningTimes(office, institutionData);

        // read the institution config
        InstitutionConfig institutionConfig = readInstitutionConfig(office);
        // With no until value the institution config is still read, because its properties drive
        // questionnaire condition handling, but it is not written back.
        if (getBookingConfig().getUntil() != null) {
            // set proposals until option within institution config
            institutionConfig.getProperties().put(InstitutionConfigOption.proposalsUntil.name(),
                    getBookingConfig().getUntil().toString());
            // write modifed institution config
            office.getEServices().updateInstitutionConfig(institutionConfig);
        }

        // Runs last and receives the institution config read above, including any proposalsUntil
        // value put into it.
        updateQuestionnaireConditions(institutionData, institutionConfig);

    }

    /**
     * Each physician is resolved on its own; both helpers catch and log their failures, so one bad
     * physician does not stop the others.
     */
    private void findAndSetLangAndSpecialisationId() {
        if (getBookingConfig().getAppointmentConfig() != null && CollectionUtils.isNotEmpty(getBookingConfig().getAppointmentConfig()
                .getExtendedPhysicians())) {
            for (Practice extendedPhysician : getBookingConfig().getAppointmentConfig().getExtendedPhysicians()) {
                // resolve catalog entries for the languages of each physician
                getPlatformLanguages(extendedPhysician);
                // find and set catalog id for platform of each specialisation
                getPlatformSpecialisation(extendedPhysician);
            }
        }
    }

    /**
     * Rebuilds the specialisation list: entries that already have an id are kept, entries without
     * one are looked up by catalog id and code and kept with the found id, and entries whose
     * lookup returns null or throws are dropped. Example: [A(id 5), B(no id, found 9), C(no id,
     * not found)] becomes [A, B(id 9)].
     */
    private void getPlatformSpecialisation(Practice extendedPhysician) {
        if (CollectionUtils.isNotEmpty(extendedPhysician.getSpecialisations())) {
            Collection<Specialisation> results = new ArrayList<>(extendedPhysician.getSpecialisations().size());
            for (Specialisation specialisation : extendedPhysician.getSpecialisations()) {
                if (StringUtils.isEmpty(specialisation.getId())) {
                    try {
                        // The catalog lookup goes through the model instance obtained with a null
                        // uid, not the institution's own instance.
                        CatalogEntry catalogEntry = OfficeModel.getInstance(null).getCatalogService().findByCode(
                                specialisation.getCatalogId(),
                                specialisation.getCode());
                        if (catalogEntry != null) {
                            specialisation.setId(catalogEntry.getId());
                            results.add(specialisation);
                        }
                    } catch (Exception exn) {
                        log.error("Could not find resolve specialisation {} - {}!",
                                specialisation.getCode(),
                                specialisation.getCatalogId(), exn);
                    }
                } else {
                    results.add(specialisation);
                }
            }
            // The list is replaced even when every entry was dropped, which leaves an empty
            // specialisation list.
            extendedPhysician.setSpecialisations(results);
        }
    }

    /**
     * Collects the language codes, resolves them through PhysicianMapper and replaces the
     * physician's languages with the results. If resolveLanguages throws, the original list stays
     * untouched, because the list is cleared only after the call returns; an empty result leaves
     * the physician with no languages.
     */
    private void getPlatformLanguages(Practice extendedPhysician) {
        if (CollectionUtils.isNotEmpty(extendedPhysician.getLanguages())) {
            ArrayList<String> langs = new ArrayList<>(extendedPhysician.getLanguages().size());
            for (SimpleCatalogEntry language : extendedPhysician.getLanguages()) {
                langs.add(language.getCode());
            }
            try {
                if (CollectionUtils.isNotEmpty(langs)) {
                    Collection<CatalogEntry> languages = PhysicianMapper.resolveLanguages(langs);
                    extendedPhysician.setLanguages(new ArrayList<>());
                    if (CollectionUtils.isNotEmpty(languages)) {
                        for (CatalogEntry language : languages) {
                            extendedPhysician.getLanguages().add((SimpleCatalogEntry) language);
                        }
                    }
                }
            } catch (Exception exn) {
                log.error("Couldn't map language of physician with exId ({}) ", extendedPhysician.getPhysicianExId(), exn);
            }
        }
    }

    /**
     * Delegates matching with the institution uid, the extended physicians (possibly null or
     * empty) and the directory parameters; it is skipped only when the appointment config is null.
     */
    private void findAndSetPhysicianMatch() {
        if (getBookingConfig().getAppointmentConfig() != null) {
            ExtendedPhysician.findAndSetPhysicianMatch(getInstitutionUid(),
                    getBookingConfig().getAppointmentConfig().getExtendedPhysicians(),
                    getBookingConfig().getDirParamsForPhysicians());
        }
    }

    /**
     * Resolve all questionnaire conditions.
     *
     * @param questionnaireTemplates list of questionnaire templates to use
     * @param esPhysicianMap the es physician map with exId as the key
     * @return the list of resolved questionnaire conditions
     */
    @Override
    public List<QuestionnaireCondition> getQuestionnaireConditions(
            Collection<QuestionnaireTemplate> questionnaireTemplates,
            Map<String, Physician> esPhysicianMap) {

        // Builds the cross product of templates and video appointment types whose physician id is
        // a key in the map. Example: 2 templates and 3 types, of which 2 are video and 1 has a
        // mapped physician, give 2 conditions. The condition stores the platform physician's id,
        // not the appointment type's physician id used as the key.
        List<QuestionnaireCondition> newQuestionnaireConditions = new ArrayList<>();

        for (QuestionnaireTemplate questionnaireTemplate : questionnaireTemplates) {
            for (AppointmentTypeSync appointmentType : getBookingConfig().getAppointmentTypes()) {
                // Boolean.TRUE.equals treats a null video flag as false, so such types get no
                // condition.
                if (Boolean.TRUE.equals(appointmentType.getVideoAppointment())) {
                    Physician physician = esPhysicianMap.get(appointmentType.getPhysicianId());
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
        return newQuestionnaireConditions;
    }

    /**
     * @return the bookingConfig
     */
    public BookingConfig getBookingConfig() {
        return bookingConfig;
    }
}
