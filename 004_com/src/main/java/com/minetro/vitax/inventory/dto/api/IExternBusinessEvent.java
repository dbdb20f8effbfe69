/*
 * Declares no members; it only adds a subtype of IVxDto.
 */
package com.minetro.vitax.inventory.dto.api;

@SuppressWarnings ({"unused", "WeakerAccess", "EmptyInterface"})
public interface IExternBusinessEvent extends IVxDto {
}
