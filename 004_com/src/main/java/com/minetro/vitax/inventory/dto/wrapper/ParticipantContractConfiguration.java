/*
 * Associates a participant uuid with its list of contract configurations, as a plain serializable
 * bean with getters and setters.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParticipantContractConfiguration implements Serializable {

	private String participantUuid;

	/**
	 * Starts as an empty ArrayList with capacity zero, so a new instance returns a non-null list.
	 * The setter may replace it with null.
	 */
	private List<ContractConfiguration> contractConfigurations = new ArrayList<>(0);
	
	public ParticipantContractConfiguration() {
		
	}


	public String getParticipantUuid() {
		return participantUuid;
	}


	public void setParticipantUuid(String participantUuid) {
		this.participantUuid = participantUuid;
	}


	public List<ContractConfiguration> getContractConfigurations() {
		return contractConfigurations;
	}


	public void setContractConfigurations(List<ContractConfiguration> contractConfigurations) {
		this.contractConfigurations = contractConfigurations;
	}

	
}
