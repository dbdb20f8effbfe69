package com.minetro.docportal.jdpconnect;

/**
 * Informed when the init of the connector is done, before the library finishes it.
 */
public interface IInitDoneListener {
	void initDone();
}
