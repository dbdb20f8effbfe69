/*
 * Gives a Dpo a participant type that can be read and replaced.
 */
package com.minetro.vitax.data;

import com.minetro.vitax.business.contract.data.Dpo;
import com.minetro.vitax.contract.ParticipantType;

public interface Participant extends Dpo {

    public ParticipantType getType();

    public void setType(ParticipantType participantType);
}
