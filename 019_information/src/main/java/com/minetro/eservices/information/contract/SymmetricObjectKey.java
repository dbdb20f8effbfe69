package com.minetro.eservices.information.contract;

import java.io.Serializable;

/**
 * The symmetric keys of one encrypted object (by uid), encrypted for the institution and for the
 * patient. The arrays are kept as given.
 */
@Deprecated
public class SymmetricObjectKey implements Serializable {

    private static final long serialVersionUID = -6530912483315562037L;

    private String uid;
    private byte[] csymKeyInstitution;
    private byte[] csymKeyPatient;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public byte[] getCsymKeyInstitution() {
        return csymKeyInstitution;
    }

    public void setCsymKeyInstitution(byte[] csymKeyInstitution) {
        this.csymKeyInstitution = csymKeyInstitution;
    }

    public byte[] getCsymKeyPatient() {
        return csymKeyPatient;
    }

    public void setCsymKeyPatient(byte[] csymKeyPatient) {
        this.csymKeyPatient = csymKeyPatient;
    }
}
