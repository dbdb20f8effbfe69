package com.jalmenex.life.client;

import com.jalmenex.life.core.LifeService;
import com.jalmenex.life.mdm.core.personal.Profile;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The profiles of a participant, kept as medical data objects of their own type.
 */
public interface ProfileService extends LifeService {
    String SERVICE_NAME = "LegacyProfileService";

    /** The kinds of profile; each is stored under its own MDO type. */
    enum ProfileType {
        PERSONAL("core.profile"),
        EMERGENCY("emergency.profile");

        private final String mdoType;

        ProfileType(String mdoType) {
            this.mdoType = mdoType;
        }

        public String getMdoType() {
            return mdoType;
        }
    }

    /**
     * @param participantId whose profile, or null for the logged-in participant
     * @return the profile, or null when none is stored
     */
    @Nullable
    Profile getProfile(@Nullable String participantId, @Nonnull ProfileType type);

    /**
     * @param participantId whose profile, or null for the logged-in participant
     */
    void updateProfile(@Nonnull ProfileType type, @Nonnull Profile profile, @Nullable String participantId);
}
