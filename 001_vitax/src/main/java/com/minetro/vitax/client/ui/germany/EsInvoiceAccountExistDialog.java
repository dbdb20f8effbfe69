package com.minetro.vitax.client.ui.germany;

import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.ui.VxHeader;

import java.awt.Font;
import java.util.UUID;

/**
 * Dialog for optionally creating an account for the patient when one already
 * exists.
 */
public class EsInvoiceAccountExistDialog extends FeatureAccountExistDialog {

    /**
     * @param institutionUid the uuid of the institution
     * @param primaryHcpSystem the dsm id of the primary system
     * @param project the project
     */
    public EsInvoiceAccountExistDialog(UUID institutionUid, String primaryHcpSystem,
            DssProject project, Patient patientLocalData, boolean writeAccess,
            boolean showWriteAccessText) {
        // Passes the "identity" button name and no dimension, so the differences panel keeps its
        // own preferred size.
        super(institutionUid, primaryHcpSystem, project, patientLocalData, writeAccess,
                showWriteAccessText, "identity", null);
        // Forces the write-access text off whatever the caller passed. The other setters repeat
        // the superclass constructor's values.
        setShowWriteAccessText(false);
        setShowConfirmationDialog(false);
        setShowConsentDialog(true);
        setHidePhoneNumber(true);
        setWriteAccess(writeAccess);
    }

    @Override
    protected void changeHeaderProperties(VxHeader header) {
        header.getTitle().setAlignment(1);
        // Fonts are derived from the current ones, so only style and size change, not the family.
        header.getTitle().setFont(
                header.getTitle().getFont().deriveFont(Font.BOLD, 14.0F));
        header.getDescription().setAlignment(1);
        header.getDescription().setFont(header.getDescription().getFont().deriveFont(Font.PLAIN, 13.0F));
    }
}
