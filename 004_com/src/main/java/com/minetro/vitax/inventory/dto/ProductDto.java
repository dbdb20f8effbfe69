package com.minetro.vitax.inventory.dto;

import com.minetro.vitax.inventory.dto.catalog.api.IProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Data representation of a VITAX product. A product bundles information on a product offered within the VITAX catalogue.
 */
public class ProductDto extends AbstractCatalogEntryDto implements IProduct {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set or first read.
     */
    private List<IProduct> childProducts;

    @Override
    public void setChildProducts(List<IProduct> childProducts) {
        this.childProducts = childProducts;
    }

    @Override
    public List<IProduct> getChildProducts() {
        if (childProducts == null) {
            // Capacity 0 because most products have no children; the stored list is returned, so
            // additions stick.
            childProducts = new ArrayList<>(0);
        }
        return childProducts;
    }
}
