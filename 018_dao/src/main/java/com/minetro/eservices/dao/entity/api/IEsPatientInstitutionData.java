package com.minetro.eservices.dao.entity.api;

/**
 * Links a patient UID to an institution UID with an identified flag and a byte-array pseudonym;
 * unlike most contracts here, it does not extend IEServicesEntity.
 */
public interface IEsPatientInstitutionData {

	public String getPatientUid();

	public void setPatientUid(String patientUid);

	public String getInstitutionUid();

	public void setInstitutionUid(String institutionUid);

	public boolean isIdentified();

	public void setIdentified(boolean identified);

	public byte[] getPseudonym();

	public void setPseudonym(byte[] pseudonym);

}
