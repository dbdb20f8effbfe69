/*
 * Converts between plain Questionnaire objects on the client and the encrypted DTOs exchanged with
 * a backend questionnaire service. Reads fetch encrypted DTOs, passing a pseudonym when the user
 * is a patient, and decrypt them with one shared PayloadDecryptor. Writes map each questionnaire
 * onto a fresh DTO, encrypt it and send the batch. Creation flows query the config service for
 * matching condition records, filter them on the "isFirstVisit" flag, resolve the referenced
 * templates, pair each condition with its template and build one new questionnaire per pair. When
 * the shell is a practice-group child, several calls are redirected to, or extended with, the
 * parent shell.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.appointment.dto.AppointmentStatus;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.questionnaire.Questionnaire;
import com.jalmenex.life.client.util.AttachmentUtils;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.client.util.DownloadServiceImpl;
import com.jalmenex.life.client.util.PayloadDecryptor;
import com.jalmenex.life.client.util.QuestionnaireKeyExtractor;
import com.jalmenex.life.client.util.QuestionnaireUtils;
import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.common.dto.AttachmentFileEncrypted;
import com.jalmenex.life.common.dto.ListPage;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.communication.dto.MessagingTemplateVariable;
import com.jalmenex.life.core.validation.LifePreconditions;
import com.jalmenex.life.messaging.api.MailingService;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.messaging.dto.FillerString;
import com.jalmenex.life.messaging.dto.MailingObject;
import com.jalmenex.life.messaging.helper.FillerHelper;
import com.jalmenex.life.practice.PracticeGroupShellUtil;
import com.jalmenex.life.questionnaire.api.QuestionnaireConditionFilter;
import com.jalmenex.life.questionnaire.api.QuestionnaireConfigService;
import com.jalmenex.life.questionnaire.api.QuestionnaireTemplateFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireCondition;
import com.jalmenex.life.questionnaire.dto.QuestionnaireEncrypted;
import com.jalmenex.life.questionnaire.dto.QuestionnaireGenerationStrategy;
import com.jalmenex.life.questionnaire.dto.QuestionnaireResponse;
import com.jalmenex.life.questionnaire.dto.QuestionnaireStatus;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTemplate;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTrigger;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerFilter;
import com.jalmenex.life.questionnaire.dto.QuestionnaireTriggerType;
import com.jalmenex.life.restclient.RestClient;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.jalmenex.life.shared.cdm.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class QuestionnaireServiceImpl implements QuestionnaireService {
  /**
   * Project key passed whenever a pseudonym is read from the shell or from the login-state
   * pseudonym cache, so that every pseudonym lookup in this class uses the same project.
   */
  private static final String DSS_PROJECT = "AIS.eServices";

  /**
   * Literal used as the value of the LINK template variable in the notification mail built by
   * constructMailingObject.
   */
  private static final String QUESTIONNAIRE_PLACEHOLDER = "QuestionnaireLinkPlaceHolder";

  private final Shell shell;

  /**
   * Backend service that takes and returns encrypted DTOs; nearly every public method either
   * delegates to it or wraps it with encryption and decryption.
   */
  private final com.jalmenex.life.questionnaire.api.QuestionnaireService questionnaireServiceEncrypted;

  /**
   * Single mapper and crypto helper shared by every encrypt and decrypt step in this class,
   * including decryption of results fetched through the parent shell.
   */
  private final PayloadDecryptor payloadDecryptor;

  private final DownloadServiceImpl downloadService;

  /**
   * Package-private, so instances are built inside this package; the encrypted service given here
   * is also handed to the key extractor used by the download service.
   */
  QuestionnaireServiceImpl(
      Shell shell,
      com.jalmenex.life.questionnaire.api.QuestionnaireService questionnaireServiceEncrypted,
      RestClient http) {
    this.shell = shell;
    this.questionnaireServiceEncrypted = questionnaireServiceEncrypted;
    this.payloadDecryptor = new PayloadDecryptor();
    // The download service resolves attachment keys through the same encrypted questionnaire
    // service, so partial attachment downloads and questionnaire reads share one backend.
    downloadService =
        new DownloadServiceImpl(
            shell, http, new QuestionnaireKeyExtractor(questionnaireServiceEncrypted));
  }

  /**
   * Collects submitted questionnaires from the current shell and, for a practice-group child,
   * appends those from the parent shell queried with the parent's id as institution id. Each
   * shell's part is empty unless that shell's participant id equals the institution id it is
   * queried with, so a child only adds its own results when institutionId is its own participant
   * id.
   */
  @SuppressWarnings("unchecked")
  @Override
  @Nonnull
  public Collection<Questionnaire> getSubmittedQuestionnaires(
      @Nullable String institutionId,
      @Nullable String patientId,
      @Nullable Collection<QuestionnaireTrigger> triggers) {

    List<Questionnaire> questionnaires =
        requestSubmittedQuestionnaires(shell, institutionId, patientId, triggers);

    // The list returned by requestSubmittedQuestionnaires is extended in place with the parent's
    // results, so the parent's questionnaires come after the child's.
    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      questionnaires.addAll(
          requestSubmittedQuestionnaires(
              shell.getPracticeGroupParentShell(),
              shell.getLoginState().getPracticeGroupParentCgmId(),
              patientId,
              triggers));
    }
    return questionnaires;
  }

  /**
   * Counts submitted questionnaires for the current shell and, for a practice-group child, adds
   * the parent's count, unless institutionId already is the parent id. Example: child count 3 and
   * parent count 2 give 5; with institutionId equal to the parent id the method returns 3. Unlike
   * the list variant, the count query has no participant-id check.
   */
  @Override
  public long getSubmittedQuestionnaireCount(
      @Nullable String institutionId,
      @Nullable String patientId,
      @Nullable Collection<QuestionnaireTrigger> triggers) {

    long questionnaireCount =
        countRequestSubmittedQuestionnaire(shell, institutionId, patientId, triggers);

    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      String practiceGroupParentCgmId = shell.getLoginState().getPracticeGroupParentCgmId();
      // Read as: the caller asked about the parent institution itself, so no parent count is added
      // to the child's figure.
      if (practiceGroupParentCgmId.equals(institutionId)) {
        return questionnaireCount;
      } else {
        questionnaireCount +=
            countRequestSubmittedQuestionnaire(
                shell.getPracticeGroupParentShell(), practiceGroupParentCgmId, patientId, triggers);
      }
    }
    return questionnaireCount;
  }

  /**
   * Only patient users send a pseudonym; for any other user type the backend gets null in its
   * place. The page argument is forwarded unchanged.
   */
  @Nonnull
  public Collection<Questionnaire> getQuestionnaires(
      @Nullable String institutionId,
      @Nullable Collection<QuestionnaireTrigger> triggers,
      @Nullable ListPage listPage) {

    byte[] pseudo = null;
    if (shell.getLoginState().getUserType() == UserType.PATIENT) {
      pseudo = shell.getPseudonym(DSS_PROJECT);
    }

    Collection<QuestionnaireEncrypted> dtos =
        questionnaireServiceEncrypted.getQuestionnaires(institutionId, pseudo, triggers, listPage);
    return QuestionnaireUtils.decryptQuestionnaires(dtos, payloadDecryptor, shell);
  }

  /**
   * Encrypts each questionnaire together with its attachments and sends the whole batch in one
   * backend call, then decrypts what the backend returns. A questionnaire without patientUid
   * aborts the whole call with BadArgumentException before anything is sent, because the backend
   * call only happens after the loop.
   */
  @Nonnull
  public Collection<Questionnaire> updateQuestionnaires(
      @Nonnull Collection<Questionnaire> questionnaires) {

    List<AttachmentFileEncrypted> s3Attachments = new ArrayList<>();
    List<QuestionnaireEncrypted> encryptedQuestionnaires = new ArrayList<>();
    for (Questionnaire questionnaire : questionnaires) {
      // patientUid is required here because it is passed as the patient id to encryptQuestionnaire
      // below.
      if (questionnaire.getPatientUid() == null) {
        throw new BadArgumentException(
            "Missing patientUid on questionnaire: " + questionnaire.getId());
      }

      QuestionnaireEncrypted encrypted = new QuestionnaireEncrypted();
      encrypted.setStatus(questionnaire.getStatus());
      encrypted.setFeatureType(questionnaire.getFeatureType());
      // A null attachment collection simply yields an empty list, so the questionnaire is still
      // updated without attachments.
      List<AttachmentFileEncrypted> questionnaireAttachments = new ArrayList<>();
      if (questionnaire.getAttachments() != null) {
        questionnaireAttachments.addAll(
            AttachmentUtils.extractAttachments(questionnaire.getAttachments()));
      }

      // Copies the plain questionnaire's fields onto the DTO before encryption; status and feature
      // type were already set on it above.
      payloadDecryptor.mapDcoToDto(questionnaire, encrypted);

      // only this questionnaire's attachments are encrypted with its key
      for (AttachmentFileEncrypted attachment : questionnaireAttachments) {
        attachment.setContent(
            AttachmentUtils.encryptContent(
                questionnaire.getEncryptionKey(), attachment.getContent()));
      }
      // Attachments of all questionnaires go into one flat list that is passed with the batch.
      s3Attachments.addAll(questionnaireAttachments);

      encryptedQuestionnaires.add(
          QuestionnaireUtils.encryptQuestionnaire(
              questionnaire,
              encrypted,
              questionnaire.getPatientUid(),
              payloadDecryptor,
              shell));
    }
    Collection<QuestionnaireEncrypted> updatedQuestionnaires =
        questionnaireServiceEncrypted.updateQuestionnaires(
            encryptedQuestionnaires, s3Attachments);
    return QuestionnaireUtils.decryptQuestionnaires(updatedQuestionnaires, payloadDecryptor, shell);
  }

  /**
   * Loads the questionnaires by id, changes the status only on those whose status differs, and
   * sends just those to the backend. Questionnaires already in the target status are appended to
   * the result unchanged, without a backend call. Example: ids {a, b} where b is already in the
   * target status leads to one update for a, and the result holds decrypted a followed by b. Each
   * loaded questionnaire must have a non-null status, since equals is called on it.
   */
  @Nonnull
  public Collection<Questionnaire> updateQuestionnairesStatus(
      @Nonnull Collection<String> questionnaireIds, @Nonnull QuestionnaireStatus status) {

    // Passing null as institution id looks the questionnaires up by id alone, with a pseudonym
    // when the user is a patient.
    Collection<Questionnaire> questionnaires = getQuestionnairesById(null, questionnaireIds);

    List<QuestionnaireEncrypted> encryptedQuestionnaires = new ArrayList<>();
    List<Questionnaire> ignores = new ArrayList<>();
    for (Questionnaire questionnaire : questionnaires) {
      if (!questionnaire.getStatus().equals(status)) {
        QuestionnaireEncrypted encrypted = new QuestionnaireEncrypted();
        // The status is changed on the loaded object before mapping, so mapDcoToDto carries the
        // new status into the DTO.
        questionnaire.setStatus(status);

        payloadDecryptor.mapDcoToDto(questionnaire, encrypted);
        encryptedQuestionnaires.add(
            QuestionnaireUtils.encryptQuestionnaire(
                questionnaire,
                encrypted,
                questionnaire.getPatientUid(),
                payloadDecryptor,
                shell));
      } else {
        ignores.add(questionnaire);
      }
    }
    List<Questionnaire> results = new ArrayList<>();
    // When every questionnaire was already in the target status, the backend is not called at all
    // and the result consists of the ignored ones only.
    if (encryptedQuestionnaires.size() > 0) {
      Collection<QuestionnaireEncrypted> dtos =
          questionnaireServiceEncrypted.updateQuestionnaires(encryptedQuestionnaires, null);
      results = QuestionnaireUtils.decryptQuestionnaires(dtos, payloadDecryptor, shell);
    }
    if (ignores.size() > 0) {
      results.addAll(ignores);
    }
    return results;
  }

  /**
   * Finds the template ids whose conditions match, fetches the DEFAULT-strategy templates, builds
   * one NEW questionnaire per template and stores them under the given trigger type and object id.
   * If no template id matches, no template query or store call is made. The backend's result is
   * discarded.
   */
  public void createQuestionnaires(
      @Nonnull String institutionId,
      @Nonnull QuestionnaireCondition questionnaireCondition,
      @Nonnull QuestionnaireTriggerType triggerType,
      @Nonnull String objectId) {

    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to create the questionnaires");
    LifePreconditions.checkNotNull(
        questionnaireCondition,
        "condition must be provided in order to create the questionnaires");
    LifePreconditions.checkNotNull(
        triggerType, "triggerType must be provided in order to create the questionnaires");
    LifePreconditions.checkNotNull(
        objectId, "objectId must be provided in order to create the questionnaires");

    // May remove the "isFirstVisit" key from the condition's own flags map as a side effect.
    Set<String> templateIds = findQuestionnaireTemplateIds(institutionId, questionnaireCondition);
    if (!templateIds.isEmpty()) {
      final QuestionnaireTemplateFilter filter = new QuestionnaireTemplateFilter();
      filter.setIds(templateIds);
      filter.setQuestionnaireGenerationStrategy(QuestionnaireGenerationStrategy.DEFAULT);

      // get the templates
      Collection<QuestionnaireTemplate> templates =
          shell
              .getBackendProxyFactory()
              .createProxy("Questionnaire", QuestionnaireConfigService.class)
              .getTemplatesByFilter(filter);

      List<QuestionnaireEncrypted> encryptedQuestionnaires = new ArrayList<>();
      for (QuestionnaireTemplate template : templates) {
        // create the questionnaire
        final Questionnaire questionnaire =
            createQuestionnaireFromTemplate(
                institutionId, template, QuestionnaireStatus.NEW);

        QuestionnaireEncrypted encrypted = new QuestionnaireEncrypted();
        encrypted.setStatus(questionnaire.getStatus());
        encrypted.setFeatureType(questionnaire.getFeatureType());
        encryptedQuestionnaires.add(
            QuestionnaireUtils.encryptQuestionnaire(
                questionnaire,
                encrypted,
                questionnaire.getPatientUid(),
                payloadDecryptor,
                shell));
      }
      questionnaireServiceEncrypted.createQuestionnaires(
          encryptedQuestionnaires, triggerType, objectId);
    }
  }

  /**
   * Derives one condition per new appointment, keeps the matching DEFAULT-strategy templates
   * except excluded definitions, and creates a questionnaire for every appointment that fits each
   * condition. Example: appointments A1 and A2 of type T1 with one found condition for T1 pointing
   * at template X give {A1: [qX], A2: [qX']}, two separate instances. The map is stored through
   * saveAppointmentsQuestionnaires only when it is not empty, and is returned either way.
   */
  @Override
  public Map<String, Collection<Questionnaire>> createAppointmentsQuestionnaires(
      @Nonnull String institutionId,
      @Nonnull Collection<Appointment> newAppointments,
      @Nullable Collection<String> excludedDefinitionIds,
      @Nullable Map<String, Boolean> flags,
      @Nonnull String patientCgmId,
      @Nonnull QuestionnaireStatus questionnaireStatus) {
    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to create the questionnaires");
    LifePreconditions.checkNotNullOrEmpty(
        newAppointments,
        "appointments that have just been created must be provided in order to create questionnaires");
    LifePreconditions.checkNotNull(
        patientCgmId, "patientCgmId must be provided in order to create questionnaires");
    LifePreconditions.checkNotNull(
        questionnaireStatus,
        "questionnaireStatus must be provided in order to create the questionnaires");

    // find the conditions according to appointments
    Collection<QuestionnaireCondition> foundConditions =
        findConditionsForAppointments(institutionId, newAppointments, flags);

    // fetching questionnaire templates
    Collection<QuestionnaireTemplate> templates = getQuestionnaireTemplates(foundConditions,QuestionnaireGenerationStrategy.DEFAULT);

    // Templates are removed through the iterator before conditions are paired with templates, so a
    // condition whose only template is excluded produces no questionnaire.
    if (CollectionUtils.isNotEmpty(excludedDefinitionIds)) {
      Iterator<QuestionnaireTemplate> questionnaireTemplateIterator = templates.iterator();
      while (questionnaireTemplateIterator.hasNext()) {
        if (excludedDefinitionIds.contains(questionnaireTemplateIterator.next().getDefinition().getId())) {
          questionnaireTemplateIterator.remove();
        }
      }
    }

    // group conditions and templates
    Map<QuestionnaireCondition, QuestionnaireTemplate> templatesByCondition =
        groupConditionsAndTemplates(foundConditions, templates);

    // create the questionnaires for appointments
    Map<String, Collection<Questionnaire>> questionnairesByObjectId = new HashMap<>();
    // A condition left without a template after exclusion is absent from templatesByCondition and
    // creates nothing.
    for (Map.Entry<QuestionnaireCondition, QuestionnaireTemplate> templateByCondition :
        templatesByCondition.entrySet()) {

      Collection<Appointment> appointmentsWithQuestionnaires =
          getAppointmentForCondition(newAppointments, templateByCondition.getKey());

      for (Appointment appointmentsWithQuestionnaire : appointmentsWithQuestionnaires) {
        // A fresh questionnaire is built per appointment, so appointments matching the same
        // condition never share an instance.
        Questionnaire questionnaire =
            createQuestionnaireFromTemplate(
                institutionId, templateByCondition.getValue(), questionnaireStatus);

        // Appointments matched by several conditions collect all their questionnaires in one list
        // keyed by appointment id.
        if (!questionnairesByObjectId.containsKey(appointmentsWithQuestionnaire.getId())) {
          ArrayList<Questionnaire> list = new ArrayList<>();
          list.add(questionnaire);
          questionnairesByObjectId.put(appointmentsWithQuestionnaire.getId(), list);
        } else {
          questionnairesByObjectId.get(appointmentsWithQuestionnaire.getId()).add(questionnaire);
        }
      }
    }

    if (!questionnairesByObjectId.isEmpty()) {
      saveAppointmentsQuestionnaires(questionnairesByObjectId, patientCgmId);
    }
    return questionnairesByObjectId;
  }

  /**
   * Builds an unsaved questionnaire from a template: definition, documents and feature type come
   * from the template, status from the caller, and the patient uid is always the logged-in
   * participant id. Callers that save for another patient overwrite the uid in
   * createEncryptedQuestionnaires.
   */
  private Questionnaire createQuestionnaireFromTemplate(
      @Nonnull String institutionId,
      @Nonnull QuestionnaireTemplate template,
      @Nonnull QuestionnaireStatus status) {
    final Questionnaire questionnaire = new Questionnaire();
    questionnaire.setInstitutionId(institutionId);
    questionnaire.setQuestionnaireDefinition(template.getDefinition());
    questionnaire.setStatus(status);
    questionnaire.setPatientUid(shell.getLoginState().getParticipantId());
    questionnaire.setQuestionnaireDocuments(template.getQuestionnaireDocuments());
    questionnaire.setFeatureType(template.getFeatureType());
    return questionnaire;
  }

  /**
   * Returns unsaved questionnaires for the ON_DEMAND templates matching one condition; nothing is
   * stored. An empty result means no condition matched or no matching template has that strategy.
   */
  public Collection<Questionnaire> generateQuestionnaires(
      @Nonnull String institutionId,
      @Nonnull QuestionnaireCondition condition,
      @Nonnull QuestionnaireStatus status) {

    // check
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNullOrEmpty(
        condition, "condition must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNull(status, "status of the generated questionnaires must be provided");

    List<Questionnaire> questionnaires = new ArrayList<>();

    // Like createQuestionnaires, this may remove "isFirstVisit" from the passed condition's flags.
    Set<String> templateIds = findQuestionnaireTemplateIds(institutionId, condition);
    if (!templateIds.isEmpty()) {
      final QuestionnaireTemplateFilter filter = new QuestionnaireTemplateFilter();
      filter.setIds(templateIds);
      filter.setQuestionnaireGenerationStrategy(QuestionnaireGenerationStrategy.ON_DEMAND);

      // get the templates
      Collection<QuestionnaireTemplate> templates =
          shell
              .getBackendProxyFactory()
              .createProxy("Questionnaire", QuestionnaireConfigService.class)
              .getTemplatesByFilter(filter);

      for (QuestionnaireTemplate template : templates) {
        // create the questionnaire
        final Questionnaire questionnaire =
            createQuestionnaireFromTemplate(institutionId, template, status);
        questionnaires.add(questionnaire);
      }
    }
    return questionnaires;
  }

  /**
   * Groups generated, unsaved questionnaires by the appointment type id of the condition they came
   * from, using ON_DEMAND templates. Several found conditions with the same appointment type id
   * add to one list; a null appointment type id becomes a key like any other value.
   */
  public Map<String, Collection<Questionnaire>>
      generateQuestionnairesChainedAppointments(
          @Nonnull String institutionId,
          @Nonnull Collection<QuestionnaireCondition> conditions,
          @Nonnull QuestionnaireStatus status) {

    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNullOrEmpty(
        conditions, "condition must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNull(
        status, "status of the generated questionnaires must be provided");

    Collection<QuestionnaireCondition> foundConditions =
        findAvailableConditions(institutionId, conditions);

    Collection<QuestionnaireTemplate> templates = getQuestionnaireTemplates(foundConditions,QuestionnaireGenerationStrategy.ON_DEMAND);

    // map conditions and templates
    Map<QuestionnaireCondition, QuestionnaireTemplate> templatesByCondition =
        groupConditionsAndTemplates(foundConditions, templates);

    // create the questionnaires for appointmentTypeId
    Map<String, Collection<Questionnaire>> questionnairesByObjectId = new HashMap<>();
    for (Map.Entry<QuestionnaireCondition, QuestionnaireTemplate> entry :
        templatesByCondition.entrySet()) {
      final Questionnaire questionnaire =
          createQuestionnaireFromTemplate(institutionId, entry.getValue(), status);
      // The null check on get serves as "key not yet present"; a key whose list was stored is
      // never mapped to null here.
      if (questionnairesByObjectId.get(entry.getKey().getAppointmentTypeId()) == null) {
        ArrayList<Questionnaire> list = new ArrayList<>();
        list.add(questionnaire);
        questionnairesByObjectId.put(entry.getKey().getAppointmentTypeId(), list);
      } else {
        questionnairesByObjectId.get(entry.getKey().getAppointmentTypeId()).add(questionnaire);
      }
    }
    return questionnairesByObjectId;
  }

  /**
   * Produces one unsaved questionnaire per found condition that has an ON_DEMAND template, keyed
   * by that condition. Conditions without a template are left out of the map.
   */
  public Map<QuestionnaireCondition, Questionnaire> generateAppointmentQuestionnaires(
      @Nonnull String institutionId,
      @Nonnull Collection<QuestionnaireCondition> conditions,
      @Nonnull QuestionnaireStatus status) {
    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNullOrEmpty(
        conditions,
        "at least one condition must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNull(
        status, "status of the generated questionnaires must be provided");

    Collection<QuestionnaireCondition> foundConditions =
        findAvailableConditions(institutionId, conditions);

    Collection<QuestionnaireTemplate> templates = getQuestionnaireTemplates(foundConditions,QuestionnaireGenerationStrategy.ON_DEMAND);

    // map templates and conditions
    Map<QuestionnaireCondition, QuestionnaireTemplate> templatesByCondition =
        groupConditionsAndTemplates(foundConditions, templates);

    // create the questionnaires for conditions
    Map<QuestionnaireCondition, Questionnaire> result = new HashMap<>();
    for (Map.Entry<QuestionnaireCondition, QuestionnaireTemplate> templateByCondition :
        templatesByCondition.entrySet()) {
      final Questionnaire questionnaire =
          createQuestionnaireFromTemplate(
              institutionId, templateByCondition.getValue(), status);
      result.put(templateByCondition.getKey(), questionnaire);
    }
    return result;
  }

  /**
   * Encrypts the given questionnaires for the given patient, creates them under the trigger type
   * and object id, and returns the backend's copies decrypted. The passed questionnaires get their
   * patientUid overwritten with patientCgmId during encryption.
   */
  public Collection<Questionnaire> saveQuestionnaires(
      @Nonnull Collection<Questionnaire> questionnaires,
      @Nonnull QuestionnaireTriggerType triggerType,
      @Nonnull String objectId,
      @Nonnull String patientCgmId) {

    // checks
    LifePreconditions.checkNotNullOrEmpty(
        questionnaires, "At least one questionnaire must be provided");
    LifePreconditions.checkNotNull(
        triggerType, "triggerType must be provided in order to save the questionnaires");
    LifePreconditions.checkNotNull(
        objectId, "objectId must be provided in order to save the questionnaires");
    LifePreconditions.checkNotNull(
        patientCgmId, "patientCgmId must be provided in order to save the questionnaires");

    Collection<QuestionnaireEncrypted> encryptedQuestionnaires =
        createEncryptedQuestionnaires(questionnaires, patientCgmId);

    Collection<QuestionnaireEncrypted> createdQuestionnaires =
        questionnaireServiceEncrypted.createQuestionnaires(
            encryptedQuestionnaires, triggerType, objectId);

    return QuestionnaireUtils.decryptQuestionnaires(
        createdQuestionnaires, payloadDecryptor, shell);
  }

  /**
   * Encrypts every appointment's questionnaires separately and sends them all in one call with the
   * APPOINTMENT trigger type, keyed by appointment id. Only patient or practice users may call it,
   * and an empty map is rejected, which is why createAppointmentsQuestionnaires skips the call for
   * an empty result.
   */
  public Collection<QuestionnaireEncrypted> saveAppointmentsQuestionnaires(
      @Nonnull Map<String, Collection<Questionnaire>> appointmentIdQuestionnaires,
      @Nonnull String patientCgmId) {

    // checks
    LifePreconditions.checkNotNullOrEmpty(
        appointmentIdQuestionnaires, "At least one questionnaire must be provided");
    LifePreconditions.checkNotNull(
        patientCgmId, "patientCgmId must be provided in order to save the questionnaires");
    LifePreconditions.checkUserType(
        shell.getLoginState().getUserType(),
        Arrays.asList(UserType.PATIENT, UserType.PRACTICE),
        "User must be either patient or practice");

    Map<String, Collection<QuestionnaireEncrypted>> encryptedQuestionnairesByAppointment =
        new HashMap<>();
    for (Map.Entry<String, Collection<Questionnaire>> entry :
        appointmentIdQuestionnaires.entrySet()) {
      // createEncryptedQuestionnaires rejects an empty list, so an appointment key mapped to an
      // empty collection throws.
      Collection<QuestionnaireEncrypted> encryptedQuestionnaires =
          createEncryptedQuestionnaires(entry.getValue(), patientCgmId);
      encryptedQuestionnairesByAppointment.put(entry.getKey(), encryptedQuestionnaires);
    }
    return questionnaireServiceEncrypted.createAppointmentsQuestionnaires(
        encryptedQuestionnairesByAppointment, QuestionnaireTriggerType.APPOINTMENT);
  }

  public Map<String, String> findAppointmentIdsByQuestionnaireIds(
      Collection<String> questionnaireIds) {
    return questionnaireServiceEncrypted.findAppointmentIdsByQuestionnaireIds(questionnaireIds);
  }

  /**
   * Acts only on final decisions: accepted and auto-accepted appointments get their questionnaire
   * trigger assigned for the appointment's institution, rejected ones have the questionnaires of
   * that trigger deleted, and any other status does nothing. The trigger is keyed by appointment
   * id with type APPOINTMENT.
   */
  public void assignQuestionnaireTrigger(@Nonnull Appointment appointment) {
    QuestionnaireTrigger trigger = new QuestionnaireTrigger();
    trigger.setType(QuestionnaireTriggerType.APPOINTMENT);
    trigger.setObjectId(appointment.getId());

    if ((appointment.getStatus() == AppointmentStatus.ACCEPTED)
        || (appointment.getStatus() == AppointmentStatus.AUTO_ACCEPTED)) {

      questionnaireServiceEncrypted.assignQuestionnaireTrigger(
          trigger, appointment.getInstitutionId());
    } else if (appointment.getStatus() == AppointmentStatus.REJECTED) {
      questionnaireServiceEncrypted.deleteQuestionnaires(trigger);
    }
  }

  /**
   * A practice-group child sends the assignment through a fresh backend proxy of the parent shell
   * instead of through its own encrypted service; the result is returned as-is, still encrypted.
   */
  @SuppressWarnings("unchecked")
  @Nonnull
  public Collection<QuestionnaireEncrypted> assignQuestionnaires(
      @Nonnull QuestionnaireTrigger trigger) {
    LifePreconditions.checkNotNull(trigger, "The 'trigger' parameter has to be specified.");

    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      return shell
          .getPracticeGroupParentShell()
          .getBackendProxyFactory()
          .createProxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class)
          .assignQuestionnaires(trigger);
    }
    return questionnaireServiceEncrypted.assignQuestionnaires(trigger);
  }

  /**
   * A practice-group child hands the whole call, mail sending included, to the parent shell's
   * client questionnaire service. Otherwise the backend assigns the questionnaires and may return
   * a mailing token; only a non-empty token leads to a notification mail. The encrypted
   * questionnaires are returned whether or not a mail was sent.
   */
  @SuppressWarnings("unchecked")
  @Override
  @Nonnull
  public Collection<QuestionnaireEncrypted> assignQuestionnairesWithNotification(
      @Nonnull QuestionnaireTrigger trigger) {

    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      return shell
          .getPracticeGroupParentShell()
          .getQuestionnaireService()
          .assignQuestionnairesWithNotification(trigger);
    }

    QuestionnaireResponse questionnaireResponse =
        questionnaireServiceEncrypted.assignQuestionnairesWithNotification(trigger);

    if (StringUtils.isNotEmpty(questionnaireResponse.getMailingToken())) {
      // The trigger's object id is used as the appointment id to load the recipient patient, so
      // this path expects appointment triggers.
      MailingObject mailingObject =
          constructMailingObject(
              trigger.getObjectId(), questionnaireResponse.getMailingToken());
      shell
          .getBackendProxyFactory()
          .createProxy("Messaging", MailingService.class)
          .sendMessages(Collections.singleton(mailingObject));
    }

    return questionnaireResponse.getQuestionnaireEncrypted();
  }

  /**
   * Returns the byte range from..to of a questionnaire attachment; the range values are passed on
   * unchecked. A practice-group child asks the parent shell's questionnaire service, since the
   * attachment is read through the parent.
   */
  @SuppressWarnings("unchecked")
  @Override
  public byte[] getPartialQuestionnaireAttachmentContent(
      @Nonnull String messageId, @Nonnull String attachmentId, int from, int to, int totalLength) {
    LifePreconditions.checkNotNull(messageId, "The 'messageId' parameter has to be specified.");
    LifePreconditions.checkNotNull(
        attachmentId, "The 'attachmentId' parameter has to be specified.");

    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      return shell
          .getPracticeGroupParentShell()
          .getQuestionnaireService()
          .getPartialQuestionnaireAttachmentContent(messageId, attachmentId, from, to, totalLength);
    }

    // The download service is asked with the service name "Questionnaire"; the message id and
    // attachment id select the content, and keys come from the questionnaire key extractor given
    // in the constructor.
    return downloadService.getPartialDocumentContent(
        "Questionnaire", messageId, from, to, totalLength, attachmentId);
  }

  /**
   * Fetches by id and decrypts; institutionId may be null. Patients send their pseudonym, other
   * users send null.
   */
  @Nonnull
  public Collection<Questionnaire> getQuestionnairesById(
      @Nullable String institutionId, @Nonnull Collection<String> questionnaireIds) {
    byte[] pseudo = null;
    if (shell.getLoginState().getUserType() == UserType.PATIENT) {
      pseudo = shell.getPseudonym(DSS_PROJECT);
    }
    Collection<QuestionnaireEncrypted> questionnairesEncrypted =
        questionnaireServiceEncrypted.getQuestionnairesById(
            institutionId, questionnaireIds, pseudo);
    return QuestionnaireUtils.decryptQuestionnaires(
        questionnairesEncrypted, payloadDecryptor, shell);
  }

  @Nonnull
  public Collection<QuestionnaireTrigger> findQuestionnaireTriggerByObjectIds(
      @Nonnull Collection<String> objectIds) {
    return questionnaireServiceEncrypted.findQuestionnaireTriggerByObjectIds(objectIds);
  }

  /**
   * Throws BadArgumentException for a null trigger even though the parameter is annotated
   * non-null.
   */
  public void assignQuestionnairesOnRequestAppointment(@Nonnull QuestionnaireTrigger trigger) {
    if (trigger == null) {
      throw new BadArgumentException("The trigger should never be null");
    }
    questionnaireServiceEncrypted.assignQuestionnairesOnRequestAppointment(trigger);
  }

  /**
   * Asks the config service for conditions matching the given one and returns the questionnaire
   * template ids they reference. The "isFirstVisit" entry is removed from the caller's flags map
   * before the query and kept as a separate flag, so the filter never carries it. Example of the
   * filtering below: a found condition with isFirstVisit=true is kept only when the caller's flag
   * was true; one with the key mapped to null is skipped; one with false or no key is always kept.
   * Each found condition must carry a non-null flags map.
   */
  public Set<String> findQuestionnaireTemplateIds(
      @Nonnull String institutionId, @Nonnull QuestionnaireCondition condition) {

    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNull(
        condition, "condition must be provided in order to generate the questionnaires");

    // get all the condition
    final Set<String> templateIds = new HashSet<>();
    Boolean isFirstVisitFlag = null;
    final String isFirstVisit = "isFirstVisit";
    if (condition.getFlags() != null && condition.getFlags().containsKey(isFirstVisit)) {
      // remove both reads the flag and takes it out of the map, so the condition object passed in
      // loses the key.
      isFirstVisitFlag = condition.getFlags().remove(isFirstVisit);
    }
    final QuestionnaireConditionFilter filter = new QuestionnaireConditionFilter();
    filter.setInstitutionId(institutionId);
    filter.setPhysicianId(condition.getPhysicianId());
    filter.setAppointmentTypeId(condition.getAppointmentTypeId());
    filter.setAppointmentTypeName(condition.getAppointmentTypeName());
    filter.setFlags(condition.getFlags());

    Collection<QuestionnaireCondition> conditionsFound =
        shell
            .getBackendProxyFactory()
            .createProxy("Questionnaire", QuestionnaireConfigService.class)
            .findQuestionnaireConditionsByFilter(filter);

    // The HashSet removes duplicate template ids when several found conditions point at the same
    // template.
    for (QuestionnaireCondition found : conditionsFound) {
      final Boolean flagFirstVisit = found.getFlags().get(isFirstVisit);
      if (found.getFlags().containsKey(isFirstVisit)
          && flagFirstVisit != null
          && flagFirstVisit) {
        if (isFirstVisitFlag != null && isFirstVisitFlag) {
          templateIds.add(found.getQuestionnaire());
        }
      } else if (found.getFlags().containsKey(isFirstVisit)
          && (!found.getFlags().containsKey(isFirstVisit)
              || flagFirstVisit == null
              || flagFirstVisit)) {
        continue;
      } else {
        templateIds.add(found.getQuestionnaire());
      }
    }
    return templateIds;
  }

  /**
   * Builds one filter per given condition and queries the config service once for all of them,
   * then applies the first-visit filtering. The flags of the first condition, without
   * "isFirstVisit", are used for every filter, so flags of the other conditions are ignored. An
   * empty conditions collection is rejected.
   */
  public Collection<QuestionnaireCondition> findAvailableConditions(
      @Nonnull String institutionId, @Nonnull Collection<QuestionnaireCondition> conditions) {
    // checks
    LifePreconditions.checkNotNull(
        institutionId, "institutionId must be provided in order to generate the questionnaires");
    LifePreconditions.checkNotNullOrEmpty(
        conditions, "conditions must be provided in order to generate the questionnaires");

    // get all the condition

    final Map<String, Boolean> flags = conditions.iterator().next().getFlags();
    Boolean isFirstVisitFlag = null;
    final String isFirstVisit = "isFirstVisit";
    if (flags != null && flags.containsKey(isFirstVisit)) {
      // Removes the key from the first condition's own map; findConditionsForAppointments passes
      // copies, so the caller's flags stay untouched there.
      isFirstVisitFlag = flags.remove(isFirstVisit);
    }

    final Collection<QuestionnaireConditionFilter> filters = new ArrayList<>();
    for (QuestionnaireCondition condition : conditions) {
      QuestionnaireConditionFilter filter = new QuestionnaireConditionFilter();
      filter.setInstitutionId(institutionId);
      filter.setPhysicianId(condition.getPhysicianId());
      filter.setAppointmentTypeId(condition.getAppointmentTypeId());
      filter.setAppointmentTypeName(condition.getAppointmentTypeName());
      filter.setFlags(flags);
      filters.add(filter);
    }

    final Collection<QuestionnaireCondition> conditionsFound =
        shell
            .getBackendProxyFactory()
            .createProxy("Questionnaire", QuestionnaireConfigService.class)
            .findQuestionnaireConditionsByFilters(filters);
    return filterFirstVisitConditions(isFirstVisitFlag, conditionsFound);
  }

  /**
   * Requires at least one of questionnaire ids or object ids, and a pseudo when the caller is a
   * patient; both checks run before any routing. A practice-group child deletes through a fresh
   * backend proxy of the parent shell.
   */
  @Override
  public void deleteQuestionnairesByFilter(@Nonnull QuestionnaireTriggerFilter filter) {
    LifePreconditions.checkNotNull(filter, "filter object must be provided");

    if (CollectionUtils.isEmpty(filter.getQuestionnaireIds())
        && CollectionUtils.isEmpty(filter.getObjectIds())) {
      throw new BadArgumentException("Questionnaire ids or object ids must be provided");
    }
    if (shell.getLoginState().getUserType() == UserType.PATIENT && filter.getPseudo() == null) {
      throw new BadArgumentException("Pseudo must be set when calling this method as a patient");
    }

    if (PracticeGroupShellUtil.isPracticeGroupChild(shell)) {
      shell
          .getPracticeGroupParentShell()
          .getBackendProxyFactory()
          .createProxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class)
          .deleteQuestionnairesByFilter(filter);
    } else {
      questionnaireServiceEncrypted.deleteQuestionnairesByFilter(filter);
    }
  }

  /**
   * Moves triggers of the given type from oldObjectId to newObjectId for the patient identified by
   * pseudo. Every argument must be non-empty and the caller must be a patient, otherwise a
   * precondition check fails before the backend is called.
   */
  @Nullable
  public Collection<QuestionnaireTrigger> reassignObjectToTriggers(
      @Nonnull String oldObjectId,
      @Nonnull String newObjectId,
      @Nonnull QuestionnaireTriggerType type,
      @Nonnull byte[] pseudo) {
    LifePreconditions.checkNotNullOrEmpty(oldObjectId, "oldObjectId must be provided");
    LifePreconditions.checkNotNullOrEmpty(newObjectId, "newObjectId must be provided");
    LifePreconditions.checkNotNullOrEmpty(type, "type must be provided");
    LifePreconditions.checkNotNullOrEmpty(pseudo, "pseudo must be provided");

    LifePreconditions.checkUserType(
        shell.getLoginState().getUserType(),
        UserType.PATIENT,
        "This method should only be called by a patient.");

    return questionnaireServiceEncrypted.reassignObjectToTriggers(
        oldObjectId, newObjectId, type, pseudo);
  }

  /**
   * Batch form of reassignObjectToTriggers: each map key is an old object id and its value the new
   * one, all sent in one backend call. Same patient-only and non-empty checks.
   */
  @Override
  @Nullable
  public Collection<QuestionnaireTrigger> reassignObjectsToTriggers(
      @Nonnull Map<String, String> idsToReassign,
      @Nonnull QuestionnaireTriggerType type,
      @Nonnull byte[] pseudo) {
    LifePreconditions.checkNotNullOrEmpty(idsToReassign, "idsToReassign must be provided");
    LifePreconditions.checkNotNullOrEmpty(type, "type must be provided");
    LifePreconditions.checkNotNullOrEmpty(pseudo, "pseudo must be provided");

    LifePreconditions.checkUserType(
        shell.getLoginState().getUserType(),
        UserType.PATIENT,
        "This method should only be called by a patient.");

    return questionnaireServiceEncrypted.reassignObjectsToTriggers(idsToReassign, type, pseudo);
  }

  @Override
  public String getServiceName() {
    return "LegacyQuestionnaireService";
  }

  /**
   * Turns each appointment into a condition, preferring the internal type and physician ids and
   * falling back to the external ids when the internal one is null; the type name is copied as is.
   * Each condition gets its own copy of the flags, or an empty map when flags is null, so removing
   * "isFirstVisit" later never changes the caller's map.
   */
  private Collection<QuestionnaireCondition> findConditionsForAppointments(
      String institutionId,
      Collection<Appointment> newAppointments,
      Map<String, Boolean> flags) {
    Collection<QuestionnaireCondition> conditions = new ArrayList<>();
    for (Appointment newAppointment : newAppointments) {
      QuestionnaireCondition condition = new QuestionnaireCondition();
      if (flags == null) {
        condition.setFlags(new HashMap<String, Boolean>());
      } else {
        condition.setFlags(new HashMap<>(flags));
      }
      if (newAppointment.getTypeId() == null) {
        condition.setAppointmentTypeId(newAppointment.getTypeExId());
      } else {
        condition.setAppointmentTypeId(newAppointment.getTypeId());
      }

      if (newAppointment.getPhysicianId() == null) {
        condition.setPhysicianId(newAppointment.getPhysicianExId());
      } else {
        condition.setPhysicianId(newAppointment.getPhysicianId());
      }
      condition.setAppointmentTypeName(newAppointment.getType());
      conditions.add(condition);
    }
    return findAvailableConditions(institutionId, conditions);
  }

  /**
   * Pairs each found condition with the template whose id equals the condition's questionnaire id.
   * A condition with no matching template is left out; if several templates share that id, the
   * last one in iteration order wins. Conditions that are equal under QuestionnaireCondition's
   * equals share one map entry.
   */
  private Map<QuestionnaireCondition, QuestionnaireTemplate> groupConditionsAndTemplates(
      Collection<QuestionnaireCondition> foundConditions,
      Collection<QuestionnaireTemplate> templates) {
    Map<QuestionnaireCondition, QuestionnaireTemplate> templatesByCondition = new HashMap<>();
    for (QuestionnaireCondition foundCondition : foundConditions) {
      for (QuestionnaireTemplate template : templates) {
        if (foundCondition.getQuestionnaire().equals(template.getId())) {
          templatesByCondition.put(foundCondition, template);
        }
      }
    }
    return templatesByCondition;
  }

  /**
   * An appointment matches when the condition has a non-empty type id equal to the appointment's
   * internal or external type id, or when the type names are equal and the condition's physician
   * id equals the appointment's internal or external physician id. Example: a condition with type
   * id T1 matches an appointment whose type ex id is T1 even when its internal type id differs.
   */
  private Collection<Appointment> getAppointmentForCondition(
      Collection<Appointment> appointments,
      QuestionnaireCondition condition) {
    Collection<Appointment> result = new ArrayList<>();
    for (Appointment appointment : appointments) {
      if ((StringUtils.isNotEmpty(condition.getAppointmentTypeId())
          && (StringUtils.equals(appointment.getTypeId(), condition.getAppointmentTypeId())
          || StringUtils.equals(appointment.getTypeExId(), condition.getAppointmentTypeId())))
          || (StringUtils.equals(appointment.getType(), condition.getAppointmentTypeName())
          && (StringUtils.equals(appointment.getPhysicianId(), condition.getPhysicianId())
          || StringUtils.equals(
          appointment.getPhysicianExId(),
          condition.getPhysicianId())))) {
        result.add(appointment);
      }
    }
    return result;
  }

  /**
   * Collects the distinct template ids of the found conditions and fetches those templates with
   * the given generation strategy. With no conditions the config service is not called and an
   * empty collection is returned; a null reply is also turned into an empty collection.
   */
  private Collection<QuestionnaireTemplate> getQuestionnaireTemplates(Collection<QuestionnaireCondition> foundConditions, QuestionnaireGenerationStrategy generationStrategy) {
    Set<String> templateIds = new HashSet<>();
    Collection<QuestionnaireTemplate> templates = new ArrayList<>();
    for (QuestionnaireCondition foundCondition : foundConditions) {
      templateIds.add(foundCondition.getQuestionnaire());
    }

    if (!templateIds.isEmpty()) {
      QuestionnaireTemplateFilter filter = new QuestionnaireTemplateFilter();
      filter.setIds(templateIds);
      filter.setQuestionnaireGenerationStrategy(generationStrategy);
      templates =
          shell
              .getBackendProxyFactory()
              .createProxy("Questionnaire", QuestionnaireConfigService.class)
              .getTemplatesByFilter(filter);
    }
    return CollectionUtils.emptyIfNull(templates);
  }

  /**
   * Keeps a found condition flagged isFirstVisit=true only when the caller's flag is true;
   * conditions with the flag false, missing or mapped to null are always kept. Unlike
   * findQuestionnaireTemplateIds, a null-valued key does not drop the condition. Each found
   * condition must carry a non-null flags map.
   */
  @Nonnull
  private Collection<QuestionnaireCondition> filterFirstVisitConditions(
      @Nullable Boolean isFirstVisitFlag, @Nonnull Collection<QuestionnaireCondition> conditionsFound) {

    final Collection<QuestionnaireCondition> results = new ArrayList<>();
    for (QuestionnaireCondition found : conditionsFound) {
      final Boolean flagFirstVisit = found.getFlags().get("isFirstVisit");
      if (flagFirstVisit != null && flagFirstVisit) {
        if (isFirstVisitFlag != null && isFirstVisitFlag) {
          results.add(found);
        }
      } else {
        results.add(found);
      }
    }
    return CollectionUtils.emptyIfNull(results);
  }

  /**
   * Sets patientCgmId as the patient uid on each passed questionnaire, then encrypts it onto a new
   * DTO carrying its status and feature type. An empty input is rejected, so the result always
   * holds one DTO per input questionnaire.
   */
  private Collection<QuestionnaireEncrypted> createEncryptedQuestionnaires(
      @Nonnull Collection<Questionnaire> questionnaires, @Nonnull String patientCgmId) {
    LifePreconditions.checkNotNullOrEmpty(
        questionnaires, "At least one questionnaire must be provided for the encryption.");
    LifePreconditions.checkNotNull(
        patientCgmId, "patientCgmId must be provided in order to encrypt the questionnaires.");

    Collection<QuestionnaireEncrypted> encryptedQuestionnaires = new ArrayList<>();
    for (Questionnaire questionnaire : questionnaires) {
      questionnaire.setPatientUid(patientCgmId);
      QuestionnaireEncrypted encrypted = new QuestionnaireEncrypted();
      encrypted.setStatus(questionnaire.getStatus());
      encrypted.setFeatureType(questionnaire.getFeatureType());
      encryptedQuestionnaires.add(
          QuestionnaireUtils.encryptQuestionnaire(
              questionnaire, encrypted, patientCgmId, payloadDecryptor, shell));
    }
    return CollectionUtils.emptyIfNull(encryptedQuestionnaires);
  }

  /**
   * Counts through the given shell's backend proxy, so the parent shell's count runs with the
   * parent's connection; a null patientId sends a null pseudonym.
   */
  @SuppressWarnings("unchecked")
  private long countRequestSubmittedQuestionnaire(
      Shell shell,
      String institutionId,
      String patientId,
      Collection<QuestionnaireTrigger> triggers) {
    return shell
        .getBackendProxyFactory()
        .createProxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class)
        .getSubmittedQuestionnaireCount(
            institutionId, getPatientPseudonymFromCache(shell, patientId), triggers);
  }

  /**
   * Returns null for a null patientId; otherwise reads the patient's pseudonym through the
   * login-state cache. Both backend proxies are created on every call, since Java evaluates the
   * arguments before the cache is consulted.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  private byte[] getPatientPseudonymFromCache(@Nonnull Shell shell, @Nullable String patientId) {
    if (patientId == null) {
      return null;
    }
    return shell
        .getLoginState()
        .getPatientPseudonymsCache(
            DSS_PROJECT,
            patientId,
            shell
                .getBackendProxyFactory()
                .createProxy("ServiceInformation", ServiceInformationService.class),
            shell
                .getBackendProxyFactory()
                .createProxy("Participant", com.jalmenex.life.participant.api.InstitutionAdminService.class));
  }

  /**
   * Returns an empty list without any backend call when the requesting shell's participant id
   * differs from institutionId; otherwise fetches submitted questionnaires through that shell and
   * decrypts them with that same shell. The requesting shell's participant id must be non-null,
   * since equals is called on it.
   */
  @SuppressWarnings("unchecked")
  private List<Questionnaire> requestSubmittedQuestionnaires(
      Shell requesterShell,
      String institutionId,
      String patientId,
      Collection<QuestionnaireTrigger> triggers) {
    Collection<QuestionnaireEncrypted> questionnaireDTOs;

    if (!requesterShell.getLoginState().getParticipantId().equals(institutionId)) {
      return new ArrayList<>(0);
    }

    questionnaireDTOs =
        requesterShell
            .getBackendProxyFactory()
            .createProxy("Questionnaire", com.jalmenex.life.questionnaire.api.QuestionnaireService.class)
            .getSubmittedQuestionnaires(
                institutionId,
                getPatientPseudonymFromCache(requesterShell, patientId),
                triggers);

    return QuestionnaireUtils.decryptQuestionnaires(
        questionnaireDTOs, payloadDecryptor, requesterShell);
  }

  /**
   * Builds the notification mail for a questionnaire assignment: the appointment is loaded by id,
   * its patient's personal data fill the template, and the LINK variable is set to the placeholder
   * text. Throws BadStateException when the appointment has no patient or the patient has no
   * personal data. The recipient is the patient's id and the institution is the logged-in
   * participant.
   */
  @Nonnull
  private MailingObject constructMailingObject(@Nonnull String appointmentId, @Nonnull String token) {

    Appointment appointment = shell.getAppointmentService().getAppointment(appointmentId);
    Patient patient = appointment.getPatient();

    if (patient != null && patient.getPersonalData() != null) {
      String institutionId = shell.getLoginState().getParticipantId();
      String appId = "ESERVICES_PATIENT_WEB";

      Map<String, FillerEntry> fillerMap =
          FillerHelper.mapPatientFillers(patient.getPersonalData());
      // Added after the patient fillers, so it replaces any LINK entry those fillers might
      // contain.
      fillerMap.put(
          MessagingTemplateVariable.LINK.getValue(), new FillerString(QUESTIONNAIRE_PLACEHOLDER));

      MailingObject mailingObject = new MailingObject();
      mailingObject.setAppId(appId);
      mailingObject.setToken(token);
      mailingObject.setTemplateFillers(fillerMap);
      mailingObject.setRecipientCgmId(patient.getCgmId());
      mailingObject.setInstitutionId(institutionId);
      return mailingObject;
    }
    throw new BadStateException("Patient and/or personal data not found but required");
  }
}
