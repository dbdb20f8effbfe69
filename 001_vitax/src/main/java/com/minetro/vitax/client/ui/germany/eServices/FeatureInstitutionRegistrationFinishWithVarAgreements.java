/*
 * Builds the last registration step: a remarks section and, when the chosen contract module type
 * has documents, one checkbox line per document that the user must tick before validation passes.
 * The constructor first copies those documents into a set and writes their identifiers into the
 * caller's confirmedDocuments map under the module type's identifier, and only then lays out the
 * panel. Each checkbox comes from a FeatureInstitutionVarAgreement helper, is named after its
 * document identifier and is kept in contractDocumentLinks, which validateData scans for any
 * unticked box.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.beansbinding.BindingGroup;

public class FeatureInstitutionRegistrationFinishWithVarAgreements extends VxForm {

  private static final long serialVersionUID = 2926293211555052458L;

  private final Institution institution;

  private final String primaryHcpSystem;

  private final DssProject network;

  private final String featureId;

  private final Customization customization;

  private Map<String, List<String>> confirmedDocuments;

  /**
   * Being a HashSet, documents equal by their equals method collapse into one line, and the
   * checkbox order on screen need not follow the order in the module type's list.
   */
  private Set<ContractModuleTypeDocumentDto> contractDocuments = new HashSet<ContractModuleTypeDocumentDto>();

  /**
   * Filled in the same order the checkboxes are added to the panel; read by validateData and
   * handed out by getContractDocumentLinks.
   */
  private List<HtmlCheckBox> contractDocumentLinks = new ArrayList<>();

  private BindingGroup bindingGroup;

  /**
   * Constructor.
   *
   * @param institution Institution
   * @param primaryHcpSystem Primary HCP system UID
   * @param network Holds the network data
   * @param featureId EService feature ID
   */

  public FeatureInstitutionRegistrationFinishWithVarAgreements(BindingGroup bindingGroup, Institution institution, String primaryHcpSystem,
      DssProject network, String featureId, Customization customization, CMTExternalDto baseContractModule, CMTExternalDto contractModuleType,
      Map<String, List<String>> confirmedDocuments) {
    super(bindingGroup);
    this.bindingGroup = bindingGroup;
    this.institution = institution;
    this.primaryHcpSystem = primaryHcpSystem;
    this.network = network;
    this.featureId = featureId;
    this.customization = customization;
    this.confirmedDocuments = confirmedDocuments;

    // Has to run before createPanel, which only draws agreement lines when contractDocuments is
    // non-empty.
    fillContractDocuments(baseContractModule, contractModuleType);

    // Create panel
    createPanel();
  }

  protected void createPanel() {
    VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

    getLayout();

    addGap(40, 40);

    // Intro text section
    addComponent(getIntroSection(tools));

    addGap(40, 40);

    // With no documents the agreement section is skipped, contractDocumentLinks stays empty and
    // validateData has no boxes to check.
    if (CollectionUtils.isNotEmpty(contractDocuments)) {

      String intro =
          tools.createHtmlUnorderedList(
              getResources().getString("AgreementSection.text", new Object[] {}), false);

      // add intro
      addComponent(getFactory().createLabel(intro));

      // add dynamic agreements
      FeatureInstitutionVarAgreement agreements =
          new FeatureInstitutionVarAgreement(this, null, getResources(), getInstitution(), getPrimaryHcpSystem(), getNetwork(), getFeatureId(),
              getCustomization());

      // The helper gets this form as its panel and a null binding group, so each checkbox binding
      // is created through this form's factory.
      for (ContractModuleTypeDocumentDto contractDocument : contractDocuments) {

        // The document uid is the bound property name, documentRef the link target and the
        // document name the link text; prefix and suffix are left out.
        HtmlCheckBox hyperLink =
            agreements.createAgreementLine(contractDocument.getUid(), contractDocument.getDocumentRef(), null, contractDocument.getName(), null);
        // The identifier as component name lets users of getContractDocumentLinks match a checkbox
        // back to its document.
        hyperLink.setName(contractDocument.getIdentifier());

        addComponent("", new HtmlCheckBox[] {hyperLink});

        contractDocumentLinks.add(hyperLink);
      }
      addGap(10, 10);
    }
    addGap(40, 40);


    // Runs after every component has been added so the resources reach all of them.
    injectResources(getNetwork());

  }

  protected JComponent getIntroSection(VxHtmlTools tools) {
    // introduction
    StringBuilder introSection = new StringBuilder();

    // Remarks section
    introSection.append(tools.createHtmlUnorderedList(formatDisplayString("remarks.text"), false));

    // Build panel
    return new JLabel(introSection.toString());
  }

  /**
   * Looks up the resource text for the key and fills its placeholders from the customization,
   * network, primary HCP system and the feature's display name.
   */
  public String formatDisplayString(String resourceStr) {
    return Replaceholders.replace(getResources().getString(resourceStr, new Object[] {}), getCustomization(), getNetwork(), getPrimaryHcpSystem(),
        ContractEsFeatureType.getFeatureDisplayName(getFeatureId()));
  }

  private void fillContractDocuments(CMTExternalDto baseContractModule, CMTExternalDto contractModuleType) {

    // A null module type or one without documents leaves both contractDocuments and
    // confirmedDocuments untouched.
    if (contractModuleType != null && CollectionUtils.isNotEmpty(contractModuleType.getContractModuleTypeDocuments())) {

      contractDocuments.addAll(contractModuleType.getContractModuleTypeDocuments());
      fillConfirmedDocuments(contractModuleType);
    }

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

  @Override
  public List<String> validateData() {

    // Prepare list of errors
    List<String> strErrors = new ArrayList<String>();
    strErrors.addAll(super.validateData());
    // Agreements are checked only when the base validation passed; the break keeps it to one
    // message, so three boxes with two unticked still yield a single error.
    if (strErrors.isEmpty()) {
      if (contractDocumentLinks != null) {
        for (HtmlCheckBox hyperLink : contractDocumentLinks) {
          if (!hyperLink.isSelected()) {
            strErrors.add(getResources().getString("CooperationAgreementNotAccepted.text", new Object[] {}));
            break;
          }
        }
      }
    }
    return strErrors;
  }

  private void fillConfirmedDocuments(CMTExternalDto contract) {
    List<String> list = new ArrayList<String>();
    for (com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto doc : contract.getContractModuleTypeDocuments()) {
      list.add(doc.getIdentifier());
    }
    // Replaces any earlier entry for the same module identifier; the list keeps the module's own
    // order and, unlike the set, any duplicate identifiers.
    confirmedDocuments.put(contract.getIdentifier(), list);
  }

  public List<HtmlCheckBox> getContractDocumentLinks() {
    return contractDocumentLinks;
  }

}
