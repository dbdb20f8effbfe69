package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.questionnaire.api.QuestionnaireConditionFilter;
import com.jalmenex.life.questionnaire.api.QuestionnaireTemplateFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;
import com.jalmenex.life.questionnaire.dto.QuestionnaireResponse;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Stand-in of the platform's Questionnaire module: the (encrypted) questionnaires a practice hands
 * to its patients, each with the trigger it belongs to (for example an appointment), and the
 * practice's questionnaire conditions (QuestionnaireConfigService). In memory, per practice (the
 * participant of the calling session). Templates are provided by the real platform only; the
 * stand-in keeps none, so no condition refers to one. A questionnaire counts as submitted once the
 * patient's answer was received (status RECEIVED).
 */
class QuestionnaireStandIn {

    /** A stored questionnaire with its practice and trigger. */
    private static final class Entry {
        String institutionId;
        QuestionnaireTrigger trigger;
        QuestionnaireEncrypted questionnaire;
    }

    private final List<Entry> entries = new ArrayList<>();
    private final List<QuestionnaireTemplate> templates = new ArrayList<>();
    /** The questionnaire conditions by practice. */
    private final Map<String, List<QuestionnaireCondition>> conditions = new HashMap<>();

    private static String me() {
        return PlatformStandIn.call().requireSession().participantId();
    }

    // QuestionnaireService

    public synchronized Collection<QuestionnaireEncrypted> createQuestionnaires(Collection<QuestionnaireEncrypted> questionnaires, QuestionnaireTriggerType triggerType, String objectId) {
        String me = me();
        List<QuestionnaireEncrypted> result = new ArrayList<>();
        for (QuestionnaireEncrypted questionnaire : questionnaires) {
            questionnaire.setId(UUID.randomUUID().toString());
            if (questionnaire.getStatus() == null) {
                questionnaire.setStatus(QuestionnaireStatus.NEW);
            }
            Entry entry = new Entry();
            entry.institutionId = me;
            entry.trigger = new QuestionnaireTrigger();
            entry.trigger.setType(triggerType);
            entry.trigger.setObjectId(objectId);
            entry.questionnaire = questionnaire;
            entries.add(entry);
            result.add(questionnaire);
        }
        return result;
    }

    public synchronized Collection<QuestionnaireEncrypted> getQuestionnairesById(String institutionId, Collection<String> questionnaireIds, byte[] pseudo) {
        String institution = institutionId != null ? institutionId : me();
        List<QuestionnaireEncrypted> result = new ArrayList<>();
        for (Entry entry : entries) {
            if (institution.equals(entry.institutionId) && questionnaireIds.contains(entry.questionnaire.getId())
                && (pseudo == null || Arrays.equals(pseudo, entry.questionnaire.getPseudo()))) {
                result.add(entry.questionnaire);
            }
        }
        return result;
    }

    public synchronized Collection<QuestionnaireEncrypted> getSubmittedQuestionnaires(String institutionId, byte[] patientPseudo, Collection<QuestionnaireTrigger> triggers) {
        String institution = institutionId != null ? institutionId : me();
        List<QuestionnaireEncrypted> result = new ArrayList<>();
        for (Entry entry : entries) {
            if (institution.equals(entry.institutionId) && entry.questionnaire.getStatus() == QuestionnaireStatus.RECEIVED
                && (patientPseudo == null || Arrays.equals(patientPseudo, entry.questionnaire.getPseudo()))
                && (triggers == null || triggers.stream().anyMatch(t -> t.getType() == entry.trigger.getType() && Objects.equals(t.getObjectId(), entry.trigger.getObjectId())))) {
                result.add(entry.questionnaire);
            }
        }
        return result;
    }

    public synchronized long getSubmittedQuestionnaireCount(String institutionId, byte[] patientPseudo, Collection<QuestionnaireTrigger> triggers) {
        return getSubmittedQuestionnaires(institutionId, patientPseudo, triggers).size();
    }

