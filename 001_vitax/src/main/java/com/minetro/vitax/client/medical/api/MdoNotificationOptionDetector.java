package com.minetro.vitax.client.medical.api;

import com.jalmenex.life.client.MdoNotificationOptions;
import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.communication.dto.MessagingTemplateUseCase;
import com.jalmenex.life.phr.MedicalDataUtils;

import java.util.List;

/**
 * {@link MdoNotificationOptionDetector} is a helper to detect the {@link MdoNotificationOptions} for notifications about received {@link MDO}s.
 */
public class MdoNotificationOptionDetector {

  /**
   * Detects the notification options with respect to the specified mdos.
   *
   * @param mdos Mdos to consider on their contents
   * @param isAMK Indicates whether the mdos contains data of AMK service or not
   * @param isGermanPractice Indicates whether the practice of given mdos is a German one or not
   * @param offerFindings Indicates whether the practice offers findings or not
   * @param skipNotification The notification flag which is used if the mdos are not AMK data.
   * @return detected {@link MdoNotificationOptions}
   */
  public static MdoNotificationOptions detect(List<MDO> mdos, boolean isAMK, boolean isGermanPractice, boolean offerFindings, boolean skipNotification) {
    // AMK data always forces the first option to true and adds no target mappings, whatever the
    // other flags say.
    if (isAMK) {
      return new MdoNotificationOptions(true, false, false, false);
    }
    else {
      // Start with default...
      MdoNotificationOptions notificationOptions = new MdoNotificationOptions(skipNotification, false, false, false);
      // ...check for documents...
      if (MedicalDataUtils.containsFindings(mdos)) {
        // Incapacity for work is checked first, so such findings always go to LIFE_APP, even in a
        // practice that offers findings.
        if (MedicalDataUtils.containsIncapacityForWork(mdos)) {
          notificationOptions.addTargetAppIdMapping(MessagingTemplateUseCase.FINDINGS_NOTIFICATION, TargetApp.LIFE_APP.getAppId());
        }
        else if (isGermanPractice && !offerFindings) {
          // A German practice that does not offer findings also sends findings to LIFE_APP; every
          // other case uses E_SERVICES_WEB.
          notificationOptions.addTargetAppIdMapping(MessagingTemplateUseCase.FINDINGS_NOTIFICATION, TargetApp.LIFE_APP.getAppId());
        }
        else {
          notificationOptions.addTargetAppIdMapping(MessagingTemplateUseCase.FINDINGS_NOTIFICATION, TargetApp.E_SERVICES_WEB.getAppId());
        }
      }
      // ...and eRecipe
      if (MedicalDataUtils.containsERezept(mdos)) {
        notificationOptions.addTargetAppIdMapping(MessagingTemplateUseCase.MEDICATION_DATA_NOTIFICATION_E_REZEPT, TargetApp.CLICKDOC_DE.getAppId());
      }
      return notificationOptions;
    }
  }

  /**
   * Maps each notification target to the app id registered with the options.
   */
  enum TargetApp {

    LIFE_APP("com.jalmenex.life.lifeapp"), E_SERVICES_WEB("ESERVICES_PATIENT_WEB"), CLICKDOC_DE("com.cgmlife.patientroom");

    private final String appId;

    TargetApp(String appId) {
      this.appId = appId;
    }

    public String getAppId() {
      return appId;
    }
  }
}
