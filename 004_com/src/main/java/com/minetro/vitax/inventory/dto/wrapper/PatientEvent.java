/*
 * Event subtype that carries the export data for one patient: the main PatientExport, its
 * registration data and a list of enrollment data entries, together with the event-to-time list
 * inherited from Event. Each field starts null and is filled only through its setter. It matches
 * the layout of HcpEvent and InstitutionEvent, so export code can treat all three as Event.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.wrapper.extension.PatientEnrollmentDataExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.PatientExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.PatientRegistrationDataExport;

import java.util.List;

public class PatientEvent extends Event {

    private static final long serialVersionUID = 1L;

    private PatientExport patientExport;

    private PatientRegistrationDataExport patientRegistrationDataExport;

    /**
     * Null until the setter is called; no empty list is created by default, so callers must check
     * for null.
     */
    private List<PatientEnrollmentDataExport> patientEnrollmentDataExportList;

    public PatientEvent() {
        super();
    }

    public PatientExport getPatientExport() {
        return patientExport;
    }

    public void setPatientExport(final PatientExport patientExport) {
        this.patientExport = patientExport;
    }

    public List<PatientEnrollmentDataExport> getPatientEnrollmentDataExportList() {
        return patientEnrollmentDataExportList;
    }

    public void setPatientEnrollmentDataExportList(
            final List<PatientEnrollmentDataExport> patientEnrollmentDataExportList) {
        this.patientEnrollmentDataExportList = patientEnrollmentDataExportList;
    }

    public PatientRegistrationDataExport getPatientRegistrationDataExport() {
        return patientRegistrationDataExport;
    }

    public void setPatientRegistrationDataExport(PatientRegistrationDataExport patientRegistrationDataExport) {
        this.patientRegistrationDataExport = patientRegistrationDataExport;
    }

}
