/*
 * Serializable organization with a cgmUid, a name, an extended name, an Address, a collection of
 * OrganizationIdentification entries and a list of Telecom entries; GenericOrganization extends
 * it. Only telecoms gets its own list in the setter. The identifications collection and the
 * address are stored exactly as passed in.
 */
package com.jalmenex.life.shared.cdm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Organization implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cgmUid;
    private String name;
    private String extendedName;
    private Address address;
    private Collection<OrganizationIdentification> organizationIdentifications;

    public String getCgmUid() {
        return cgmUid;
    }

    public void setCgmUid(String cgmUid) {
        this.cgmUid = cgmUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtendedName() {
        return extendedName;
    }

    public void setExtendedName(String extendedName) {
        this.extendedName = extendedName;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Collection<OrganizationIdentification> getOrganizationIdentifications() {
        return organizationIdentifications;
    }

    public void setOrganizationIdentifications(Collection<OrganizationIdentification> organizationIdentifications) {
        this.organizationIdentifications = organizationIdentifications;
    }

    private List<Telecom> telecoms;

    /**
     * Returns the internal list itself, so adding to it changes this organization. Only the setter
     * path makes a new list.
     */
    public List<Telecom> getTelecoms() {
        return telecoms;
    }

    /**
     * Kept as a list; the given collection is copied.
     */
    public void setTelecoms(Collection<Telecom> telecoms) {
        // A null argument stays null rather than becoming an empty list, so callers must still
        // null-check the getter.
        this.telecoms = telecoms == null ? null : new ArrayList<>(telecoms);
    }
}
