/*
 * Registration step where the patient picks how they will authenticate, by card kind and
 * optionally with an extra password. Three radio buttons and an optional checkbox are bound
 * through the binding group to this form's loginType and choosePassword properties. Their setters
 * fire property changes, so bindings and listeners see each selection. The constructor builds the
 * intro label and the option box at once, and validateData reports an entry until a login type is
 * chosen.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.PatientRegistrationLoginType;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *         <h1>Dialog box that allows to choose how to use an eCard As authentication method. Possible methods:
 *         - ORDER_NEW_CARD ( Order an eCard at the end of registration ) 
 *         - USE_EXISTING_CARD ( Use an own eCard )
 *         - INSTANT_CARD ( Order an eCard instantly )</h1>
 */
public class PatientRegistrationChoiceLogin extends VxForm {

	private static final long serialVersionUID = -2109187105878138286L;

	private static final Logger log = LoggerFactory
			.getLogger(PatientRegistrationChoiceLogin.class);

	// init params
	private final String primaryHcpSystem;
	private final DssProject network;
	private final VxHtmlTools htmlTools;

	private PatientRegistrationLoginType loginType;
	private boolean choosePassword = false;

	public PatientRegistrationChoiceLogin(BindingGroup bindingGroup,
			String primaryHcpSystem, DssProject network) {
		super(bindingGroup);
		this.primaryHcpSystem = primaryHcpSystem;
		this.network = network;
		// Built before createPanel runs, because the intro section formats its text through
		// getHtmlTools().
		this.htmlTools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());

		createPanel();
	}

	/**
	 * Adds the intro label, then the option box, skipping either if null, and injects network
	 * resources last so they reach every added component.
	 */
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

	/**
	 * Adds a 20 by 20 gap before the label; the resource text is turned into an HTML unordered
	 * list.
	 */
	public JLabel createIntroSection() {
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

	public Box createContentSection() {

		addGap(20, 20);

		VxForm buttonForm = new VxForm(getBindingGroup());
		// Each radio button writes its enum constant into this form's loginType property when
		// selected; the string argument names the component for resource lookup.
		buttonForm.addRadioButton(null, "card", this, "loginType",
				PatientRegistrationLoginType.ORDER_NEW_CARD);
		buttonForm.addRadioButton(null, "instantCard", this, "loginType",
				PatientRegistrationLoginType.INSTANT_CARD);
		buttonForm.addRadioButton(null, "eGK", this, "loginType",
				PatientRegistrationLoginType.USE_EXISTING_CARD);
		buttonForm.addGap(20, 20);

		// allow password only if demo mode is allowed
		if (VxCard.allowDemoMode()) {
			// Bound to choosePassword; without demo mode the checkbox is absent and choosePassword
			// keeps its default of false.
			buttonForm.addCheckBox(null, "addPassword", this, "choosePassword");
		}

		// The strut indents the option form by VxForm.EXTENDED_LEFT_BORDER inside a horizontal
		// box.
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(buttonForm);
		return box;
	}

	public PatientRegistrationLoginType getLoginType() {
		return loginType;
	}

	public void setLoginType(PatientRegistrationLoginType loginType) {
		// The old value is captured first so the property change event carries both the previous
		// and the new selection.
		PatientRegistrationLoginType oldValue = this.loginType;

		this.loginType = loginType;
		firePropertyChange("loginType", oldValue, this.loginType);
	}

	public boolean isChoosePassword() {
		return choosePassword;
	}

	public void setChoosePassword(boolean choosePassword) {
		boolean oldValue = this.choosePassword;
		this.choosePassword = choosePassword;
		firePropertyChange("choosePassword", oldValue, this.choosePassword);
	}

	@Override
	public List<String> validateData() {

		log.debug("validating login type: {}", getLoginType());

		// A null login type returns a one-element list, so the step reports a problem; any
		// selection returns an empty list.
		if (getLoginType() == null) {
			return Collections.singletonList("");
		} else {
			return Collections.emptyList();
		}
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
