/*
 * Specializes the patient account-exists dialog so that both of its panels are feature-specific.
 * createUI builds the differences panel and createPatientAccountExistsUI builds the account-exists
 * panel, each fed from the dialog's getters. The constructors turn the confirmation dialog off,
 * the consent dialog on and hide the phone number. They also store the write-access flags and an
 * optional preferred size, which createUI applies to the differences panel.
 */
package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.ComparePatientData;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxRootPane;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDialog;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistDifferencesUI;
import com.minetro.vitax.client.ui.germany.patient.PatientAccountExistsUI;

import java.awt.Dimension;
import java.util.UUID;

import org.jdesktop.beansbinding.BindingGroup;

/**
 * Dialog for optionally creating an account for the patient when one already
 * exists.
 */
public class FeatureAccountExistDialog extends PatientAccountExistDialog {

    /**
     * Passed on to the differences panel in createUI; it can be changed after construction through
     * its setter, which later createUI calls then pick up.
     */
    private boolean showWriteAccessText;

    /**
     * Optional preferred size for the differences panel; null leaves the panel's own size.
     */
    private Dimension dimension;

    /**
     * @param institutionUid the uuid of the institution
     * @param primaryHcpSystem the dsm id of the primary system
     * @param project the project
     */
    public FeatureAccountExistDialog(UUID institutionUid, String primaryHcpSystem, DssProject project,
            Patient patientLocalData, boolean writeAccess, boolean showWriteAccessText) {
        // Delegates with no identify button name and no dimension, so createUI keeps the panel's
        // own preferred size.
        this(institutionUid, primaryHcpSystem, project, patientLocalData, writeAccess,
                showWriteAccessText, null, null);
    }

    /**
     * @param institutionUid the uuid of the institution
     * @param primaryHcpSystem the dsm id of the primary system
     * @param project the project
     * @param dimension the preferred size of the differences panel; -1 for a side uses the panel's own size
     */
    public FeatureAccountExistDialog(UUID institutionUid, String primaryHcpSystem, DssProject project,
            Patient patientLocalData, boolean writeAccess,
            boolean showWriteAccessText, String btnIdentifyName, Dimension dimension) {
        super(institutionUid, primaryHcpSystem, project, patientLocalData, btnIdentifyName);
        this.showWriteAccessText = showWriteAccessText;
        this.dimension = dimension;
        // These settings are applied after the super constructor returns; both panel factories
        // below read them back through the getters.
        setShowConfirmationDialog(false);
        setShowConsentDialog(true);
        setHidePhoneNumber(true);
        setWriteAccess(writeAccess);
    }

    /**
     * Builds the differences panel and, if a dimension is set, overrides its preferred size side
     * by side. Example: a dimension of (-1, 400) with a panel preferring 600 x 300 gives 620 x
     * 400, because the 20-pixel margin is added only to sides taken from the panel. The doubles
     * are truncated to int.
     */
    @Override
    protected PatientAccountExistDifferencesUI createUI(BindingGroup bg,
            ComparePatientData comparePatientData) {
        FeatureAccountExistDifferencesUI featureAccountExistDifferencesUI = new FeatureAccountExistDifferencesUI(bg,
                getPrimaryHcpSystem(),
                getProject(),
                comparePatientData,
                getInstitutionUid(),
                isShowOnlyServerData(),
                isShowConsentDialog(),
                isShowConfirmationDialog(),
                isHidePhoneNumber(),
                isHideAddress(),
                isHideGender(),
                isWriteAccess(),
                isShowWriteAccessText());
        if (getDimension() != null) {
            Dimension newDimension = getDimension();
            double width = newDimension.getWidth();
            if (width == -1) {
                width = featureAccountExistDifferencesUI.getPreferredSize().getWidth() + 20;
            }
            double height = newDimension.getHeight();
            if (height == -1) {
                height = featureAccountExistDifferencesUI.getPreferredSize().getHeight() + 20;
            }
            featureAccountExistDifferencesUI.setPreferredSize(new Dimension((int) width, (int) height));
        }
        return featureAccountExistDifferencesUI;
    }

    @Override
    protected PatientAccountExistsUI createPatientAccountExistsUI(VxRootPane rootPane) {
        // Built from the same getters, so its confirmation and consent settings match those passed
        // to the differences panel.
        return new FeatureAccountExistsUI(rootPane.getBindingGroup(),
                getPrimaryHcpSystem(),
                getProject(),
                getInstitutionUid(),
                getPatientLocalData(),
                isShowConfirmationDialog(),
                isShowConsentDialog());
    }

    public boolean isShowWriteAccessText() {
        return showWriteAccessText;
    }

    public void setShowWriteAccessText(boolean showWriteAccessText) {
        this.showWriteAccessText = showWriteAccessText;
    }

    public Dimension getDimension() {
        return dimension;
    }

}
