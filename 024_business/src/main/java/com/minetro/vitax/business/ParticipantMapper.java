/*
 * Copies a platform Participant into a new ParticipantDto, converting its string id to a UUID and
 * its type enum to its name.
 */
package com.minetro.vitax.business;

import com.jalmenex.life.pki.dto.Participant;
import com.minetro.vitax.contract.CommonDomainParameters;
import com.minetro.vitax.dao.contract.DomainParametersDto;
import com.minetro.vitax.dao.contract.ParticipantDto;

import java.util.UUID;

/**
 * Maps platform participants to legacy participant DTOs.
 */
public class ParticipantMapper {
	private ParticipantMapper() {
		// pure static wrapper class
	}

	/**
	 * Maps {@link Participant}
	 * @param participant the platform participant
	 * @return the mapped {@link ParticipantDto}
	 */
	public static ParticipantDto map(Participant participant) {
		ParticipantDto legacyParticipant = new ParticipantDto();

		// The id must be a valid UUID string; otherwise UUID.fromString throws
		// IllegalArgumentException.
		legacyParticipant.setUid(UUID.fromString(participant.getId()));
		legacyParticipant.setPublicKey(participant.getPublicKey());
		legacyParticipant.setPublicKeyFormat(participant.getPublicKeyFormat());
		legacyParticipant.setType(participant.getType().name());
		
        DomainParametersDto domainParameters = new DomainParametersDto();
        // The public-key parameters value serves both as the domain-parameter OID and as the key
        // for looking up their format code.
        domainParameters.setOid(participant.getPublicKeyParameters());
        domainParameters.setParametersFormat(CommonDomainParameters.find(participant.getPublicKeyParameters()).getType().getCode());
        legacyParticipant.setDomainParameters(domainParameters);

        // The same OID and format are also copied into the flat dp fields, so both representations
        // agree.
        legacyParticipant.setDpOid(domainParameters.getOid());
        legacyParticipant.setDpFormat(domainParameters.getParametersFormat());
		return legacyParticipant;
	}
    

}
