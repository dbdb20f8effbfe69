/*
 * Marks one patient as identified in the eServices network, including the group practice, after
 * checking that the institution is still enrolled there. The constructor stores the patient UID
 * and a Dozer-mapped Patient that serves only the description text; execute works from the UID
 * alone.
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

public class SetPatientIdentifiedTask extends AbstractTask {

    private static final long serialVersionUID = 4120978378800587234L;
    
    private final UUID vxPatientUid;
    private Patient patient = null;

    public SetPatientIdentifiedTask(UUID vxInstitutionUid, Patient patient) {
        super(TaskType.PATIENT_IDENTIFIED, vxInstitutionUid);
        this.vxPatientUid = patient.getVxPatientUid();
        // Maps the given patient into a new Patient object, which getDescription reads for name
        // and birthday.
        this.patient = Dozer.bl2client(patient, new Patient());
    }

    @Override
    public void execute() throws Exception {
        OfficeModel officeModel = OfficeModel.getInstance(getInstitutionUid(), false);
        
        String netid = NetworkType.ESERVICES.getNetId();
        // Check if the participant is still enrolled in the network
        if(!officeModel.getEServices().isParticipantEnrolledInNetwork(getInstitutionUid(), netid)) {
			// An institution that is not enrolled fails the task with INSTITUTION_NOT_JOINED
			// before the patient is touched; the message names the institution UID and network ID.
			throw new ClientException(ClientErrorType.INSTITUTION_NOT_JOINED, getInstitutionUid().toString() + " in " + netid);
		}
        
        // The patient UID is passed in its string form.
        officeModel.getEServices().setPatientIdentifiedInclGroupPractice(getVxPatientUid().toString());
    }

    @Override
    public String getDescription() {
        StringBuilder str = new StringBuilder();
        // Example result: "<full name>, *<medium date>"; without a birthday only the name is
        // returned, and without a patient the text is empty.
        if (getPatient() != null) {
            str.append(getPatient().getFullName());
            if (getPatient().getBirthday() != null) {
                str.append(", *");
                String birthday = DateFormat.getDateInstance(DateFormat.MEDIUM).format(getPatient().getBirthday());
                str.append(birthday);
            }
        }
        return str.toString();
    }

    @Override
    public String getErrorDescription() {
        // When isSuspendLogBlocker returns false, the error text shows only the patient UID, with
        // no name or birthday.
        if (VxClient.isSuspendLogBlocker()) {
            return super.getErrorDescription();
        } else {
            return "PatientUid: " + getVxPatientUid();
        }
    }

    private UUID getVxPatientUid() {
        return vxPatientUid;
    }

    private Patient getPatient() {
    		return patient;
    }
}
