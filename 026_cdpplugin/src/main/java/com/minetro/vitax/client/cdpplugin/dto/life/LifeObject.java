/*
 * An abstract root type with no fields. Its toString returns the fixed text that ends each
 * subclass's toString chain.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

public abstract class LifeObject {

    @Override
    public String toString() {
        return "LifeObject []";
    }
}
