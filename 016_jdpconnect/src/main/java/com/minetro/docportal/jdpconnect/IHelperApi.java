package com.minetro.docportal.jdpconnect;

/**
 * DP Helper API: build information and logging through the connector library.
 */
public interface IHelperApi {
	/**
	 * Severity of a log message; the library receives the ordinal.
	 */
	enum LOGLEVEL {
		NORMAL,
		ERROR
	}

	String getConnectorBuildTime();

	String getConnectorBuildRevision();

	String getWrapperBuildTime();

	String getWrapperBuildRevision();

	void logMessage(String module, String function, LOGLEVEL level, String message);
}
