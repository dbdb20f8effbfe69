/*
 * Declares a public class with no fields or methods.
 */
package com.minetro.vitax.starcos;

public class FileInfo
{
}
