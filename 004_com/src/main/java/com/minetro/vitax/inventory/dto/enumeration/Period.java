/*
 * Names three period units, DAY, MONTH and YEAR, without attached lengths.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum Period {
    DAY, MONTH, YEAR
}
