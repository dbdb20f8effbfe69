package com.minetro.docportal.jdpconnect;

/**
 * Receives the answer of an asynchronous plugin function call.
 */
public interface IPluginCallbackFunctionListener {
	void pluginCallbackFunctionReceived(int error, int callid, String out0, String out1, String out2, String out3,
			String out4, String out5, String out6);
}
