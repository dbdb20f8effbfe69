/*
 * Checks that IdentHashHelper.normalize trims, lower-cases, spells out ü and ß, drops other
 * accents, and passes null through as null.
 */
package com.jalmenex.life.participant.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class IdentHashHelperTest {

    @Test
    void normalizeSpellsOutUmlautsAndDropsAccents() {
        // " Müllerstraße " becomes "muellerstrasse": the spaces are cut, ü becomes ue and ß
        // becomes ss.
        assertEquals("muellerstrasse", IdentHashHelper.normalize(" Müllerstraße "));
        assertEquals("jose", IdentHashHelper.normalize("José"));
        assertNull(IdentHashHelper.normalize(null));
    }
}
