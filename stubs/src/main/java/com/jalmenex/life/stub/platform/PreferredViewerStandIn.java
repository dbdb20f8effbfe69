package com.jalmenex.life.stub.platform;

import com.jalmenex.life.appstore.dto.AppDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the platform's preferred external viewers (AppStore PreferredViewerService), which
 * the health record window asks for. The client never chooses a viewer app for a practice, so the
 * logged-in practice has none.
 */
class PreferredViewerStandIn {

    public Map<String, List<AppDetails>> getAllPreferredViewers() {
        PlatformStandIn.call().requireSession();
        return new HashMap<>();
    }
}
