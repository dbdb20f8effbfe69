/*
 * A differences panel that differs from its parent only in the consent template name it reports.
 * The constructor passes every argument through unchanged.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

public class CustomerAccountExistDifferencesUI extends PatientAccountExistDifferencesUI {

	private static final long serialVersionUID = -4911998219710728776L;
	
	public CustomerAccountExistDifferencesUI(BindingGroup bg, String primaryHcpSystem, DssProject project, 
			ComparePatientData comparePatientData, UUID institutionUid, boolean showOnlyServerData,
			boolean showConsentDialog) {
		super(bg, primaryHcpSystem, project, comparePatientData, institutionUid, showOnlyServerData, showConsentDialog);
	}
	
	/**
	 * The method always returns this fixed template key, whatever the instance state.
	 */
	@Override
	public String getNameOfConsentTemplate() {
		return "CustomerEServicesDeclarationOfConsent";
	}

}
