package com.jalmenex.cirrus.osgi.common;

/**
 * Mögliche messages level priorität für ausgaben eines Frames oder eines Textes.
 * 
 * Impliziert die Wertigkeit eines Fehlertextes
 * 
 * @deprecated
 */
@Deprecated
public enum MsgLevel {
	
	/**
	 * Priorität für fatale Fehlermeldungen<br/>
	 * Impliziert das die Applikation nicht mehr flüssig zu nutzen ist
	 */
	ERROR,
	/**
	 * Fehlermeldung, welche Pflichtgemäß ausgegeben werden MUSS
	 */
	WARN,
	/**
	 * Information
	 */
	INFO;
	
	
 
}
