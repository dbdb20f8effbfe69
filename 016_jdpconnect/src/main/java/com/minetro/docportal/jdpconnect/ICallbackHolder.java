package com.minetro.docportal.jdpconnect;

/**
 * Holds pending callback handlers until their answer has arrived.
 */
public interface ICallbackHolder {
	void clear(JnaStateApi.ICallback handler);
}
