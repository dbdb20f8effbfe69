/*
 * Produces agreement checkbox lines for another form: each is an HtmlCheckBox whose HTML label
 * joins an optional prefix, an optional link to a document and an optional suffix, with its
 * selected state bound to a named property. It holds the registration context handed in by its
 * creator and answers getResources with the map it was given. Bindings go through the owning
 * panel's factory, so that panel must not be null.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.VxForm;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class FeatureInstitutionVarAgreement extends VxForm {

  private static final long serialVersionUID = -5286857638588809011L;

  private final VxForm panel;

  private final ResourceMap resources;

  private final Institution institution;

  private final String primaryHcpSystem;

  private final DssProject network;

  private final String featureId;

  private final Customization customization;

  /**
   * Constructor.
   *
   * @param bindingGroup Binding group
   */
  public FeatureInstitutionVarAgreement(VxForm panel, BindingGroup bindingGroup, ResourceMap resources, Institution institution,
      String primaryHcpSystem, DssProject network, String featureId, Customization customization) {
    super(bindingGroup);
    this.panel = panel;
    this.resources = resources;
    this.institution = institution;
    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.featureId = featureId;
    this.customization = customization;
  }

  /**
   * Example: prefix null, doc "a.pdf", link "Terms", suffix null gives "<html> <a href=\"
   * a.pdf\">Terms</a> </html>"; empty or null parts are simply left out.
   */
  public HtmlCheckBox createAgreementLine(String propertyName, String doc, String prefix, String link, String suffix) {

    // Create HTML
    StringBuilder html = new StringBuilder();

    html.append("<html>");
    if (StringUtils.isNotEmpty(prefix)) {
      // Every text part goes through formatDisplayString, which here returns it unchanged.
      html.append(formatDisplayString(prefix));
    }
    // Without link text the doc reference is not used at all.
    if (StringUtils.isNotEmpty(link)) {
      html.append(" ");
      html.append("<a href=\" ").append(doc).append("\">").append(formatDisplayString(link)).append("</a> ");
    }
    if (StringUtils.isNotEmpty(suffix)) {
      html.append(formatDisplayString(suffix));
    }
    html.append("</html>");

    // Create and return hyper link
    HtmlCheckBox hyper = new HtmlCheckBox(html.toString(), false);
    // Bind property
    getPanel().getFactory().createComponentBinding(hyper, "selected", this, propertyName, true);
    return hyper;
  }

  public String formatDisplayString(String resourceStr) {
    return resourceStr;
  }

  public VxForm getPanel() {
    return panel;
  }

  @Override
  public ResourceMap getResources() {
    return resources;
  }

  public Institution getInstitution() {
    return institution;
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

  public Customization getCustomization() {
    return customization;
  }

}
