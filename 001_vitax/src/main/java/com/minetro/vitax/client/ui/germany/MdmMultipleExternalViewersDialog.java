/*
 * Document-modal dialog that lets the user choose one of several external viewer apps for a single
 * entry. The content form reports a choice as an action event; the listener stores the event's
 * action command as the chosen app id and closes the dialog. After the dialog returns, the caller
 * reads getSelectedExternalAppId, which stays null if the dialog was closed without a choice.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.appstore.dto.AppDetails;
import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxHeader;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class MdmMultipleExternalViewersDialog extends VxDialog {
  private static final long serialVersionUID = -2933849319523660243L;
  private static ResourceMap resourceMap = Application.getInstance().getContext()
      .getResourceMap(MdmMultipleExternalViewersDialog.class);
  private final MDO mdo;
  private final List<AppDetails> externalViewers;
  private final String vxInstitutionUid;
  /**
   * Null until the user chooses a viewer; the close button leaves it unset.
   */
  private String selectedExternalAppId;

  public MdmMultipleExternalViewersDialog(final Window parent, String vxInstitutionUid, MDO entry,
      List<AppDetails> externalViewers) {
    // The title is read from the "Windows.title" resource key before any field is assigned.
    super(parent, resourceMap.getString("Windows.title"), Dialog.ModalityType.DOCUMENT_MODAL);
    this.vxInstitutionUid = vxInstitutionUid;
    this.mdo = entry;
    this.externalViewers = externalViewers;
    // The preferred size is set before pack(), so pack lays the dialog out at 500x350.
    this.setPreferredSize(new Dimension(500, 350));
    initContent();
    pack();
  }

  private void initContent() {
    VxRootPane rootPane = new VxRootPane(this, false, "close");
    MdmMultipleExternalViewersUI vxMultipleExternalViewersUI =
        new MdmMultipleExternalViewersUI(rootPane.getBindingGroup(),
            getVxInstitutionUid(), getMdo(), getExternalViewers());
    vxMultipleExternalViewersUI.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The action command is taken as the app id, and it is stored before close() disposes the
        // dialog.
        setSelectedExternalAppId(e.getActionCommand());
        close();
      }
    });
    rootPane.add(vxMultipleExternalViewersUI);
    rootPane.setHeader(getClass(), "Header", null);
    VxHeader header = rootPane.getHeader();
    header.setIcon(null);
    setRootPane(rootPane);
  }

  @Action
  public void close() {
    dispose();
  }

  public MDO getMdo() {
    return mdo;
  }

  public List<AppDetails> getExternalViewers() {
    return externalViewers;
  }

  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  public String getSelectedExternalAppId() {
    return selectedExternalAppId;
  }

  /**
   * Sets the selectedExternalAppId.
   * 
   * @param selectedExternalAppId the selectedExternalAppId to set
   */
  public void setSelectedExternalAppId(String selectedExternalAppId) {
    this.selectedExternalAppId = selectedExternalAppId;
  }

}
