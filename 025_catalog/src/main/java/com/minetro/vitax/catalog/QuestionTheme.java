/*
 * Catalog entry exposing the question groups that belong to one theme.
 */
package com.minetro.vitax.catalog;

import java.util.Collection;

public interface QuestionTheme extends CatalogEntry {
	
	public Collection<QuestionGroup> getGroups();

}
