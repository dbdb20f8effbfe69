/*
 * Names the two currencies, EURO and DOLLAR, as plain constants without codes.
 */
package com.minetro.vitax.inventory.dto.enumeration;

public enum Currency {
    EURO, DOLLAR
}
