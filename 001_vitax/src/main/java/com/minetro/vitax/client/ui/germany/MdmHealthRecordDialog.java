/*
 * Wraps an MdmHealthRecordUI in a top-level window titled with the patient's full name. The
 * constructor builds a button bar from a list of action names, then passes those buttons to the
 * UI, which enables and relabels them from the current selection. Each button name matches an
 * @Action method here, and those methods forward to the UI. The dialog owns the MdmRecordData cart
 * that it passes into the UI, and it clears the cart when the window closes.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.docportal.DpPropertyDescription;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ui.VxFrame;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.BusinessException;
import com.minetro.vitax.gui.OptionPane;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdmHealthRecordDialog extends VxFrame {
  private static final long serialVersionUID = 5792105367470402612L;
  private static final Logger log = LoggerFactory
      .getLogger(MdmHealthRecordDialog.class);

  /**
   * Cart shared with the UI: exporting refills it with the chosen entries, and close() empties it.
   */
  private final MdmRecordData mdmCart = new MdmRecordData();
  HealthRecordUI healthRecordUI = null;
  private boolean mayBeDelete = true;

  public MdmHealthRecordDialog(String primarySystem, UUID vxInstitutionUid,
      MdmRecordService healthRecordService, List<DssProject> networks,
      String selectNetwork, Map<String, DpPropertyDescription> supportedMdoTypes) {
    super(healthRecordService.getPatient().getFullName());
    // The default close is turned off so that closing from the title bar also goes through
    // close(), which clears the cart before disposing.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
    // The export button exists only when at least one supported type is given; a null or empty map
    // leaves it out, and the export wiring below is skipped as well.
    boolean showExportBtn = supportedMdoTypes != null && supportedMdoTypes.size() > 0;
    List<String> btns = new ArrayList<String>();
    if (mayBeDelete)
      btns.add("deleteLine");
    btns.add("previewLine");
    btns.add(VxRootPane.GLUE);
    if (showExportBtn)
      btns.add("markForExport");
    btns.add("close");
    btns.add(VxRootPane.STRUT);
    VxRootPane rootPane = new VxRootPane(this, false, false, true,
        btns.toArray(new String[btns.size()]));
    // The root pane has to exist first, because the UI is handed buttons that are looked up from
    // it by action name.
    healthRecordUI = new MdmHealthRecordUI(primarySystem, vxInstitutionUid,
        healthRecordService, mdmCart, networks, selectNetwork, supportedMdoTypes);
    if (showExportBtn) {
      // The UI keeps this button and sets its enabled state and label from the selection.
      healthRecordUI.setExportButton(rootPane.getButton("markForExport"));
      healthRecordUI.enableExportButton();
    }
    if (mayBeDelete) {
      healthRecordUI.setDeleteButton(rootPane.getButton("deleteLine"));
      healthRecordUI.enableDeleteButton();
    }
    healthRecordUI.setPreviewButton(rootPane.getButton("previewLine"));
    healthRecordUI.enablePreviewButton();
    rootPane.getContentPane().add(healthRecordUI);
    rootPane.setBorder(BorderFactory.createEmptyBorder());
    setRootPane(rootPane);
    ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder());
    Toolkit toolKit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolKit.getScreenSize();
    int screenWidth = screenSize.getSize().width;
    int screenHeight = screenSize.getSize().height;
    setMinimumSize(new Dimension(800, 600));
    // The window is sized from the screen with a floor of 1024x768, e.g. on a 1920x1080 screen
    // max(1024, 1320) by max(768, 780) gives 1320x780, and on 1280x1024 it gives 1024x768.
    setPreferredSize(new Dimension(Math.max(1024, screenWidth - 600), Math.max(768,
        screenHeight - 300)));
    rootPane.setDefaultActions("markForExport", "close");
    pack();
  }

  @Override
  public void setVisible(boolean visibility) {
    super.setVisible(visibility);
    getRootPane().requestFocus();
  }

  public MdmRecordData getMdmCart() {
    return mdmCart;
  }

  @Action
  public void close() {
    // The cart is emptied so that no collected entries outlive the window.
    getMdmCart().clearMedicalData();
    dispose();
  }

  @Action
  public void deleteLine() {
    healthRecordUI.delete();
  }

  @Action
  public void previewLine() {
    healthRecordUI.preview();
  }

  @Action
  public void markForExport() {
    // Client and business failures from the export are shown to the user in an error box instead
    // of leaving the action method.
    try {
      healthRecordUI.markForExport();
    } catch (ClientException e) {
      e.printStackTrace();
      OptionPane.error(this, e);
    } catch (BusinessException e) {
      e.printStackTrace();
      OptionPane.error(this, e);
    }
  }

}
