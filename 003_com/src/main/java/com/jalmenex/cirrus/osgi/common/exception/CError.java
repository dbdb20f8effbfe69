package com.jalmenex.cirrus.osgi.common.exception;

/**
 * Diese Klasse speichert die fehler objekte. TODO: zu definieren wie und was
 * gespeichert wird diese soll dann an das ende der Queue zur weiterverarbeitung
 * gelegt werden damit es nicht z.B. bei der ersten exception zum aussprung des
 * programms kommt.
 */
public class CError {

}
