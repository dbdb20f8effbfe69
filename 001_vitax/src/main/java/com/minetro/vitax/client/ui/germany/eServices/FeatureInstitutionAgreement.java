/*
 * Form-side model of the agreements an institution has to accept before a feature is enabled. It
 * holds four bindable flags. createAgreementLine builds HTML checkboxes whose "selected" state is
 * bound to one of these flags by property name. The flags' setters fire change events on the
 * owning panel, not on this form. isAgreementsAccepted then decides, based on the feature id,
 * which flags must be set.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.ContractEsFeatureType;
import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.client.ui.VxForm;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

public class FeatureInstitutionAgreement extends VxForm {

	/**
	 * All four flags start false, so none of the agreements counts as given until its checkbox is
	 * ticked.
	 */
	private boolean cooperationAgreementAccepted = false;
	private boolean privacyPolicyAccepted = false;
	private boolean lifeKeyAgreementAccepted = false;
	private boolean docSearchAgreement = false;

	/**
	 * The names passed to createAgreementLine must match these bean properties, and the setters
	 * report changes under the same names.
	 */
	public static final String PROPERTYNAME_SPECIAL_TERMS_AND_CONDITIONS = "specialtermsandconditions";
	public static final String PROPERTYNAME_COOPERATION_AGREEMENT = "cooperationAgreementAccepted";
	public static final String PROPERTYNAME_PRIVACY_POLICY = "privacyPolicyAccepted";
	public static final String PROPERTYNAME_LIFEKEY_AGREEMENT = "lifeKeyAgreementAccepted";
	public static final String PROPERTYNAME_DOC_SEARCH_AGREEMENT = "docSearchAgreement";


	/**
	 * The owning panel is both the source of the change events and the provider of the factory
	 * used for bindings.
	 */
	private VxForm panel;
	private final ResourceMap resources;
	private final Institution institution;
	private final String primaryHcpSystem;
	private final DssProject network;
	private final String featureId;
	private final Customization customization;

	public FeatureInstitutionAgreement(VxForm panel, BindingGroup bindingGroup, ResourceMap resources, Institution institution, String primaryHcpSystem, DssProject network, String featureId, Customization customization) {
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
	 * Prefix, link and suffix are resource keys, and any that are null or empty are left out, so
	 * with all three empty the text is just "<html></html>". The link's href is built as a space
	 * followed by the document type's string form.
	 */
	public HtmlCheckBox createAgreementLine(String propertyName, HtmlCheckBox.DocumentType doc, String prefix,
			String link, String suffix) {
		StringBuilder html = new StringBuilder();
		html.append("<html>");
		if (StringUtils.isNotEmpty(prefix)) {
			html.append(formatDisplayString(prefix));
		}
		if (StringUtils.isNotEmpty(link)) {
			html.append(" <a href=\" ").append(doc).append("\">").append(formatDisplayString(link)).append("</a> ");
		}
		if (StringUtils.isNotEmpty(suffix)) {
			html.append(formatDisplayString(suffix));
		}
		html.append("</html>");
		HtmlCheckBox hyper = new HtmlCheckBox(html.toString(), false);
		// The binding connects the checkbox's "selected" to the given property on this object, so
		// ticking the box calls the matching setter here.
		getPanel().getFactory().createComponentBinding(hyper, "selected", this, propertyName, true);
		return hyper;
	}

	/**
	 * Looks up the resource key in the map given to the constructor, then replaces placeholders
	 * using the customization, network, primary HCP system and feature display name.
	 */
	public String formatDisplayString(String resourceStr) {
		return Replaceholders.replace(getResources().getString(resourceStr),
				getCustomization(), getNetwork(), getPrimaryHcpSystem(),
				ContractEsFeatureType.getFeatureDisplayName(getFeatureId()));
	}

	/**
	 * The cooperation agreement is always required. If the feature id equals WEBACCESS's id
	 * (ignoring case), privacy policy and life key are also required. If it equals FINDING's id,
	 * doc search is also required. For any other id, including null, only the cooperation flag
	 * counts.
	 */
	public boolean isAgreementsAccepted() {
		return isCooperationAgreementAccepted() && isDoc4LifeAgree() && isDocSearchAgree();
	}

	private boolean isDoc4LifeAgree() {
		if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.WEBACCESS.getId())) {
			return isPrivacyPolicyAccepted() && isLifeKeyAgreementAccepted();
		}
		return true;
	}

	private boolean isDocSearchAgree() {
		if (StringUtils.equalsIgnoreCase(getFeatureId(), ContractEsFeatureType.FINDING.getId())) {
			return isDocSearchAgreement();
		}
		return true;
	}

	public boolean isCooperationAgreementAccepted() {
		return cooperationAgreementAccepted;
	}

	public void setCooperationAgreementAccepted(boolean cooperationAgreementAccepted) {
		// The old value is captured first so listeners get both values; firing an unchanged
		// boolean normally produces no event.
		boolean oldValue = this.cooperationAgreementAccepted;
		this.cooperationAgreementAccepted = cooperationAgreementAccepted;
		// The event is fired on panel, so listeners have to be registered there rather than on
		// this form.
		panel.firePropertyChange(PROPERTYNAME_COOPERATION_AGREEMENT, oldValue, cooperationAgreementAccepted);
	}

	public boolean isPrivacyPolicyAccepted() {
		return privacyPolicyAccepted;
	}

	public void setPrivacyPolicyAccepted(boolean privacyPolicyAccepted) {
		boolean oldValue = this.privacyPolicyAccepted;
		this.privacyPolicyAccepted = privacyPolicyAccepted;
		panel.firePropertyChange(PROPERTYNAME_PRIVACY_POLICY, oldValue, privacyPolicyAccepted);
	}

	public boolean isLifeKeyAgreementAccepted() {
		return lifeKeyAgreementAccepted;
	}

	public void setLifeKeyAgreementAccepted(boolean lifeKeyAgreementAccepted) {
		boolean oldValue = this.lifeKeyAgreementAccepted;
		this.lifeKeyAgreementAccepted = lifeKeyAgreementAccepted;
		panel.firePropertyChange(PROPERTYNAME_LIFEKEY_AGREEMENT, oldValue, lifeKeyAgreementAccepted);
	}

	public boolean isDocSearchAgreement() {
		return docSearchAgreement;
	}

	public void setDocSearchAgreement(boolean docSearchAgreement) {
		boolean oldValue = this.docSearchAgreement;
		this.docSearchAgreement = docSearchAgreement;
		panel.firePropertyChange(PROPERTYNAME_DOC_SEARCH_AGREEMENT, oldValue, docSearchAgreement);
	}

	public VxForm getPanel() {
		return panel;
	}

	/**
	 * Returns the map passed to the constructor instead of the form's own, and formatDisplayString
	 * reads its text through this.
	 */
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
