package com.jalmenex.life.client.util;

import com.jalmenex.life.appstore.api.AppService;
import com.jalmenex.life.client.MdoNotificationOptions;
import com.jalmenex.life.client.Shell;
import com.jalmenex.life.common.dto.UserType;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.communication.dto.EmailAddress;
import com.jalmenex.life.communication.dto.MessagingTemplateUseCase;
import com.jalmenex.life.communication.dto.MessagingTemplateVariable;
import com.jalmenex.life.communication.dto.Template;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.medicaldata.dto.MdoReceipt;
import com.jalmenex.life.messaging.api.MailingService;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.messaging.dto.FillerString;
import com.jalmenex.life.messaging.dto.MailingObject;
import com.jalmenex.life.messaging.helper.FillerHelper;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Telecom;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends e-mail notifications about created or updated mdos to a patient. It holds the options and
 * receipts of the latest sendMdoNotifications call in fields, so one call's state is visible to
 * the helper methods.
 */
public class MdoNotificationService {
  /**
   * Key of the app property holding the redirect Url used in findings notifications.
   */
  public static final String FINDINGS_NOTIFICATION_REDIRECT_URL = "FINDINGS_NOTIFICATION_REDIRECT_URL";

  private static final Logger logger = LoggerFactory.getLogger(MdoNotificationService.class);

  private final Shell practiceShell;
  private MdoNotificationOptions mdoNotificationOptions;
  private List<MdoReceipt> receipts;

  public MdoNotificationService(@Nonnull Shell practiceShell) {
    this.practiceShell = practiceShell;
  }

