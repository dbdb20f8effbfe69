package com.jalmenex.life.client;

import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Contract for querying, creating, saving and reassigning questionnaires and their triggers.
 */
public interface QuestionnaireService extends LifeService {
    String SERVICE_NAME = "LegacyQuestionnaireService";

    /**
     * Every filter may be null, including the page, and the result is never null.
     */
    @Nonnull
    Collection<Questionnaire> getQuestionnaires(@Nullable String patientId,
                                               @Nullable Collection<QuestionnaireTrigger> triggers,
                                               @Nullable ListPage page);

    /**
     * Unlike getQuestionnaires this takes no ListPage, so the whole matching set comes back in one
     * call.
     */
    @Nonnull
    Collection<Questionnaire> getSubmittedQuestionnaires(@Nullable String patientId,
                                               @Nullable String objectId,
                                               @Nullable Collection<QuestionnaireTrigger> triggers);

    /**
     * Takes the same three filters as getSubmittedQuestionnaires. When filter parameters change,
     * keep both in step so the count matches the list.
     */
    long getSubmittedQuestionnaireCount(@Nullable String patientId, @Nullable String objectId, @Nullable Collection<QuestionnaireTrigger> triggers);

    /**
     * The result is never null, even when the input collection is empty.
     */
    @Nonnull
    Collection<Questionnaire> updateQuestionnaires(@Nonnull Collection<Questionnaire> questionnaires);

    /**
     * The status is not annotated, so check the implementation before passing null.
     */
    Collection<Questionnaire> updateQuestionnairesStatus(@Nonnull Collection<String> ids, QuestionnaireStatus status);

    /**
     * Returns nothing. generateQuestionnaires takes a status and returns the questionnaires it
     * produces.
     */
    void createQuestionnaires(@Nonnull String patientId,
                              @Nonnull QuestionnaireCondition condition,
                              @Nonnull final QuestionnaireTriggerType triggerType,
                              @Nonnull String objectId);

    /**
     * No parameter is annotated for null, and the result is keyed by String, the same key type
     * that saveAppointmentsQuestionnaires expects.
     */
    Map<String, Collection<Questionnaire>> createAppointmentsQuestionnaires(String patientId,
                                                                                  Collection<Appointment> appointments,
                                                                                  Collection<String> cdaApplicationSettingConditionValues,
                                                                                  Map<String, Boolean> conditionToAppointmentStatus,
                                                                                  String originAppointmentId,
                                                                                  QuestionnaireStatus newQuestionnaireStatus);

    Collection<Questionnaire> generateQuestionnaires(@Nonnull String patientId,
                                                            @Nonnull QuestionnaireCondition condition,
                                                            @Nonnull QuestionnaireStatus status);

    Map<String, Collection<Questionnaire>> generateQuestionnairesChainedAppointments(@Nonnull String patientId,
                                                            @Nonnull Collection<QuestionnaireCondition> conditions,
                                                            @Nonnull QuestionnaireStatus status);

    /**
     * Keyed by condition, so each condition maps to at most one questionnaire. The chained variant
     * maps to a collection instead.
     */
    Map<QuestionnaireCondition, Questionnaire> generateAppointmentQuestionnaires(@Nonnull String patientId,
                                                                @Nonnull Collection<QuestionnaireCondition> conditions,
                                                                @Nonnull QuestionnaireStatus status);

    /**
     * objectId and patientId are adjacent Strings, and patientId comes last here but first in
     * createQuestionnaires. Swapping them still compiles.
     */
    Collection<Questionnaire> saveQuestionnaires(@Nonnull Collection<Questionnaire> questionnaires,
                                                   @Nonnull final QuestionnaireTriggerType triggerType,
                                                   @Nonnull String objectId,
                                                   @Nonnull  String patientId);

    /**
     * The input has the same shape as the results of createAppointmentsQuestionnaires and
     * generateQuestionnairesChainedAppointments, so those results can be passed straight in.
     */
    Collection<QuestionnaireEncrypted> saveAppointmentsQuestionnaires(@Nonnull Map<String, Collection<Questionnaire>> appointmentQuestionnaires,
                                                                              @Nonnull String patientId);

    Map<String, String> findAppointmentIdsByQuestionnaireIds(Collection<String> questionnaireIds);

