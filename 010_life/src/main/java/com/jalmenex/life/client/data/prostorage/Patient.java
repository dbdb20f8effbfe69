/*
 * Serializable bean holding one patient record: identifiers, name parts, birth date, coded gender,
 * address, contact entries, insurance data, accepted notification types, creation, modification
 * and deletion timestamps, and the app id of the last modifier. Every field is private with a
 * plain getter and setter and no validation or defaulting, so unset fields read back as null.
 * Collections are stored and returned by reference, so a caller that changes a returned collection
 * changes this object's state.
 */
package com.jalmenex.life.client.data.prostorage;

import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.CodedEntry;
import com.jalmenex.life.mdm.core.Telecom;
import com.jalmenex.life.mdm.core.personal.InsuranceData;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A patient kept in the practice's remote patient storage.
 */
public class Patient implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Four separate identifiers are kept side by side (id, exId, cgmId, cgmNumber); the bean
     * neither derives one from another nor checks that any of them is present.
     */
    private String id;
    private String exId;
    private String cgmId;
    private String cgmNumber;
    private String title;
    private String salutation;
    private String firstName;
    private String middleName;
    private String familyName;
    /**
     * Birth date is a Joda LocalDate, a day without time or zone, while the audit fields below are
     * DateTime values that carry an instant.
     */
    private LocalDate dateOfBirth;
    private CodedEntry gender;
    private Address address;
    /**
     * Declared only as Collection, so order and duplicates depend on the implementation the caller
     * passes in; it stays null until set.
     */
    private Collection<Telecom> telecoms;
    private InsuranceData insuranceData;
    /**
     * Plain strings rather than an enum, so nothing here limits which notification type values are
     * stored.
     */
    private List<String> acceptedNotificationTypes;
    private DateTime createdOn;
    private DateTime modifiedOn;
    /**
     * Treated like any other field: setting deletedOn neither clears the remaining data nor
     * changes what the other getters return.
     */
    private DateTime deletedOn;
    private String modifiedByAppId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getCgmId() {
        return cgmId;
    }

    public void setCgmId(String cgmId) {
        this.cgmId = cgmId;
    }

    public String getCgmNumber() {
        return cgmNumber;
    }

    public void setCgmNumber(String cgmNumber) {
        this.cgmNumber = cgmNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public LocalDate getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(LocalDate dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public CodedEntry getGender() {
        return gender;
    }

    public void setGender(CodedEntry gender) {
        this.gender = gender;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Collection<Telecom> getTelecoms() {
        return telecoms;
    }

    public void setTelecoms(Collection<Telecom> telecoms) {
        this.telecoms = telecoms;
    }

    public InsuranceData getInsuranceData() {
        return insuranceData;
    }

    public void setInsuranceData(InsuranceData insuranceData) {
        this.insuranceData = insuranceData;
    }

    public List<String> getAcceptedNotificationTypes() {
        return acceptedNotificationTypes;
    }

    public void setAcceptedNotificationTypes(List<String> acceptedNotificationTypes) {
        this.acceptedNotificationTypes = acceptedNotificationTypes;
    }

    public DateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(DateTime createdOn) {
        this.createdOn = createdOn;
    }

    public DateTime getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(DateTime modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public DateTime getDeletedOn() {
        return deletedOn;
    }

    public void setDeletedOn(DateTime deletedOn) {
        this.deletedOn = deletedOn;
    }

    public String getModifiedByAppId() {
        return modifiedByAppId;
    }

    public void setModifiedByAppId(String modifiedByAppId) {
        this.modifiedByAppId = modifiedByAppId;
    }
}
