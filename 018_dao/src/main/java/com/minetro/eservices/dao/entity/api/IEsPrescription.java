package com.minetro.eservices.dao.entity.api;

import java.sql.Timestamp;

/**
 * Declares a stored prescription whose payload and keys are byte arrays. It has key fields for
 * institution and patient in two families, CKey and CsymKey, a payload with its encoding name and
 * a pseudo value, plus an institution UID, an EsPrescriptionStatus and a Timestamp. IEsReferral
 * declares the same members with EsReferralStatus.
 */
public interface IEsPrescription extends IEServicesEntity {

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

	public EsPrescriptionStatus getStatus();

	public void setStatus(EsPrescriptionStatus status);

	/**
	 * This is a java.sql.Timestamp, which also stores nanoseconds.
	 */
	public Timestamp getIt();

	public void setIt(Timestamp iT);

	public byte[] getCsymKeyInstitution();

	public void setCsymKeyInstitution(byte[] csymKeyInstitution);

	public byte[] getCsymKeyPatient();

	public void setCsymKeyPatient(byte[] csymKeyPatient);

	public String getPayloadEncoding();

	public void setPayloadEncoding(String payloadEncoding);

}
