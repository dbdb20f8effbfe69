/*
 * Error page for incomplete master data that picks its message and instructions from two flags, an
 * invalid birthday and an invalid email. The constructor does all the work. It resolves the
 * resource texts, fills placeholders in the error message and adds two HTML labels separated by
 * gaps.
 */
package com.minetro.vitax.client.ui.germany.patient;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxForm;
import com.minetro.vitax.client.ui.VxHtmlTools;

import javax.swing.JLabel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.beansbinding.BindingGroup;

/**
 * <h1>Fehlerdialog fuer nicht vollstaendige Stammdaten</h1>
 * 
 */
public class PatientRegistrationErrorIncompleteData extends VxForm {

	private static final long serialVersionUID = 1L;

	public PatientRegistrationErrorIncompleteData(BindingGroup bindingGroup,
			Patient patient, Institution institution,
			String primaryHcpSystem, DssProject netId, boolean isBirthdayInvalid, boolean isEmailInvalid) {
		super(bindingGroup);

		ResourceMap resMap = Application.getInstance().getContext()
				.getResourceMap(getClass());
		VxHtmlTools tools = new VxHtmlTools(primaryHcpSystem, netId);

		String errorMessage = "";		
		// One flag alone picks the birthday or the email text; both true, or both false, fall back
		// to the general message. For example, birthday invalid and email valid gives
		// errorMessageBirthday.text.
		if (isBirthdayInvalid && !isEmailInvalid) {
			errorMessage = tools.replacePlaceholders(resMap
					.getString("errorMessageBirthday.text"));
		} else if (isEmailInvalid && !isBirthdayInvalid) {
			errorMessage = tools.replacePlaceholders(resMap
					.getString("errorMessageEmail.text"));
		} else {
			errorMessage = tools.replacePlaceholders(resMap
					.getString("errorMessage.text"));
		}
		
		addGap(20, 20);

		// components
		StringBuilder error = new StringBuilder();
		error.append(tools.createHtmlString(errorMessage, false));
		String errorString = error.toString();

		addComponent(new JLabel(errorString));
		addGap(20, 20);

		StringBuilder todo = new StringBuilder();
		if (isBirthdayInvalid && !isEmailInvalid) {
			todo.append(tools.createHtmlString(
					resMap.getString("todoMessageBirthday.text"), false));
		} else if (isEmailInvalid && !isBirthdayInvalid) {
			todo.append(tools.createHtmlString(
					resMap.getString("todoMessageEmail.text"), false));
		} else {
			todo.append(tools.createHtmlString(
					resMap.getString("todoMessageBirthdayEmail.text"), false));
		}
		String todoString = todo.toString();

		addComponent(new JLabel(todoString));
		addGap(20, 20);

		// Injected at the end so network resources reach both labels.
		injectResources(netId);
	}
}
