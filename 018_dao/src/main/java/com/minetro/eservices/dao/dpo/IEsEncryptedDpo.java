/*
 * Builds on the uid and object-version contract with the fields shared by encrypted records. These
 * are CKey and Csym byte arrays for institution and patient, a CPayload byte array named by
 * getPayloadEncoding, a pseudo byte array, an institution cgUid and an It time.
 */
package com.minetro.eservices.dao.dpo;

import org.joda.time.LocalDateTime;

public interface IEsEncryptedDpo extends IEsEntityRelatedDpo {

    public byte[] getCKeyInstitution();

    public byte[] getCKeyPatient();

    public byte[] getCPayload();

    public String getInstitutionCgUid();

    /**
     * Joda LocalDateTime carries no zone, so the same value read under different time zones is not
     * told apart.
     */
    public LocalDateTime getIt();

    public byte[] getPseudo();

    public void setCKeyInstitution(byte[] cKeyInstitution);

    public void setCKeyPatient(byte[] cKeyPatient);

    public void setCPayload(byte[] cPayload);

    public void setInstitutionCgUid(String institutionCgUid);

    public void setIt(LocalDateTime it);

    public void setPseudo(byte[] pseudo);

    public byte[] getCsymKeyInstitution();

    public void setCsymKeyInstitution(byte[] csymKeyInstitution);

    public byte[] getCsymKeyPatient();

    public void setCsymKeyPatient(byte[] csymKeyPatient);

    public String getPayloadEncoding();

    public void setPayloadEncoding(String payloadEncoding);
}
