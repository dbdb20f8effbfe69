package com.jalmenex.life.appstore.api;

import com.jalmenex.life.appstore.dto.AppDetails;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Remote preferred external viewers of the logged-in practice.
 */
public interface PreferredViewerService {

    /** The viewer apps by MDO type. */
    @Nonnull
    Map<String, List<AppDetails>> getAllPreferredViewers();
}
