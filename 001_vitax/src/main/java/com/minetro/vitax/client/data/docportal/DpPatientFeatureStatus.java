/*
 * Carries a patient's feature status for the outgoing-only PatientFeatureStatus action. It has no
 * ObjectstateObject constructor. Instead, toDpPatientFeatureStatus copies every field from a
 * PatientFeatureStatus, and the getters then expose those values.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.FeatureStatusType;
import com.minetro.vitax.client.data.PatientFeatureStatus;

public class DpPatientFeatureStatus extends DocPortalEntity {

    private static final long serialVersionUID = -309302360023900439L;

    public DpPatientFeatureStatus() {
        super(OnlyOutgoingActionType.PatientFeatureStatus);
    }

    @DpName(isObjectstate = false)
    private String vxPatientUid;

    /**
     * Primitive flags such as readAllowed and writeAllowed default to false when never set.
     */
    @DpName(isObjectstate = false)
    private boolean readAllowed;

    @DpName(isObjectstate = false)
    private boolean writeAllowed;

    @DpName(isObjectstate = false)
    private String featureStatus;

    /**
     * Boxed and initialised to null so that "not given" stays distinct from false.
     * toDpPatientFeatureStatus copies the source value as it is, null included.
     */
    @DpName(isObjectstate = false)
    private Boolean paperPrintRequired = null;

    @DpName(isObjectstate = false)
    private Boolean identified = null;

    @DpName(name = "patientId", isObjectstate = false)
    private String patientId;

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public boolean isReadAllowed() {
        return readAllowed;
    }

    public void setReadAllowed(boolean readAllowed) {
        this.readAllowed = readAllowed;
    }

    public boolean isWriteAllowed() {
        return writeAllowed;
    }

    public void setWriteAllowed(boolean writeAllowed) {
        this.writeAllowed = writeAllowed;
    }

    public String getFeatureStatus() {
        return featureStatus;
    }

    public void setFeatureStatus(String featureStatus) {
        this.featureStatus = featureStatus;
    }

    public Boolean getPaperPrintRequired() {
        return paperPrintRequired;
    }

    public void setPaperPrintRequired(Boolean paperPrintRequired) {
        this.paperPrintRequired = paperPrintRequired;
    }

    public Boolean getIdentified() {
        return identified;
    }

    public void setIdentified(Boolean identified) {
        this.identified = identified;
    }

    /**
     * Overwrites all seven fields from the given status, so any values set earlier are lost. The
     * argument must be non-null, since its getters are called directly.
     */
    public void toDpPatientFeatureStatus(PatientFeatureStatus featureStatusOfPatient) {
        this.setVxPatientUid(featureStatusOfPatient.getPatientUid());
        // A missing status type becomes the UNKNOWN name instead of null, so featureStatus is
        // never null after this call. Any other value is stored as its enum constant name via
        // name().
        this.setFeatureStatus(featureStatusOfPatient.getStatusType() == null ? FeatureStatusType.UNKNOWN.name() : featureStatusOfPatient.getStatusType().name());
        this.setReadAllowed(featureStatusOfPatient.isReadAllowed());
        this.setWriteAllowed(featureStatusOfPatient.isWriteAllowed());
        this.setPaperPrintRequired(featureStatusOfPatient.getPaperPrintRequired());
        this.setIdentified(featureStatusOfPatient.getIsIdentified());
        this.setPatientId(featureStatusOfPatient.getPatientId());
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }
}
