/*
 * Has no fields; its toString adds only its class name around the LifeObject base text.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

@SuppressWarnings({ "unused" })
public class JoinNetworkInstitutionResponse extends LifeObject {

    @Override
    public String toString() {
        return "JoinNetworkInstitutionResponse [super.toString()=" + super.toString() + "]";
    }
}
