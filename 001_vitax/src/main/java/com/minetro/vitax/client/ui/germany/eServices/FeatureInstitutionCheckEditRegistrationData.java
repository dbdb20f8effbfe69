/*
 * Builds the registration-check form shown when an institution joins a feature. createPanel first
 * creates the agreement helper, then lays out master-data fields bound to the Institution and its
 * address. It then adds agreement checkboxes chosen by feature id, and finally the
 * already-registered component and the resources. WEBACCESS gets an intro label plus life-key,
 * privacy-policy and usage lines. FINDING gets the usage and document-search lines, and any other
 * feature only the usage line. FeatureInstitutionCheckDataWithVarAgreements reuses
 * buildMasterDataGUI and validateData but replaces the agreement lines with its own document list.
 * validateData adds the agreement rule after the inherited checks.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.jalmenex.life.common.exceptions.BadArgumentException;
import com.minetro.vitax.inventory.dto.wrapper.CMTExternalDto;
import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationCheckEditRegistrationData;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureInstitutionCheckEditRegistrationData extends InstitutionRegistrationCheckEditRegistrationData {

    @SuppressWarnings("unused")
    private static final Logger log = LoggerFactory.getLogger(FeatureInstitutionCheckEditRegistrationData.class);
    private static final long serialVersionUID = 1100187912858922799L;

    /**
     * Set only in createPanel and null until then. The add*Agreement methods dereference it, so
     * they may run only after it is set; validateData tolerates null.
     */
    private FeatureInstitutionAgreement agreements;

    public FeatureInstitutionCheckEditRegistrationData(final String primaryHcpSystem, final BindingGroup bg, final Institution institution,
            final DssProject project, final String featureId, Customization customization, CMTExternalDto baseContractModule, CMTExternalDto contractModuleType) {
        super(primaryHcpSystem, bg, institution, project, false, featureId, customization, baseContractModule, contractModuleType);
    }


    @Override
    protected void createPanel() {
        // Created before any other step, because the agreement methods called below use it.
        agreements = new FeatureInstitutionAgreement(this, null, getResources(), getInstitution(), getPrimaryHcpSystem(), getNetwork(), getFeatureId(),
                getCustomization());

        buildMasterDataGUI();

        // The feature id comparison ignores case and is null-safe; a null id falls through to the
        // final else branch.
        if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.WEBACCESS.getId())) {
            String intro = getHtmlTools().createHtmlUnorderedList(getResources().getString("AgreementSection.text"), false);
            addComponent(getFactory().createLabel(intro));

            addLifeKeyAgreement(getHtmlTools());
            addPrivacyPolicy(getHtmlTools());
            addUsageAgreement(getHtmlTools());
        } else if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
            addUsageAgreement(getHtmlTools());
            addDocSearchAgreement(getHtmlTools());
        } else {
            addUsageAgreement(getHtmlTools());
        }

        addGap(10, 10);
        addAlreadyRegisteredComponent(getHtmlTools());
        injectResources(getNetwork());
    }


    public void buildMasterDataGUI() {
        addComponent(getIntroSection(getHtmlTools()));

        addGap(20, 20);
        // The long-name field's preferred width is capped at 700 while its height is kept. For
        // example, a preferred width of 900 becomes 700, and 400 stays 400.
        JXLayer<JTextField> longName = addTextField("longName.Label", "longName", getInstitution(), "longName", 0);
        int maxFieldWidth = 700;
        longName.setPreferredSize(new Dimension(Math.min((int) longName.getPreferredSize().getWidth(), maxFieldWidth), (int) longName.getPreferredSize()
                .getHeight()));

        addTextField("streetName.Label", "streetName", getInstitution().getAddress(), "streetName", 0);
        // The zip field (width argument 10) and the city field share one row under the zipCity
        // label.
        JXLayer<JTextField> zipField = getFactory().createTextField("zip", getInstitution().getAddress(), "zip", 10);
        JXLayer<JTextField> addressField = getFactory().createTextField("city", getInstitution().getAddress(), "city", 0);
        addComponent("zipCity.Label", new JXLayer[] { zipField, addressField });

        addCountryComponent(longName);
        getAllSpecialisationGroups();
        createSpecialisationComponents();

        // telephone, mobile, fax
        final JXLayer<JTextField> phoneOffice = getFactory().createTextField("phoneOffice", getInstitution(), "mainPhoneNumber", 25);
        // Office phone, mobile and fax share one row. Office phone and mobile are created with
        // width argument 25, and fax with 0.
        final JXLayer<JTextField> mobil = getFactory().createTextField("mobileString", getInstitution(), "mobileString", 25);
        final JXLayer<JTextField> fax = getFactory().createTextField("faxString", getInstitution(), "faxString", 0);
        addComponent("phone.label", new JXLayer[] { phoneOffice, mobil, fax });

        // The email field is added to the panel and also handed to the superclass through
        // setEmailTextField.
        setEmailTextField(addTextField("email.Label", "emailString", getInstitution(), "emailString", 0));

        addBsnrComponent();

        // responsible person
        addTextField("responsiblePersonTextField.Label", "responsiblePerson", getInstitution(), "responsiblePerson", 0);
        addGap(10, 10);
    }


    @Override
    protected JComponent getIntroSection(final VxHtmlTools tools) {
        final StringBuilder introSection = new StringBuilder();
        String introText = "remarks.text";
        if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
            introText = "remarksFinding.text";
        }
        introSection.append(tools.createHtmlUnorderedList(getResources().getString(introText), false));
        return new JLabel(introSection.toString());
    }

    @Override
    protected void addUsageAgreement(final VxHtmlTools htmlTools) {
        // An id that findByFeatureId cannot resolve throws BadArgumentException and stops the
        // panel build. WEBACCESS gets the DOC4LIFE document with a single text and no prefix or
        // suffix. MEDICATIONPLAN and FINDING get their own document types. Any other known feature
        // gets ESERVICES with the prefix, text and suffix keys. All of them bind
        // cooperationAgreementAccepted.
        ContractEsFeatureType feature = ContractEsFeatureType.findByFeatureId(getFeatureId());
        if (feature != null) {
            HtmlCheckBox hyperUsageAgreement;
            if (feature == ContractEsFeatureType.WEBACCESS) {
                hyperUsageAgreement = agreements.createAgreementLine("cooperationAgreementAccepted",
                        HtmlCheckBox.DocumentType.DOC4LIFE_COOPERATION_AGREEMENT, null,
                        "SpecialTermsAndConditionsSingle.text", null);
            } else {
                HtmlCheckBox.DocumentType cooperationAgreement = HtmlCheckBox.DocumentType.ESERVICES_COOPERATION_AGREEMENT;
                if (feature == ContractEsFeatureType.MEDICATIONPLAN) {
                    cooperationAgreement = HtmlCheckBox.DocumentType.MEDICATIONPLAN_COOPERATION_AGREEMENT;
                } else if (feature == ContractEsFeatureType.FINDING) {
                    cooperationAgreement = HtmlCheckBox.DocumentType.MEDICAL_DATA_COOPERATION_AGREEMENT;
                }
                hyperUsageAgreement = agreements.createAgreementLine("cooperationAgreementAccepted", cooperationAgreement,
                        "CooperationAgreementPrefix.text", "CooperationAgreement.text", "CooperationAgreementSuffix.text");
            }
            addComponent("", new HtmlCheckBox[] { hyperUsageAgreement });
        } else {
            throw new BadArgumentException("Unknow feature " + getFeatureId());
        }
    }


    protected void addPrivacyPolicy(final VxHtmlTools htmlTools) {
        // Adds a line bound to privacyPolicyAccepted, linking the PRIVACY_POLICY document with no
        // prefix or suffix.
        final HtmlCheckBox hyperPrivacyPolicy = agreements.createAgreementLine("privacyPolicyAccepted", HtmlCheckBox.DocumentType.PRIVACY_POLICY, null,
                "PrivacyPolicy.text", null);
        addComponent("", new HtmlCheckBox[] { hyperPrivacyPolicy });
    }


    protected void addLifeKeyAgreement(final VxHtmlTools htmlTools) {
        // Adds a line bound to lifeKeyAgreementAccepted. It uses the Single text variant, whereas
        // FeatureInstitutionRegistrationFinish uses LifeKeyAgreement.text.
        final HtmlCheckBox hyperLink = agreements.createAgreementLine("lifeKeyAgreementAccepted", HtmlCheckBox.DocumentType.LIFEKEY_AGREEMENT, null,
                "LifeKeyAgreementSingle.text", null);
        addComponent("", new HtmlCheckBox[] { hyperLink });
    }


    protected void addDocSearchAgreement(final VxHtmlTools htmlTools) {
        // This line has no document type, and its text key is passed in the prefix position with
        // null main text and suffix.
        final HtmlCheckBox docSearchAgreement = agreements.createAgreementLine("docSearchAgreement", null, "DocSearchAgreement.text", null, null);
        addComponent("", new HtmlCheckBox[] { docSearchAgreement });
    }


    @Override
    public List<String> validateData() {
        List<String> strErrors = new ArrayList<String>();

        strErrors.addAll(super.validateData());
        // The agreement rule is checked only once the inherited checks pass and the helper exists.
        // A form validated before createPanel gets no agreement error.
        if (agreements != null && strErrors.isEmpty() && !agreements.isAgreementsAccepted()) {
            strErrors.add(getResources().getString("CooperationAgreementNotAccepted.text"));
        }
        return strErrors;
    }

}
