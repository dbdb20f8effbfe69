/*
 * Carries optional lower and upper integer bounds for MdoInfo requests. Either bound may be null,
 * and the constructor does not check their order.
 */
package com.minetro.vitax.filters;

/**
 * Time filter for Vitax MdoInfo requests.
 */
public class MdoInfoTimeFilter implements MdoInfoFilter {

    private static final long serialVersionUID = -752864228981398936L;

    /**
     * A boxed Integer, so a missing bound is null. Callers unboxing it must check for null first.
     */
    private final Integer from;

    private final Integer until;


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    public MdoInfoTimeFilter(Integer from, Integer until) {
        this.from = from;
        this.until = until;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public Integer getFrom() {
        return from;
    }

    public Integer getUntil() {
        return until;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * OVERRIDE
     */

    @Override
    public String toString() {
        // For example, new MdoInfoTimeFilter(10, null) prints "MdoInfoTimeFilter{from: 10, until:
        // null}".
        return "MdoInfoTimeFilter{" +
                "from: " + from +
                ", until: " + until +
                '}';
    }

}
