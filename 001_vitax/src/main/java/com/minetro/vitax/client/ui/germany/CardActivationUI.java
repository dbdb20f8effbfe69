/*
 * Shows a form with a vx number and an activation code, both bound to the inner ValidationEntity.
 * The vx number is editable only when VxCard.allowDemoMode() is true; otherwise it is a static
 * field. validateData checks both bound properties through ClientEntity.validateProperty.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.card.VxCard;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.VxForm;

import java.util.List;

import javax.swing.JComponent;

import org.hibernate.validator.NotNull;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.jxlayer.JXLayer;

public class CardActivationUI extends VxForm {

	private static final long serialVersionUID = 2424139652585390880L;
	
	/**
	 * The class is an inner, non-static class, so its setters can fire "activationCode" and
	 * "vxNumber" change events on the enclosing form. Listeners on the form therefore see every
	 * change made through the bindings.
	 */
	public class ValidationEntity {
		private String activationCode;
		private String vxNumber;
		
		@NotNull
		public String getActivationCode() {
			return activationCode;
		}
		
		public void setActivationCode(String activationCode) {
			String oldValue = this.activationCode;
			
			this.activationCode = activationCode;
			
			CardActivationUI.this.firePropertyChange("activationCode", oldValue, activationCode);
		}
		
		@NotNull
		public String  getVxNumber() {
			return vxNumber;
		}

		public void setVxNumber(String vxNumber) {
			String oldValue = this.vxNumber;
			
			this.vxNumber = vxNumber;
			
			CardActivationUI.this.firePropertyChange("vxNumber", oldValue, this.vxNumber);
		}
	}
	
	private ValidationEntity validationEntity = new ValidationEntity();
	
	public CardActivationUI(BindingGroup bindingGroup, DssProject dssProject) {
		super(bindingGroup);

		addGap(20, 20);

		JComponent lblVxNumber;
		
		// Demo mode alone decides whether the vx number can be typed in.
		if( VxCard.allowDemoMode() ) {
			lblVxNumber = addTextField("vxNumber.Label", "vxNumber", getValidationEntity(), "vxNumber", 0);
		} else {
			lblVxNumber = addStaticTextField("vxNumber.Label", "vxNumber", getValidationEntity(), "vxNumber", 0);
		}

		JXLayer<PinPanel> panelActivationCode = addPinPanel("activationCode.Label", "activationCode", getValidationEntity(), "activationCode");

		// Ties the width of the vx number component to the pin panel's width.
		linkHorizontalSize(lblVxNumber, panelActivationCode);
		
		injectResources(dssProject);
	}

	@Override
	public List<String> validateData() {
		// Both properties are checked in one call, and any messages come back together in a single
		// list.
		return ClientEntity.validateProperty(getValidationEntity(), "activationCode", "vxNumber");
	}

	public ValidationEntity getValidationEntity() {
		return validationEntity;
	}

}
