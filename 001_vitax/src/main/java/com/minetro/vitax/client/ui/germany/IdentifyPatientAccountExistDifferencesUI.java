package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;

import java.awt.GridLayout;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * present patient differences between local and server duplicate patient
 */
public class IdentifyPatientAccountExistDifferencesUI extends PatientAccountExistDifferencesUI {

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
    public IdentifyPatientAccountExistDifferencesUI(BindingGroup bindingGroup, String primaryHcpSystem, DssProject dssProject,
            ComparePatientData comparePatient, UUID institutionUid, boolean showOnlyServerData, boolean showPatientConsent,boolean showConfirmationDialog, boolean hidePhoneNumber, boolean hideAddress, boolean hideGender, boolean writeAccess) {
        super(bindingGroup, primaryHcpSystem,dssProject, comparePatient, institutionUid, showOnlyServerData, showPatientConsent, showConfirmationDialog, hidePhoneNumber, hideAddress, hideGender, writeAccess);

    }

    @Override
    protected JComponent buildSouthComponent() {
        // One column with as many rows as components are added. The 5 px horizontal gap has no
        // effect with a single column.
        JPanel panel=new JPanel(new GridLayout(0, 1, 5, 0));

        if(isShowConfirmationCheckBox())
        {
            JComponent confirm=null;
            String labelResource = "confirmation.text";
            // "samePerson" wording is used when local data is shown beside server data.
            // "confirmation" wording is used only when just server data is shown.
            if(!isShowOnlyServerData())
            {
                labelResource = "samePerson.text";
            }
            confirm=showConfirmationCheckbox(labelResource,isShowPatientConsent());

            panel.add(confirm);
        }

        // The consent section comes below the confirmation. When both flags are false, an empty
        // panel is returned.
        if(isShowPatientConsent())
        {
            JComponent consent = showDeclarationOfConsent();
            panel.add(consent);
        }
        return panel;
    }
}
