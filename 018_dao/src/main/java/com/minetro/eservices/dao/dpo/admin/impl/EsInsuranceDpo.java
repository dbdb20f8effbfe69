/*
 * Holds one insurance record, made up of a number, a name and a private-insurance flag, on top of
 * the shared entity base class, with direct, unchecked accessors.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.minetro.eservices.dao.dpo.admin.IEsInsuranceDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;

@Deprecated
public class EsInsuranceDpo extends AbstractEsEntityRelatedDpo implements IEsInsuranceDpo {

	private static final long serialVersionUID = 3256885971726634418L;
	private String insuranceNumber;
	private String insuranceName;
	/**
	 * Starts false, so a new record reports non-private insurance until setPrivateInsurance(true)
	 * is called; the number and name start null.
	 */
	private boolean privateInsurance;

	@Override
	public String getInsuranceNumber() {
		return insuranceNumber;
	}

	@Override
	public void setInsuranceNumber(final String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	@Override
	public String getInsuranceName() {
		return insuranceName;
	}

	@Override
	public void setInsuranceName(final String insuranceName) {
		this.insuranceName = insuranceName;
	}

	@Override
	public boolean isPrivateInsurance() {
		return privateInsurance;
	}

	@Override
	public void setPrivateInsurance(final boolean privateInsurance) {
		this.privateInsurance = privateInsurance;
	}
}
