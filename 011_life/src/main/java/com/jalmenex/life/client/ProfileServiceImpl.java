/*
 * Keeps one profile per participant and profile type as a medical data object, through the shell's
 * raw medical service. find queries entries of the type's MDO type, read as Profile, with the
 * participant as owner filter, and takes the first one. updateProfile updates that entry, or
 * creates one when none exists. With a null participant there is no owner filter, so the first
 * entry of that type the query returns is used.
 */
package com.jalmenex.life.client;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.personal.Profile;

import java.util.Collection;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Profiles as medical data objects of the profile type's MDO type, one per participant and type.
 */
public class ProfileServiceImpl implements ProfileService {

    private final Shell shell;

    public ProfileServiceImpl(@Nonnull Shell shell) {
        this.shell = shell;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Nullable
    @Override
    public Profile getProfile(@Nullable String participantId, @Nonnull ProfileType type) {
        MDO entry = find(participantId, type);
        return entry != null ? entry.getValue() : null;
    }

    @Override
    public void updateProfile(@Nonnull ProfileType type, @Nonnull Profile profile, @Nullable String participantId) {
        MDO entry = find(participantId, type);
        if (entry == null) {
            // With a null participantId, the new entry is owned by the logged-in participant
            // because store defaults the owner, and its date becomes the current time.
            shell.getRawMedicalService().createEntry(type.getMdoType(), participantId, profile, null);
        } else {
            shell.getRawMedicalService().updateEntry(entry.getId(), profile, null);
        }
    }

    private MDO find(String participantId, ProfileType type) {
        Collection<String> owners = participantId != null ? Collections.singletonList(participantId) : null;
        Collection<MDO> entries = shell.getRawMedicalService().getEntriesForTargetClass(null, null, new String[]{type.getMdoType()}, null, owners, Profile.class);
        return entries.isEmpty() ? null : entries.iterator().next();
    }
}
