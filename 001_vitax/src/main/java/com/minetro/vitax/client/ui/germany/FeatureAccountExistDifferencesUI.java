package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Panel showing the differences between a local and an instant patient.
 */
public class FeatureAccountExistDifferencesUI extends PatientAccountExistDifferencesUI {

    /**
     * Create a new user interface.
     * 
     * @param bindingGroup
     *            the group of bindings
     * @param primaryHcpSystem
     *            the primary system
     * @param dssProject
     *            the project
     * @param comparePatient
     *            the wrapper containing the patient data to be compared
     * @param institutionUid
     *            the uuid of the institution
     * @param showPatientConsent
     *            whether to show the patient consent
     * @param showConfirmationDialog
     *            whether to show the confirmation dialog
     * @param ignorePhoneNumber
     *            whether to ignore the phone number
     * @param ignoreAddress
     *            whether to ignore the patient's address
     * @param ignoreGender whether to ignore the patient's gender
     * @param writeAccess
     *            whether to get write access
     * @param showWriteAccessText
     *            whether to show the write access text
     */
    public FeatureAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem,
            DssProject dssProject, ComparePatientData comparePatient, UUID institutionUid,
            boolean isSetPatientIdentifiedMode, boolean showPatientConsent, boolean showConfirmationDialog,
            boolean ignorePhoneNumber, boolean ignoreAddress, boolean ignoreGender, boolean writeAccess,
            boolean showWriteAccessText) {
        // All thirteen arguments are forwarded unchanged and in the same order.
        super(bindingGroup, primaryHcpSystem, dssProject, comparePatient, institutionUid, isSetPatientIdentifiedMode,
                showPatientConsent, showConfirmationDialog, ignorePhoneNumber, ignoreAddress, ignoreGender,
                writeAccess, showWriteAccessText);
    }

    @Override
    public String getNameOfConsentTemplate() {
        // This fixed consent template name is the only behaviour that differs from
        // PatientAccountExistDifferencesUI.
        return "PatientEsInvoiceDeclarationOfConsent";
    }

}
