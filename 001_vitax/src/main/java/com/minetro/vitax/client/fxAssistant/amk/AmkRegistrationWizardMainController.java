package com.minetro.vitax.client.fxAssistant.amk;

import com.minetro.vitax.client.fxAssistant.WizardMainController;
import com.minetro.vitax.client.registration.IRegistration;
import com.minetro.vitax.client.ui.Replaceholders;
import com.minetro.vitax.util.StringTools;

/**
 * Reicht die Texte 'pro-aktiv' in den Pane weiter. Es müssen nur 'ResourcenKey'
 * verwendet werden.
 * 
 */
public abstract class AmkRegistrationWizardMainController extends
		WizardMainController {

	private final IRegistration registration;

	public AmkRegistrationWizardMainController(IRegistration registration) {
		this.registration = registration;
	}

	/**
	 * Diese Methode extrahiert den justierten Text aus den transmittierten
	 * Resourcen mittels des Keys.
	 * 
	 * @param key
	 *            der zum Suchen verwendet wird
	 * 
	 * @return der justierte String. Wenn der Key leer ist, dann wird
	 *         ein leerer String zurückgegeben.
	 */
	@Override
	public String replaceText(String key) {
		String text = "";
		// Only a non-empty key is looked up in the bundle. For an empty key this returns "" and
		// never touches getMessages().
		if (!StringTools.isEmpty(key)) {
			text = getMessages().getString(key);
			// Without a registration the bundle text is returned as is, with its placeholders
			// still in place.
			if (registration != null) {
				text = Replaceholders.replace(text,
						registration.getCustomization(),
						registration.getDssProject(),
						registration.getPrimaryHcpSystem());
			}
		}
		return text;
	}

}
