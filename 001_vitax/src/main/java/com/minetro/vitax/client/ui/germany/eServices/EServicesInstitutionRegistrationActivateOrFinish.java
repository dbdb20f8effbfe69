/*
 * Activation step variant that lays out the same remarks, institution number and activation code
 * field as the plain activation panel. Here the two fields sit in a nested form inside a
 * horizontal box, shifted right by the extended left border. The code field gets focus whenever
 * the panel becomes visible. The intro text comes from getIntroSection, so a subclass can replace
 * it without touching the rest of createPanel.
 */
package com.minetro.vitax.client.ui.germany.eServices;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;
import com.minetro.vitax.client.ui.germany.institution.InstitutionRegistrationFinish;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class EServicesInstitutionRegistrationActivateOrFinish extends InstitutionRegistrationFinish {

	private static final long serialVersionUID = -9093027061286054303L;

	public EServicesInstitutionRegistrationActivateOrFinish(
			String primaryHcpSystem, BindingGroup vxBindings, DssProject network, Institution institution, String activationCodeByAis) {
		super(primaryHcpSystem, vxBindings, network, institution, activationCodeByAis);
	}

	@Override
	public void createPanel() {
		VxHtmlTools tools = new VxHtmlTools(getPrimaryHcpSystem(), getNetwork());
		addComponent(getIntroSection(tools));
		addGap(20, 20);
		Box box = Box.createHorizontalBox();
		// The nested form is given this panel's binding group, so the activation code binding
		// belongs to the same group as the outer panel's bindings.
		VxForm boxForm = new VxForm(getBindingGroup());
		boxForm.addStaticTextField("vxNumber.Label", "vxNumber", getInstitution(), "vxInstitutionNumber", 50);
		final JXLayer<JTextField> codeField = boxForm.addTextField("activationCode.Label", "activationCode", getValidationEntity(), "activationCode", 50);
		// The strut placed before the form indents both fields by VxForm.EXTENDED_LEFT_BORDER
		// pixels.
		box.add(Box.createHorizontalStrut(VxForm.EXTENDED_LEFT_BORDER));
		box.add(boxForm);
		addComponent(box);
		addGap(20, 20);

		injectResources(getNetwork());

		// Focus goes to the code field only on a SHOWING_CHANGED event after which the panel is
		// showing.
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent evt) {
				if (((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)) {
					if (isShowing()) {
						codeField.getView().requestFocus();
					}
				}
			}
		});
	}


	/**
	 * Wraps the "remarks.text" resource, rendered as an HTML unordered list, in a single JLabel;
	 * protected so subclasses can supply a different intro.
	 */
	protected JComponent getIntroSection(VxHtmlTools tools) {
		StringBuilder introSection = new StringBuilder();
		introSection.append(tools.createHtmlUnorderedList(
				this.getResources().getString("remarks.text"), false));
		return new JLabel(introSection.toString());
	}

}
