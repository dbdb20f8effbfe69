/*
 * Carries one section UUID as a filter for MdoInfo requests. The UUID is stored as passed and
 * returned by getSection.
 */
package com.minetro.vitax.filters;

import java.util.UUID;

/**
 * Section reference filter for Vitax MdoInfo requests.
 */
public class MdoInfoSectionFilter implements MdoInfoFilter {

    private static final long serialVersionUID = -5688042756813452960L;

    private final UUID refSection;


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    public MdoInfoSectionFilter(UUID section) {
        this.refSection = section;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public UUID getSection() {
        return refSection;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * OVERRIDE
     */

    @Override
    public String toString() {
        // A filter built with null prints "MdoInfoSectionFilter{refSection: null}".
        return "MdoInfoSectionFilter{" +
                "refSection: " + refSection +
                "}";
    }

}
