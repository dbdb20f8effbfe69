/*
 * Groups a contract number and a service identifier with the per-module configurations of that
 * contract; it is Serializable and has only plain accessors.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractConfiguration implements Serializable {

	private String contractNumber;

	private String identifierOfService;

	/**
	 * Starts as an empty list with initial capacity 0, so the getter returns non-null unless a
	 * caller sets null.
	 */
	private List<ContractModuleConfiguration> contractModuleConfigurations = new ArrayList<>(0);

	public ContractConfiguration() {
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public String getIdentifierOfService() {
		return identifierOfService;
	}

	public void setIdentifierOfService(String identifierOfService) {
		this.identifierOfService = identifierOfService;
	}

	public List<ContractModuleConfiguration> getContractModuleConfigurations() {
		return contractModuleConfigurations;
	}

	public void setContractModuleConfigurations(List<ContractModuleConfiguration> contractModuleConfigurations) {
		this.contractModuleConfigurations = contractModuleConfigurations;
	}

}
