package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.HtmlCheckBox;
import com.minetro.vitax.client.ui.HyperLinkLabel;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Registration step that asks the user to accept the cooperation agreement and the privacy policy.
 * Both flags start false, so validateData reports two errors until both boxes have been checked.
 */
public class InstitutionRegistrationAcceptAgb extends VxForm
{

	private static final long serialVersionUID = -862263550792598560L;

	/**
	 * Whether the privacy policy was accepted
	 */
	private boolean privacyPolicyAccepted = false;

	/**
	 * Whether the cooperationAgreement was accepted
	 */
	private boolean cooperationAgreementAccepted = false;

	/**
	 * Property which stores whether the cooperationAgreement was accepted
	 */
	public static final String PROPERTYNAME_COOPERATION_AGREEMENT = "cooperationAgreementAccepted";

	/**
	 * constructor of class
	 *
	 * @param primaryHcpSystem
	 */
	public InstitutionRegistrationAcceptAgb(final String primaryHcpSystem, final BindingGroup bg,
	    final Institution institution, final DssProject network)
	{
		super(bg);

		this.addGap(20, 20);
		VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, network);
		StringBuilder introSection = new StringBuilder();

		introSection
		    .append(tools.createHtmlUnorderedList(getResources().getString("remarks.text", new Object[] {}), false));
		String introString = introSection.toString();
		this.addComponent(new JLabel(introString));

		this.addGap(20, 20);

		HtmlCheckBox hyperCooperationAgreement = new HtmlCheckBox("<html>"
		    + getResources().getString("CooperationAgreementPrefix.text", new Object[] {}) + " <a href=\" "
		    + HtmlCheckBox.DocumentType.COOPERATION_AGREEMENT + "\">"
		    + getResources().getString("CooperationAgreement.text", new Object[] {}) + "</a> "
		    + getResources().getString("CooperationAgreementSuffix.text", new Object[] {}) + "*</html>", false);
		// The box's "selected" state is bound to this form's cooperationAgreementAccepted
		// property. The setter fires a change under that same name, which keeps the box in step
		// when the value is set in code.
		this.addComponent(hyperCooperationAgreement, "selected", this, PROPERTYNAME_COOPERATION_AGREEMENT);

		this.addGap(10, 10);

		HtmlCheckBox hyperPrivacyPolicy = new HtmlCheckBox("<html>"
		    + getResources().getString("DataStorageAgreement.text", new Object[] {}) + "</html>", false);
		// This binding is by property name string. Renaming isPrivacyPolicyAccepted or
		// setPrivacyPolicyAccepted breaks it at run time, not at compile time.
		this.addComponent(hyperPrivacyPolicy, "selected", this, "privacyPolicyAccepted");

		this.addGap(20, 20);
		this.addComponent(new JLabel(getResources().getString("Adobe.text", new Object[] {})));
		HyperLinkLabel hyLbl = new HyperLinkLabel(
		    tools.createHtmlString(getResources().getString("downloadAcrobatReader.text", new Object[] {}), false));
		this.addComponent(hyLbl);
		// Resources are injected only after every component has been added.
		injectResources(network);
	}

	/**
	 * Returns one localized message per item not accepted, the cooperation agreement first and
	 * then the privacy policy. An empty list means both were accepted.
	 */
	@Override
	public List<String> validateData()
	{
		List<String> strErrors = new ArrayList<String>();
		String strCooperationAgreementAccepted = null;
		if (!cooperationAgreementAccepted)
		{
			strCooperationAgreementAccepted = getResources().getString("CooperationAgreementNotAccepted.text",
			    new Object[] {});
			strErrors.add(strCooperationAgreementAccepted);
		}

		String strPrivacyPolicyAccepted = null;
		if (!privacyPolicyAccepted)
		{
			strPrivacyPolicyAccepted = getResources().getString("PrivacyPolicyNotAccepted.text", new Object[] {});
			strErrors.add(strPrivacyPolicyAccepted);
		}

		return strErrors;
	}

	/**
	 * Gets a flag whether the cooperationAgreement was accepted by the user
	 *
	 * @return flag whether the cooperationAgreement was accepted by the user
	 */
	public boolean isCooperationAgreementAccepted()
	{
		return cooperationAgreementAccepted;
	}

	/**
	 * Sets the flag whether the cooperationAgreement was accepted by the user
	 *
	 * @param cooperationAgreementAccepted
	 *            flag whether the cooperationAgreement was accepted by the user
	 */
	public void setCooperationAgreementAccepted(final boolean cooperationAgreementAccepted)
	{
		final boolean oldValue = this.cooperationAgreementAccepted;
		this.cooperationAgreementAccepted = cooperationAgreementAccepted;
		firePropertyChange(PROPERTYNAME_COOPERATION_AGREEMENT, oldValue, cooperationAgreementAccepted);
	}

	/**
	 * Gets a flag whether the privacy policy was accepted by the user
	 *
	 * @return flag whether the privacy policy was accepted by the user
	 */
	public boolean isPrivacyPolicyAccepted()
	{
		return privacyPolicyAccepted;
	}

	/**
	 * Sets the flag whether the privacy policy was accepted by the user
	 *
	 * @param privacyPolicyAccepted
	 *            flag whether the privacy policy was accepted by the user
	 */
	public void setPrivacyPolicyAccepted(final boolean privacyPolicyAccepted)
	{
		final boolean oldValue = this.privacyPolicyAccepted;
		this.privacyPolicyAccepted = privacyPolicyAccepted;
		firePropertyChange("privacyPolicyAccepted", oldValue, privacyPolicyAccepted);
	}

}
