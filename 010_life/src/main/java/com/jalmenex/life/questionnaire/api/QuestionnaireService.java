/*
 * Declares the remote operations on encrypted questionnaires: reading them by institution, patient
 * pseudonym, trigger or id, reading and counting the submitted ones, creating them for one trigger
 * object or for several appointments, updating them with attachments, assigning and deleting them
 * by trigger or filter, and moving triggers from one object id to another. A trigger is a trigger
 * type plus an object id, so most methods take a QuestionnaireTrigger or a type with object ids.
 * Each method that returns a collection, map or response declares it non-null.
 */
package com.jalmenex.life.questionnaire.api;

import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;
import com.jalmenex.life.questionnaire.dto.QuestionnaireResponse;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote store of encrypted questionnaires and of the triggers (appointments, ...) they belong
 * to. Patients identify themselves by pseudonym.
 */
public interface QuestionnaireService {

    /**
     * Every criterion, the paging argument included, may be null.
     */
    @Nonnull
    Collection<QuestionnaireEncrypted> getQuestionnaires(@Nullable String institutionId, @Nullable byte[] pseudo, @Nullable Collection<QuestionnaireTrigger> triggers, @Nullable ListPage listPage);

    @Nonnull
    Collection<QuestionnaireEncrypted> getQuestionnairesById(@Nullable String institutionId, @Nonnull Collection<String> questionnaireIds, @Nullable byte[] pseudo);

    @Nonnull
    Collection<QuestionnaireEncrypted> getSubmittedQuestionnaires(@Nullable String institutionId, @Nullable byte[] patientPseudo, @Nullable Collection<QuestionnaireTrigger> triggers);

    /**
     * Takes the same criteria as getSubmittedQuestionnaires but answers with a long count instead
     * of the questionnaires themselves.
     */
    long getSubmittedQuestionnaireCount(@Nullable String institutionId, @Nullable byte[] patientPseudo, @Nullable Collection<QuestionnaireTrigger> triggers);

    @Nonnull
    Collection<QuestionnaireEncrypted> createQuestionnaires(@Nonnull Collection<QuestionnaireEncrypted> questionnaires, @Nonnull QuestionnaireTriggerType triggerType, @Nonnull String objectId);

    /**
     * The batch form of createQuestionnaires: the questionnaires come grouped under string keys in
     * one map, where the single-object form takes one objectId.
     */
    @Nonnull
    Collection<QuestionnaireEncrypted> createAppointmentsQuestionnaires(@Nonnull Map<String, Collection<QuestionnaireEncrypted>> questionnairesByAppointment, @Nonnull QuestionnaireTriggerType triggerType);

    /**
     * Takes ordered lists; the attachments list may be null.
     */
    @Nonnull
    Collection<QuestionnaireEncrypted> updateQuestionnaires(@Nonnull List<QuestionnaireEncrypted> questionnaires, @Nullable List<AttachmentFileEncrypted> attachments);

    void assignQuestionnaireTrigger(@Nonnull QuestionnaireTrigger trigger, @Nullable String institutionId);

    @Nonnull
    Collection<QuestionnaireEncrypted> assignQuestionnaires(@Nonnull QuestionnaireTrigger trigger);

    /**
     * Takes the same trigger as assignQuestionnaires but answers with a QuestionnaireResponse,
     * which adds a mailing token to the questionnaires.
     */
    @Nonnull
    QuestionnaireResponse assignQuestionnairesWithNotification(@Nonnull QuestionnaireTrigger trigger);

    void assignQuestionnairesOnRequestAppointment(@Nonnull QuestionnaireTrigger trigger);

    void deleteQuestionnaires(@Nonnull QuestionnaireTrigger trigger);

    void deleteQuestionnairesByFilter(@Nonnull QuestionnaireTriggerFilter filter);

    /** Appointment id by questionnaire id. */
    @Nonnull
    Map<String, String> findAppointmentIdsByQuestionnaireIds(@Nonnull Collection<String> questionnaireIds);

    @Nonnull
    Collection<QuestionnaireTrigger> findQuestionnaireTriggerByObjectIds(@Nonnull Collection<String> objectIds);

    @Nonnull
    Collection<QuestionnaireTrigger> reassignObjectToTriggers(@Nonnull String oldObjectId, @Nonnull String newObjectId, @Nonnull QuestionnaireTriggerType type, @Nonnull byte[] pseudo);

    /**
     * The batch form of reassignObjectToTriggers, with the id pairs given as one map.
     */
    @Nonnull
    Collection<QuestionnaireTrigger> reassignObjectsToTriggers(@Nonnull Map<String, String> idsToReassign, @Nonnull QuestionnaireTriggerType type, @Nonnull byte[] pseudo);
}
