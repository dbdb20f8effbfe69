/*
 * Carries a collection of encoded classification references as a filter for MdoInfo requests. The
 * filter always reports itself as including. It keeps the caller's collection as passed, so later
 * changes to that collection show through getEncodedReferences and toString.
 */
package com.minetro.vitax.filters;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Classification filter for Vitax MdoInfo requests.
 */
public class MdoInfoClassificationFilter implements MdoInfoFilter {

    private static final long serialVersionUID = 5795877461001398636L;

    private final Collection<byte[]> encodedReferences;

    private final boolean mode = false;


    /* ------------------------------------------------------------------------------------------------------------- *
     * CTOR
     */

    public MdoInfoClassificationFilter(Collection<byte[]> references) {
        // The collection is stored by reference and may be null; toString handles the null case.
        this.encodedReferences = references;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * PUBLIC
     */

    public Collection<byte[]> getEncodedReferences() {
        return encodedReferences;
    }

    /**
     * Both answers are fixed: this filter is always including and never excluding, whatever the
     * references hold.
     */
    public boolean isExcluding() {
        return false;
    }

    public boolean isIncluding() {
        return true;
    }


    /* ------------------------------------------------------------------------------------------------------------- *
     * OVERRIDE
     */

    @Override
    public String toString() {
        // Arrays are printed back to back without separators, so references {1,2} and {3} give
        // "MdoInfoClassificationFilter{encodedReferences: [1, 2][3]}". A null collection gives
        // "MdoInfoClassificationFilter{}".
        StringBuilder buffer = new StringBuilder();
        buffer.append("MdoInfoClassificationFilter{");
        if(encodedReferences != null) {
            Iterator<byte[]> iter = encodedReferences.iterator();
            buffer.append("encodedReferences: ");
            while(iter.hasNext())
                buffer.append(Arrays.toString(iter.next()));
        }
        buffer.append('}');
        return buffer.toString();
    }

}
