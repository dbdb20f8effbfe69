/*
 * Event subtype that carries the export data for one institution: the main InstitutionExport, its
 * registration data and a list of enrollment data entries, alongside the event-to-time list
 * inherited from Event. Each field starts null and changes only through its setter, and nothing
 * here checks that the three agree with one another. It follows the same shape as HcpEvent and
 * PatientEvent, so it can be handled generically as an Event.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.wrapper.extension.InstitutionEnrollmentDataExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.InstitutionExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.InstitutionRegistrationDataExport;

import java.util.List;

public class InstitutionEvent extends Event {

    private static final long serialVersionUID = 1L;

    private InstitutionExport institutionExport;

    private InstitutionRegistrationDataExport institutionRegistrationDataExport;

    /**
     * Null until the setter is called, because no default list is created; callers must handle
     * both null and empty.
     */
    private List<InstitutionEnrollmentDataExport> institutionEnrollmentDataExportList;

    public InstitutionEvent() {
        super();
    }

    public InstitutionExport getInstitutionExport() {
        return institutionExport;
    }

    public void setInstitutionExport(final InstitutionExport institutionExport) {
        this.institutionExport = institutionExport;
    }

    public InstitutionRegistrationDataExport getInstitutionRegistrationDataExport() {
        return institutionRegistrationDataExport;
    }

    public void setInstitutionRegistrationDataExport(
            InstitutionRegistrationDataExport institutionRegistrationDataExport) {
        this.institutionRegistrationDataExport = institutionRegistrationDataExport;
    }

    public List<InstitutionEnrollmentDataExport> getInstitutionEnrollmentDataExportList() {
        return institutionEnrollmentDataExportList;
    }

    public void setInstitutionEnrollmentDataExportList(
            final List<InstitutionEnrollmentDataExport> institutionEnrollmentDataExportList) {
        this.institutionEnrollmentDataExportList = institutionEnrollmentDataExportList;
    }

}
