/*
 * Builds the final registration page variant, which adds activation-code entry for an institution
 * that is not yet activated. Both constructors delegate to InstitutionRegistrationFinish.
 * createPanel reads the system, network, customization, institution and validation entity through
 * inherited getters. It then adds the remarks list, the code entry (only when the institution is
 * not activated), a status legend (only for the LIFE network), and finally injects the network's
 * resources.
 */
package com.minetro.vitax.client.ui.germany.institution;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.information.api.NetworkType;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class InstitutionRegistrationActivateAndFinish extends InstitutionRegistrationFinish
{

	private static final long serialVersionUID = 1502591645175429355L;

	public InstitutionRegistrationActivateAndFinish(final String primaryHcpSystem, final BindingGroup bg,
	    final DssProject network, final Institution institution, final String activationCodeByAis)
	{
		// Convenience form that passes a null customization to the full constructor.
		this(primaryHcpSystem, bg, network, institution, null, activationCodeByAis);
	}

	public InstitutionRegistrationActivateAndFinish(final String primaryHcpSystem, final BindingGroup bg,
	    final DssProject network, final Institution institution, final Customization customization,
	    final String activationCodeByAis)
	{
		super(primaryHcpSystem, bg, network, institution, customization, activationCodeByAis);
	}

	@Override
	public void createPanel()
	{
		this.addGap(20, 20);
		VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork(), getCustomization());
		addComponent(new JLabel(tools.createHtmlUnorderedList(
		    getResources().getString("remarks.text", new Object[] {}), false)));

		// The VX number is shown read-only from the institution. The code field is bound to the
		// "activationCode" property of the inherited validation entity, so typed text lands there
		// and not on the institution.
		if (!getInstitution().isActivated())
		{
			addGap(20, 20);
			addStaticTextField("vxNumber.Label", "vxNumber", getInstitution(), "vxInstitutionNumber", 50);
			JXLayer<JTextField> codeField = addTextField("activationCode.Label", "activationCode",
			    getValidationEntity(), "activationCode", 50);

			// Focus the activation code field once the panel becomes visible
			addHierarchyListener(new HierarchyListener()
			{

				@Override
				public void hierarchyChanged(HierarchyEvent evt)
				{
					// The listener sits on the whole panel and reacts only when the panel becomes
					// showing. getView unwraps the JXLayer, so focus goes to the inner text field
					// and not to the layer.
					if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) && isShowing())
					{
						codeField.getView().requestFocus();
					}
				}
			});
		}
		
		// The net id is compared case-insensitively with LIFE's. createIconDescriptionBox may
		// return null; in that case neither the remarksStatus text nor its gaps are added.
		if (getNetwork().getNetId().equalsIgnoreCase(NetworkType.LIFE.getNetId())){
			Box layoutBox = createIconDescriptionBox(getNetwork());
			if (layoutBox != null){
				addGap(20, 20);
				addComponent(new JLabel(tools.createHtmlUnorderedList(
				    getResources().getString("remarksStatus.text", new Object[] {}), false)));
				addGap(20, 20);
				addComponent(layoutBox);
			}
		}
		injectResources(getNetwork());
	}

}
