/*
 * Product catalog entry that can nest child products, forming a tree of IProduct entries.
 */
package com.minetro.vitax.inventory.dto.catalog.api;

import java.util.List;

public interface IProduct extends IAbstractCatalogEntry {

    public void setChildProducts(final List<IProduct> childProducts);

    public List<IProduct> getChildProducts();

}
