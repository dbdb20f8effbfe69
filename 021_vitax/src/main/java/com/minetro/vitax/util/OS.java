/*
 * Names the operating system families, with Unknown for anything else.
 */
package com.minetro.vitax.util;

public enum OS {
    MacOS,
    Windows,
    Linux,
    Unknown
}
