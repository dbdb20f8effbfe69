/*
 * Persists one ad-hoc MDO parameter record as a JPA entity, inheriting identity and common entity
 * state from ClientEntity. It ties an institution uid and a patient AIS id to an mdo uid, its data
 * record id, the record type, an ad-hoc token and secret pair, and a value date. The class only
 * holds data: each getter returns the field as stored and each setter assigns it with no
 * validation, conversion or change notification, so any checks on these values are left to
 * callers.
 */
package com.minetro.vitax.client.data;

import java.util.Date;

import javax.persistence.Entity;

/**
 * The explicit entity name lets queries refer to this type as AdHocMdoParam, independent of its
 * package.
 */
@Entity(name = "AdHocMdoParam")
public class AdHocMdoParam extends ClientEntity {

    private static final long serialVersionUID = 2011297683927390395L;
    /**
     * Institution uid
     */
    private String vxInstitutionUid;
    /**
     * AIS id of the patient
     */
    private String patientAisId;
    /**
     * Mdo uid
     */
    private String mdoUid;
    /**
     * Corresponding datarecord id
     */
    private String dataRecordId;
    /**
     * What type of record we cover
     */
    private String mdoType;
    /**
     * ad-hoc token
     */
    private String adHocToken;
    /**
     * ad-hoc secret
     */
    private String adHocSecret;
    /**
     * Value date of this mdo entry
     */
    private Date valueDate;

    public String getVxInstitutionUid() {
        return vxInstitutionUid;
    }

    public void setVxInstitutionUid(String vxInstitutionUid) {
        this.vxInstitutionUid = vxInstitutionUid;
    }

    public String getMdoUid() {
        return mdoUid;
    }

    public void setMdoUid(String mdoUid) {
        this.mdoUid = mdoUid;
    }

    public String getDataRecordId() {
        return dataRecordId;
    }

    public void setDataRecordId(String dataRecordId) {
        this.dataRecordId = dataRecordId;
    }

    public String getMdoType() {
        return mdoType;
    }

    public void setMdoType(String mdoType) {
        this.mdoType = mdoType;
    }

    public String getAdHocToken() {
        return adHocToken;
    }

    public void setAdHocToken(String adHocToken) {
        this.adHocToken = adHocToken;
    }

    /**
     * Returns the secret exactly as assigned by setAdHocSecret; nothing in this class masks or
     * transforms it.
     */
    public String getAdHocSecret() {
        return adHocSecret;
    }

    public void setAdHocSecret(String adHocSecret) {
        this.adHocSecret = adHocSecret;
    }

    public String getPatientAisId() {
        return patientAisId;
    }

    public void setPatientAisId(String patientAisId) {
        this.patientAisId = patientAisId;
    }

    /**
     * Returns the stored Date reference itself, so a caller that mutates the returned object
     * changes this entity's value date.
     */
    public Date getValueDate() {
        return valueDate;
    }

    public void setValueDate(Date valueDate) {
        this.valueDate = valueDate;
    }
}
