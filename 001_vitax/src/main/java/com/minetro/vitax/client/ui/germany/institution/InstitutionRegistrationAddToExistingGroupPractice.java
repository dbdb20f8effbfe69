/*
 * Variant of the practice-sharing page for joining an existing group practice. It overrides
 * createPanel to show the remarks list and two radio buttons in a nested VxForm that shares this
 * panel's binding group. The nested form is indented by a horizontal strut of EXTENDED_LEFT_BORDER
 * width inside a horizontal Box.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import javax.swing.Box;
import javax.swing.JLabel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Panel for adding an institution to an existing group practice, letting the user choose
 * whether the website is shared or separate.
 */
public class InstitutionRegistrationAddToExistingGroupPractice extends
    InstitutionRegistrationPracticeSharing
{

	private static final long serialVersionUID = 8486833573918227172L;

	/**
	 * constructor of class
	 */
	public InstitutionRegistrationAddToExistingGroupPractice(final String primaryHcpSystem,
	    final BindingGroup bg, final Institution institution, final DssProject network)
	{
		super(primaryHcpSystem, bg, institution, network);
	}

	@Override
	protected void createPanel(DssProject network)
	{
		this.addGap(20, 20);
		VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), network);
		this.addComponent(new JLabel(tools.createHtmlUnorderedList(
		    getResources().getString("remarks.text", new Object[] {}), false)));
		this.addGap(20, 20);

		VxForm buttonForm = new VxForm(getBindingGroup());

		// Both buttons are bound to the same "websiteSharing" property of this panel. One stands
		// for WebsiteSharingMode.SHARED and the other for SEPARATE, so selecting one sets the
		// property to that mode.
		buttonForm.addRadioButton(null, "websiteShared", this, "websiteSharing",
		    WebsiteSharingMode.SHARED);
		buttonForm.addRadioButton(null, "websiteSeparate", this, "websiteSharing",
		    WebsiteSharingMode.SEPARATE);
		buttonForm.addGap(20, 20);

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(buttonForm);

		this.addComponent(box);
		injectResources(network);

	}

}
