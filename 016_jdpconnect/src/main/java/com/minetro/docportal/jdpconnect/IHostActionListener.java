package com.minetro.docportal.jdpconnect;

/**
 * Receives the host actions (object states) that the DocPortal server sends.
 */
public interface IHostActionListener {
	void hostActionReceived(ObjectstateObject o);
}
