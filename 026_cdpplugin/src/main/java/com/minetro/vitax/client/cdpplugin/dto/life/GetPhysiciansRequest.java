/*
 * Adds a list of physician identifier ids to the institution uid from LifeBaseRequest.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

@SuppressWarnings({ "unused" })
public class GetPhysiciansRequest extends LifeBaseRequest {

    private final List<String> physicianIdentifierIds;


    @SuppressWarnings("unused")
    private GetPhysiciansRequest() {
        this(null, null);
    }


    public GetPhysiciansRequest(String vxInstitutionUid, List<String> physicianIdentifierIds) {
        super(vxInstitutionUid);
        // Unlike in FinishOnboardingRequest, null is kept here, so getPhysicianIdentifierIds can
        // return null. An empty list also stays as given.
        this.physicianIdentifierIds = physicianIdentifierIds;
    }


    public List<String> getPhysicianIdentifierIds() {
        return physicianIdentifierIds;
    }


    @Override
    public String toString() {
        return "GetPhysiciansRequest [physicianIdentifierIds=" + physicianIdentifierIds + ", super.toString()=" + super.toString()
               + "]";
    }
}
