package com.minetro.docportal.jdpconnect;

/**
 * Receives the answer of an asynchronous custom function call, converted to T.
 */
public interface IGenericCustomfunctionCallbackListener<T> {
	void pluginCallbackCustomFunctionReceived(T result, int errorCode, String callid);
}
