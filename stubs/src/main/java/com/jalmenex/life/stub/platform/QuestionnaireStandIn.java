package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.common.exceptions.NotAuthorizedException;
import com.jalmenex.life.questionnaire.api.QuestionnaireConditionFilter;
import com.jalmenex.life.questionnaire.api.QuestionnaireTemplateFilter;
import com.jalmenex.life.questionnaire.dto.Answer;
import com.jalmenex.life.questionnaire.dto.AnswerOption;
import com.jalmenex.life.questionnaire.dto.Question;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireDefinition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;
import com.jalmenex.life.questionnaire.dto.QuestionnaireGenerationStrategy;
import com.jalmenex.life.questionnaire.dto.QuestionnaireResponse;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplateType;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in of the platform's Questionnaire module: the (encrypted) questionnaires a practice hands
 * to its patients, each with the trigger it belongs to (for example an appointment), and the
 * practice's questionnaire conditions (QuestionnaireConfigService). In memory, per practice (the
 * participant of the calling session). The platform provides the questionnaire templates; the
 * stand-in holds a small sample set (see {@link #sampleTemplates()}): the default questionnaire
 * "elVi" that a practice's client attaches by conditions to its video appointment types when it
 * synchronizes the booking configuration, and that is handed out (stored) when such an appointment
 * is made. A questionnaire counts as submitted once the patient's answer was received (status
 * RECEIVED).
 */
class QuestionnaireStandIn {

    /** A stored questionnaire with its practice and trigger. */
    private static final class Entry {
        String institutionId;
        QuestionnaireTrigger trigger;
        QuestionnaireEncrypted questionnaire;
    }

    /** A template with what a filter selects it by. */
    private static final class Template {
        QuestionnaireTemplate template;
        String name;
        Set<String> countries;
        QuestionnaireTemplateType type;
        QuestionnaireGenerationStrategy strategy;
    }

    private final List<Entry> entries = new ArrayList<>();
    private final List<Template> templates = sampleTemplates();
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
        for (Template template : templates) {
            if ((filter.getIds() == null || filter.getIds().contains(template.template.getId()))
                && (filter.getName() == null || filter.getName().equals(template.name))
                && (filter.getCountry() == null || template.countries.contains(filter.getCountry()))
                && (filter.getQuestionnaireTemplateType() == null || filter.getQuestionnaireTemplateType() == template.type)
                && (filter.getQuestionnaireGenerationStrategy() == null || filter.getQuestionnaireGenerationStrategy() == template.strategy)) {
                result.add(template.template);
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
            if (templates.stream().noneMatch(t -> t.template.getId().equals(condition.getQuestionnaire()))) {
                throw new ElementNotFoundException("No questionnaire template " + condition.getQuestionnaire());
            }
        }
        for (QuestionnaireCondition condition : newConditions) {
            condition.setId(UUID.randomUUID().toString());
            // a condition without flags is stored with none (the client reads them from every condition found)
            if (condition.getFlags() == null) {
                condition.setFlags(new HashMap<>());
            }
            conditions.computeIfAbsent(me, id -> new ArrayList<>()).add(condition);
        }
    }

    public synchronized void deleteQuestionnaireConditions(Collection<String> conditionIds) {
        conditions.getOrDefault(me(), new ArrayList<>()).removeIf(condition -> conditionIds.contains(condition.getId()));
    }

    /**
     * The sample templates: "elVi", the default questionnaire (stored when handed out) before a video
     * consultation, in German and English, for practices in Germany, Austria and Switzerland.
     */
    private static List<Template> sampleTemplates() {
        QuestionnaireDefinition definition = new QuestionnaireDefinition();
        definition.setId("elVi-1");
        definition.setName(Map.of("de", "Vorbereitung der Videosprechstunde", "en", "Preparing the video consultation"));
        definition.setDescription(Map.of("de", "Fragen vor der Videosprechstunde", "en", "Questions before the video consultation"));
        definition.setQuestions(List.of(
            question("reason", Map.of("de", "Grund der Sprechstunde", "en", "Reason for the consultation"), "text", null),
            question("camera", Map.of("de", "Haben Sie Kamera und Mikrofon?", "en", "Do you have a camera and a microphone?"), "enum",
                List.of(option("yes", Map.of("de", "Ja", "en", "Yes")), option("no", Map.of("de", "Nein", "en", "No"))))));
        Template elVi = new Template();
        elVi.template = new QuestionnaireTemplate();
        elVi.template.setId("elVi");
        elVi.template.setDefinition(definition);
        elVi.name = "elVi";
        elVi.countries = Set.of("DE", "AT", "CH");
        elVi.type = QuestionnaireTemplateType.DEFAULT_TEMPLATE;
        elVi.strategy = QuestionnaireGenerationStrategy.DEFAULT;
        return new ArrayList<>(List.of(elVi));
    }

    private static Question question(String id, Map<String, String> text, String answerType, List<AnswerOption> options) {
        Answer answer = new Answer();
        answer.setType(answerType);
        answer.setOptions(options);
        Question question = new Question();
        question.setId(id);
        question.setText(text);
        question.setAnswers(List.of(answer));
        return question;
    }

    private static AnswerOption option(String id, Map<String, String> text) {
        AnswerOption option = new AnswerOption();
        option.setId(id);
        option.setText(text);
        return option;
    }
}