    /** Hands the questionnaires of the practice's conditions to the patient of the trigger; without conditions there are none. */
    public synchronized QuestionnaireResponse assignQuestionnairesWithNotification(QuestionnaireTrigger trigger) {
        String me = me();
        QuestionnaireResponse response = new QuestionnaireResponse();
        List<QuestionnaireEncrypted> assigned = new ArrayList<>();
        for (Entry entry : entries) {
            if (me.equals(entry.institutionId) && entry.trigger.getType() == trigger.getType() && Objects.equals(entry.trigger.getObjectId(), trigger.getObjectId())) {
                assigned.add(entry.questionnaire);
            }
        }
        response.setQuestionnaireEncrypted(assigned);
        return response;
    }

    public synchronized void deleteQuestionnairesByFilter(QuestionnaireTriggerFilter filter) {
        String me = me();
        entries.removeIf(entry -> me.equals(entry.institutionId)
            && (filter.getType() == null || filter.getType() == entry.trigger.getType())
            && (filter.getObjectIds() == null || filter.getObjectIds().contains(entry.trigger.getObjectId()))
            && (filter.getQuestionnaireIds() == null || filter.getQuestionnaireIds().contains(entry.questionnaire.getId()))
            && (filter.getPseudo() == null || Arrays.equals(filter.getPseudo(), entry.questionnaire.getPseudo())));
    }

    // QuestionnaireConfigService

    public synchronized Collection<QuestionnaireTemplate> getTemplatesByFilter(QuestionnaireTemplateFilter filter) {
        List<QuestionnaireTemplate> result = new ArrayList<>();
        for (QuestionnaireTemplate template : templates) {
            if (filter.getIds() == null || filter.getIds().contains(template.getId())) {
                result.add(template);
            }
        }
        return result;
    }

    public synchronized List<QuestionnaireCondition> getQuestionnaireConditions(String institutionId) {
        if (!institutionId.equals(me())) {
            throw new NotAuthorizedException("Practice " + me() + " may not read the questionnaire conditions of " + institutionId);
        }
        return new ArrayList<>(conditions.getOrDefault(institutionId, List.of()));
    }

    public synchronized Collection<QuestionnaireCondition> findQuestionnaireConditionsByFilter(QuestionnaireConditionFilter filter) {
        List<QuestionnaireCondition> result = new ArrayList<>();
        for (QuestionnaireCondition condition : getQuestionnaireConditions(filter.getInstitutionId() != null ? filter.getInstitutionId() : me())) {
            if ((filter.getPhysicianId() == null || filter.getPhysicianId().equals(condition.getPhysicianId()))
                && (filter.getAppointmentTypeId() == null || filter.getAppointmentTypeId().equals(condition.getAppointmentTypeId()))
                && (filter.getAppointmentTypeName() == null || filter.getAppointmentTypeName().equals(condition.getAppointmentTypeName()))) {
                result.add(condition);
            }
        }
        return result;
    }

    public synchronized Collection<QuestionnaireCondition> findQuestionnaireConditionsByFilters(Collection<QuestionnaireConditionFilter> filters) {
        List<QuestionnaireCondition> result = new ArrayList<>();
        for (QuestionnaireConditionFilter filter : filters) {
            result.addAll(findQuestionnaireConditionsByFilter(filter));
        }
        return result;
    }

    public synchronized void createQuestionnaireConditions(List<QuestionnaireCondition> newConditions, String institutionId) {
        String me = me();
        for (QuestionnaireCondition condition : newConditions) {
            if (templates.stream().noneMatch(t -> t.getId().equals(condition.getQuestionnaire()))) {
                throw new ElementNotFoundException("No questionnaire template " + condition.getQuestionnaire());
            }
        }
        for (QuestionnaireCondition condition : newConditions) {
            condition.setId(UUID.randomUUID().toString());
            conditions.computeIfAbsent(me, id -> new ArrayList<>()).add(condition);
        }
    }

    public synchronized void deleteQuestionnaireConditions(Collection<String> conditionIds) {
        conditions.getOrDefault(me(), new ArrayList<>()).removeIf(condition -> conditionIds.contains(condition.getId()));
    }
}
