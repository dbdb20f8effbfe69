package com.minetro.eservices.dao.entity.api;

/**
 * Declares an insurance entry with a number and a name as strings and a primitive private flag,
 * which cannot be null.
 */
public interface IEsInsurance extends IEServicesEntity {

	public String getInsuranceNumber();

	public void setInsuranceNumber(String insuranceNr);

	public String getInsuranceName();

	public void setInsuranceName(String insuranceName);

	public boolean isPrivateInsurance();

	public void setPrivateInsurance(boolean privateInsurance);

}
