package com.minetro.docportal.jdpconnect;

/**
 * Functions of the DocPortal server plugin.
 */
public interface IServerPlugin {
	ObjectstateObject getParent(ObjectstateObject object);

	ObjectstateObject getObject(String name, String id, String hostid);
}
