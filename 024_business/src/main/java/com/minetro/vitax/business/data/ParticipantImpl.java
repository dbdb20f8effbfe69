package com.minetro.vitax.business.data;

import com.minetro.vitax.business.contract.data.impl.AbstractDpo;
import com.minetro.vitax.contract.ParticipantType;
import com.minetro.vitax.data.Participant;

/**
 * Participant DPO: the uid of the participant and its type. A null type is stored as UNKNOWN.
 */
public class ParticipantImpl extends AbstractDpo implements Participant {
	private static final long serialVersionUID = -6034716587412206218L;

	private ParticipantType mType = getDefaultParticipantType();

	@Override
	public ParticipantImpl clone() {
		ParticipantImpl c = new ParticipantImpl();
		super.prepareClone(c);
		c.mType = mType;
		return c;
	}

	@Override
	public ParticipantType getType() {
		return mType;
	}

	@Override
	public void setType(ParticipantType participantType) {
		this.mType = clean(participantType);
	}
}
