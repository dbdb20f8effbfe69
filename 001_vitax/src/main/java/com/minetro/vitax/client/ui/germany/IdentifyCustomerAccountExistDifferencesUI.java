package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;

import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * present patient differences between local and server duplicate patient
 */
public class IdentifyCustomerAccountExistDifferencesUI extends IdentifyPatientAccountExistDifferencesUI {

    /**
     * Instantiates a new differences UI
     * @param bindingGroup
     * @param dssProject
     * @param comparePatient
     * @param institutionUid
     * @param showOnlyServerData -
     * if set to <code>true</code> the local data should not be shown to the user. only
     * set to <code>true</code> when patient's consent is given and patient doesn't want to
     * merge local data with cloud data
     * @param showPatientConsent
     * @param hidePhoneNumber
     * @param hideAddress
     * @param hideGender
     * @param writeAccess
     */
    public IdentifyCustomerAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem, DssProject dssProject,
            ComparePatientData comparePatient, UUID institutionUid, boolean showOnlyServerData, boolean showPatientConsent,boolean showConfirmationDialog, boolean hidePhoneNumber, boolean hideAddress, boolean hideGender, boolean writeAccess) {
        // Forwards every argument unchanged, so the behaviour, including the south panel layout,
        // is that of IdentifyPatientAccountExistDifferencesUI.
        super(bindingGroup, primaryHcpSystem,dssProject, comparePatient, institutionUid, showOnlyServerData, showPatientConsent, showConfirmationDialog, hidePhoneNumber, hideAddress, hideGender, writeAccess);
    }
}
