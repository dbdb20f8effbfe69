package com.jalmenex.life.client.util;

import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.personal.Profile;
import com.jalmenex.life.shared.cdm.Person;

import javax.annotation.Nullable;

/**
 * Conversions between the platform's person data and the medical data model.
 */
public final class MappingHelper {

    private MappingHelper() {
    }

    /** The profile of a person: names, date of birth and gender code; null for null. */
    @Nullable
    public static Profile map(@Nullable Person person) {
        if (person == null) {
            return null;
        }
        Profile profile = new Profile();
        profile.setGivenName(person.getGivenName());
        profile.setFamilyName(person.getFamilyName());
        profile.setDateOfBirth(person.getDateOfBirth());
        if (person.getGender() != null) {
            CodedEntry gender = new CodedEntry();
            gender.setCode(person.getGender().getCode());
            profile.setGender(gender);
        }
        return profile;
    }
}
