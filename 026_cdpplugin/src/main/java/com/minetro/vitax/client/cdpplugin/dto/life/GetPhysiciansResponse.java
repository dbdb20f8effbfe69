/*
 * Wraps a list of PhysicianIdentifier objects, which is stored and returned by reference.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.List;

@SuppressWarnings({ "unused" })
public class GetPhysiciansResponse extends LifeObject {

    private final List<PhysicianIdentifier> physicianIdentifiers;


    // Leaves the list null, not empty.
    @SuppressWarnings("unused")
    private GetPhysiciansResponse() {
        this(null);
    }


    public GetPhysiciansResponse(List<PhysicianIdentifier> physicianIdentifiers) {
        this.physicianIdentifiers = physicianIdentifiers;
    }


    public List<PhysicianIdentifier> getPhysicianIdentifiers() {
        return physicianIdentifiers;
    }


    @Override
    public String toString() {
        return "GetPhysiciansResponse [physicianIdentifiers=" + physicianIdentifiers + ", super.toString()=" + super.toString() + "]";
    }
}
