package com.jalmenex.life.stub.platform;

import com.jalmenex.life.serviceinformation.dto.Customization;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's ServiceInformation module: the server time (the client's ping), its
 * release and its customization, which names this server.
 */
class ServiceInformationStandIn {

    static final String RELEASE_VERSION = "stand-in-1.0";

    public DateTime getServerCurrentTimestamp() {
        return DateTime.now();
    }

    public String getReleaseVersion() {
        return RELEASE_VERSION;
    }

    public Customization getCustomization(String country, String netId) {
        Customization customization = new Customization();
        String host = PlatformStandIn.call().host;
        customization.setServerName(host != null ? host : "localhost");
        return customization;
    }
}
