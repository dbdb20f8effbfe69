/*
 * Catalog entry exposing its possible answers and a mandatory flag.
 */
package com.minetro.vitax.catalog;

public interface Question extends CatalogEntry {

	public Answer getPossibleAnswers();
	public boolean isMandatory();
}
