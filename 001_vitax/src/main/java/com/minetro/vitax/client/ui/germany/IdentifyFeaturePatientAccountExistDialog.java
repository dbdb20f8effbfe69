/*
 * Feature-specific identify dialog: extending IdentifyPatientAccountExistDialog, it inherits the
 * disabled confirmation dialog and hidden phone number. createUI builds the same differences panel
 * as the parent but with a named consent template.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * show and handle feature based patient account exist dialog
 */
public class IdentifyFeaturePatientAccountExistDialog extends IdentifyPatientAccountExistDialog {
    /** Instantiates a new use case.
     * @param institutionUid
     * @param primaryHcpSystem
     * @param project
     * @param patientLocalData
     * @param featureId
     **/
    public IdentifyFeaturePatientAccountExistDialog(UUID institutionUid, String primaryHcpSystem,DssProject project,Patient patientLocalData,String featureId) {
        super(institutionUid,primaryHcpSystem, project, patientLocalData);
    }

    /**
     * create the UI
     */
    @Override
    protected PatientAccountExistDifferencesUI createUI(BindingGroup bg, ComparePatientData comparePatientData) {
        // All display flags come from the dialog's getters, so they carry the values set by the
        // parent constructor.
        IdentifyPatientAccountExistDifferencesUI accountExistDifferencesUI=new IdentifyPatientAccountExistDifferencesUI(bg,getPrimaryHcpSystem(),getProject(),comparePatientData, getInstitutionUid(),isShowOnlyServerData(),
                isShowConsentDialog(), isShowConfirmationDialog(), isHidePhoneNumber(), isHideAddress(), isHideGender(), isWriteAccess());
        // The panel is configured before it is returned, so the named consent template is in place
        // before the dialog uses it.
        accountExistDifferencesUI.setNameOfConsentTemplate("PatientEsInvoiceDeclarationOfConsent");
        return accountExistDifferencesUI;
    }
}
