/*
 * Determines a participant's activation state from the platform account service, keyed by
 * participant UUID and participant type. When the account service reports the participant missing,
 * the participant registry is checked to tell an ended participant apart from an unknown one.
 */
package com.minetro.vitax.business.factory;

import com.jalmenex.life.client.util.Pair;
import com.minetro.vitax.inventory.dto.enumeration.ActivationState;
import com.minetro.vitax.inventory.dto.enumeration.ParticipantType;
import com.jalmenex.life.pki.exceptions.ParticipantNotFoundException;
import com.minetro.vitax.business.Common;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticipantActivationFactory extends AbstractFactory<Pair<UUID, ParticipantType>, ActivationState> {

	private static final Logger log = LoggerFactory.getLogger(ParticipantActivationFactory.class);

	/**
	 * Constructor to create factory
	 * 
	 * @param common Common object of the business layer
	 */
	public ParticipantActivationFactory(Common common) {
		super(common);
	}

	@Override
	public Pair<UUID, ParticipantType> getKeyFrom(ActivationState value) {
		// A state cannot identify its key, so this always throws.
		throw new NotImplementedException(Resources.format("WillNeverBeImplemented"));
	}

	@Override
	public ActivationState retrieve(Pair<UUID, ParticipantType> key) throws ElementNotFoundException {
		log.trace("retrieve participant activation state for {} {}", key.getA(), key.getB());
		try {
			// The UUID is passed in its string form together with the type.
			return common.getPlatformShell().getAccountService()
					.getActivationStateOfParticipant(key.getA().toString(), key.getB());
		} catch (com.jalmenex.life.common.exceptions.ElementNotFoundException exn) {
			try {
				// Called only for its exception: if the participant is known, the state falls back
				// to ENDED.
				common.getParticipant(key.getA());
				// if UUID exists, but not ACTIVE -> Ended
				return ActivationState.ENDED;
			} catch (ParticipantNotFoundException e) {
				// Wraps the account-service exception rather than the registry one, so the cause
				// points at the failed state lookup.
				throw new ElementNotFoundException(exn);
			}
		}
	}
}
