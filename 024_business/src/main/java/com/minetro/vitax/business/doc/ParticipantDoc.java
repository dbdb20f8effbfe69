/*
 * Converts a ParticipantDto into a Participant by filling a new ParticipantImpl with its uid and
 * type. The opposite direction throws NotImplementedException with a localized message, so
 * convert(Participant) fails for any non-null input, and bulkConvertDpo fails for any non-null
 * element.
 */
package com.minetro.vitax.business.doc;

import com.minetro.vitax.business.Common;
import com.minetro.vitax.business.data.ParticipantImpl;
import com.minetro.vitax.dao.contract.ParticipantDto;
import com.minetro.vitax.data.Participant;
import com.minetro.vitax.exceptions.runtime.NotImplementedException;

public class ParticipantDoc extends AbstractDoc<ParticipantDto, Participant, ParticipantImpl> {
	ParticipantDoc(Common common) {
		super(common);
	}

	@Override
	protected ParticipantImpl getEmptyDpo() {
		return new ParticipantImpl();
	}

	@Override
	protected ParticipantDto getEmptyDto() {
		return new ParticipantDto();
	}

	@Override
	protected ParticipantDto convert(Participant from, ParticipantDto to) {
		throw new NotImplementedException(Resources.format("ConversionNotSupported"));
	}

	@Override
	protected Participant convert(ParticipantDto from, ParticipantImpl to) {
		super.convert(from, to);
		to.setType(from.getType());
		return to;
	}
}
