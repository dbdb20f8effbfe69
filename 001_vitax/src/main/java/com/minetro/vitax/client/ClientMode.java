/*
 * Reads the client mode name from the Client configuration section and counts it as enabled only
 * when a companion option named after the mode plus "Mode" is "true", ignoring case; for example
 * ClientMode=Silent is enabled by SilentMode=true.
 */
package com.minetro.vitax.client;

import org.apache.commons.lang3.StringUtils;

public class ClientMode {

    public static final String MODE_SILENT = "Silent";

    private static final String SECTION_CLIENT = "Client";

    private final String mode;
    private boolean modeEnabled;

    public ClientMode() {
        this.modeEnabled = false;
        this.mode = VxClient.getClientConfigOption(SECTION_CLIENT, "ClientMode");
        if (StringUtils.isNotEmpty(mode)) {
            if (StringUtils.equalsIgnoreCase(VxClient.getClientConfigOption(SECTION_CLIENT, mode + "Mode"), "true")) {
                modeEnabled = true;
            }
        }
    }

    public boolean isModeEnabled() {
        return modeEnabled;
    }

    public String getMode() {
        return mode;
    }
}
