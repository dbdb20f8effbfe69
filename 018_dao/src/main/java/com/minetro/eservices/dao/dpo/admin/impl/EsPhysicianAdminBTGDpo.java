/*
 * Holds the admin-portal view of one physician as plain mutable state: identifiers, name parts,
 * department, gender, specialisation and language catalog entries, three directory fields, and
 * several nullable Boolean flags. Every accessor reads or writes one field directly, with no
 * validation, conversion or cross-field rule, so callers may set fields in any order. Only exId
 * and the list fields start non-null; every other field stays null until its setter runs.
 */
package com.minetro.eservices.dao.dpo.admin.impl;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;
import com.minetro.eservices.dao.dpo.admin.IEsAppointmentTypeAdminDpo;
import com.minetro.eservices.dao.dpo.admin.IEsPhysicianAdminBTGDpo;
import com.minetro.eservices.dao.dpo.impl.AbstractEsEntityRelatedDpo;
import com.minetro.eservices.dao.entity.api.EsGender;

import java.util.ArrayList;
import java.util.List;

public class EsPhysicianAdminBTGDpo extends AbstractEsEntityRelatedDpo implements IEsPhysicianAdminBTGDpo {

    private static final long serialVersionUID = -8330578948590147968L;
    
    /**
     * Starts as an empty string rather than null, so getExId returns "" on a fresh object, though
     * setExId(null) still stores null.
     */
    private String exId = "";
    private String name;
    private String salutation;
    private String title;
    private String firstName;
    private String lastName;
    private String department;
    private EsGender gender;
    /**
     * Starts as an empty list, so getSpecialisations returns a usable list before any setter runs;
     * the getter hands out this same list object, so adding to the returned list changes this
     * physician.
     */
    private List<CatalogEntry> specialisations = new ArrayList<>();
    /**
     * Same default and sharing rule as the specialisations list.
     */
    private List<SimpleCatalogEntry> languages = new ArrayList<>();

    /**
     * The three dir fields are independent strings; nothing here keeps them consistent with each
     * other or with exId.
     */
    private String dirDiscriminator;
    private String dirIdType;
    private String dirId;

    /**
     * Boolean wrappers here and below have a third state, null, which a fresh object holds;
     * unboxing a null result into a boolean throws NullPointerException.
     */
    private Boolean offerAppointmentWish;
    private List<IEsAppointmentTypeAdminDpo> appointmentTypes = new ArrayList<>();
    private String searchVisibility;
	private Boolean videoAppointmentSuspended;
	private Boolean stripeAccountConnected;
	private Boolean elViAccountConnected;

	@Override
    public String getExId() {
        return exId;
    }

    @Override
    public void setExId(String exId) {
        this.exId = exId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String aValue) {
        this.name = aValue;
    }

    @Override
    public String getSalutation() {
        return salutation;
    }

    @Override
    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getDepartment() {
        return department;
    }

    @Override
    public void setDepartment(String department) {
        this.department = department;
    }

    @Override
    public EsGender getGender() {
        return gender;
    }

    @Override
    public void setGender(EsGender gender) {
        this.gender = gender;
    }

    @Override
    public String getDirDiscriminator() {
        return dirDiscriminator;
    }

    @Override
    public void setDirDiscriminator(String dirDiscriminator) {
        this.dirDiscriminator = dirDiscriminator;
    }

    @Override
    public String getDirIdType() {
        return dirIdType;
    }

    @Override
    public void setDirIdType(String dirIdType) {
        this.dirIdType = dirIdType;
    }

    @Override
    public String getDirId() {
        return dirId;
    }

    @Override
    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    @Override
    public List<CatalogEntry> getSpecialisations() {
        return specialisations;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes show through
     * getSpecialisations; passing null replaces the default empty list with null.
     */
    @Override
    public void setSpecialisations(List<CatalogEntry> specialisations) {
        this.specialisations = specialisations;
    }

    @Override
    public List<SimpleCatalogEntry> getLanguages() {
        return languages;
    }

    /**
     * Same rule as setSpecialisations: the given list is kept by reference and null is accepted.
     */
    @Override
    public void setLanguages(List<SimpleCatalogEntry> languages) {
        this.languages = languages;
    }

    @Override
    public Boolean getOfferAppointmentWish() {
        return offerAppointmentWish;
    }

    @Override
    public void setOfferAppointmentWish(Boolean offerAppointmentWish) {
        this.offerAppointmentWish = offerAppointmentWish;
    }

    @Override
    public String getSearchVisibility() {
        return searchVisibility;
    }

    /**
     * Any string is accepted; no check against a set of allowed values is made here.
     */
    @Override
    public void setSearchVisibility(String searchVisibility) {
        this.searchVisibility = searchVisibility;
    }

	@Override
	public Boolean getVideoAppointmentSuspended() {
		return videoAppointmentSuspended;
	}

	@Override
	public void setVideoAppointmentSuspended(Boolean videoAppointmentSuspended) {
		this.videoAppointmentSuspended = videoAppointmentSuspended;
	}

	@Override
	public Boolean getStripeAccountConnected() {
		return stripeAccountConnected;
	}

	@Override
	public void setStripeAccountConnected(Boolean stripeAccountConnected) {
		this.stripeAccountConnected = stripeAccountConnected;
	}

	@Override
	public Boolean getElViAccountConnected() {
		return elViAccountConnected;
	}

	@Override
	public void setElViAccountConnected(Boolean elViAccountConnected) {
		this.elViAccountConnected = elViAccountConnected;
	}

}
