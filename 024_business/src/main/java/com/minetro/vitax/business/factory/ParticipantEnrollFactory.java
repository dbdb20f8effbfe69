/*
 * Decides whether a participant is enrolled in the service behind a network id, keyed by
 * participant UUID and that id. It turns the id into a service identifier, loads the participant
 * to learn its type, then reads the contract service status for that participant, type and
 * service. Reverse key derivation is unsupported.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.NetworkState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.contract.dto.ServiceStatus;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.InventoryMigration;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticipantEnrollFactory extends AbstractFactory<Pair<UUID, String>, Boolean> {

	private static final Logger log = LoggerFactory.getLogger(ParticipantEnrollFactory.class);

	/**
	 * Constructor to create factory
	 * 
	 * @param common Common object of the business layer
	 */
	public ParticipantEnrollFactory(Common common) {
		super(common);
	}

	@Override
	public Pair<UUID, String> getKeyFrom(Boolean value) {
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public Boolean retrieve(Pair<UUID, String> key) throws ElementNotFoundException {
		log.trace("retrieve participant enrolled state for {} {}", key.getA(), key.getB());
		UUID participantUid = key.getA();
		String netId = key.getB();
		try {
			String participantId = participantUid.toString();
			// Converts the network id into the service identifier passed to the contract service.
			String identifierOfService = InventoryMigration.netid2service(netId);
			Participant participant =
				common.getPlatformShell().getParticipantService().getParticipant(participantId);
			// ParticipantType.valueOf throws IllegalArgumentException if the participant's user
			// type string is not a constant name of the inventory ParticipantType enum.
			ServiceStatus status = common.getPlatformShell().getContractService()
				.getServiceStatus(participantId, ParticipantType.valueOf(participant.getType().getUserType()), identifierOfService);
			// if service status does not exist -> not enrolled
			if (status != null) {
				// Enrolled means the contract is ACTIVE or INITIATED; any other contract state
				// yields false.
				return status.getActivationStateOfContract() == NetworkState.ACTIVE
					|| status.getActivationStateOfContract() == NetworkState.INITIATED;
			}
			else {
				return false;
			}

		} catch (com.jalmenex.life.common.exceptions.ElementNotFoundException exn) {
			// A platform not-found from any of the lookups is logged as a missing participant and
			// rethrown wrapped, so it is not confused with a plain false.
			log.warn("participant '{}' not found", participantUid);
			throw new ElementNotFoundException(exn);
		}
	}
}
