/*
 * Forwards helper calls to the native library, converting strings to and from UTF-8, while the
 * wrapper build time and revision are constants returned directly.
 */
package com.minetro.docportal.jdpconnect;

final public class JnaHelperApi implements IHelperApi {
	private JnaConnector.ConnectorLibrary library = null;
	
	protected JnaHelperApi(JnaConnector.ConnectorLibrary library) {
		this.library = library;
				
	}

	public String getConnectorBuildTime() {
		return UTF8Converter.fromUTF8(library.dphelper_getConnectorBuildTime());
	}

	public String getConnectorBuildRevision() {
		return UTF8Converter.fromUTF8(library.dphelper_getConnectorBuildRevision());
	}

	public String getWrapperBuildTime() {
		return "2013/08/28 10:30:04";
	}

	public String getWrapperBuildRevision() {
		return "3962";
	}

	public void logMessage(String module, String function, LOGLEVEL level, String message) {
		// The level is passed as the enum ordinal, so reordering the LOGLEVEL constants changes
		// the numbers the native side sees.
		library.dphelper_logMessage(UTF8Converter.toUTF8(module), UTF8Converter.toUTF8(function), level.ordinal(), UTF8Converter.toUTF8(message));
	}	
}
