package com.minetro.eservices.dao.entity.api;

import java.sql.Timestamp;

/**
 * Declares a stored referral with the same members as IEsPrescription except for its status type.
 * Payload and keys are byte arrays, in the CKey and CsymKey families for both institution and
 * patient, with an institution UID, a pseudo value, a Timestamp and a payload encoding name.
 */
public interface IEsReferral extends IEServicesEntity {

	public byte[] getCKeyInstitution();

	public void setCKeyInstitution(byte[] cKeyInstitution);

	public byte[] getCKeyPatient();

	public void setCKeyPatient(byte[] cKeyPatient);

	public byte[] getCPayload();

	public void setCPayload(byte[] cPayload);

	public String getInstitutionCgUid();

	public void setInstitutionCgUid(String institutionCgUid);

	public byte[] getPseudo();

	public void setPseudo(byte[] pseudo);

	public EsReferralStatus getStatus();

	public void setStatus(EsReferralStatus status);

	public Timestamp getIt();

	public void setIt(Timestamp iT);

	public byte[] getCsymKeyInstitution();

	public void setCsymKeyInstitution(byte[] csymKeyInstitution);

	public byte[] getCsymKeyPatient();

	public void setCsymKeyPatient(byte[] csymKeyPatient);

	public String getPayloadEncoding();

	public void setPayloadEncoding(String payloadEncoding);

}
