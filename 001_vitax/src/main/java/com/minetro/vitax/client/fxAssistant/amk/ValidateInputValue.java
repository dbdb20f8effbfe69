/*
 * Classifies a CStringProperty as OK, ERROR or NOT_PLAUSIBLE from its required flag, its own
 * validity and plausibility flags and its comparison field. Along the way it resets the error id
 * to "text-field" and sets or clears the tooltip key.
 */
package com.minetro.vitax.client.fxAssistant.amk;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;

/**
 * Klasse zum Validieren einer property
 * 
 * 
 */
public class ValidateInputValue {

	public enum VALID_STATUS {
		OK, ERROR, NOT_PLAUSIBLE
	};

	public VALID_STATUS validate(final CStringProperty property) {
		VALID_STATUS validStatus = VALID_STATUS.OK;
		if (property.isRequired()) {
			// A null value counts as not empty here, so a required null goes on to the later
			// checks, while a required "" returns ERROR at once.
			final boolean isEmpty = property.get() != null
					&& property.get().isEmpty();
			if (isEmpty) {
				return VALID_STATUS.ERROR;
			} else {
				validStatus = VALID_STATUS.OK;
			}
		}
		// An empty optional field is OK without running checkValidity, and its error styling is
		// reset.
		if ((!property.isRequired() && property.get() != null && property
				.get().isEmpty())) {
			property.getErrorId().set(
					"text-field");
			return VALID_STATUS.OK;
		}
		// Refreshes the validity and plausibility flags that the branches below read.
		property.checkValidity();
		// check the validity
		if (!property.getIsValid().get()) {
			// the value is not valid
			try {
				validStatus = VALID_STATUS.ERROR;
			} catch (Exception e) {

				validStatus = VALID_STATUS.ERROR;

			}
			if (!property.getErrorMessageKey().isEmpty()) {
				property.getToolTipKey().set(property.getErrorMessageKey());
			}
		} else if (property.getIsValid().get()
				&& !property.getIsPlausible().get()) {
			// is valid but not plausible
			try {
				validStatus = VALID_STATUS.NOT_PLAUSIBLE;

			} catch (Exception e) {
				validStatus = VALID_STATUS.NOT_PLAUSIBLE;

			}
			// Unlike the invalid case, the tooltip key is copied here even when the message key is
			// empty.
			property.getToolTipKey().set(property.getErrorMessageKey());

		} else if (property.getIsValid().get()
				&& property.getIsPlausible().get()) {
			// all is ok here
			if (property.getToCompare() != null) {
				boolean compare = property.compare();

				// A mismatch with the comparison field leaves both error ids untouched;
				// AmkRegistrationWizardModel sets them from the ERROR result.
				if (!compare) {
					validStatus = VALID_STATUS.ERROR;
				} else {
					property.getErrorId().set(
							"text-field");
					property.getToCompare().getErrorId().set(
							"text-field");
					setOrginialToolTip(property);
					validStatus = VALID_STATUS.OK;
				}
			} else {
				property.getErrorId().set(
						"text-field");
				setOrginialToolTip(property);
				validStatus = VALID_STATUS.OK;
			}

		} else {
			try {
				property.getErrorId().set(
						"text-field");
				setOrginialToolTip(property);
				validStatus = VALID_STATUS.OK;
			} catch (Exception e) {

				property.getErrorId().set(
						"text-field");
				setOrginialToolTip(property);
				validStatus = VALID_STATUS.OK;

			}

		}
		return validStatus;
	}

	private void setOrginialToolTip(CStringProperty property) {
		property.getToolTipKey().set("");
	}
}
