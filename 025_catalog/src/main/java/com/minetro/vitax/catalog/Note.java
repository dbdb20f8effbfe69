package com.minetro.vitax.catalog;

/**
 * This class represents notes that can explain diseases, hazards or something else that is a catalog element. 
 * The referenced value is a text explaining a special aspect of the non-referenced element.
 * 
 *
 */
public interface Note extends CatalogEntry {

}
