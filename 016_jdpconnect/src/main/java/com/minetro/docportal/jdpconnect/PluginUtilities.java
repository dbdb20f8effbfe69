package com.minetro.docportal.jdpconnect;

/**
 * Gives access to the server plugin of a connector.
 */
public class PluginUtilities implements IPluginUtitilities {

    /**
     * Created once in the constructor and returned by every getServerPlugin call.
     */
    private ServerPlugin serverPlugin;

    public PluginUtilities(IConnector connector) {
        this.serverPlugin = new ServerPlugin(connector);
    }

    /**
     * Get access to the server plugin functions.
     * @return the server plugin
     */
    public IServerPlugin getServerPlugin() {
        return this.serverPlugin;
    }
}