  /**
   * Matches case-insensitively, so a created type "core.prescription.erezept" still matches
   * "core.prescription.ERezept". Returns false if either collection is empty.
   */
  private static boolean containsStringEntry(Set<String> setToEvaluate, List<String> searchTerms) {
    for (String termToEvaluate : setToEvaluate) {
      for (String searchTerm : searchTerms) {
        if (termToEvaluate.equalsIgnoreCase(searchTerm)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Send medication plan, medication data and findings notifications based on the given parameters.
   *
   * @param typesOfCreatedMdos optional list of created mdo types
   * @param typesOfUpdatedMdos optional list of updated mdo types, ignored if only new mdos should be notified
   */
  public void sendMdoNotifications(
      @Nonnull MdoNotificationOptions mdoNotificationOptions,
      @Nullable List<String> typesOfCreatedMdos,
      @Nullable List<String> typesOfUpdatedMdos,
      @Nonnull String recipient,
      @Nonnull List<MdoReceipt> receipts) {
    // Stored so that sendMdoNotification and getMatchingTemplate can read them without passing
    // them along.
    this.mdoNotificationOptions = mdoNotificationOptions;
    this.receipts = receipts;

    boolean isPractice = UserType.PRACTICE.equals(practiceShell.getLoginState().getUserType());
    boolean skipAllNotifications = mdoNotificationOptions.isSkipAllNotifications();
    boolean emptyRecipient = StringUtils.isEmpty(recipient);

    // Only a practice login with a non-empty recipient and without skipAllNotifications sends
    // anything.
    if (!isPractice || skipAllNotifications || emptyRecipient) {
      return; // Nothing to do here
    }

    // determine if and what notification should be sent based on the current arguments
    Set<String> mdoNotificationTypes =
        determineMdoTypeNotificationList(typesOfCreatedMdos, typesOfUpdatedMdos,
            mdoNotificationOptions.isSkipAllExceptNew());
    // The three notifications are checked independently, so one call can send up to three e-mails.
    if (!mdoNotificationOptions.isSkipMedicationPlanNotification()
        && shouldSendMedicationPlanNotification(mdoNotificationTypes, recipient)) {
      sendMdoNotification(recipient, MessagingTemplateUseCase.MEDICATION_PLAN_NOTIFICATION);
    }
    if (!mdoNotificationOptions.isSkipFindingsNotification()
        && containsStringEntry(mdoNotificationTypes, MdoTypeMapping.getFindingsTypes())) {
      sendMdoNotification(recipient, MessagingTemplateUseCase.FINDINGS_NOTIFICATION);
    }
    // Unlike the other two, this notification has no skip option of its own; only
    // skipAllNotifications suppresses it.
    if (containsStringEntry(mdoNotificationTypes, MdoTypeMapping.getERezeptTypes())) {
      sendMdoNotification(recipient, MessagingTemplateUseCase.MEDICATION_DATA_NOTIFICATION_E_REZEPT);
    }
  }

  /**
   * Determine a set of mdo types that may contain a notification.
   *
   * @param createdMdoTypes optional list of created mdo type
   * @param updatedMdoTypes optional list of updated mdo types
   * @param onlySendNotificationsForNew if <code>true</code>, the updated mdo types are ignored
   * @return set of possible mdo types
   */
  @Nonnull
  private Set<String> determineMdoTypeNotificationList(
      @Nullable List<String> createdMdoTypes,
      @Nullable List<String> updatedMdoTypes,
      boolean onlySendNotificationsForNew) {
    // A null list counts as empty, and duplicate types collapse in the set.
    Set<String> createdMdoTypeList = createdMdoTypes == null ? new HashSet<>() : new HashSet<>(createdMdoTypes);
    Set<String> updatedMdoTypeList = (onlySendNotificationsForNew || updatedMdoTypes == null) ? new HashSet<>()
        : new HashSet<>(updatedMdoTypes);
    return combine(createdMdoTypeList, updatedMdoTypeList);
  }

  /**
   * Combine the given sets by taking all MDO type strings.
   *
   * @return Combined set
   */
  @Nonnull
  private Set<String> combine(@Nonnull Set<String> set1, @Nonnull Set<String> set2) {
    // Builds a new set, so neither input set is changed.
    Set<String> strings = new HashSet<>();
    strings.addAll(set1);
    strings.addAll(set2);
    return strings;
  }

  /**
   * Determine the messaging template for the given useCase.
   *
   * @param useCase messaging template use case
   * @return matching template
   * @throws BadStateException if no template for the use case is included
   */
  @Nonnull
  private Template getMatchingTemplate(@Nonnull List<MdoReceipt> receipts, @Nonnull MessagingTemplateUseCase useCase) {
    // Only the first receipt's templates are used. An empty receipts list makes get(0) throw
    // IndexOutOfBoundsException.
    Map<MessagingTemplateUseCase, Template> templates = receipts.get(0).getTemplates();
    if (templates.isEmpty() || !templates.containsKey(useCase)) {
      throw new BadStateException("Unable to send notification, no messaging template added for the receipt");
    }
    return templates.get(useCase);
  }

  /**
   * Determines if the mdo type list contains a types considered to create the medication plan as well as if the
   * participantId is associated to the required services.
   *
   * @param mdoTypeList        mdo types for which a notification should be send
   * @param participantId      recipient's id
   * @return <code>true</code> if the medication plan can be displayed to the recipient, otherwise <code>false</code>
   */
  private boolean shouldSendMedicationPlanNotification(@Nonnull Set<String> mdoTypeList, @Nonnull String participantId) {
    // This if statement ensures, that the participantId is not queried,
    // if it isn't needed
    if (!containsStringEntry(mdoTypeList, MdoTypeMapping.getMedicationPlanTypes())) {
      return false; // no medication plan type contained
    }

    // the user needs one of the following services
    List<String> services = Arrays.asList("MYLIFEACCOUNT", "LIFEESERVICES", "DTL");

    // retrieve service status list for the participant id
    List<ServiceStatus> serviceStatuses =
        practiceShell.getContractService().getServiceStatusList(participantId, ParticipantType.PATIENT);

    // and check, if one of the given services is enabled
    for (ServiceStatus serviceStatus : serviceStatuses) {
      // Any listed status whose identifier equals one of the three names is enough. The comparison
      // is case-sensitive, and no other field of the status is checked.
      if (services.contains(serviceStatus.getService().getIdentifier())) {
        return true;
      }
    }

    return false;
  }

  /**
   * Try to find an app link for the given app and tenant.
   *
   * @param targetAppId optional id of the target app
   * @return App Url or <code>null</code>
   */
  @Nullable
  private String determineAppLink(@Nullable String targetAppId) {
    if (StringUtils.isNotEmpty(targetAppId)) {
      return buildAppUrlByAppId(targetAppId);
    } else {
      // Without a target app id, every use case falls back to the
      // FINDINGS_NOTIFICATION_REDIRECT_URL property of the current app, not only findings.
      return practiceShell.getBackendProxyFactory().createProxy("AppStore", AppService.class).findAppProperty(
          FINDINGS_NOTIFICATION_REDIRECT_URL, practiceShell.getAppId(), practiceShell.getAppPlatform(),
          practiceShell.getAppVersion());
    }
  }

  /**
   * Create the app Url by the given app-id.
   *
   * @param appId id of the app
   * @return Url of the app
   */
  @Nullable
  private String buildAppUrlByAppId(@Nonnull String appId) {
    String serverName = practiceShell.getServiceInformationService().getCustomization(null, null).getServerName();
    // Case-insensitive substring test, so "MyEServicesApp" also counts as e-services.
    boolean isEServices = appId.toLowerCase().contains("eservices");
    String institutionId = practiceShell.getLoginState().getParticipantId();
    String appPlatform = "HTML5";
    // E-services are reached via a token url
    if (isEServices) {
      return practiceShell.getTemplateService().createTokenUrl(institutionId, null,
          serverName, "MedicalData", appId, appPlatform, null, null);
    } else {
      return practiceShell.getBackendProxyFactory().createProxy("AppStore", AppService.class)
          .findAppUrl(appId, appPlatform, null, null);
    }
  }

  /**
   * Send an email notification for the given messaging template use case.
   */
  private void sendMdoNotification(@Nonnull String recipientCgmId,
      @Nonnull MessagingTemplateUseCase messagingTemplateUseCase) {
    // Check messaging template and replacement keys to send an email notification
    String targetAppId = mdoNotificationOptions.getTargetAppIdMapping().get(messagingTemplateUseCase);
    // The link is resolved before the template is looked up. A missing template therefore only
    // throws after the app store or token service has been called.
    String appLink = determineAppLink(targetAppId);
    // A use case that allows the LINK variable is skipped entirely when no link can be built,
    // rather than sending an e-mail with an empty link.
    boolean needsLink = messagingTemplateUseCase.getAllowedVariables().contains(MessagingTemplateVariable.LINK);
    if (needsLink && (StringUtils.isEmpty(appLink))) {
      logger.debug(
          "No mdo notification email could be sent, because no link could be created for the messaging template use "
              + "case '{}'.",
          messagingTemplateUseCase);
      return;
    }

    // Prepare messaging templates
    Patient patient = practiceShell.getParticipantLookupService().getPatient(recipientCgmId);
    Map<String, FillerEntry> fillerMap = FillerHelper.mapPatientFillers(patient.getPersonalData());

    // Add app link if needed
    if (StringUtils.isNotEmpty(appLink)) {
      // The link is added whenever one exists, even if the use case does not list LINK among its
      // allowed variables.
      fillerMap.put(MessagingTemplateVariable.LINK.getValue(), new FillerString(appLink));
    }

    // Send the Email
    MailingObject mailingObject = new MailingObject();
    // Throws BadStateException if the first receipt has no template for this use case, and then no
    // e-mail is sent.
    mailingObject.setToken(getMatchingTemplate(receipts, messagingTemplateUseCase).getToken());
    mailingObject.setLocale(determinePatientLocale(patient).toString());
    mailingObject.setTemplateFillers(fillerMap);
    EmailAddress emailAddress = new EmailAddress();
    emailAddress.setAddress(determinePatientEmail(patient));
    // With no e-mail telecom, the recipient stays null and only recipientCgmId identifies the
    // patient.
    mailingObject.setRecipient(emailAddress.getAddress() != null ? emailAddress : null);
    mailingObject.setRecipientCgmId(recipientCgmId);

    practiceShell.getBackendProxyFactory().createProxy("Messaging", MailingService.class)
        .sendMessages(Collections.singleton(mailingObject));
  }

  /**
   * Determine the preferred patient locale by checking the country code of the patient and the first Locale matching
   * the country.
   *
   * @return Patient Locale
   */
  private Locale determinePatientLocale(@Nonnull Patient patient) {
    // Picks the first available JVM locale whose string form ends in "_" plus the country code.
    // For example, code "DE" matches a locale printed as "de_DE".
    Locale locale = null;
    if (patient.getPersonalData() != null && patient.getPersonalData().getAddress() != null
        && patient.getPersonalData().getAddress().getCountry() != null && StringUtils
        .isNotEmpty(patient.getPersonalData().getAddress().getCountry().getCode())) {
      for (Locale availableLocale : Locale.getAvailableLocales()) {
        if (availableLocale.toString().endsWith(
            "_" + patient.getPersonalData().getAddress().getCountry().getCode())) {
          locale = availableLocale;
          break;
        }
      }
    }
    if (locale == null) {
      // The shell locale must have the form language_country. For example, "de_DE" gives language
      // "de" and country "DE"; without an underscore, defaultLocale[1] throws
      // ArrayIndexOutOfBoundsException.
      String[] defaultLocale = practiceShell.getLocale().split("_");
      locale = new Locale(defaultLocale[0], defaultLocale[1]);
    }
    return locale;
  }

  /**
   * Determine the email address of the given patient.
   *
   * @return Email address
   */
  @Nullable
  private String determinePatientEmail(@Nonnull Patient patient) {
    // Returns the first telecom whose type code equals "EMAIL", compared case-sensitively.
    for (Telecom telecom : patient.getPersonalData().getTelecoms()) {
      if (telecom.getType().getCode().equals("EMAIL")) {
        return telecom.getTelecomData();
      }
    }
    return null;
  }
}
