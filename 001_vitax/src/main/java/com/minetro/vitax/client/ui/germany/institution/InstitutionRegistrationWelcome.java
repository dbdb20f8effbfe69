/*
 * Welcome page of the institution registration wizard. It picks one of three text layouts by
 * network id: ESERVICES, LIFE, or a default for any other id. Each layout stacks HTML labels built
 * from resource keys carrying its own suffix, separated mostly by 10 px gaps; the LIFE layout also
 * places one section beside an image. primaryHcpSystem is the only stored state, and it must be
 * set before createPanel, since every layout builds its VxHtmlTools from it.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.gui.Images;
import com.minetro.vitax.information.api.NetworkType;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Creates a form with the welcome panel for the institution registration wizard.
 */
public class InstitutionRegistrationWelcome extends VxForm {

	private static final long serialVersionUID = -8886542042965129024L;

	/**
	 * Read by every content method when it builds its VxHtmlTools.
	 */
	private String primaryHcpSystem;

	/**
	 * Constructor of the class.
	 * 
	 * @param primaryHcpSystem The ID of the primary HCP system for HCP system specific customizations.
	 */
	public InstitutionRegistrationWelcome(String primaryHcpSystem, BindingGroup bg, Institution institution, DssProject network) {
		super(bg);
		this.primaryHcpSystem = primaryHcpSystem;
		
		// Called after primaryHcpSystem is assigned, so the HTML tools are built with the right
		// system.
		createPanel(network);
		
	}
	
