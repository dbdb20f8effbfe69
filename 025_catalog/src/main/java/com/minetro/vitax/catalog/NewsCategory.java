package com.minetro.vitax.catalog;

/**
 * A category is identified only by its free-form name.
 */
public interface NewsCategory {
	
	/**
	 * Textual name of the news category. Note that for translations are possible,
	 * this is free-form text.
	 * @return category name (e.g. "Influenza")
	 */
	String getName();
}
