/*
 * Uploads a patient's medical data objects ad hoc through MdmRecordService, passing an access
 * token along. It reuses the network, patient and record data held by SimplifyMdoUploadTask. Both
 * descriptions identify the task by the patient's name and mobile number.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.DssProject;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.TransmissionUnit;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.api.MdmRecordService;

import java.util.List;
import java.util.UUID;

public class AdHocMdoUploadTask extends SimplifyMdoUploadTask {

    private static final long serialVersionUID = -2406653601053486605L;

    private final String aisToken;

    public AdHocMdoUploadTask(DssProject network,
                              UUID vxInstitutionUid,
                              MdmRecordData mdmRecordData,
                              Patient patient,
                              boolean isInPatient,
                              boolean allowUnsignedUpload,
                              boolean skipNotification,
                              TransmissionUnit transmissionUnit,
                              String aisToken) {
        // The third superclass argument is passed as null; all other values are forwarded
        // unchanged.
        super(network,
                vxInstitutionUid,
                null,
                patient,
                mdmRecordData,
                isInPatient,
                allowUnsignedUpload,
                skipNotification,
                transmissionUnit);
        this.aisToken = aisToken;
    }

    @Override
    public void execute() throws Exception {
        // Nothing is sent when the record data holds no objects. Otherwise the whole list goes out
        // in one createAdHocMdo call together with the stored token.
        if(getMdmRecordData().getMdos().size() > 0) {
            MdmRecordService service = new MdmRecordService(getVxInstitutionUid(), getPatient());
            service.createAdHocMdo((List) getMdmRecordData().getMdos(), getAisToken());
        }

    }

    @Override
    public String getDescription() {
        return getPatient().getFullName() + "(" + getPatient().getMobileNumber() + ")";
    }

    @Override
    public String getErrorDescription() {
        // When the log blocker is suspended, the superclass's error text is used. Otherwise the
        // text is the patient's name and mobile number, prefixed with "Patient: ".
        if(VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }

        return "Patient: " + getPatient().getFullName() + "(" + getPatient().getMobileNumber() + ")";
    }

    public String getAisToken() {
        return aisToken;
    }

}
