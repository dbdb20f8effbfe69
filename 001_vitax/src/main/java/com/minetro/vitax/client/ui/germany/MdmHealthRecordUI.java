/*
 * Shows a patient's medical record entries and, for the current selection, decides which of
 * delete, preview and export apply. Each enable method runs its own test over the selected
 * entries, then updates its button's enabled state and label. Export first refills the shared cart
 * with the entries that pass the export test, may ask the user to confirm entries that already
 * have a status, and then pushes the cart through DpForeignMedicalDataHandler. createView builds
 * the record view and registers this panel as its selection listener. The forceOwnMdos setting,
 * read once from client configuration, widens the export test and is also passed to the view.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.MdoStatus;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataHandler;
import com.minetro.vitax.client.data.docportal.handler.DpForeignMedicalDataResultHandler;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.db.MdoStatusDao;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.medical.data.IMdmAttachmentRecord;
import com.minetro.vitax.client.medical.data.IMdmRecord;
import com.minetro.vitax.client.ui.IMdmRecordView;
import com.minetro.vitax.client.ui.IMdoView;
import com.minetro.vitax.client.ui.MdmRecordList;
import com.minetro.vitax.client.ui.Table;
import com.minetro.vitax.client.ui.germany.views.MdmRecordView;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.gui.GUI;
import com.minetro.vitax.gui.OptionPane;
import com.minetro.vitax.util.StringTools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmHealthRecordUI extends HealthRecordUI {
  private static final long serialVersionUID = 9004432843571439049L;
  private static final Logger log = LoggerFactory.getLogger(MdmHealthRecordUI.class);
  private final MdmRecordData mdoCart;
  private final MdmRecordService healthRecordService;
  /**
   * True only when the client option "forceOwnMdos" equals "true", ignoring case; any other value,
   * or no value, gives false.
   */
  private final boolean forceOwnMdos;

  public MdmHealthRecordUI(String primarySystem, UUID institution,
      MdmRecordService healthRecordService, MdmRecordData mdoCart,
      List<DssProject> networks, String selectNetwork,
      Map<String, DpPropertyDescription> supportedMdoTypes) {
    super(primarySystem, institution, healthRecordService.getPatient(), networks,
        supportedMdoTypes);
    this.mdoCart = mdoCart;
    this.healthRecordService = healthRecordService;
    forceOwnMdos = "true".equalsIgnoreCase(VxClient
        .getClientConfigOption("Client", "forceOwnMdos"));
    // healthRecordService and forceOwnMdos are assigned before showFrame is called, and createView
    // reads both of them.
    showFrame(selectNetwork);
  }

  @Override
  protected void enableButtons() {
    enableExportButton();
    enableDeleteButton();
    enablePreviewButton();
  }

  @Override
  protected void enableExportButton() {
    if (getExportButton() != null && getCurrentMdoView() != null) {
      Collection<MDO> selectedMdos = ((IMdmRecordView) getCurrentMdoView())
          .getSelectedMdos();
      // Counts the selected entries that pass the export test; the label reflects that count, e.g.
      // 3 selected with 2 exportable enables the button with the text for 2.
      int counter = 0;
      if (CollectionUtils.isNotEmpty(selectedMdos)) {
        for (MDO medical : selectedMdos) {
          if (isAllowedForExport(medical))
            ++counter;
        }
      }
      boolean enable = counter > 0;
      // setEnabled is called only when the state actually changes.
      if (enable != getExportButton().isEnabled())
        getExportButton().setEnabled(enable);
      getExportButton().setText(getExportButtonText(counter));
    }
  }

  /**
   * To be exportable, an entry needs an IMdmRecord value, a non-empty creator and a supported
   * type. It must also come from another institution, unless forceOwnMdos is set: with
   * forceOwnMdos false, an entry whose creator equals this institution's UUID string is rejected.
   */
  private boolean isAllowedForExport(MDO medical) {
    if (medical.getValue() != null && medical.getValue() instanceof IMdmRecord
        && !StringTools.isEmpty(medical.getCreator())
        && isPartOfSupportedMdoTypes(medical)) {
      if (forceOwnMdos
          || !medical.getCreator().equals(getInstitution().toString())) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void enableDeleteButton() {
    if (getDeleteButton() != null && getCurrentMdoView() != null) {
      Collection<MDO> selectedMdos = ((IMdmRecordView) getCurrentMdoView())
          .getSelectedMdos();
      // Same counting as the export button, here over the entries that may be deleted.
      int counter = 0;
      if (CollectionUtils.isNotEmpty(selectedMdos)) {
        for (MDO medical : selectedMdos) {
          if (isAllowed2Delete(medical))
            ++counter;
        }
      }
      boolean enable = counter > 0;
      if (enable != getDeleteButton().isEnabled())
        getDeleteButton().setEnabled(enable);
      getDeleteButton().setText(getDeleteButtonText(counter));
    }
  }

  /**
   * Only entries created by this institution are deletable, so with forceOwnMdos false the delete
   * test and the export test never accept the same entry.
   */
  private boolean isAllowed2Delete(MDO medical) {
    if (medical.getValue() != null && medical.getValue() instanceof IMdmRecord
        && StringUtils.isNotEmpty(medical.getCreator())) {
      if (medical.getCreator().equals(getInstitution().toString()))
        return true;
    }
    return false;
  }

  @Override
  protected void enablePreviewButton() {
    if (getPreviewButton() != null && getCurrentMdoView() != null) {
      // Preview needs just one previewable entry, so the loop stops at the first match, and the
      // label carries no count.
      boolean enable = false;
      Collection<MDO> selectedMdos = ((IMdmRecordView) getCurrentMdoView())
          .getSelectedMdos();
      if (CollectionUtils.isNotEmpty(selectedMdos)) {
        for (MDO medical : selectedMdos) {
          if (canPreview(medical)) {
            enable = true;
            break;
          }
        }
      }
      if (enable != getPreviewButton().isEnabled())
        getPreviewButton().setEnabled(enable);
      getPreviewButton().setText(getPreviewButtonText());
    }
  }

  /**
   * An entry can be previewed if it is an attachment that holds a document, or if the current view
   * finds an external viewer for it; an entry with a null value never can.
   */
  private boolean canPreview(MDO medical) {
    if (medical.getValue() != null) {
      if (medical.getValue() instanceof IMdmAttachmentRecord
          && ((IMdmAttachmentRecord) medical.getValue()).containsDocument()) {
        return true;
      } else if (((IMdmRecordView) getCurrentMdoView())
          .findFirstExternalViewerForMdo(medical) != null) {
        return true;
      }
    }
    return false;
  }

  /**
   * The entry type is lowercased before the lookup, so the map keys must be lowercase, e.g. type
   * "Lab" looks up key "lab".
   */
  private boolean isPartOfSupportedMdoTypes(MDO medical) {
    if (getSupportedMdoTypes() != null
        && getSupportedMdoTypes().get(StringUtils.lowerCase(medical.getType())) != null) {
      return true;
    }
    return false;
  }

  @Override
  @Action(enabledProperty = "mdoSelected")
  public void markForExport() throws ClientException, BusinessException {
    // The cart is filled first; nothing is sent if the user declines the confirmation or if
    // nothing is selected.
    if (collectExportMedicalData()) {
      if (getCurrentMdoView() != null
          && ((IMdmRecordView) getCurrentMdoView()).getSelectedMdos().size() > 0) {
        performExportMedicalData();
      }
    }
  }

  @Override
  @Action(enabledProperty = "mdoSelected")
  public void preview() {
    if (getCurrentMdoView() != null) {
      // Only the previewable subset of the selection is opened, and any failure while opening is
      // logged and shown instead of being thrown.
      List<MDO> previewMdos = new ArrayList<MDO>();
      Collection<MDO> selectedMdos = ((IMdmRecordView) getCurrentMdoView())
          .getSelectedMdos();
      if (selectedMdos != null && !selectedMdos.isEmpty()) {
        for (MDO medical : selectedMdos) {
          if (canPreview(medical))
            previewMdos.add(medical);
        }
      }
      if (CollectionUtils.isNotEmpty(previewMdos)) {
        try {
          ((IMdmRecordView) getCurrentMdoView()).openEntry(previewMdos);
        } catch (Exception e) {
          log.error("Preview of the selected entries failed", e);
          OptionPane.error(this, e);
        }
      }
    }
  }

  @Override
  @Action(enabledProperty = "mdoSelected")
  public void delete() {
    ((IMdmRecordView) getCurrentMdoView()).delete();
  }

  private void performExportMedicalData() throws ClientException,
      BusinessException {
    // Nothing is sent when the cart is null or empty; otherwise the whole cart goes out with the
    // institution, patient UID and primary system.
    MdmRecordData mdmRecordData = getMdoCart();
    if (mdmRecordData != null
        && CollectionUtils.isNotEmpty(mdmRecordData.getMdos())) {
      DpForeignMedicalDataHandler.pushForeignMedicalData(getInstitution(),
          getPatData().getVxPatientUid(), mdmRecordData, getPrimarySystem(),
          DpForeignMedicalDataResultHandler.sentByDialog);
    }
  }

  private boolean collectExportMedicalData() {
    // Clearing first makes each export contain only the current selection.
    getMdoCart().clearMedicalData();
    if (getCurrentMdoView() != null) {
      List<MDO> duplicates = new ArrayList<MDO>();
      MdoStatusDao statusDao = Database.getInstance().getMdoStatusDao();
      UUID mdoUid;
      MdoStatus mdoStatus;
      boolean ignoreMdoStatus = true;
      for (MDO mdo : ((IMdmRecordView) getCurrentMdoView()).getSelectedMdos()) {
        if (isAllowedForExport(mdo)) {
          // Both the entry id and its creator are parsed as UUIDs, so a value that does not parse
          // throws IllegalArgumentException and ends the collection.
          mdoUid = UUID.fromString(mdo.getId());
          mdoStatus = statusDao.get(getInstitution(), mdoUid);
          // An entry that already has a status for this institution is held back as a duplicate
          // when statuses are not ignored; every other entry goes into the cart, keyed by its
          // creator.
          if (!ignoreMdoStatus && mdoStatus != null && getInstitution() != null
              && mdoStatus.getInstitution().equals(getInstitution()))
            duplicates.add(mdo);
          else
            getMdoCart().addMedicalData(UUID.fromString(mdo.getCreator()), mdo);
        }
      }
      // Held-back entries are listed for the user. Any answer other than YES returns false, so
      // nothing is exported, while YES adds them to the cart as well.
      if (!duplicates.isEmpty()) {
        MdmRecordList duplicatesList = new MdmRecordList(healthRecordService, true, true);
        duplicatesList.addMdos(duplicates);
        JScrollPane scrollPane = GUI.createScrollPane(duplicatesList);
        scrollPane.getViewport().setBackground(duplicatesList.getBackground());
        scrollPane.setPreferredSize(new Dimension(600, 300));
        int result = confirmExport(scrollPane);
        if (result != JOptionPane.YES_OPTION)
          return false;
        getMdoCart().addMdms(duplicates);
      }
    }
    return true;
  }

  /** Create UI element */
  @Override
  public Component createView(HealthRecordUI.Views view) {
    JComponent component = new JLabel(view.name());
    // Only the medicalrecord view gets a real record view; every other view is a label showing the
    // enum name.
    switch (view) {
    case medicalrecord:
      component = new MdmRecordView(getHealthRecordService(), getSelectedDssProject(),
          getInstitution(), getSupportedMdoTypes(), forceOwnMdos);
      break;
    default:
      component = new JLabel(view.name());
    }
    // Only record views report selection changes back to this panel.
    if (component instanceof IMdmRecordView)
      ((IMdoView) component).addSelectionListener(this);
    component.setBorder(Table.TABLE_VIEW_BORDER);
    return component;
  }

  /**
   * Gets the health record service.
   * 
   * @return the health record service
   */
  public MdmRecordService getHealthRecordService() {
    return healthRecordService;
  }

  /**
   * Gets the mdoCart.
   * 
   * @return the mdoCart
   */
  public MdmRecordData getMdoCart() {
    return mdoCart;
  }

}
