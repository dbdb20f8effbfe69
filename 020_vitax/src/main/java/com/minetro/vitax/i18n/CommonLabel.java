/*
 * Declares an enum with no constants, so values() returns an empty array.
 */
package com.minetro.vitax.i18n;

public enum CommonLabel {

}
