/*
 * Event subtype that carries the export data for one Hcp: the main HcpExport, its registration
 * data and a list of enrollment data entries, together with the event-to-time list inherited from
 * Event. All three fields start null and are filled only through the setters. Nothing here checks
 * that they agree with one another.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.wrapper.extension.HcpEnrollmentDataExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.HcpExport;
import com.minetro.vitax.inventory.dto.wrapper.extension.HcpRegistrationDataExport;

import java.util.List;

public class HcpEvent extends Event {

    private static final long serialVersionUID = 1L;

    private HcpExport hcpExport;

    private HcpRegistrationDataExport hcpRegistrationDataExport;

    /**
     * Null until set, so callers must handle a missing list as well as an empty one.
     */
    private List<HcpEnrollmentDataExport> hcpEnrollmentDataExportList;

    public HcpEvent() {
        super();
    }

    public HcpExport getHcpExport() {
        return hcpExport;
    }

    public void setHcpExport(final HcpExport hcpExport) {
        this.hcpExport = hcpExport;
    }

    public List<HcpEnrollmentDataExport> getHcpEnrollmentDataExportList() {
        return hcpEnrollmentDataExportList;
    }

    public void setHcpEnrollmentDataExportList(final List<HcpEnrollmentDataExport> hcpEnrollmentDataExportList) {
        this.hcpEnrollmentDataExportList = hcpEnrollmentDataExportList;
    }

    public HcpRegistrationDataExport getHcpRegistrationDataExport() {
        return hcpRegistrationDataExport;
    }

    public void setHcpRegistrationDataExport(HcpRegistrationDataExport hcpRegistrationDataExport) {
        this.hcpRegistrationDataExport = hcpRegistrationDataExport;
    }

}
