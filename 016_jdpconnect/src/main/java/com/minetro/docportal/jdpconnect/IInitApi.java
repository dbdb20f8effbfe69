/*
 * Declares initialisation calls: start with a build number and an optional locale, init-done
 * listeners, database path, host information, supported host action objects, states and
 * properties, object state flags, the message loop, done and host shutdown.
 */
package com.minetro.docportal.jdpconnect;

/**
 * DP Initialisation API.
 * 
 */
public interface IInitApi {
	/**
	 * Interface fields are implicitly public static final, so every implementation shares this one
	 * flags instance.
	 */
	DpInitFlags INIT_FLAGS = new DpInitFlags();

	int start(String buildNumber);

	int start(String buildNumber, String localeString);

	void addInitDoneListener(IInitDoneListener listener);

	void removeInitDoneListener(IInitDoneListener listener);

	int setDbPath(String plugin, String system, String status);

	int setHostinformation(String name, String value);

	int setSupportedHostactionObject(String object);

	int setSupportedHostactionObjectState(String object, String state);

	int setSupportedHostactionProperty(String object, String property);

	int setObjectstateFlags(String objectName, int flags);

	int setObjectstatePropertyFlags(String objectName, String propertyName, int flags);

	void enterMsgLoop();

	int done();

	int hostShutdown();

	boolean isInitDone();

	int setFlags(int flags);

	int setFlags(DpInitFlags flagSet);
}
