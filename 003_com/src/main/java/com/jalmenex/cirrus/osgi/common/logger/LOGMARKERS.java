/*
 * Shared SLF4J markers that tag log entries by topic. The exception classes log every error under
 * EXCEPTION.
 */
package com.jalmenex.cirrus.osgi.common.logger;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class LOGMARKERS {

	/** Markers */
	public final static Marker EXCEPTION = MarkerFactory.getMarker("EXCEPTION");
	public final static Marker BUNDLE = MarkerFactory.getMarker("BUNDLE");
	public final static Marker PATIENT_SEARCH = MarkerFactory.getMarker("PATIENT_SEARCH");
	public final static Marker MODEL = MarkerFactory.getMarker("MODEL");
	
	
}
