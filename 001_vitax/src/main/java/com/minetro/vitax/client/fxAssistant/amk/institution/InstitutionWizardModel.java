/*
 * Serves as the base model for institution wizard pages and exposes the inherited registration
 * field under two types. Each getter casts the same object and throws ClassCastException if it is
 * not of that type.
 */
package com.minetro.vitax.client.fxAssistant.amk.institution;

import com.minetro.vitax.client.fxAssistant.amk.AmkRegistrationWizardModel;
import com.minetro.vitax.client.registration.InstitutionRegistration;
import com.minetro.vitax.client.registration.InstitutionRegistrationSdk;

public abstract class InstitutionWizardModel extends AmkRegistrationWizardModel {	

	protected InstitutionWizardModel() {
	}
		
	@Override
	public InstitutionRegistration getRegistration() {		
		return (InstitutionRegistration)super.registration;
	}
	
	public InstitutionRegistrationSdk getRegistrationSdk() {		
		return (InstitutionRegistrationSdk)super.registration;
	}


}
