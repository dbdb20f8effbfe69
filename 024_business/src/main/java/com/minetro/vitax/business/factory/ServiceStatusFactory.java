/*
 * Loads the list of service statuses for a participant id string and a participant type from the
 * platform contract service, for use by the service status cache. A list cannot identify its key,
 * so getKeyFrom always throws.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceStatusFactory extends AbstractFactory<Pair<String, ParticipantType>, List<ServiceStatus>> {

	private static final Logger log = LoggerFactory.getLogger(ServiceStatusFactory.class);

	/**
	 * Constructor to create factory
	 * 
	 * @param common Common object of the business layer
	 */
	public ServiceStatusFactory(Common common) {
		super(common);
	}

	@Override
	public Pair<String, ParticipantType> getKeyFrom(List<ServiceStatus> value) {
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public List<ServiceStatus> retrieve(Pair<String, ParticipantType> key) throws ElementNotFoundException {
		log.trace("Retrieve service status for {} {}", key.getA(), key.getB());
		try {
			// The key's string id and type are passed straight through, and the list is returned
			// exactly as the service returns it.
			return common.getPlatformShell().getContractService().getServiceStatusList(key.getA(), key.getB());
		} catch (com.jalmenex.life.common.exceptions.ElementNotFoundException exn) {
			// Only the platform not-found exception is translated into the business-layer one;
			// other failures pass through unchanged.
			throw new ElementNotFoundException(exn);
		}
	}
}
