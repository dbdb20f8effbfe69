package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;

import java.util.Map;

/**
 * DP State API: sends object states and calls plugin functions.
 */
public interface IStateApi {
	/**
	 * Sends the object state with its parent, properties and annotations.
	 * @return 0 or the library's error code, -1 if the object could not be begun
	 */
	int sendObjectState(ObjectstateObject o) throws ConnectorException;

	int callPluginFunctionAsyncReturn(String plugin, String function, String param0, String param1, String param2,
			String param3, String param4, String param5, String param6, IPluginCallbackFunctionListener l, StringBuffer callId);

	int callPluginFunction(String plugin, String function, String param0, String param1, String param2, String param3,
			String param4, String param5, String param6, StringBuffer out0, StringBuffer out1, StringBuffer out2,
			StringBuffer out3, StringBuffer out4, StringBuffer out5, StringBuffer out6);

	int callPluginFunction(String plugin, String function, String param0, String param1, String param2, String param3,
			String param4, String param5, String param6);

	int callPluginCustomFunctionSynchron(String plugin, String function, Map<String, Object> paramIn,
			MultiHashMap<String, Object> paramOut);

	int callPluginCustomFunction(String plugin, String function, Map<String, Object> param);

	int callPluginCustomFunctionAsyncReturn(CustomFunctionCallbackHandler l, StringBuffer callid);

	/**
	 * Lets the host go on with the next serially processed call.
	 */
	void releaseSerialProcessing();
}