	/**
	 * The method creating the panel and filling it with content.
	 * 
	 * @param network the network
	 */
	private void createPanel(DssProject network) {

		// Ids are compared ignoring case, so "eservices" and "ESERVICES" select the same layout.
		if (network.getNetId().equalsIgnoreCase(NetworkType.ESERVICES.getNetId())) {
			
			this.setContentForEservices(network);	
			
		}  else if (network.getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())) {
			
			this.setContentForLife(network);
			
		} else {
			
			// Fallback for any network id other than ESERVICES and LIFE.
			this.setContent(network);
			
		}
	
		
	}
	
	/**
	 * Sets the content for the EServices network.
	 * 
	 * @param network the network
	 */
	private void setContentForEservices(DssProject network) {
		
		// One tools instance, bound to this system and network, renders every section of the
		// layout.
		VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, network);
		
		this.addGap(10,10);
		
		// remarks section
		StringBuilder remarksSection = new StringBuilder();
		// Each section appends one rendered string to a fresh builder, so the label text is simply
		// the createHtmlString result.
		remarksSection.append(tools.createHtmlString(this.getResources().getString("remarks.eservices.text"), false));
		String remarksString = remarksSection.toString();
		this.addComponent(new JLabel(remarksString));
		
		this.addGap(10, 10);
		
		// introduction section
		StringBuilder section1 = new StringBuilder();
		section1.append(tools.createHtmlString(this.getResources().getString("section1.eservices.text"), false));
		String section1String = section1.toString();
		this.addComponent(new JLabel(section1String));
		
		this.addGap(10, 10);
		
		// technical and system environment section
		StringBuilder section2 = new StringBuilder();
		section2.append(tools.createHtmlString(this.getResources().getString("section2.eservices.text"), false));
		String section2String = section2.toString();
		this.addComponent(new JLabel(section2String));
		
		this.addGap(10, 10);
		
		// first registration section
		StringBuilder section3 = new StringBuilder();
		section3.append(tools.createHtmlString(this.getResources().getString("section3.eservices.text"), false));
		String section3String = section3.toString();
		this.addComponent(new JLabel(section3String));
	
		this.addGap(10, 10);

		// further registration section
		StringBuilder section4 = new StringBuilder();
		section4.append(tools.createHtmlString(this.getResources().getString("section4.eservices.text"), false));			
		String section4String = section4.toString();
		this.addComponent(new JLabel(section4String));
		
		// Closes the ESERVICES layout with a trailing gap; the LIFE layout ends without one.
		this.addGap(10, 10);
	}

	/**
	 * Sets the content for the LIFE network.
	 * 
	 * @param network the network
	 */
	private void setContentForLife(DssProject network) {
		
		VxHtmlTools tools = new VxHtmlTools(this.primaryHcpSystem, network);
		
		this.addGap(10,10);
		
		// remarks section
		StringBuilder remarksSection = new StringBuilder();
		remarksSection.append(tools.createHtmlString(this.getResources().getString("remarks.life.text"), false));
		String remarksString = remarksSection.toString();
		this.addComponent(new JLabel(remarksString));

		this.addGap(10, 10);
		
		// introduction section
		StringBuilder section1 = new StringBuilder();
		section1.append(tools.createHtmlString(this.getResources().getString("section1.life.text"), false));
		String section1String = section1.toString();
		this.addComponent(new JLabel(section1String));
		
		this.addGap(10, 10);
		
		// solution overview section
		StringBuilder overviewSection = new StringBuilder();
		// The overview is rendered as an unordered list, while the other sections use
		// createHtmlString.
		overviewSection.append(tools.createHtmlUnorderedList(this.getResources().getString("overview.life.text"), false));
		String overviewString = overviewSection.toString();
		this.addComponent(new JLabel(overviewString));	
		
		// technical environment section
		StringBuilder section2 = new StringBuilder();
		// Added right after the overview label with no gap between them, as in the default layout.
		section2.append(tools.createHtmlString(this.getResources().getString("section2.life.text"), false));
		String section2String = section2.toString();
		this.addComponent(new JLabel(section2String));
		
		this.addGap(10, 10);
		
		// new box
		Box hbox = Box.createHorizontalBox();
		
		// Holds the application-area text on the left side of the horizontal row.
		Box vbox1 = Box.createVerticalBox();
		
		// application area section
		StringBuilder section3 = new StringBuilder();
		section3.append(tools.createHtmlString(this.getResources().getString("section3.life.text"), false));
		String section3String = section3.toString();
		vbox1.add(new JLabel(section3String));	
		
		hbox.add(vbox1);
		hbox.add(Box.createHorizontalStrut(10));
		// The strut keeps at least 10 px between text and image, and the glue pushes the image to
		// the right edge.
		hbox.add(Box.createHorizontalGlue());
		
		// image on the right side
		Box vbox2 = Box.createVerticalBox();
		vbox2.add(new JLabel(Images.load("PZ_Datenschutz_165.png")), GroupLayout.Alignment.TRAILING);
		hbox.add(vbox2);
		
		this.addComponent(hbox);
		
		this.addGap(10, 10);
		
		// further registration section
		StringBuilder section4 = new StringBuilder();
		section4.append(tools.createHtmlString(this.getResources().getString("section4.life.text"), false));			
		String section4String = section4.toString();
		// Last LIFE section; no gap follows it.
		this.addComponent(new JLabel(section4String));
	}
	
	/**
	 * Sets the content for this specific page.
	 * 
	 * @param network the network
	 */
	private void setContent(DssProject network) {
		// Default layout: remarks, introduction, overview list and five text sections, using keys
		// without a network suffix.
		VxHtmlTools tools = new VxHtmlTools(this.primaryHcpSystem, network);

		this.addGap(10,10);
		
		// remarks section
		StringBuilder remarksSection = new StringBuilder();
		remarksSection.append(tools.createHtmlString(this.getResources().getString("remarks.text"), false));
		String remarksString = remarksSection.toString();
		this.addComponent(new JLabel(remarksString));
		
		this.addGap(10, 10);
		
		// introduction section
		StringBuilder section1 = new StringBuilder();
		section1.append(tools.createHtmlString(this.getResources().getString("section1.text"), false));
		String section1String = section1.toString();
		this.addComponent(new JLabel(section1String));
		
		this.addGap(10, 10);
		
		// solution overview section
		StringBuilder overviewSection = new StringBuilder();
		overviewSection.append(tools.createHtmlUnorderedList(this.getResources().getString("overview.text"), false));
		String overviewString = overviewSection.toString();
		this.addComponent(new JLabel(overviewString));	
		
		// technical and system environment section
		StringBuilder section2 = new StringBuilder();
		section2.append(tools.createHtmlString(this.getResources().getString("section2.text"), false));
		String section2String = section2.toString();
		this.addComponent(new JLabel(section2String));
		
		this.addGap(10, 10);
		
		// first registration section
		StringBuilder section3 = new StringBuilder();
		section3.append(tools.createHtmlString(this.getResources().getString("section3.text"), false));
		String section3String = section3.toString();
		this.addComponent(new JLabel(section3String));
	
		this.addGap(10, 10);

		// further registration section
		StringBuilder section4 = new StringBuilder();
		section4.append(tools.createHtmlString(this.getResources().getString("section4.text"), false));			
		String section4String = section4.toString();
		this.addComponent(new JLabel(section4String));
		
		this.addGap(10, 10);
		
		// new vx section
		StringBuilder section5 = new StringBuilder();
		// Only the default layout has a fifth section.
		section5.append(tools.createHtmlString(this.getResources().getString("section5.text"), false));
		String section5String = section5.toString();
		this.addComponent(new JLabel(section5String));	
		
		// Trailing gap after the last section.
		this.addGap(10, 10);
	}

}
