package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.information.api.NetworkType;

import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Creates a form with the overview panel for the institution registration
 * wizard.
 */
public class InstitutionRegistrationOverview extends VxForm {

	private static final long serialVersionUID = -8886542042965129024L;
	
	/**
	 * Constructor of the class.
	 * 
	 * @param primaryHcpSystem The ID of the primary HCP system for HCP system specific customizations.
	 */
	public InstitutionRegistrationOverview(String primaryHcpSystem, BindingGroup bg, Institution institution, DssProject network) {
		// The whole page is built in the constructor; network must not be null because its net ID
		// is read below.
		super(bg);

		// gap
		this.addGap(20, 20);

		// All sections below share this helper, built from the HCP system and the network.
		VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, network);

		// registration over view introduction section
		StringBuilder introSection = new StringBuilder();
		introSection.append(tools.createHtmlUnorderedList(this.getResources().getString("introSection.text"), false));
		String introString = introSection.toString();
		this.addComponent(new JLabel(introString));

		// gap
		this.addGap(20, 20);

		// registration over view header section
		StringBuilder titleSection = new StringBuilder();
		titleSection.append(tools.createHtmlString(this.getResources().getString("registrationOverview.listHeader.text"),
		        true));
		String titleString = titleSection.toString();
		this.addComponent(new JLabel(titleString));

		// gap
		this.addGap(20, 20);

		// registration over view content section
		StringBuilder overviewSection = new StringBuilder();
		// Determine which registration overview text to use based on network
		String registerOverview = "";
		// Every network other than LIFE, ESERVICES included, gets the eservices overview; only
		// LIFE uses the plain registrationOverview.text. Net IDs are compared ignoring case.
		if (!network.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
			registerOverview = this.getResources().getString("registrationOverview.eservices.text");
		} else {
			registerOverview = this.getResources().getString("registrationOverview.text");
		}
		overviewSection.append(tools.createHtmlOrderedList(registerOverview, false));		
		String overviewString = overviewSection.toString();
		this.addComponent(new JLabel(overviewString));
	}
}
