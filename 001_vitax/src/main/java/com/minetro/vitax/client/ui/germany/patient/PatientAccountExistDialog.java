/*
 * Builds a Swing dialog telling the user that a patient account already exists, offering cancel or
 * a way to identify the patient. Each of the two show methods fills the dialog:
 * showSamePatientExist offers ok and cancel, while showDifferences builds a comparison panel from
 * ComparePatientData and offers identify and cancel, or only cancel. Both replace the root pane,
 * send the window close button to cancel and pack the dialog. The ok and identify actions check
 * the embedded panel's consent and confirmation state before closing with RESULT_IDENTIFY. Set the
 * flag setters before a show method, because the flags are read while panels and headers are
 * built.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHeader;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.util.StringTools;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.UUID;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class PatientAccountExistDialog extends PatientExistDialog {

  //----- constants -------------------------------
  
  private static final long serialVersionUID = -5867366445861892594L;
  
  /**
   * Result codes passed to setResult: cancel and window closing give RESULT_CANCEL, while ok and
   * identify give RESULT_IDENTIFY once their checks pass.
   */
  public static final int RESULT_CANCEL = 0;
  public static final int RESULT_IDENTIFY = 1;

  //----- members ---------------------------------
  
  private String btnIdentifyName;
  /**
   * Set only by showDifferences and stays null otherwise; identify skips its consent check while
   * it is null.
   */
  private PatientAccountExistDifferencesUI patientAccountExistDifferencesUI = null;
  /**
   * Set only by showSamePatientExist; ok skips its consent check while it is null.
   */
  private PatientAccountExistsUI patientAccountExistsUI = null;
  /**
   * Switches the title and header keys in showDifferences and is passed on to the differences
   * panel.
   */
  private boolean showOnlyServerData = false;
  /**
   * Read when the panels are built and when the header key gets its WithoutConsent prefix;
   * showDifferences clears it when identifying is not allowed.
   */
  private boolean showConsentDialog = false;
  private boolean showConfirmationDialog = false;
  /**
   * When true, identifying is offered whatever the comparison result says.
   */
  private boolean forcedIdentify = false;
  private String featureName = null;
  
  //----- constructors ----------------------------
  
  public PatientAccountExistDialog(UUID institutionUid, String primaryHcpSystem, DssProject project, Patient patientLocalData) {
    this(institutionUid, primaryHcpSystem, project, patientLocalData, null);
  }
  
  /**
   * A null button name falls back to "identify", the name of the identify action method below.
   */
  public PatientAccountExistDialog(UUID institutionUid, String primaryHcpSystem, DssProject project, Patient patientLocalData, String btnIdentifyName) {
    super(institutionUid, primaryHcpSystem, project, patientLocalData);
    this.btnIdentifyName = btnIdentifyName;
    
    if (this.btnIdentifyName == null) {
      this.btnIdentifyName = "identify";
    }
  }
  
  @Override
  public void showSamePatientExist() {
    this.setWindowIcon(getProject());
    
    VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getProject(), null, getFeatureName());
    this.setTitle(html.replacePlaceholders(this.getResMap().getString("Window.title")));
    
    // This pane carries ok and cancel buttons, and both default actions are set to cancel.
    VxRootPane rootPane = new VxRootPane(this, false, "ok", "cancel");
    rootPane.setDefaultActions("cancel", "cancel");
    
    // The panel receives the current confirmation and consent flags, so set them before this
    // method runs.
    this.setPatientAccountExistsUI(this.createPatientAccountExistsUI(rootPane));
    this.getPatientAccountExistsUI().createPanel();
    rootPane.add(getPatientAccountExistsUI());
    rootPane.setHtml(html);
    
    rootPane.setHeader(this.getClass(), "HeaderSamePatient", getProject(), getPatientLocalData().getEmail());
    
    this.setRootPane(rootPane);
    // Closing the window does not dispose the dialog directly; the listener routes it through
    // cancel, so the result is RESULT_CANCEL.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      
      @Override
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    
    this.setResizable(true);
    this.pack();
  }
  
  protected PatientAccountExistsUI createPatientAccountExistsUI(VxRootPane rootPane) {
    return new PatientAccountExistsUI(rootPane.getBindingGroup(),
                                      getPrimaryHcpSystem(),
                                      getProject(),
                                      getInstitutionUid(),
                                      getPatientLocalData(),
                                      this.isShowConfirmationDialog(),
                                      this.isShowConsentDialog());
  }
  
  @Override
  public void showDifferences(ComparePatientData comparePatientData) {
    this.setWindowIcon(getProject());
    
    VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getProject(), null, getFeatureName());
    String title = "Window.title";
    
    if (this.isShowOnlyServerData()) {
      title = "WindowIdentifiedMode.title";
    }
    
    this.setTitle(html.replacePlaceholders(this.getResMap().getString(title)));
    
    VxRootPane rootPane = null;
    boolean hasEqualPatientData = comparePatientData.isEquals();

    // Either forcedIdentify or the comparison's own verdict makes the identify button available.
    boolean isIdentifyAble = this.isIdentifyAllowed(comparePatientData);
    
    if (isIdentifyAble) {
      String addButtonIdentify = this.getBtnIdentifyName();
      
      rootPane = new VxRootPane(this, false, addButtonIdentify, "cancel");
    } else {
      // Clearing both flags here changes the dialog's state for good: the panel from createUI and
      // the header key below both see consent as off.
      this.setShowConsentDialog(false);
      this.setShowConfirmationDialog(false);
      rootPane = new VxRootPane(this, false, "cancel");
    }
    
    rootPane.setDefaultActions(this.getBtnIdentifyName(), "cancel");
    
    this.setPatientAccountExistDifferencesUI(this.createUI(rootPane.getBindingGroup(), comparePatientData));
    rootPane.add(this.getPatientAccountExistDifferencesUI());
    rootPane.setHtml(html);

    // Header key built in layers. For example, not server-only, identify allowed, equal data,
    // email check ignored and consent off give "HeaderIdentify", then "HeaderEqualData", then
    // "WithoutLifeKeyHeaderEqualData", then "WithoutConsentWithoutLifeKeyHeaderEqualData".
    String property = "Header";
    
    if (this.isShowOnlyServerData()) {
      property = "HeaderIdentifiedMode";
    } else {
      if (isIdentifyAble) {
        property = "HeaderIdentify";
      }
      
      // Equal data takes precedence over the identify header because it is checked last.
      if (hasEqualPatientData) {
        property = "HeaderEqualData";
      }
    }
    
    if (comparePatientData.isIgnoreEmailCheck()) {
      property = "WithoutLifeKey" + property;
    }
    
    if (!this.isShowConsentDialog()) {
      property = "WithoutConsent" + property;
    }
    
    rootPane.setHeader(this.getClass(), property, getProject(), this.getClaim(comparePatientData));
    
    this.changeHeaderProperties(rootPane.getHeader());
    
    this.setRootPane(rootPane);
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      
      @Override
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    
    this.setResizable(true);
    this.pack();
  }

  /**
   * Hook for subclasses: sets the title to bold 13 point and the description to plain 12 point,
   * both derived from their current fonts.
   */
  protected void changeHeaderProperties(VxHeader header) {
    header.getTitle().setAlignment(1);
    header.getTitle().setFont(header.getTitle().getFont().deriveFont(Font.BOLD, 13));
    header.getDescription().setAlignment(1);
    header.getDescription().setFont(header.getDescription().getFont().deriveFont(Font.PLAIN, 12));
  }
  
  /**
   * The local patient's email is passed to the header; subclasses may supply another value.
   */
  protected String getClaim(ComparePatientData comparePatientData) {
    return comparePatientData.getLocalPatientData().getEmail();
  }
  
  /**
   * Also decides which buttons showDifferences creates and whether the consent flags are cleared.
   */
  protected boolean isIdentifyAllowed(ComparePatientData comparePatientData) {
    return this.isForcedIdentify() || comparePatientData.isIdentifyAllowed();
  }
  
  @Action
  public void cancel() {
    this.setResult(RESULT_CANCEL);
    
    this.dispose();
  }
  
  /**
   * Second action name that only delegates to identify, so a button bound to either name behaves
   * the same.
   */
  @Action
  public void identity() {
    this.identify();
  }
  
  @Action
  public void identify() {
    // The dialog stays open when a differences panel exists and either consent or confirmation is
    // missing. Only the first validation message is shown, and if the list is empty the method
    // still returns without setting a result.
    if ((this.getPatientAccountExistDifferencesUI() != null) &&
        ((!this.getPatientAccountExistDifferencesUI().isPatientConsentPresent()) ||
         (!this.getPatientAccountExistDifferencesUI().isConfirmationPresent()))) {
      List<String> validateMsg = this.getPatientAccountExistDifferencesUI().validateData();
      
      if (!validateMsg.isEmpty()) {
        JOptionPane.showMessageDialog(null, 
                                      validateMsg.get(0), 
                                      "Info...", 
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      return;
    }

    this.setResult(RESULT_IDENTIFY);
    
    this.dispose();
  }

  @Action
  public void ok() {
    // Same check as identify but against the same-patient panel; it stays open with at most the
    // first validation message.
    if ((this.getPatientAccountExistsUI() != null) && ((!this.getPatientAccountExistsUI().isPatientConsentPresent()) || (!this.getPatientAccountExistsUI().isConfirmationPresent()))) {
      List<String> validateMsg = this.getPatientAccountExistsUI().validateData();
      
      if (!validateMsg.isEmpty()) {
        JOptionPane.showMessageDialog(null, 
                                      validateMsg.get(0), 
                                      "Info...", 
                                      JOptionPane.INFORMATION_MESSAGE);
      }

      return;
    }

    this.setResult(RESULT_IDENTIFY);
    
    this.dispose();
  }
  
  //----- setter & getter members ---------------------------------------------------
  
  public void setShowOnlyServerData(boolean showOnlyServerData) {
    this.showOnlyServerData = showOnlyServerData;
  }
  
  public boolean isShowOnlyServerData() {
    return this.showOnlyServerData;
  }
  
  public boolean isShowConsentDialog() {
    return this.showConsentDialog;
  }
  
  public void setShowConsentDialog(boolean showConsentDialog) {
    this.showConsentDialog = showConsentDialog;
  }
  
  public boolean isForcedIdentify() {
    return forcedIdentify;
  }
  
  public void setForcedIdentify(boolean forcedIdentify) {
    this.forcedIdentify = forcedIdentify;
  }
 
  protected void setPatientAccountExistDifferencesUI(PatientAccountExistDifferencesUI patientAccountExistDifferencesUI) {
    this.patientAccountExistDifferencesUI = patientAccountExistDifferencesUI;
  }
  
  protected PatientAccountExistDifferencesUI getPatientAccountExistDifferencesUI() {
    return this.patientAccountExistDifferencesUI;
  }
  
  protected PatientAccountExistDifferencesUI createUI(BindingGroup bg, ComparePatientData comparePatientData) {
    return new PatientAccountExistDifferencesUI(bg, getPrimaryHcpSystem(), getProject(), comparePatientData, getInstitutionUid(), this.isShowOnlyServerData(), this.isShowConsentDialog());
  }
  
  /**
   * Intentionally shows nothing; subclasses may override it.
   */
  public void showMessageRetryConfirmationEmail() {
  }
  
  /**
   * The resource text is formatted with the patient's full name and email, its placeholders are
   * replaced, and it is wrapped as HTML before it is shown over this dialog.
   */
  public void showMessageRequestAccessWriteEmail() {
    ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(getClass());
    VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getProject());
    
    JOptionPane.showMessageDialog(this, html.createHtmlString(html.replacePlaceholders(StringTools.formatMessage(resourceMap.getString("messageRequestAccessRightsEmail.text"), getPatientLocalData().getFullName(), getPatientLocalData().getEmail())), false), html.replacePlaceholders(resourceMap.getString("messageRequestAccessRightsEmail.title")), JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Passed to VxHtmlTools by both show methods to fill placeholders in titles, so set it before
   * showing.
   */
  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  public boolean isShowConfirmationDialog() {
    return showConfirmationDialog;
  }

  public void setShowConfirmationDialog(boolean showConfirmationDialog) {
    this.showConfirmationDialog = showConfirmationDialog;
  }
  
  public PatientAccountExistsUI  getPatientAccountExistsUI() {
    return patientAccountExistsUI;
  }
  
  public void setPatientAccountExistsUI(PatientAccountExistsUI patientAccountExistsUI) {
    this.patientAccountExistsUI = patientAccountExistsUI;
  }
  
  public String getBtnIdentifyName() {
    return btnIdentifyName;
  }
  
}
