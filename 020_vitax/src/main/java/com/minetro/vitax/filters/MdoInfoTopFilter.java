/*
 * Carries a result count for MdoInfo requests, storing zero as null.
 */
package com.minetro.vitax.filters;

/**
 * Result limit filter for Vitax MdoInfo requests.
 */
public class MdoInfoTopFilter implements MdoInfoFilter {

    private static final long serialVersionUID = -7789080410570124750L;

    /* ------------------------------------------------------------------------------------------------------------- *
     * INSTANCE
     */

    private final Integer value;


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    public MdoInfoTopFilter(int top) {
        // Zero becomes null, so get() returns null for 0 and callers must handle that. 25 is boxed
        // to 25, and negative values are kept unchanged.
        if(top == 0)
            this.value = null;
        else
            this.value = top;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public Integer get() {
        return value;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * OVERRIDE
     */

    @Override
    public String toString() {
        // For example, new MdoInfoTopFilter(0) prints "MdoInfoTopFilter{value: null}".
        return "MdoInfoTopFilter{" +
                "value: " + value +
                "}";
    }

}
