package com.minetro.vitax.medical;

/**
 * Units of measured values; the constant names are the UCUM codes, so toString gives the code.
 */
public enum Unit {
	cm,
	kg;
}
