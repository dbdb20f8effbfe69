/*
 * Immutable pair of an MDO type name and the value class found for it; the constructor takes both
 * as given, null included.
 */
package com.jalmenex.life.client.util;

/**
 * The MDO type and value class that MdoTypeMapping.determineDefaultClass found.
 */
public class MdoTypeMappingResult {

    private final String type;
    private final Class<?> typeClass;

    public MdoTypeMappingResult(String type, Class<?> typeClass) {
        this.type = type;
        this.typeClass = typeClass;
    }

    public String getType() {
        return type;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }
}
