/*
 * A request entity of OnlyOutgoingActionType.AppointmentConfigurationRequest carrying a
 * vxInstitutionUid and a recallId as @DpName fields. Unlike the entities built from an
 * ObjectstateObject, it has only a default constructor, and the caller sets both values.
 */
package com.minetro.vitax.client.data.docportal;

public class DpAppointmentConfigurationRequest extends DocPortalEntity {

    private static final long serialVersionUID = 360838696840316841L;

    @DpName
    private String vxInstitutionUid;

    @DpName
    private String recallId;

    public DpAppointmentConfigurationRequest() {
        super(OnlyOutgoingActionType.AppointmentConfigurationRequest);
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public String getRecallId() {
        return recallId;
    }

    public void setRecallId(String recallId) {
        this.recallId = recallId;
    }
}
