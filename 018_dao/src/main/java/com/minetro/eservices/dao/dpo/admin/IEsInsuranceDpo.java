/*
 * Deprecated contract for insurance data: number and name strings plus a primitive flag, which
 * cannot be null, that marks private insurance.
 */
package com.minetro.eservices.dao.dpo.admin;

import com.minetro.eservices.dao.dpo.IEsEntityRelatedDpo;

@Deprecated
public interface IEsInsuranceDpo extends IEsEntityRelatedDpo{

	
	public String getInsuranceNumber();
	public void setInsuranceNumber(String insuranceNumber);

	public String getInsuranceName();
	public void setInsuranceName(String insuranceName);

	public boolean isPrivateInsurance();

	public void setPrivateInsurance(boolean privateInsurance);

	
	
	
}
