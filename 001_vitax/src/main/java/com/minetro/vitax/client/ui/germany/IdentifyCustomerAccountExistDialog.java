/*
 * Specializes the patient-account-exist dialog for identifying a customer: after the base
 * constructor it turns off the confirmation dialog and hides the phone number. createUI builds the
 * customer differences panel, reading every display flag from the dialog's getters at the moment
 * it runs, so the panel reflects the flags set at that time.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * show and handle patient account exist dialog
 */
public class IdentifyCustomerAccountExistDialog extends PatientAccountExistDialog {
    /** Instantiates a new use case.
     * @param institutionUid
     * @param primaryHcpSystem
     * @param project
     * @param patientLocalData
     **/
    public IdentifyCustomerAccountExistDialog(UUID institutionUid,String primaryHcpSystem,DssProject project,Patient patientLocalData) {
        super(institutionUid, primaryHcpSystem,project, patientLocalData);
        // Runs after the base constructor, so these values override whatever the base set for the
        // two flags.
        setShowConfirmationDialog(false);
        setHidePhoneNumber(true);
    }
    /**
     * create the UI
     */
    @Override
    protected PatientAccountExistDifferencesUI createUI(BindingGroup bg, ComparePatientData comparePatientData) {
        // Arguments follow the panel constructor's order exactly: binding group, system, project,
        // comparison data, institution, then the eight display flags.
        IdentifyCustomerAccountExistDifferencesUI accountExistDifferencesUI=new IdentifyCustomerAccountExistDifferencesUI(bg,getPrimaryHcpSystem(),getProject(),comparePatientData, getInstitutionUid(),isShowOnlyServerData(),
                isShowConsentDialog(), isShowConfirmationDialog(), isHidePhoneNumber(), isHideAddress(), isHideGender(), isWriteAccess());
        return accountExistDifferencesUI;
    }
}
