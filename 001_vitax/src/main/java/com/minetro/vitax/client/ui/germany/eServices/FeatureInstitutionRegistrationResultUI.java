/*
 * Lays out the body of the registration result window: one HTML remarks label whose text depends
 * on whether the office model reports the institution as disabled. The constructor only stores its
 * inputs, and createPanel must be called afterwards to stack an empty top text, the remarks box
 * and an empty bottom text, then inject resources. The remarks come from one of two resource keys
 * and are wrapped as an HTML unordered list.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.gui.StaticText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

public class FeatureInstitutionRegistrationResultUI extends VxForm {

  private final UUID institutionUid;

  private final String primaryHcpSystem;

  private final DssProject network;

  private final String featureId;

  /**
   * Constructor.
   *
   * @param bindingGroup Binding group
   * @param primaryHcpSystem Primary HCP system UID
   * @param network Holds the network data
   * @param featureId EService feature ID
   */
  public FeatureInstitutionRegistrationResultUI(BindingGroup bindingGroup, UUID institutionUid, String primaryHcpSystem, DssProject network,
      String featureId) {
    super(bindingGroup);
    this.institutionUid = institutionUid;
    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.featureId = featureId;
  }

  public void createPanel() {

    // With BoxLayout the BorderLayout positions given to add below have no effect; components
    // stack top to bottom in the order they are added.
    setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

    add(new StaticText(""), BorderLayout.NORTH);
    Component component = buildCenterComponent();

    if (component != null) {
      Box box = Box.createHorizontalBox();
      box.add(component);
      // The strut after the label adds EXTENDED_LEFT_BORDER of space on its right.
      box.add(Box.createHorizontalStrut(EXTENDED_LEFT_BORDER));
      addComponent(box);

      add(box, BorderLayout.CENTER);
    }

    add(new StaticText(""), BorderLayout.SOUTH);

    injectResources(getNetwork());
  }

  /**
   * Build up the center component with the remarks text matching the institution's activation state.
   *
   * @return Panel
   */
  private Component buildCenterComponent() {
    JComponent component = null;

    // Create HTML tool
    VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork(), null, ContractEsFeatureType.getFeatureDisplayName(getFeatureId()));

    String resourceStr;

    // introduction
    StringBuilder introSection = new StringBuilder();

    // get office
    OfficeModel office = OfficeModel.getInstance(null);
    // A disabled institution shows remarksNotActivate.text; any other shows
    // remarksIsActivate.text.
    boolean disabled = office.isInstitutionDisabled(institutionUid);

    // Starts from the not-activated text and is overwritten only when the institution is not
    // disabled.
    resourceStr = "remarksNotActivate.text";

    if (!disabled) {
      // Remarks section
      resourceStr = "remarksIsActivate.text";
    }
    introSection.append(tools.createHtmlUnorderedList(getResources().getString(resourceStr, new Object[] {}), false));

    // Build panel
    component = new JLabel(introSection.toString());

    // Return panel
    return component;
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

}
