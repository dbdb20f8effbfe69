/*
 * A practice is a GenericOrganization extended with physician data, search visibility, flags,
 * opening times, specialisations and languages. PracticeService and PracticeGroupService pass this
 * type around. The fields are plain references with no checks, and the getters hand out the live
 * collections. Only the two specialisation collections start empty.
 */
package com.jalmenex.life.practice.dto;

import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.jalmenex.life.catalogs.dto.Specialisation;
import com.jalmenex.life.catalogs.dto.SpecialisationGroup;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OpeningTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Practice extends GenericOrganization {
    private static final long serialVersionUID = 1L;

    /**
     * Two separate physician ids; the class never checks them against each other or against the
     * physician object.
     */
    private String physicianId;
    private String physicianExId;
    /**
     * Id of another practice this one is matched to; null when unset.
     */
    private String matchedPracticeId;
    private Physician physician;
    /**
     * Null until set, so a new practice has no level at all rather than HIDDEN; callers comparing
     * levels must handle null.
     */
    private PracticeSearchVisibility searchVisibility;
    /**
     * Null until set; get on a missing key returns null, which throws if it is unboxed to boolean.
     */
    private Map<String, Boolean> flags;
    private List<OpeningTime> openingTimes;
    /**
     * Starts as an empty ArrayList so callers can add at once; the setter may still replace it
     * with null.
     */
    private Collection<Specialisation> specialisations = new ArrayList<>();
    private Collection<SpecialisationGroup> specialisationGroups = new ArrayList<>();
    private List<SimpleCatalogEntry> languages;

    public String getPhysicianId() {
        return physicianId;
    }

    public void setPhysicianId(String physicianId) {
        this.physicianId = physicianId;
    }

    public String getPhysicianExId() {
        return physicianExId;
    }

    public void setPhysicianExId(String physicianExId) {
        this.physicianExId = physicianExId;
    }

    public String getMatchedPracticeId() {
        return matchedPracticeId;
    }

    public void setMatchedPracticeId(String matchedPracticeId) {
        this.matchedPracticeId = matchedPracticeId;
    }

    public Physician getPhysician() {
        return physician;
    }

    public void setPhysician(Physician physician) {
        this.physician = physician;
    }

    public PracticeSearchVisibility getSearchVisibility() {
        return searchVisibility;
    }

    public void setSearchVisibility(PracticeSearchVisibility searchVisibility) {
        this.searchVisibility = searchVisibility;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    public List<OpeningTime> getOpeningTimes() {
        return openingTimes;
    }

    public void setOpeningTimes(List<OpeningTime> openingTimes) {
        this.openingTimes = openingTimes;
    }

    public Collection<Specialisation> getSpecialisations() {
        return specialisations;
    }

    public void setSpecialisations(Collection<Specialisation> specialisations) {
        this.specialisations = specialisations;
    }

    public Collection<SpecialisationGroup> getSpecialisationGroups() {
        return specialisationGroups;
    }

    public void setSpecialisationGroups(Collection<SpecialisationGroup> specialisationGroups) {
        this.specialisationGroups = specialisationGroups;
    }

    public List<SimpleCatalogEntry> getLanguages() {
        return languages;
    }

    public void setLanguages(List<SimpleCatalogEntry> languages) {
        this.languages = languages;
    }
}
