/*
 * Outgoing request for the time lock sequences of one institution and one physician identifier
 * over a start-to-end date range. It uses OnlyOutgoingActionType.EsTimeLockSequenceRequest and is
 * filled through setters.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;

public class DpEsTimeLockSequenceRequest extends DocPortalEntity {

    private static final long serialVersionUID = 1740349350161371646L;

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String physicianIdentifierId;

    @DpName
    private DpDate startDate;

    @DpName
    private DpDate endDate;

    /**
     * Both dates start as empty DpDate objects rather than null, so getStartDate and getEndDate
     * return a non-null value until a setter replaces it.
     */
    public DpEsTimeLockSequenceRequest() {
        super(OnlyOutgoingActionType.EsTimeLockSequenceRequest);

        startDate = new DpDate();
        endDate = new DpDate();
    }


    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getPhysicianIdentifierId() {
        return physicianIdentifierId;
    }

    public void setPhysicianIdentifierId(String physicianIdentifierId) {
        this.physicianIdentifierId = physicianIdentifierId;
    }

    public DpDate getStartDate() {
        return startDate;
    }

    public void setStartDate(DpDate startDate) {
        this.startDate = startDate;
    }

    public DpDate getEndDate() {
        return endDate;
    }

    public void setEndDate(DpDate endDate) {
        this.endDate = endDate;
    }
}
