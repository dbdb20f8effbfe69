/*
 * Serializable carrier of one patient's uid, the element type of
 * InstitutionAdminService.findByCurrentInstitutionCgmUidIdentified.
 */
package com.jalmenex.life.participant.dto;

import java.io.Serializable;

public class PatientInstitutionData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String patientUid;

    public String getPatientUid() {
        return patientUid;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }
}
