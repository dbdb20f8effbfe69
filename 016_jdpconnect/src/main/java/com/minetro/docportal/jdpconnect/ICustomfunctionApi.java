package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * DP Customfunction API: offers custom functions to the host and calls custom functions of plugins.
 */
public interface ICustomfunctionApi {
	/**
	 * Registers the methods of the object annotated as custom functions.
	 */
	int addCustomfunction(Object o) throws ConnectorException;

	void addCustomfunction(String name, Object o, Method method) throws ConnectorException;

	void addCustomfunction(String name, Object o, Method method, boolean serialProcessing) throws ConnectorException;

	void removeCustomfunction(Object o);

	/**
	 * Answers the custom function call with the given id.
	 */
	int callCustomfunctionCallback(String callid, Object customParam);

	int callCustomfunctionCallback(String callid, Object customParam, boolean releaseSerialProcessing);

	/**
	 * Calls a custom function and waits for its answer, which is filled into paramOut.
	 */
	int callCustomFunctionSynchron(String plugin, String function, Map<String, Object> paramIn,
			MultiHashMap<String, Object> paramOut);

	int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param,
			Object sessiondata, StringBuffer callId);

	int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param,
			Object sessiondata);

	int callCustomfunction(IGenericCustomfunctionCallbackListener listener, String plugin, String function, Object param,
			StringBuffer callId);

	int resolveHostId(String callid);

	String resolvePluginName(String callid);
}
