package com.minetro.vitax.util;

import org.slf4j.Logger;

/**
 * Traces method entries and exits to the log at level TRACE, or if not available DEBUG.
 */
public class Trace {

	/**
	 * Traces method entry to the log at level TRACE, or if not available DEBUG. Includes parameters.
	 * @param log the log to use for tracing
	 * @param method the qualified name of the method to trace
	 * @param args the parameters
	 */
	public static void enter(final Logger log, final String method, final Object... args) {
		trace(log, "ENTER", method, args);
	}

	/**
	 * Traces method exit to the log at level TRACE, or if not available DEBUG. Includes parameters.
	 * @param log the log to use for tracing
	 * @param method the qualified name of the method to trace
	 * @param args the parameters
	 */
	public static void exit(final Logger log, final String method, final Object...args) {
		trace(log, "EXIT", method, args);
	}

	/**
	 * Traces a method call with the given marker to the log at level TRACE, or if not available DEBUG. Includes parameters.
	 * @param log the log to use for tracing
	 * @param marker the given marker e.g. ENTER/EXIT
	 * @param method the qualified name of the method to trace
	 * @param args the parameters
	 */
	public static void trace(final Logger log, final String marker, final String method, final Object... args) {
		// TRACE wins over DEBUG. When neither level is enabled, no argument is formatted, so
		// callers pay the formatting cost only when something is logged.
		if (log.isTraceEnabled()) {
			final StringBuilder argList = new StringBuilder();
			for (final Object arg : args) {
				if (argList.length() > 0) {
					argList.append(", ");
				}
				// At TRACE, genericToString appends straight into the builder. The DEBUG branch
				// uses toReadableString instead.
				StringTools.genericToString(arg, argList);
			}
			// Output form, e.g. "ENTER pkg.Foo.bar(1, x)". With no arguments it logs "ENTER
			// pkg.Foo.bar()".
			log.trace("{} {}({})",marker, method, argList);
		} else if (log.isDebugEnabled()) {
			final StringBuilder argList = new StringBuilder();
			for (final Object arg : args) {
				if (argList.length() > 0) {
					argList.append(", ");
				}
				argList.append(StringTools.toReadableString(arg));
			}
			log.debug("{} {}({})",marker, method, argList);
		}
	}
}
