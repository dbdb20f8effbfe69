package com.minetro.vitax.client.fxAssistant.amk;

import com.jalmenex.cirrus.osgi.fx.CStringProperty;
import com.jalmenex.cirrus.osgi.fx.RequiredBooleanBinding;
import com.minetro.vitax.client.fxAssistant.WizardModel;
import com.minetro.vitax.client.registration.IRegistration;
import com.minetro.vitax.client.ui.Replaceholders;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * 
 * Model mit zusätzlichen Methoden
 * 
 * Erweiterung eines WizardModels.
 * 
 * 1. Disablen/Enablen der weiter Button (bindReqiredBooleanBindingToCompelete)
 * 
 * 2. FieldId für die Felder
 * (createChangeListerAndCompareWithRqBinding)
 * 
 * 3. Den Text der Fehlermeldungen justieren (setErrorMessage, visualError,
 * replaceText)
 * 
 */

public abstract class AmkRegistrationWizardModel extends WizardModel {
	public IRegistration registration;
	private ValidateInputValue validator;

	public AmkRegistrationWizardModel() {
		validator = new ValidateInputValue();
	}

	/**
	 * @return the registration
	 */
	public IRegistration getRegistration() {
		return registration;
	}

	/**
	 * @param registration
	 *            the registration to set
	 */
	public void setRegistration(IRegistration registration) {
		this.registration = registration;
	}

	/**
	 * Every property handed to createChangeListerAndCompareWithRqBinding is kept here so
	 * checkAllValidity can recheck all of them. RequiredBooleanBindingExtension.init replaces this
	 * list.
	 */
	private List<CStringProperty> properties = new ArrayList<CStringProperty>();

	/**
	 * Registriert einen ChangeListener, der die Property validiert und die
	 * FieldIds (auch des Vergleichsfeldes) setzt.
	 */
	public void createChangeListerAndCompareWithRqBinding(
			final RequiredBooleanBindingExtension ext,
			final CStringProperty property) {

		// The property must be in the list before any change fires, so the completion check below
		// includes it.
		properties.add(property);
		property.addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable,
					String oldValue, String newValue) {
				// With a null extension, a change only restyles this property; the completion flag
				// is left as it is.
				if (ext != null) {
					checkAllValidity(ext);
				}
				final ValidateInputValue.VALID_STATUS validate = validator.validate(property);
				
				switch (validate) {
				case ERROR:
					property.setErrorId();
					// On ERROR the comparison partner is styled too. It is marked when the pair
					// does not match and reset to "text-field" when it does.
					if((property.getToCompare()!=null) && !property.getToCompare().compare())
					{
						property.getToCompare().setErrorId();
					}
					else if((property.getToCompare()!=null) && property.getToCompare().compare())
					{
						property.getToCompare().getErrorId().set("text-field");
					}
					break;
				case NOT_PLAUSIBLE:
					// A valid but implausible value gets its own style id instead of the one
					// setErrorId applies.
					property.getErrorId().set("fieldError2");
					break;

				default:
					break;
				}


			}
		});
	}
	
	/**
	 * Recomputes the completion flag from the extension and from the validity of every tracked
	 * property that counts.
	 */
	private void checkAllValidity(final RequiredBooleanBindingExtension ext) {
		boolean ok = true;
		for (final CStringProperty property : properties) {
			// This condition reduces to "optional and empty". Required properties and filled
			// optional ones are checked, and empty optional ones never block completion.
			if ((!property.isRequired())
					&& (property.isRequired() || property.get().isEmpty())) {
				continue;
			}
			// Revalidated here, so the getIsValid read below sees the current value.
			validator.validate(property);
			ok = ok && property.getIsValid().get();
		}
		// Completion needs the negated required binding to be true and every counted property to
		// be valid.
		getIsCompleted().set(ext.not().get() && ok);
	}
	public void bindReqiredBooleanBindingToCompelete(final RequiredBooleanBindingExtension ext) {
		ext.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(
					ObservableValue<? extends Boolean> observable, Boolean oldValue,
					Boolean newValue) {
				// A change of the extension alone recomputes completion from the binding, without
				// looking at property validity.
				getIsCompleted().set(ext.not().get());

			}
		});
	}

	/**
	 * Hier werden immer die notwendigen Felder hinzugefügt. Die Weiter-Button
	 * wird deaktiviert oder aktiviert.
	 * 
	 */
	public class RequiredBooleanBindingExtension extends RequiredBooleanBinding {

		public RequiredBooleanBindingExtension(CStringProperty... requiredFields) {
			super();
			init(requiredFields);
		}

		/**
		 * Setzt die gesammelten Properties und Felder zurück und ruft die
		 * Methode initRequiredFields auf (vom WizardModel).
		 * @param regFieldsArr 
		 */
		public void init(final Property<?>[] regFieldsArr) {
			// This writes the outer model's list, so properties registered before this extension
			// is built drop out of checkAllValidity. Create the extension first, then register the
			// listeners.
			properties = new ArrayList<>();
			clearFields();
			initRequiredFields(regFieldsArr);
			setReqFields(getReqFields());
		}
	}
	/**
	 * this method will set the error message txt for the pane. And calls the
	 * visualError method to set the error id for the red field
	 * 
	 * @param messages
	 * @param property
	 * @param errorKey
	 */

	public void setErrorMessage(ResourceBundle messages,
			CStringProperty property, String errorKey) {
		// Message and tooltip use the same errorKey. The registration must be set, because
		// replaceText dereferences it.
		getErrorMessage().set(replaceText(messages, errorKey));
		visualError(messages, property, errorKey);

	}

	/**
	 * sets the fieldId for the property
	 * 
	 * @param messages
	 * @param property
	 * @param errorKey
	 */
	public void visualError(ResourceBundle messages, CStringProperty property,
			String errorKey) {
		// A property that carries its own error message key keeps its tooltip. The error id is set
		// in every case.
		if (property.getErrorMessageKey().isEmpty()) {
			String replacedText = replaceText(messages, errorKey);
			property.getToolTipKey().set(replacedText);
		}
		property.setErrorId();
	}

	/**
	 * This method replace the placeholder with the fitting text depending of
	 * from registration.
	 * 
	 * @param message
	 *            the ResourceBundle
	 * @param key
	 *            the key for the placeholder
	 * @return the text with the information
	 */
	public String replaceText(ResourceBundle message, String key) {
		// There is no null guard here, unlike the controller's replaceText. A null registration
		// throws NullPointerException, and a key missing from the bundle throws
		// MissingResourceException.
		String rawTxt = message.getString(key);
		rawTxt =   Replaceholders.replace(rawTxt,
				registration.getCustomization(), registration.getDssProject(),
				registration.getPrimaryHcpSystem());
		return rawTxt;
	}

}
