package com.minetro.vitax.client.ui.germany.eServices;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds a standalone form listing the agreements an institution must accept for a feature. The
 * constructor stores every collaborator in a field before calling createPanel, which reads them
 * through the getters. createPanel creates the agreement helper with this form's binding group and
 * adds the intro built from remarks.text. It then adds agreement lines chosen by feature id, as
 * FeatureInstitutionCheckEditRegistrationData does but with different text keys. validateData
 * requires all agreements accepted once the inherited checks pass.
 */
public class FeatureInstitutionRegistrationFinish extends VxForm {
    
    private static final Logger log = LoggerFactory.getLogger(FeatureInstitutionRegistrationFinish.class);
    
    private static final long serialVersionUID = 8113496157490095286L;

    private BindingGroup bindingGroup;
    private final Institution institution;
    private final String primaryHcpSystem;
    private final DssProject network;
    private final String featureId;
    private final Customization customization;

    /**
     * Set at the start of createPanel; getIntroSection and every add*Agreement method use it.
     */
    private FeatureInstitutionAgreement agreements;
    

    public FeatureInstitutionRegistrationFinish(BindingGroup bindingGroup, final Institution institution, final String primaryHcpSystem,
            final DssProject network, final String featureId, final Customization customization) {
        super(bindingGroup);
        // These fields must be assigned before createPanel below, since createPanel reads them
        // through the getters.
        this.bindingGroup = bindingGroup;
        this.institution = institution;
        this.primaryHcpSystem = primaryHcpSystem;
        this.network = network;
        this.featureId = featureId;
        this.customization = customization;
        createPanel();
    }

    protected void createPanel() {

        // Unlike the check-edit form, which passes null, this helper receives the form's binding
        // group.
        agreements = new FeatureInstitutionAgreement(this, bindingGroup, getResources(), getInstitution(), getPrimaryHcpSystem(), getNetwork(), getFeatureId(), getCustomization());

        VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
        getLayout();
        addGap(40, 40);
        addComponent(getIntroSection(tools));
        addGap(40, 40);

        // WEBACCESS gets an intro label plus life-key, privacy-policy and usage lines. FINDING
        // gets usage and document-search lines; any other feature gets only the usage line. The
        // comparison ignores case.
        if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.WEBACCESS.getId())) {
            String intro = tools.createHtmlUnorderedList(getResources().getString("AgreementSection.text"), false);
            addComponent(getFactory().createLabel(intro));
            
            addLifeKeyAgreement(tools);
            addPrivacyPolicy(tools);
            addUsageAgreement(tools);

        } else if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
            addUsageAgreement(tools);
            addDocSearchAgreement(tools);

        } else {
            addUsageAgreement(tools);
        }
                
        addGap(40, 40);
        
        injectResources(getNetwork());

    }

    protected JComponent getIntroSection(final VxHtmlTools tools) {
        final StringBuilder introSection = new StringBuilder();
        // The remarks text is formatted by the agreement helper, so the intro can only be built
        // after agreements exists.
        introSection.append(tools.createHtmlUnorderedList(agreements.formatDisplayString("remarks.text"), false));
        return new JLabel(introSection.toString());
    }          

    
    protected void addUsageAgreement(final VxHtmlTools htmlTools) {
        // Maps the feature to a document: WEBACCESS uses DOC4LIFE with CooperationAgreement.text
        // alone, while MEDICATIONPLAN, FINDING and the rest use their cooperation types with
        // prefix and suffix. An unresolved id throws BadArgumentException.
        ContractEsFeatureType feature = ContractEsFeatureType.findByFeatureId(getFeatureId());
        if (feature != null){
            HtmlCheckBox hyperUsageAgreement;
            if (feature == ContractEsFeatureType.WEBACCESS){
                hyperUsageAgreement = agreements.createAgreementLine("cooperationAgreementAccepted", HtmlCheckBox.DocumentType.DOC4LIFE_COOPERATION_AGREEMENT,
                        null, "CooperationAgreement.text", null);
            } else {
                HtmlCheckBox.DocumentType cooperationAgreement = HtmlCheckBox.DocumentType.ESERVICES_COOPERATION_AGREEMENT;
                if (feature == ContractEsFeatureType.MEDICATIONPLAN){
                    cooperationAgreement = HtmlCheckBox.DocumentType.MEDICATIONPLAN_COOPERATION_AGREEMENT;
                } else if (feature == ContractEsFeatureType.FINDING){
                    cooperationAgreement = HtmlCheckBox.DocumentType.MEDICAL_DATA_COOPERATION_AGREEMENT;
                } 
                hyperUsageAgreement = agreements.createAgreementLine("cooperationAgreementAccepted", cooperationAgreement, "CooperationAgreementPrefix.text", "CooperationAgreement.text", "CooperationAgreementSuffix.text");
            }
            addComponent("", new HtmlCheckBox[] { hyperUsageAgreement });
        }else {
            throw new BadArgumentException("Unknow feature " + getFeatureId());
        }
    }
    
    
    protected void addPrivacyPolicy(final VxHtmlTools htmlTools){
        final HtmlCheckBox hyperPrivacyPolicy = agreements.createAgreementLine("privacyPolicyAccepted", HtmlCheckBox.DocumentType.PRIVACY_POLICY, null, "PrivacyPolicy.text", null); 
        addComponent("", new HtmlCheckBox[] { hyperPrivacyPolicy });
    }
    
    
    protected void addLifeKeyAgreement(final VxHtmlTools htmlTools) {
        final HtmlCheckBox hyperLink = agreements.createAgreementLine("lifeKeyAgreementAccepted", HtmlCheckBox.DocumentType.LIFEKEY_AGREEMENT, null, "LifeKeyAgreement.text", null);
        addComponent("", new HtmlCheckBox[] { hyperLink });

    }

    protected void addDocSearchAgreement(final VxHtmlTools htmlTools) {
        final HtmlCheckBox docSearchAgreement = agreements.createAgreementLine("docSearchAgreement", null, "DocSearchAgreement.text", null, null);
        addComponent("", new HtmlCheckBox[] { docSearchAgreement });
    }
    

    @Override
    public List<String> validateData() {
        List<String> strErrors = new ArrayList<String>();

        strErrors.addAll(super.validateData());
        // agreements is set during construction, so it is non-null here unless an overriding
        // createPanel skips creating it. Only one message is added, however many agreements are
        // unaccepted.
        if (strErrors.isEmpty() && !agreements.isAgreementsAccepted()) {
            strErrors.add(getResources().getString("CooperationAgreementNotAccepted.text"));
        }
        return strErrors;
    }

    /**
     * Returns the values given to the constructor; createPanel reads them through these getters.
     */
    public String getPrimaryHcpSystem() {
        return primaryHcpSystem;
    }

    public DssProject getNetwork() {
        return network;
    }

    public String getFeatureId() {
        return featureId;
    }

    public Institution getInstitution() {
        return institution;
    }

    public Customization getCustomization() {
        return customization;
    }

}
