/*
 * Document-modal dialog that shows an MdmMultipleDocumentsUI, with one button per document, in a
 * root pane that has only a close button. The title comes from the resource key built from
 * titleKey, and the header icon is removed. The record service and the document list are passed
 * straight through to the form.
 */
package com.minetro.vitax.client.ui.germany;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ui.VxDialog;
import com.minetro.vitax.client.ui.VxHeader;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class MdmMultipleDocumentsDialog extends VxDialog {
  private static final long serialVersionUID = -2102893275124811763L;
  private static ResourceMap resourceMap = Application.getInstance().getContext()
      .getResourceMap(MdmMultipleDocumentsDialog.class);

  private final String titleKey;
  private final MdmRecordService phr;
  private final List<MDO> documents;

  public MdmMultipleDocumentsDialog(Window parent, String titleKey,
      MdmRecordService phr, List<MDO> documents) {
    // A null title is passed here because the real title needs titleKey, which is only assigned
    // afterwards.
    super(parent, null, Dialog.ModalityType.DOCUMENT_MODAL); // do not set the title here
    this.titleKey = titleKey;
    this.phr = phr;
    this.documents = documents;
    // The resource key is titleKey plus ".text", e.g. key "docs" reads "docs.text".
    setTitle(resourceMap.getString(titleKey + ".text")); // set the title here
    initContent();
    pack();
  }

  private void initContent() {
    // The "close" button is bound to the close() action below.
    VxRootPane rootPane = new VxRootPane(this, false, "close");
    MdmMultipleDocumentsUI documentsUI = new MdmMultipleDocumentsUI(
        rootPane.getBindingGroup(), getPhr(), getDocuments());
    rootPane.add(documentsUI);
    rootPane.setHeader(getClass(), "Header", null);
    VxHeader header = rootPane.getHeader();
    header.setIcon(null);
    setRootPane(rootPane);
  }

  @Action
  public void close() {
    dispose();
  }

  /**
   * Gets the documents.
   * 
   * @return the documents
   */
  public List<MDO> getDocuments() {
    return documents;
  }

  /**
   * Gets the record service.
   * 
   * @return the record service
   */
  public MdmRecordService getPhr() {
    return phr;
  }

}
