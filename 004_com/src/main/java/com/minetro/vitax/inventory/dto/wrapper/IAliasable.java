/*
 * Empty marker interface; implementing it adds no methods, only a type tag.
 */
package com.minetro.vitax.inventory.dto.wrapper;

public interface IAliasable {

}
