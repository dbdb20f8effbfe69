package com.minetro.vitax.catalog;

/**
 * A channel represents a possibility for a vaccine to be applied (e.g. subcutaneous, oral)
 *
 */
public interface Channel extends CatalogEntry {
	
}
