/*
 * Undoes a patient's identification in eServices, including the group practice, for one patient
 * uid, once the institution is checked to be enrolled in the eServices network. The patient's uid
 * and a mapped copy of the patient are kept at construction: the copy feeds the visible
 * description, and the error description holds only the uid unless the log blocker is suspended.
 */
package com.minetro.vitax.client.tasks;

import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.converter.Dozer;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.information.api.NetworkType;

import java.text.DateFormat;
import java.util.UUID;

public class UndoPatientIdentifiedTask extends AbstractTask {

    private static final long serialVersionUID = 73358598119136281L;

    private static final String DESCRIPTION_FORMAT = "Undo Patient identity: %s";

    /**
     * The vx patient uid
     */
    private UUID vxPatientUid;

    /**
     * The patient identified.
     */
    private Patient patient = null;

    /**
     * Creates an <tt>UndoPatientIdentifiedTask</tt> with the fixed <tt>TaskType</tt>.
     */
    public UndoPatientIdentifiedTask(UUID vxInstitutionUid, Patient patient) {
        super(TaskType.UNDO_PATIENT_IDENTIFIED, vxInstitutionUid);
        // The patient must be non-null; the uid is taken from it before mapping.
        this.vxPatientUid = patient.getVxPatientUid();

        // The description reads from the result of the Dozer mapping, not from the passed patient.
        this.patient = Dozer.bl2client(patient, new Patient());
    }

    @Override
    public void execute() throws Exception {
        OfficeModel office = OfficeModel.getInstance(getInstitutionUid(), false);

        // Enrollment is checked against the fixed eServices network id.
        if (!office.getEServices()
            .isParticipantEnrolledInNetwork(getInstitutionUid(), NetworkType.ESERVICES.getNetId())) {
            throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString());
        }

        // Only the stored uid is sent; the kept patient object is used for the description alone.
        office.getEServices().undoPatientIdentifiedInclGroupPractice(vxPatientUid.toString());
    }

    @Override
    public String getDescription() {

        // Empty when no patient is kept; otherwise the full name, followed by ", *" and the
        // birthday in the locale's medium date format when a birthday is set.
        String str = "";

        if (patient != null) {
            str += patient.getFullName();
            if (patient.getBirthday() != null) {
                str += ", *" + DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(patient.getBirthday());
            }
        }

        return str;
    }

    // method overridden to respect LogBlocker
    @Override
    public String getErrorDescription() {
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        }

        // The uid replaces the name and birthday, so the error text carries no personal data.
        return String.format(DESCRIPTION_FORMAT, getVxPatientUid());
    }

    public UUID getVxPatientUid() {
        return vxPatientUid;
    }

    public Patient getPatient() {
        return patient;
    }

}
