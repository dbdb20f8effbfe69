package com.jalmenex.life.stub.platform;

import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.serviceinformation.dto.Customization;
import com.jalmenex.life.serviceinformation.dto.ServiceInformation;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Stand-in of the platform's ServiceInformation module: the server time (the client's ping), its
 * release, its customization (this server's name, the provider and the specialisation catalog of
 * a country) and the service information of each network the client names (its NetworkType net
 * ids G3.PHR, AIS.eServices and AMK), which the client stores as its networks (DSS projects).
 */
class ServiceInformationStandIn {

    static final String RELEASE_VERSION = "stand-in-1.0";

    /** The networks (DSS projects, named by their net id): net id, module provider and module id. */
    private static final String[][] NETWORKS = {
        {"G3.PHR", "G3", "PHR"},
        {"AIS.eServices", "AIS", "eServices"},
        {"AMK", "AMK", "AMK"},
    };

    public DateTime getServerCurrentTimestamp() {
        return DateTime.now();
    }

    public String getReleaseVersion() {
        return RELEASE_VERSION;
    }

    public Customization getCustomization(String country, String netId) {
        Customization customization = new Customization();
        String host = PlatformStandIn.call().host;
        customization.setServerName("http://" + (host != null ? host : "localhost"));
        customization.setCountry(country != null ? country.toUpperCase(Locale.ROOT) : "DE");
        customization.setService(netId);
        customization.setProviderName("Platform stand-in on " + host());
        customization.setShortProviderName("Stand-in");
        customization.setServiceEmailAddress("service@" + host());
        customization.setServiceWebsite(customization.getServerName() + "/");
        customization.setSpecializationCatalog("ARZTNRFACHGRUPPE_Id");
        return customization;
    }

    public ServiceInformation getServiceInformation(String dssProject, Object domainParameters) {
        for (String[] network : NETWORKS) {
            if (network[0].equalsIgnoreCase(dssProject)) {
                ServiceInformation information = new ServiceInformation();
                information.setId(UUID.nameUUIDFromBytes(network[0].getBytes(StandardCharsets.UTF_8)).toString());
                information.setNetId(network[0]);
                information.setName(network[0]);
                information.setModuleProvider(network[1]);
                information.setModuleId(network[2]);
                information.setProvider(network[1]);
                information.setServer(host());
                return information;
            }
        }
        throw new ElementNotFoundException("No network " + dssProject);
    }

    private static String host() {
        String host = PlatformStandIn.call().host;
        return host != null ? host.replaceFirst(":\\d+$", "") : "localhost";
    }
}
