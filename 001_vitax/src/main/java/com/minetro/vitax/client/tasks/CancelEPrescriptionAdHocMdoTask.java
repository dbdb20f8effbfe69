/*
 * Cancels prescribed medications in an ad hoc record, which is read and written with a token and
 * secret rather than a patient uid. execute reads the record through MdmRecordService and lets the
 * inherited markCanceledMedication set matching medications to cancelled and collect unknown
 * tokens. It writes the record back only when that returns true, and afterwards reports unknown
 * tokens as a ClientException.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.data.AdHocMdoParam;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

/**
 * Task to capture cancel eprescription.
 *
 */
public class CancelEPrescriptionAdHocMdoTask extends CancelEPrescriptionTask {

    private static final long serialVersionUID = -4749093517430914975L;
    /**
     * Holds the ad hoc token and secret used for both the read and the write, plus the patient id
     * used in the description.
     */
    private final AdHocMdoParam clientAdHocMdoKeyData;

    /**
     * Task to capture cancel eprescription.
     *
     * @param vxInstitutionUid
     * @param clientAdHocMdoKeyData
     * @param token
     */
    public CancelEPrescriptionAdHocMdoTask(UUID vxInstitutionUid, AdHocMdoParam clientAdHocMdoKeyData
            , List<String> token) {
        super(vxInstitutionUid, token);
        this.clientAdHocMdoKeyData = clientAdHocMdoKeyData;
    }

    @Override
    public void execute() throws Exception {
        MdmRecordService ehr = new MdmRecordService(getInstitutionUid());
        MDO adHocMdo = ehr.readAdHocMdo(getClientAdHocMdoKeyData().getAdHocToken(), getClientAdHocMdoKeyData().getAdHocSecret());
        if (adHocMdo != null) {
            // When this returns false and every token matched, execute ends without writing or
            // throwing.
            if (markCanceledMedication(adHocMdo)) {
                ehr.updateAdHocMdo(adHocMdo, getClientAdHocMdoKeyData().getAdHocToken(), getClientAdHocMdoKeyData().getAdHocSecret());
            }
            // Show errors occurred
            if (CollectionUtils.isNotEmpty(getErrorTokens())) {
                // Thrown after the write, so cancellations for the tokens that were found are
                // already stored when the missing ones are reported.
                throw new ClientException(ClientErrorType.MDO_NOT_FOUND, StringTools.formatMessage(getResMap().getString("MedicationNotExists.Text"), new Object[]{getErrorTokens()}));
            }
        } else {
            // With no record for this token and secret, no token is checked and errorTokens stays
            // empty.
            throw new ClientException(ClientErrorType.MDO_NOT_FOUND, getResMap().getString("AdHocMdoNotExists.Text"));
        }
    }

    @Override
    public String getDescription() {
        return StringTools.formatMessage("adHoc eRezept Patient {0}", clientAdHocMdoKeyData.getPatientAisId());
    }

    /**
     * @return the clientAdHocMdoKeyData
     */
    public AdHocMdoParam getClientAdHocMdoKeyData() {
        return clientAdHocMdoKeyData;
    }
}
