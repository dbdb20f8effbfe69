/*
 * Final confirmation page of the registration. The constructor adds a gap and one label holding
 * the "registrationOverview.text" resource, rendered as an HTML unordered list by VxHtmlTools for
 * the given system and network. It has no input fields, does not override validateData and does
 * not call injectResources.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

public class InstitutionRegistrationComplete extends VxForm
{

	private static final long serialVersionUID = -928948013979479656L;

	public InstitutionRegistrationComplete(String primaryHcpSystem, BindingGroup bg,
	    Institution institution, final DssProject network)
	{
		super(bg);

		this.addGap(20, 20);
		VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, network);
		StringBuilder overviewSection = new StringBuilder();
		overviewSection.append(tools.createHtmlUnorderedList(
		    getResources().getString("registrationOverview.text", new Object[] {}), false));
		String overviewString = overviewSection.toString();
		this.addComponent(new JLabel(overviewString));
	}

}
