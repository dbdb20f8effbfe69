/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.minetro.vitax.business.api;

public interface CatalogManager {

}
