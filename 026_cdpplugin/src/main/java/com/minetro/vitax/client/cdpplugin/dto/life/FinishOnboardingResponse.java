/*
 * Has no fields of its own; its toString only wraps the LifeObject base text.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

@SuppressWarnings({ "unused" })
public class FinishOnboardingResponse extends LifeObject {

    @Override
    public String toString() {
        return "FinishOnboardingResponse [super.toString()=" + super.toString() + "]";
    }
}
