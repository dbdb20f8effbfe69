/*
 * Carries one creator UUID as a filter for MdoInfo requests. The UUID is stored unchanged and
 * returned by getCreator.
 */
package com.minetro.vitax.filters;

import java.util.UUID;

/**
 * Creator reference filter for Vitax MdoInfo requests.
 */
public class MdoInfoCreatorFilter implements MdoInfoFilter {

    /**
     * Fixed so that instances serialized through MdoInfoFilter stay readable across builds while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 7548836873746850982L;

    /**
     * May be null, since the constructor accepts any value; toString then prints "refCreator:
     * null".
     */
    private final UUID refCreator;


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    public MdoInfoCreatorFilter(UUID creator) {
        this.refCreator = creator;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public UUID getCreator() {
        return refCreator;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * OVERRIDE
     */

    @Override
    public String toString() {
        return "MdoInfoCreatorFilter{" +
                "refCreator: " + refCreator +
                "}";
    }

}
