/*
 * Deprecated task that holds one patient, and its execute body is empty. The constructor maps the
 * given patient onto a new Patient via Dozer. The description re-fetches the patient from
 * ClientAPI by VX patient UID, while the error description uses only the local copy.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.converter.Dozer;

import java.text.DateFormat;
import java.util.UUID;

/**
 * Task for one patient; its execution does nothing.
 *
 */
@Deprecated
public class UpdatePatientTask extends AbstractTask {

    private static final long serialVersionUID = -7710583184946118580L;

    //
    // Members.
    //
    private Patient patient;

    //
    // Constructor
    //
    public UpdatePatientTask(UUID vxInstitutionUid, Patient patient) {
        super(TaskType.UPDATE_PATIENT, vxInstitutionUid);
        this.patient = Dozer.bl2client(patient, new Patient());
    }

    // ////////////////////////////////////////////////////////////////////////
    // Public methods.
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void execute() throws Exception {
    }

    @Override
    public String getDescription() {
        final Patient original = getPatient();
        String str = "";
        // Text is produced only when the server copy has a full name. A birthday, when present, is
        // appended after " *" in the default locale's medium date format, giving "name *date".
        if (original != null && original.getFullName() != null) {
            str += original.getFullName();
            if (original.getBirthday() != null) {
                str += " *" + DateFormat.getDateInstance(DateFormat.MEDIUM)
                        .format(original.getBirthday());
            }
        }
        return str;
    }

    @Override
    public String getErrorDescription() {
        // When isSuspendLogBlocker is true the superclass text is used. Otherwise the text names
        // the patient UID from the local copy, with no server call.
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }
        return "Update Patient data: " + patient.getVxPatientUid();
    }

    public Patient getPatient() {
        final Patient patientOnline;
        try {
            // Any exception from the lookup becomes null, so getDescription returns "".
            patientOnline = ClientAPI.getPatient(getInstitutionUid(), patient.getVxPatientUid());
        } catch (Exception exn) {
            return null;
        }

        return patientOnline;
    }

}
