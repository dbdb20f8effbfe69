/*
 * Opens a key-restore dialog that shows only the already-registered panel. The constructor stores
 * a non-empty super PIN, and createAssistant adds the institution's Vx number before adding that
 * panel. Activation verification is disabled here.
 */
package com.minetro.vitax.client.assistant.eServices;

import com.jalmenex.life.client.util.StringUtils;
import com.minetro.vitax.client.assistant.InstitutionRegistrationAssistant;
import com.minetro.vitax.client.assistant.RestoreInstitutionKeyAbortDialog;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.ws.api.data.ClientException;

@SuppressWarnings("java:S103")
public class RestoreInstitutionKeyAssistant extends InstitutionRegistrationAssistant {
	private static final long serialVersionUID = 1439003963821724974L;

	public RestoreInstitutionKeyAssistant(DssProject network, String primaryHcpSystem, Institution institution, String superPin, boolean returnInstitutionKey) throws Exception {
		super(network, primaryHcpSystem, institution, returnInstitutionKey, null);
		// An empty or null super PIN leaves the existing super PIN data untouched.
		if (StringUtils.isNotEmpty(superPin)) {
			getSuperpinData().setSuperPin(superPin);
		}
	}

	@Override
	protected void createAssistant() throws ClientException {
		if (getInstitution() != null && StringUtils.isNotEmpty(getInstitution().getVxInstitutionNumber())) {
			getSuperpinData().setVxNumber(getInstitution().getVxInstitutionNumber());
		}
		addAlreadyRegisteredPanel();
		pack();
	}

	@Override
	protected void verifyInstitutionActivation() {
		// Activation is not verified here
	}

	@Override
	public void cancel() {
		// Cancel closes the dialog only when the abort dialog confirms; otherwise the assistant
		// stays open.
		if (RestoreInstitutionKeyAbortDialog.showDialog(this)) {
			setRegistrationCanceled(true);
			dispose();
		}
	}
}