    /** assigns a new questionnaire trigger by the given appointment. Only works for some Questionnaire trigger types. Any
     * errors are suppressed and thus will not disrupt the appointment creation. */
    void assignQuestionnaireTrigger(@Nonnull Appointment appointment);

    /**
     * Assign and persist PDMS Interface Questionnaires. With the QuestionnaireTrigger values you can create a new appointment
     * and you will get a list of encoded questionnaires.
     */
    @Nonnull
    Collection<QuestionnaireEncrypted> assignQuestionnaires(@Nonnull QuestionnaireTrigger createAppointmentViewModel);

    /**
     * Like assignQuestionnaires but does support push notifications for implicitlly created appointments.
     */
    @Nonnull
    Collection<QuestionnaireEncrypted> assignQuestionnairesWithNotification(@Nonnull QuestionnaireTrigger questionnaireTrigger);

    /**
     * Returns a part of the questionnaire of the specified 'questionnaireId' with the given 'attachmentId'
     * e.g- For the first try to download the file, we need to pass the
     * 'offset' value as 0 and for the second time we need to continue from the last read. So,
     * 'offset' should be updated accordingly.
     * @param questionnaireId is the id of the questionnaire which is to be downloaded
     * @param attachmentId is the id of the attachment file to be downloaded
     * @param offset is the starting position of the pointer in byte
     * @param length is the number of bytes of the file to read,
     * @return It returns the attachment in the encoded form
     */
    @Nonnull
    byte[] getPartialQuestionnaireAttachmentContent(@Nonnull String questionnaireId, @Nonnull String attachmentId, int offset, int length, int timeout);

    /**
     * patientId carries no annotation, while the ids must be non-null.
     */
    Collection<Questionnaire> getQuestionnairesById(String patientId,@Nonnull Collection<String> questionnaireIds);

    /**
     * Returns all questionnaire triggers for given objectIds
     * @param objectIds a collection of object ids (appointment id, patient id,..)
     */
    @Nonnull
    Collection<QuestionnaireTrigger> findQuestionnaireTriggerByObjectIds(@Nonnull final Collection<String> objectIds);

    /** assigns questionnaires to an triggerObject of type QuestionnaireTrigger. Known trigger types
     * @see com.jalmenex.life.questionnaire.dto.QuestionnaireObjectType (RequestAppointment) and
     * com.jalmenex.life.questionnaire.dto.QuestionnaireObjectType
     * (ConfirmedAppointment)*/
    void assignQuestionnairesOnRequestAppointment(@Nonnull QuestionnaireTrigger trigger);

    /**
     * Get a list of all questionnaire-ids which can be created for the given questionnaireCondition and patientId.
     * @param patientId owner of the questionnaire
     * @param questionnaireCondition questionnaire condition
     * @return list of ids
     */
    Set<String> findQuestionnaireTemplateIds(@Nonnull String patientId, @Nonnull QuestionnaireCondition questionnaireCondition);

    /** filters the list of possible questionnaire conditions by the given patientId.
     * Unavailable questionnaires are:  the patient already has the questionnaire
     * has no QuestionnaireTrigger. */
    Collection<QuestionnaireCondition> findAvailableConditions(@Nonnull String patientId,
                                                               @Nonnull Collection<QuestionnaireCondition> questionnaireConditions);

    /**
     * Deletes questionnaires according to the
     * given filter
     */
    void deleteQuestionnairesByFilter(@Nonnull QuestionnaireTriggerFilter filter);


    /***
     * this method reassigns an object to all assigned triggers, e.g. you can pass an anonymous appointment
     * and reassign the anonymous appointment object to a real appointment. this provides some kind of pseudonymous
     * communication.
     */
    @Nullable
    Collection<QuestionnaireTrigger> reassignObjectToTriggers(@Nonnull String fromObjectId, @Nonnull String toObjectId,
                                                              @Nonnull QuestionnaireTriggerType identityLevel,
                                                              @Nonnull byte[] attachment);

    /**
     * Reassigns a set of objects to all assigned triggers.
     * @param identityLevel an identify level
     * @param attachment optional, attached via ExtraData
     */
    Collection<QuestionnaireTrigger> reassignObjectsToTriggers(@Nonnull Map<String, String> objectIdMapping,
                                                              @Nonnull QuestionnaireTriggerType identityLevel,
                                                              @Nonnull byte[] attachment);
}
