/*
 * Registration step where the patient enters a login name and a password twice, writing straight
 * into the shared LoginData through bound fields. The constructor lays out an intro label and an
 * indented field box, then injects network resources. Validation is delegated to LoginData and
 * checks only the name, password and repeat properties.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.LoginData;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

public class PatientRegistrationChoosePassword extends VxForm {

	private static final long serialVersionUID = -9168161747872256900L;

	/**
	 * Shared with the caller, which can read the entered credentials from it after this step; the
	 * fields below write into its properties.
	 */
	private final LoginData loginData;

	// init params
	private final String primaryHcpSystem;
	private final DssProject network;
	private final VxHtmlTools htmlTools;

	public PatientRegistrationChoosePassword(BindingGroup bindingGroup,
			LoginData loginData, String primaryHcpSystem, DssProject network) {
		super(bindingGroup);
		this.loginData = loginData;
		this.primaryHcpSystem = primaryHcpSystem;
		this.network = network;
		this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

		createPanel();
	}

	public void createPanel() {

		JLabel introSection = createIntroSection();
		if (introSection != null) {
			addComponent(introSection);
		}

		Box content = createContentSection();
		if (content != null) {
			addComponent(content);
		}

		injectResources(getNetwork());
	}

	private Box createContentSection() {

		addGap(20, 20);

		VxForm buttonForm = new VxForm(getBindingGroup());
		// Each field binds to the named LoginData property, is 20 columns wide and takes its label
		// from the given resource key.
		buttonForm.addTextField("username.Label", "username", loginData,
				"loginName", 20);
		buttonForm.addPasswordField("password.Label", "password", loginData,
				"password", 20);
		buttonForm.addPasswordField("passwordRepeat.Label", "passwordRepeat",
				loginData, "passwordRepeat", 20);

		Box box = Box.createHorizontalBox();
		// The strut indents the field form by VxForm.EXTENDED_LEFT_BORDER inside a horizontal box.
		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(buttonForm);

		return box;
	}

	private JLabel createIntroSection() {
		addGap(20, 20);
		StringBuilder introSection = new StringBuilder();
		introSection
				.append(getHtmlTools()
						.createHtmlUnorderedList(
								getResources().getString("introSection.text"),
								false));
		String introString = introSection.toString();
		return new JLabel(introString);
	}

	@Override
	public List<String> validateData() {
		// Passes the three validity property names to LoginData and returns its messages unchanged
		// as this step's errors; an empty list means none were found.
		return getLoginData().validateProperty(new String[] { "validLoginName",
				"validPassword", "validPasswordRepeat" });
	}

	public LoginData getLoginData() {
		return loginData;
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

	public DssProject getNetwork() {
		return network;
	}

	public VxHtmlTools getHtmlTools() {
		return htmlTools;
	}
}
