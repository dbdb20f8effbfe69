/*
 * Empty class: declares no fields or methods, only the implicit constructor.
 */
package com.minetro.vitax.smartcard.gematik;

public class Prescription {
}
