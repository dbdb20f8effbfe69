/*
 * Base model for HCP pages that narrows getRegistration to HcpRegistration by casting the stored
 * registration field.
 */
package com.minetro.vitax.client.fxAssistant.amk.hcp;

import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.registration.HcpRegistration;

public abstract class HcpWizardModel extends AmkRegistrationWizardModel {

	@Override
	public HcpRegistration getRegistration() {
		return (HcpRegistration) registration;
	}
}
