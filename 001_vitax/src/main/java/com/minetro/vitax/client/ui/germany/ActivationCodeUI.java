package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.Customization;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JTextField;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

/**
 * ActivationCodeUI shows the VxNumber and a field for entering the activation code. 
 *
 */

public class ActivationCodeUI extends VxForm {


	private static final long serialVersionUID = 9044999536170905511L;

	/**
	 * The bean we will use for validation
	 */
	public class ValidationEntity {

		private String activationCode;

		/**
		 * @return the activationCode
		 */
		public String getActivationCode() {
			return activationCode;
		}

		/**
		 * @param activationCode the activationCode to set
		 */
		public void setActivationCode(String activationCode) {
			String oldValue = this.activationCode;
			this.activationCode = activationCode;
			firePropertyChange("activationCode", oldValue, activationCode);
		}
	}


	private ValidationEntity validationEntity = new ValidationEntity();



	public ValidationEntity getValidationEntity() {
		return validationEntity;
	}

	/**
	 * A static helper, so the null check can run inside the super call, which must be the
	 * constructor's first statement.
	 */
	private static BindingGroup getBindingGroup(BindingGroup bg) {
		if (bg == null) {
			throw new NullPointerException(Application
					.getInstance()
					.getContext()
					.getResourceMap(ActivationCodeUI.class)
					.getString(
							ActivationCodeUI.class.getSimpleName() + ".ErrorBindingGroup.Text")); //$NON-NLS-1$
		}
		return bg;
	}

	/**
	 * Creates a new panel which displays the vx number and a field for the activation code. 
	 * 
	 * @param institution 
	 * 			  selected institution
	 * @param bg
	 *            the binding group to use, must not be <code>null</code>
	 * @param netId 
	 * 			  netId
	 * @param customization 
	 * 			  the customization
	 */
	public ActivationCodeUI(Institution institution, final BindingGroup bg, DssProject netId, Customization customization) {
		super(getBindingGroup(bg));

		String label = Application
				.getInstance()
				.getContext()
				.getResourceMap(ActivationCodeUI.class)
				.getString("lblNote.text"); //$NON-NLS-1$

		VxHtmlTools htmlTools = new VxHtmlTools("", netId, customization);
		addComponent(getFactory().createLabel(htmlTools.createHtmlString(
				label, false)));
		addGap(20, 20);
		this.addStaticTextField("vxNumber.Label", "vxNumber",
				institution, "vxInstitutionNumber", 0);
		// The field is bound to the validation entity's activationCode, which getActivationCode of
		// the dialog reads back.
		final JXLayer<JTextField> codeField = addTextField("activationCode.Label", "activationCode",
				getValidationEntity(), "activationCode", 0);
		addGap(20, 20);
		injectResources(netId);
		addHierarchyListener(new HierarchyListener() {
			@Override
			public void hierarchyChanged(HierarchyEvent evt) {
				// Each time the form becomes visible, input focus moves to the code field.
				if ((evt.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && ActivationCodeUI.this.isShowing()) {
					codeField.getView().requestFocus();
				}
			}
		});
	}

}
