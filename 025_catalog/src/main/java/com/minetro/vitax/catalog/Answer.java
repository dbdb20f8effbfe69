/*
 * Catalog entry exposing the answer elements that make up one answer.
 */
package com.minetro.vitax.catalog;

import java.util.Collection;

public interface Answer extends CatalogEntry {

	Collection<AnswerElement> getAnswerElements();
	
}
