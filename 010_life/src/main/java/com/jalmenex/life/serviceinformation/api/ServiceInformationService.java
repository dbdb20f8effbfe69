package com.jalmenex.life.serviceinformation.api;

import com.jalmenex.life.serviceinformation.dto.Customization;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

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
}
