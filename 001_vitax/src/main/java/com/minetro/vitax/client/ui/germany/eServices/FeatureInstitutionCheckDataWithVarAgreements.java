/*
 * Builds an institution registration panel that lists the documents of a base contract module and
 * of a contract module type as checkboxes, and fails validation until every one is ticked. The
 * constructor passes its arguments to the superclass, stores the caller's confirmedDocuments map,
 * then calls buildPanel. This happens after this class's field initializers have run, so both
 * collections exist by then. fillContractDocuments merges both modules' documents into one set and
 * writes, per module identifier, the identifiers of that module's documents into the caller's map.
 * validateData keeps the inherited checks and adds the checkbox rule.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.inventory.dto.ContractModuleTypeDocumentDto;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * Class for institution feature registration with appendix (variable agreements).
 */
public class FeatureInstitutionCheckDataWithVarAgreements extends FeatureInstitutionCheckEditRegistrationData {

    private static final long serialVersionUID = -4313861053621281388L;

    /**
     * Holds the documents of both modules merged. Documents that are equal collapse into one
     * checkbox. HashSet iteration order is unspecified, so the checkbox order need not match the
     * order the modules list them in.
     */
    private Set<ContractModuleTypeDocumentDto> contractDocuments = new HashSet<ContractModuleTypeDocumentDto>();
    /**
     * Holds one checkbox per entry of contractDocuments, in the order they were added to the
     * panel; validateData reads every one.
     */
    private List<HtmlCheckBox> contractDocumentLinks = new ArrayList<HtmlCheckBox>();
    /**
     * Map supplied by the caller and filled by fillConfirmedDocuments: module identifier to its
     * document identifiers. It must be non-null and mutable whenever either module has documents.
     */
    private Map<String, List<String>> confirmedDocuments;
    
    
    public FeatureInstitutionCheckDataWithVarAgreements(final String primaryHcpSystem, final BindingGroup bg, final Institution institution,
            final DssProject network, final String featureId, Customization customization, CMTExternalDto baseContractModule,
            CMTExternalDto contractModuleType, Map<String, List<String>> confirmedDocuments) {
        super(primaryHcpSystem, bg, institution, network, featureId, customization, baseContractModule, contractModuleType);
        // Must be stored before buildPanel runs, because fillContractDocuments writes into it.
        this.confirmedDocuments = confirmedDocuments;
        
        buildPanel();
    }


    @Override
    protected void createPanel() {
        // empty (buildPanel is called instead)
    }


    /**
     * Documents are collected first so the emptiness check below sees them. The agreement section
     * is added only when at least one document exists. The already-registered component and
     * resource injection come last.
     */
    protected void buildPanel() {
        fillContractDocuments(getBaseContractModule(), getContractModuleType());
        buildMasterDataGUI();
        addGap(10, 10);
        
        if (CollectionUtils.isNotEmpty(contractDocuments)) {
            String intro = getHtmlTools().createHtmlUnorderedList(getResources().getString("AgreementSection.text"), false);
            addComponent(getFactory().createLabel(intro));
            
            // The helper is built with a null binding group and is kept only inside this method;
            // validation therefore relies on contractDocumentLinks rather than on the helper.
            FeatureInstitutionVarAgreement agreements = new FeatureInstitutionVarAgreement(this, null, getResources(),
                    getInstitution(), getPrimaryHcpSystem(), getNetwork(), getFeatureId(), getCustomization());

            for (ContractModuleTypeDocumentDto contractDocument : contractDocuments) {
                HtmlCheckBox hyperLink = agreements.createAgreementLine(
                        contractDocument.getUid(),
                        contractDocument.getDocumentRef(),
                        null,
                        contractDocument.getName(),
                        null);
                
                // Each checkbox gets its document identifier as its component name, the same value
                // stored in confirmedDocuments.
                hyperLink.setName(contractDocument.getIdentifier());
                
                addComponent("", new HtmlCheckBox[] { hyperLink });
                
                contractDocumentLinks.add(hyperLink);
            }
        
            addGap(10, 10);
        }
        
        addAlreadyRegisteredComponent(getHtmlTools());
        injectResources(getNetwork());
        
    }


    /**
     * Example: base documents A and B, type documents B and C. The set ends with A, B, C if the
     * two B entries are equal. The map gets base id to [A, B] and type id to [B, C]. A null
     * module, or one without documents, adds nothing and gets no map entry.
     */
    private void fillContractDocuments(CMTExternalDto baseContractModule, CMTExternalDto contractModuleType) {
        if (baseContractModule != null && CollectionUtils.isNotEmpty(baseContractModule.getContractModuleTypeDocuments())) {
            contractDocuments.addAll(baseContractModule.getContractModuleTypeDocuments());
            fillConfirmedDocuments(baseContractModule);
        }
        
        if (contractModuleType != null && CollectionUtils.isNotEmpty(contractModuleType.getContractModuleTypeDocuments())) {
            contractDocuments.addAll(contractModuleType.getContractModuleTypeDocuments());
            fillConfirmedDocuments(contractModuleType);
        }
    }


    /**
     * put replaces any list already stored under the same module identifier, so if both modules
     * share an identifier, the type module's list wins.
     */
    private void fillConfirmedDocuments(CMTExternalDto contract) {
        List<String> list = new ArrayList<>();
        for (ContractModuleTypeDocumentDto contractDocument : contract.getContractModuleTypeDocuments()) {
            list.add(contractDocument.getIdentifier());
        }
        confirmedDocuments.put(contract.getIdentifier(), list);
    }


    /**
     * Runs the inherited checks first; the checkbox rule applies only when they produced no error.
     * The break means several unticked boxes still yield a single message. With no documents the
     * loop adds nothing.
     */
    @Override
    public List<String> validateData() {
        List<String> strErrors = new ArrayList<String>();

        strErrors.addAll(super.validateData());
        if (strErrors.isEmpty() && contractDocumentLinks != null) {
            for (HtmlCheckBox hyperLink : contractDocumentLinks) {
                if (!hyperLink.isSelected()) {
                    strErrors.add(getResources().getString("CooperationAgreementNotAccepted.text"));
                    break;
                }
            }
        }
        return strErrors;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<HtmlCheckBox> getContractDocumentLinks() {
        return contractDocumentLinks;
    }

}
