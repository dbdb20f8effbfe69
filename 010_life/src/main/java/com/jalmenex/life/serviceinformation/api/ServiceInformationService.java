package com.jalmenex.life.serviceinformation.api;

import com.jalmenex.life.serviceinformation.dto.Customization;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import com.jalmenex.life.serviceinformation.dto.ServiceInformation;

/**
 * Remote information about the platform itself.
 */
public interface ServiceInformationService {

    /** The customization (server name, branding) for a country and network (null: defaults). */
    @Nonnull
    Customization getCustomization(@Nullable String country, @Nullable String netId);

    @Nonnull
    String getReleaseVersion();

    @Nonnull
    DateTime getServerCurrentTimestamp();

    /** The service information of the DSS project, with keys for the domain parameters. */
    @Nonnull
    ServiceInformation getServiceInformation(@Nonnull String dssProject, @Nullable String domainParameters);
}
