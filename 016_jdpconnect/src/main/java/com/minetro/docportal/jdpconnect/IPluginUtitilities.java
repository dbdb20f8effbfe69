package com.minetro.docportal.jdpconnect;

/**
 * Access to the plugins of the DocPortal server.
 */
public interface IPluginUtitilities {
	IServerPlugin getServerPlugin();
}
