/*
 * Shows a modal, non-resizable window with the outcome of an institution's registration for an
 * e-service feature. The constructor only stores its inputs, and createDialog must be called
 * afterwards to set the title, build a root pane with a single ok action and add a
 * FeatureInstitutionRegistrationResultUI panel. The title comes from Window.title with
 * placeholders replaced, swapped for FindingWindow.title when the feature is FINDING and that text
 * is non-empty. Pressing ok and closing the window both end in dispose.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.VxModalFrame;
import com.minetro.vitax.client.ui.VxRootPane;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.UUID;

import javax.swing.WindowConstants;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public class FeatureInstitutionRegistrationResultDialog extends VxModalFrame {

  private final ResourceMap resMap;

  private final UUID institutionUid;

  private final String primaryHcpSystem;

  private final DssProject network;

  private final String featureId;

  private FeatureInstitutionRegistrationResultUI resultUI = null;

  /**
   * Constructor.
   *
   * @param institutionUid Institution UID
   * @param primaryHcpSystem Primary HCP system
   * @param network Holds the network data
   * @param featureId EService feature ID
   */
  public FeatureInstitutionRegistrationResultDialog(UUID institutionUid, String primaryHcpSystem, DssProject network, String featureId) {
    super(network);
    this.institutionUid = institutionUid;
    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.featureId = featureId;
    // The resource map is fetched for this class through the application context and supplies the
    // Window.title text.
    this.resMap = Application.getInstance().getContext().getResourceMap(getClass());
  }

  public void createDialog() {
    setWindowIcon(getNetwork());

    // Create HTML tool
    VxHtmlTools html = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork(), null, ContractEsFeatureType.getFeatureDisplayName(featureId));

    setTitle(html.replacePlaceholders(getResMap().getString("Window.title", new Object[] {})));

    // Feature ids are compared ignoring case, so any casing of the FINDING id selects the finding
    // title.
    if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
      String title = getResources().getString("FindingWindow.title", new Object[] {});
      if (StringUtils.isNotEmpty(title)) {
        setTitle(html.replacePlaceholders(title));
      }
    }

    // Create root pane
    VxRootPane rootPane = new VxRootPane(this, false, new String[] {"ok"});
    // Both default action slots point to ok, the only action this pane offers.
    rootPane.setDefaultActions("ok", "ok");

    // Create result panel
    setResultUI(new FeatureInstitutionRegistrationResultUI(rootPane.getBindingGroup(), getInstitutionUid(), getPrimaryHcpSystem(), getNetwork(),
        getFeatureId()));
    // createPanel builds the content, which the constructor leaves empty, so it must run before
    // the panel is added.
    getResultUI().createPanel();
    rootPane.add(getResultUI());
    rootPane.setHtml(html);
    rootPane.setHeader(getClass(), "result", getNetwork(), ContractEsFeatureType.getFeatureDisplayName(featureId));

    setRootPane(rootPane);
    // Closing through the frame does nothing by itself, so the listener below is the only thing
    // that reacts to it and routes it to cancel.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        cancel();
      }
    });
    setResizable(false);
    // Sizes the window to the preferred size of the finished root pane, which is why it comes
    // last.
    pack();
  }

  @Action
  public void cancel() {
    dispose();
  }

  @Action
  public void ok() {
    dispose();
  }

  public ResourceMap getResMap() {
    return resMap;
  }

  public UUID getInstitutionUid() {
    return institutionUid;
  }

  public String getPrimaryHcpSystem() {
    return primaryHcpSystem;
  }

  public DssProject getNetwork() {
    return network;
  }

  public String getFeatureId() {
    return featureId;
  }

  public FeatureInstitutionRegistrationResultUI getResultUI() {
    return resultUI;
  }

  public void setResultUI(FeatureInstitutionRegistrationResultUI resultUI) {
    this.resultUI = resultUI;
  }

}
