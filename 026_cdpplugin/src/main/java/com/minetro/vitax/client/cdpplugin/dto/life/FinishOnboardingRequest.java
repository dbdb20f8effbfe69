/*
 * Adds a list of invoked method names to the institution uid held by LifeBaseRequest.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "FieldCanBeLocal", "unused" })
public class FinishOnboardingRequest extends LifeBaseRequest {

    private final List<String> invokedMethods;

    @SuppressWarnings("unused")
    private FinishOnboardingRequest() {
        this(null, null);
    }


    public FinishOnboardingRequest(String vxInstitutionUid, List<String> invokedMethods) {
        super(vxInstitutionUid);
        // A null list becomes a fresh empty ArrayList, so getInvokedMethods never returns null,
        // even for objects from the private constructor. A non-null list is kept by reference.
        this.invokedMethods = invokedMethods == null ? new ArrayList<>() : invokedMethods;
    }


    public List<String> getInvokedMethods() {
        return invokedMethods;
    }


    @Override
    public String toString() {
        return "FinishOnboardingRequest [invokedMethods=" + invokedMethods + ", super.toString()=" + super.toString() + "]";
    }
}
