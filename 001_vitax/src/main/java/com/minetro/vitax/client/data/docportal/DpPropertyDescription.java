/*
 * Holds the reflective description of one entity property: its name, objectstate name, getter and
 * setter Methods, element class, parent and flag settings, and the sdk types and categories that
 * DpProperties matches records against. Apart from isMultiUse, every member only stores or returns
 * a field.
 */
package com.minetro.vitax.client.data.docportal;

import java.lang.reflect.Method;
import java.util.Collection;

public class DpPropertyDescription {

    private String property;
    private String dpObjectstateName;
    private boolean scanable;
    /**
     * DpProperties.invokeProperties uses the getter's return type to choose between appending to a
     * list and setting a single value.
     */
    private Method readMethod;
    private Method writeMethod;
    private Class<?> elementClass;
    private boolean parentId;
    private String parentName;
    private boolean objectstate;
    private boolean hostaction;
    /**
     * Stored as given. DpProperties reads categories only for FreeText records and reads sdkTypes
     * for every match, skipping null or empty sdk types.
     */
    private String[] categories;
    private String[] sdkTypes;

    public void setReadMethod(final Method readMethod) {
        this.readMethod = readMethod;
    }

    public Method getReadMethod() {
        return this.readMethod;
    }

    public void setWriteMethod(final Method writeMethod) {
        this.writeMethod = writeMethod;
    }

    public Method getWriteMethod() {
        return this.writeMethod;
    }

    public String getProperty() {
        return this.property;
    }

    public void setProperty(final String property) {
        this.property = property;
    }

    public boolean isScanable() {
        return this.scanable;
    }

    public void setScanable(final boolean scanable) {
        this.scanable = scanable;
    }

    public Class<?> getElementClass() {
        return this.elementClass;
    }

    public void setElementClass(final Class<?> elementClass) {
        this.elementClass = elementClass;
    }

    /**
     * Decided by the setter's first parameter type: setX(List) gives true and setX(DpEmployee)
     * gives false. Without a write method, or with one that takes no parameters, this throws
     * instead of answering.
     */
    public boolean isMultiUse() {
        final Class<?> targetClass = this.getWriteMethod().getParameterTypes()[0];
        return Collection.class.isAssignableFrom(targetClass);
    }

    public void setParentId(final boolean isParentId) {
        this.parentId = isParentId;
    }

    public boolean isParentId() {
        return this.parentId;
    }

    public void setParentName(final String parentName) {
        this.parentName = parentName;
    }

    public String getParentName() {
        return this.parentName;
    }

    public void setObjectstate(final boolean objectstate) {
        this.objectstate = objectstate;
    }

    public boolean isObjectstate() {
        return this.objectstate;
    }

    public void setHostaction(final boolean hostaction) {
        this.hostaction = hostaction;
    }

    public boolean isHostaction() {
        return this.hostaction;
    }

    public void setCategories(final String[] categories) {
        this.categories = categories;
    }

    public String[] getCategories() {
        return this.categories;
    }

    public String getDpObjectstateName() {
        return this.dpObjectstateName;
    }

    public void setDpObjectstateName(final String dpObjectstateName) {
        this.dpObjectstateName = dpObjectstateName;
    }

    public String[] getSdkTypes() {
        return this.sdkTypes;
    }

    public void setSdkTypes(final String[] sdkTypes) {
        this.sdkTypes = sdkTypes;
    }
}
