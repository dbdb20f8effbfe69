/*
 * Cancels prescribed medications in a patient's record located by its external id. execute builds
 * an MdmRecordService for the institution and patient, fetches the record and marks matching
 * entries through the inherited markCanceledMedication. When that returns true, the record is
 * saved with createOrUpdateEntries and unknown tokens are then reported as a ClientException. When
 * it returns false, the task fails with an unchecked ClientRuntimeException that carries the same
 * message.
 */
package com.minetro.vitax.client.tasks;

import com.jalmenex.life.client.MdoNotificationOptions;
import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class CancelEPrescriptionMdoTask extends CancelEPrescriptionTask {

    private static final long serialVersionUID = 1889688475909981077L;
    private final UUID vxPatientUid;
    /**
     * External id used to fetch the record; it also appears in the not-found message.
     */
    private final String dataRecordID;

    public CancelEPrescriptionMdoTask(UUID vxInstitutionUid, UUID vxPatientUid, String dataRecordID, List<String> token) {
        super(vxInstitutionUid, token);
        this.vxPatientUid = vxPatientUid;
        this.dataRecordID = dataRecordID;
    }

    @Override
    public void execute() throws Exception {
        MdmRecordService ehr = new MdmRecordService(getInstitutionUid(), getVxPatientUid());
        // Get MDO to cancel medication and update it
        MDO mdo = ehr.getMdoByExId(getDataRecordID());
        if (mdo != null) {
            if (markCanceledMedication(mdo)) {
                MdoNotificationOptions mdoNotificationOptions = new MdoNotificationOptions(true, true, true, false);
                // The single record is wrapped in a one-element list because the service saves a
                // collection of entries.
                ehr.createOrUpdateEntries(Collections.singletonList(mdo), mdoNotificationOptions);
                // Tokens that were found are saved even when others are missing. The missing ones
                // are reported afterwards.
                if (CollectionUtils.isNotEmpty(getErrorTokens())) {
                    throw new ClientException(ClientErrorType.MDO_NOT_FOUND, StringTools.formatMessage(getResMap().getString("MedicationNotExists.Text"), new Object[]{getErrorTokens()}));
                }
            } else {
                // Raised when nothing needed an update.
                throw new ClientRuntimeException(ClientErrorType.MDO_NOT_FOUND, StringTools.formatMessage(getResMap().getString("MedicationNotExists.Text"), new Object[]{getErrorTokens()}));
            }

        } else {
            // The message is filled with the record id and the patient uid, in that order.
            String msg = StringTools.formatMessage(getResMap().getString("MdoNotFound.text"), new Object[]{getDataRecordID(), getVxPatientUid()});
            throw new ClientException(ClientErrorType.MDO_NOT_FOUND, msg);
        }
    }

    @Override
    public String getDescription() {
        return StringTools.formatMessage("eRezept Patient {0}", getVxPatientUid());
    }

    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    public String getDataRecordID() {
        return dataRecordID;
    }
}
