/*
 * Catalog entry adding no members beyond those of CatalogEntry.
 */
package com.minetro.vitax.catalog;

public interface AnswerElement extends CatalogEntry {

}
