/*
 * Serializable data holder describing a contract type: identity strings, two optional flags,
 * attached documents, nested sub-contract types, feature and enrolment catalog entries, a country,
 * a service entry and a participant type. It has no logic. Every getter returns the stored
 * reference and every setter overwrites it, so no field is validated or defaulted, and all fields
 * start as null.
 */
package com.jalmenex.life.inventory.dto;

import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.catalogs.dto.SimpleCatalogEntry;

import java.io.Serializable;
import java.util.Collection;

public class ContractType implements Serializable {

	/**
	 * Fixed stream version identifier; changing it makes previously serialized ContractType
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -724028875019644008L;

	private String id;
	
	private String code;
	
	private String name;
	
	private String version; 
	
	/**
	 * Boolean wrappers rather than primitives, so null can mean unset; unboxing a null from
	 * getAutoActivated or getBaseModule into a boolean throws NullPointerException.
	 */
	private Boolean autoActivated;

	private Boolean baseModule;
	
	private Collection<Document> documents;

	/**
	 * Holds nested ContractType instances, so contract types can form a tree of sub-contract types
	 * reached through getSubContracts.
	 */
	private Collection<ContractType> subContracts; 

	private Collection<SimpleCatalogEntry> features;

	private Collection<SimpleCatalogEntry> enrollableBy;
	
	private Country country;

	private SimpleCatalogEntry service;
	
	private String participantType;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Boolean getAutoActivated() {
		return autoActivated;
	}

	public void setAutoActivated(Boolean autoActivated) {
		this.autoActivated = autoActivated;
	}

	public Boolean getBaseModule() {
		return baseModule;
	}

	public void setBaseModule(Boolean baseModule) {
		this.baseModule = baseModule;
	}

	/**
	 * Returns the stored collection itself, not a copy, so changes made through it alter this
	 * object.
	 */
	public Collection<Document> getDocuments() {
		return documents;
	}

	public void setDocuments(Collection<Document> documents) {
		this.documents = documents;
	}

	public Collection<ContractType> getSubContracts() {
		return subContracts;
	}

	public void setSubContracts(Collection<ContractType> subContracts) {
		this.subContracts = subContracts;
	}

	public Collection<SimpleCatalogEntry> getFeatures() {
		return features;
	}

	public void setFeatures(Collection<SimpleCatalogEntry> features) {
		this.features = features;
	}

	public Collection<SimpleCatalogEntry> getEnrollableBy() {
		return enrollableBy;
	}

	public void setEnrollableBy(Collection<SimpleCatalogEntry> enrollableBy) {
		this.enrollableBy = enrollableBy;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public SimpleCatalogEntry getService() {
		return service;
	}

	public void setService(SimpleCatalogEntry service) {
		this.service = service;
	}

	public String getParticipantType() {
		return participantType;
	}

	public void setParticipantType(String participantType) {
		this.participantType = participantType;
	}
}
