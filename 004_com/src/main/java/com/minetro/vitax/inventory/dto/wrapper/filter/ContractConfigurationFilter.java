/*
 * Carries three optional criteria for picking contract configurations: activation states, service
 * names and one participant type, each held as given by plain accessors.
 */
package com.minetro.vitax.inventory.dto.wrapper.filter;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;

import java.util.Collection;

public class ContractConfigurationFilter implements IWrapperDto {

	/**
	 * Each criterion starts as null until its setter is called.
	 */
	private Collection<ActivationState> contractStates = null;

	private Collection<String> services = null;

	private ParticipantType participantType = null;

	public Collection<ActivationState> getContractStates() {
		return contractStates;
	}

	/**
	 * Keeps the caller's collection itself, not a copy, so its later changes show through the
	 * getter.
	 */
	public void setContractStates(Collection<ActivationState> contractStates) {
		this.contractStates = contractStates;
	}

	public Collection<String> getServices() {
		return services;
	}

	public void setServices(Collection<String> services) {
		this.services = services;
	}

	public ParticipantType getParticipantType() {
		return participantType;
	}

	public void setParticipantType(ParticipantType participantType) {
		this.participantType = participantType;
	}

}
