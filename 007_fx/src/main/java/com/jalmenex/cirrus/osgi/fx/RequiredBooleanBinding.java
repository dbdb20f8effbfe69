package com.jalmenex.cirrus.osgi.fx;

import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.Property;

/**
 * Dynamic boolean bindung. Set the field to bind at form setup, with the method setReqFields(); the 
 * computeValue method then checks for empty values.
 *
 */
public class RequiredBooleanBinding  extends BooleanBinding {

	/**
	 * Must be set through setReqFields before the first evaluation, since computeValue iterates
	 * over it.
	 */
	List<Property<?>> requiredFields;
	
	/**
	 * Set the required fields for the binding.
	 * 
	 * @param requiredFields need to be a Property
	 */
	public void setReqFields(List<Property<?>> requiredFields){
		
		this.requiredFields = requiredFields;
		Property<?> regFieldsArr[] = new Property[requiredFields.size()];

		// Binding to every field makes any change invalidate the result. A second call adds
		// dependencies to those already bound.
		super.bind(requiredFields.toArray(regFieldsArr));
		
	
	}
	
	/**
	 * Checks if the fields to be bind are not null or empty;
	 * 
	 * Supports the following types:
	 * RequiredStringProperty, IntegerProperty, RequiredIntegerProperty, ObjectProperty<ISelectModel>, CStringProperty
	 * 
	 * The result is inverted: it is true while any required field is missing or invalid.
	 */
	@Override
	protected boolean computeValue() {
		boolean enable = true;
		for(Object reqObj: this.requiredFields){
			// Field types not listed below are skipped and never block the result.
			if(reqObj instanceof RequiredStringProperty){
				RequiredStringProperty req = (RequiredStringProperty)reqObj;
				// A null, empty or too short value counts as missing.
				enable = req.get() != null && !req.get().isEmpty() && enable && req.isLengthOk();
			}
			else if(reqObj instanceof IntegerProperty){
				IntegerProperty reg = null;
				if(reqObj instanceof RequiredIntegerProperty){
					 reg = (RequiredIntegerProperty)reqObj; // -1 marks a non selected combobox
				} else {
					reg = (IntegerProperty)reqObj;
				}
				// Only -1 counts as unset; other negative values pass.
				enable = reg.get() != -1 && enable;
			} else if(reqObj instanceof ObjectProperty){
				@SuppressWarnings("unchecked")
				ObjectProperty<ISelectModel> req = (ObjectProperty<ISelectModel>)reqObj;
		
				if(req.get() != null) {
					// A null model or a negative sequence counts as no selection. Any
					// ObjectProperty here must hold an ISelectModel.
					enable = req.get() != null && req.get().getSeq().get() >= 0 && enable;
				} else {
					enable = false;
				}
			} else if (reqObj instanceof CStringProperty) {
				ICirrusProperty<String> req = (ICirrusProperty<String>)reqObj;
				// Evaluation runs the validation, so the field's isValid flag is updated as a side
				// effect.
				req.checkValidity();
				enable = req.getIsValid().get() && enable;
			}
		}
		// Example: all fields filled gives false; one empty required string gives true.
		return !enable;
	}

}
