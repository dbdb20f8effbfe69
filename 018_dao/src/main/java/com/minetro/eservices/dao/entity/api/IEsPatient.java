package com.minetro.eservices.dao.entity.api;

/**
 * Declares a patient entity with a CG UID string and a super PIN held as raw bytes.
 */
public interface IEsPatient extends IEServicesEntity {

	public void setCgUid(String cgUid);

	public String getCgUid();

	public void setSuperPin(byte[] superPin);

	public byte[] getSuperPin();

}
