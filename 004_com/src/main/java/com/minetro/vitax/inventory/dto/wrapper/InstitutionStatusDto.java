/*
 * Pairs an internal business event type with the uid of the participant it concerns, as a
 * serializable wrapper DTO. Both fields start null and are set only through the setters.
 */
package com.minetro.vitax.inventory.dto.wrapper;

import com.minetro.vitax.inventory.dto.api.IWrapperDto;
import com.minetro.vitax.inventory.dto.enumeration.InternalBusinessEventType;

public class InstitutionStatusDto implements IWrapperDto{

    /**
     * Explicit serialVersionUID. Changing it stops instances serialized with the current value
     * from deserializing.
     */
    private static final long serialVersionUID = -4633618351613547661L;
    
    private InternalBusinessEventType businessEventType;
    
    private String participantUid;

    public InternalBusinessEventType getBusinessEventType() {
        return businessEventType;
    }

    public void setBusinessEventType(InternalBusinessEventType businessEventType) {
        this.businessEventType = businessEventType;
    }

    /**
     * HCP Institution uid
     */
    public String getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(String participantUid) {
        this.participantUid = participantUid;
    }             

    
}
