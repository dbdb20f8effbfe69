/*
 * Holds a root MDO UUID and a flag for only immediate children as an MdoInfo filter. Both values
 * are set once in the constructor, and toString is not overridden, so Object's default form is
 * printed.
 */
package com.minetro.vitax.filters;

import java.util.UUID;

/**
 * Hierarchy filter for Vitax MdoInfo requests.
 */
public class MdoInfoHierarchyRootFilter implements MdoInfoFilter {

    private static final long serialVersionUID = 8254254107785138445L;

    private UUID rootMdoUid;
    private boolean onlyImmediateChildren;

    public MdoInfoHierarchyRootFilter(UUID rootMdoUid, boolean onlyImmediateChildren) {
        this.rootMdoUid = rootMdoUid;
        this.onlyImmediateChildren = onlyImmediateChildren;
    }

    public UUID getRootMdoUid() {
        return rootMdoUid;
    }

    public boolean isOnlyImmediateChildren() {
        return onlyImmediateChildren;
    }
}
