package com.jalmenex.life.appstore.api;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Remote catalog of the platform's apps.
 */
public interface AppService {

    /** A configured property of an app (by id, platform and version), or null. */
    @Nullable
    String findAppProperty(@Nonnull String propertyName, @Nullable String appId, @Nullable String appPlatform, @Nullable String appVersion);

    /** The start URL of an app on a platform, or null. */
    @Nullable
    String findAppUrl(@Nonnull String appId, @Nullable String appPlatform, @Nullable String country, @Nullable String institutionId);

    /** The base URL of the app for the purpose (for example a login page), or null. */
    String getAppBaseUrlWithPurpose(@Nonnull String appId, @Nullable String purpose);

    /** The content of an app image (icon or banner), scaled into the given bounds in pixels. */
    @Nonnull
    byte[] getImage(@Nonnull String imageId, int minWidth, int minHeight, int maxWidth, int maxHeight);
}
