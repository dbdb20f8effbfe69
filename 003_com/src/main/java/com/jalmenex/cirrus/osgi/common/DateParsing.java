/*
 * Converts German medium-style date text to and from Date through one shared instance, created on
 * the first call to parse and reused afterwards.
 */
package com.jalmenex.cirrus.osgi.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

/**
 * Kontrolliert die Umwandlungen von Datum Ein- und Ausgaben vom Benutzer
 *
 */
public class DateParsing {

	DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	private static DateParsing instance ; 

	public static DateParsing parse () {
		if ( instance == null ) {
			instance = new DateParsing() ; 
		}
		return instance ; 
	}

	/**
	 * Throws ParseException when the start of the text is not a date in that German pattern.
	 */
	public Date getDate ( String date ) throws ParseException {
		return df.parse(date);
	}

	public Date getDate ( byte [] date ) {
		return null ; 
	}

	public String getDate ( Date date ) {
		return df.format(date) ; 
	}

}
