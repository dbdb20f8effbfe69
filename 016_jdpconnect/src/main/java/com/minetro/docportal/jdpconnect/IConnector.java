package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;

import java.util.Map;

/**
 * Connection to the DocPortal server through the connector library: its module APIs, the host
 * action listeners and the custom function calls.
 */
public interface IConnector {
	IInitApi getInitApi();

	IStateApi getStateApi();

	IBuildApi getBuildApi();

	IHelperApi getHelperApi();

	ICustomfunctionApi getCustomfunctionApi();

	IPluginUtitilities getPluginUtilities();

	/**
	 * Registers the listener for every host action.
	 */
	void addHostActionListener(IHostActionListener listener);

	/**
	 * Registers the listener for the host actions of the named object.
	 */
	void addHostActionListener(IHostActionListener listener, String hostAction);

	int createCustomFunctionCall(IPluginCallbackCustomFunctionListener listener, String plugin, String function,
			Map<String, Object> param, StringBuffer callId);

	int createCustomFunctionCallSynchron(String plugin, String function, Map<String, Object> paramIn,
			MultiHashMap<String, Object> paramOut);

	int createPluginFunctionAsyncFunction(IPluginCallbackFunctionListener listener, String plugin, String function,
			String arg0, String arg1, String arg2, String arg3, String arg4, String arg5, String arg6, StringBuffer callid);

	/**
	 * Stops delivering host actions.
	 */
	void dispose();

	String getRegistryBinaryPath();

	String getRegistryGlobalfixPath();

	String getRegistryGlobalvarPath();

	String getRegistryLocalPath();
}
