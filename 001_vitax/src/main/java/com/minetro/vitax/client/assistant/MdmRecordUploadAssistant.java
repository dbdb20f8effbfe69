/*
 * Builds a one-panel assistant that shows an MDM record form for a patient and, when the user
 * continues, hands an upload of that record to a central background task. The patient decides both
 * the record service and the upload task. With a vx patient uid, the patient-based variants are
 * used; without one, the ad-hoc variants are used, and only the ad-hoc task receives the aisToken.
 * The id of the started task is kept on the assistant so the caller can follow the upload after
 * the panel action has run.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.tasks.AdHocMdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.MdoUploadTaskWithFeedback;
import com.minetro.vitax.client.tasks.SimplifyMdoUploadTask;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.MdmRecordDataUI;

import java.awt.Dimension;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class MdmRecordUploadAssistant extends VxAssistant {

  private static final long serialVersionUID = -3603770799716990831L;
  /**
   * Null until the continue action has submitted the upload task.
   */
  private String backgroundTaskId = null;

  public MdmRecordUploadAssistant(final DssProject network, String primaryHcpSystem, final Institution institution,
      final User user, final Patient patient,
      final MdmRecordData medicalData, boolean completeMedicalData, final TransmissionUnit transmissionUnit,
      final boolean inPatient,
      final boolean allowUnsignedUpload, final boolean skipNotification,
      final String hostName, final String callReference, final boolean readOnly, final String aisToken) {
    super(new VxHtmlTools(primaryHcpSystem, network), network);
    ResourceMap resMap = Application.getInstance().getContext().getResourceMap(getClass());
    final String panelId = "signData";
    // Replaces the continue button label with the "signAndDispatch.text" resource of this class.
    VxAssistantPanel data = new VxAssistantPanel(network, panelId) {
      @Override
      public String getContinueName() {
        return resMap.getString("signAndDispatch.text");
      }
    };
    MdmRecordService mdmRecordService;
    // If a uid is present, the service is addressed by institution and patient uid; otherwise the
    // Patient object itself is passed.
    if (patient.getVxPatientUid() != null) {
      mdmRecordService = new MdmRecordService(institution.getVxInstitutionUid(), patient.getVxPatientUid());
    } else {
      mdmRecordService = new MdmRecordService(institution.getVxInstitutionUid(), patient);
    }
    VxForm medicalDataUI = new MdmRecordDataUI(data.getBindingGroup(), mdmRecordService, medicalData,
        network, readOnly);
    data.setContent(medicalDataUI);

    data.addAction(new VxAssistantPanelAction() {
      @Override
      public String execute(VxAssistantPanel source) {
        SimplifyMdoUploadTask mdoUploadTask;
        if (patient.getVxPatientUid() != null) {
          mdoUploadTask = new MdoUploadTaskWithFeedback(network,
              institution.getVxInstitutionUid(), user, patient,
              medicalData, inPatient, allowUnsignedUpload,
              skipNotification, transmissionUnit, hostName, callReference, readOnly);
        } else {
          mdoUploadTask = new AdHocMdoUploadTaskWithFeedback(network,
              institution.getVxInstitutionUid(), medicalData,
              patient,
              inPatient, allowUnsignedUpload,
              skipNotification, transmissionUnit, hostName, callReference, readOnly, aisToken);
        }
        // The returned task id is the only handle the caller gets to the upload, so it is stored
        // before the action returns.
        String taskId = ClientAPI.performCentralBackgroundTask(mdoUploadTask);
        setBackgroundTaskId(taskId);
        return null;
      }
    });

    add(data);
    pack();
    setPreferredSize(new Dimension(800, 550));
  }

  public String getBackgroundTaskId() {
    return backgroundTaskId;
  }

  public void setBackgroundTaskId(String backgroundTaskId) {
    this.backgroundTaskId = backgroundTaskId;
  }

}
