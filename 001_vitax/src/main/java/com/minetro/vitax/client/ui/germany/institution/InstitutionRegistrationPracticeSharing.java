/*
 * Wizard page that asks whether the institution uses a shared or a separate website. Two radio
 * buttons are bound to this form's websiteSharing property through the WEBSITE_SHARING name, and
 * the setter fires a change event under that name. validateData reports a single message for as
 * long as no choice has been made. The constructor stores primaryHcpSystem before calling
 * createPanel, because createPanel reads it through the getter.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.util.Collections;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Creates a form for the Practice Sharing panel for the institution registration wizard.
 */
public class InstitutionRegistrationPracticeSharing extends VxForm {

	private static final long serialVersionUID = 7224511046014139441L;

	public static enum WebsiteSharingMode {
		SHARED,
		SEPARATE;
	}
	
	private final String primaryHcpSystem;

	/**
	 * Bean property name used both by the radio-button bindings and by the setter's change event,
	 * so it must match the get/setWebsiteSharing pair.
	 */
	public static final String WEBSITE_SHARING = "websiteSharing";
	
	/**
	 * Stays null until a radio button is chosen; validateData relies on this.
	 */
	private WebsiteSharingMode websiteSharing;

	public InstitutionRegistrationPracticeSharing(String primaryHcpSystem, BindingGroup bg, Institution institution, DssProject network) {
		super(bg);
		this.primaryHcpSystem = primaryHcpSystem;
		createPanel(network);
	}


	
	/**
	 * The method creating the panel and filling it with content.
	 * 
	 * @param network the network
	 */
	protected void createPanel(DssProject network) {


		// gap
		this.addGap(20,20);

		VxHtmlTools tools = new VxHtmlTools(this.getPrimaryHcpSystem(), network);

		StringBuilder introSection = new StringBuilder();
		introSection.append(tools.createHtmlUnorderedList(this.getResources().getString("remarks.text"), false));
		String introString = introSection.toString();
		this.addComponent(new JLabel(introString));

		// gap
		this.addGap(20, 20);
		
		
		VxForm buttonForm = new VxForm(this.getBindingGroup());
		// Each button writes its own enum value into this form's websiteSharing property, so
		// selecting websiteSeparate, for example, calls setWebsiteSharing(SEPARATE).
		buttonForm.addRadioButton(null, "websiteShared", this, WEBSITE_SHARING, WebsiteSharingMode.SHARED);
		buttonForm.addRadioButton(null, "websiteSeparate", this, WEBSITE_SHARING, WebsiteSharingMode.SEPARATE);
		
		buttonForm.addGap(20, 20);
		
		
		Box box = Box.createHorizontalBox();
		// Indents the radio buttons by EXTENDED_LEFT_BORDER relative to the remarks above them.
		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(buttonForm);		

		this.addComponent(box);

		// Inject the resources into the panel elements
		this.injectResources(network);

	}
	

	/**
	 * checks if a website option was selected
	 */
	@Override
	public List<String> validateData() {

		List<String> validationMessages;

		// Only the null check matters: either mode, SHARED or SEPARATE, passes validation.
		if (this.websiteSharing == null) {
			// if no option was selected
			validationMessages = Collections.singletonList("Fehler!!");
		} else {
			validationMessages = Collections.<String>emptyList();
		}
		
		return validationMessages;
	}

	public void setWebsiteSharing(WebsiteSharingMode websiteSharing) {
		WebsiteSharingMode oldValue = this.websiteSharing;
		this.websiteSharing = websiteSharing;
		this.firePropertyChange(WEBSITE_SHARING, oldValue, this.websiteSharing);
	}

	
	public WebsiteSharingMode getWebsiteSharing() {
		return this.websiteSharing;
	}

	public String getPrimaryHcpSystem() {
		return primaryHcpSystem;
	}

}
