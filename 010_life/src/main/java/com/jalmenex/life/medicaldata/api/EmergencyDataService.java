package com.jalmenex.life.medicaldata.api;

import com.jalmenex.life.medicaldata.dto.EmergencyEntry;
import com.jalmenex.life.medicaldata.dto.MedicalDataObject;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 * Remote emergency section of the logged-in patient: MDO keys wrapped with the emergency key.
 */
public interface EmergencyDataService {

    /** The MDOs of the emergency section, with their keys for the current login. */
    @Nonnull
    Collection<MedicalDataObject> getEntries();

    @Nonnull
    Collection<String> getEntryIds();

    void createEntries(@Nonnull Collection<EmergencyEntry> entries);

    void deleteEntries(@Nonnull Collection<String> mdoIds);
}
