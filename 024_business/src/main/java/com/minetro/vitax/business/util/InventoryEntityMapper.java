/*
 * Copies platform client objects into inventory DTOs, with toInventoryPatient and
 * toInventoryInstitution as the entry points and the private gender, address and contact helpers
 * shared between them. Contact details are the only part with a translation table, which turns
 * platform telecom codes into inventory contact-type identifiers. The institution mapper then
 * searches its own mapped contacts by those identifiers to choose a main phone number.
 * Organization identifications are looked up by type through getMaybeIdentifier.
 */
package com.minetro.vitax.business.util;

import com.jalmenex.life.catalogs.dto.Gender;
import com.jalmenex.life.catalogs.dto.Specialisation;
import com.jalmenex.life.client.util.CollectionUtils;
import com.jalmenex.life.shared.cdm.Address;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.jalmenex.life.shared.cdm.Patient;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.vitax.inventory.dto.AddressEntityDto;
import com.minetro.vitax.inventory.dto.CatalogDto;
import com.minetro.vitax.inventory.dto.ContactDetailsEntityDto;
import com.minetro.vitax.inventory.dto.ContactTypeDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.GenderDto;
import com.minetro.vitax.inventory.dto.InstitutionEntityDto;
import com.minetro.vitax.inventory.dto.InstitutionTypeDto;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.SpecialisationDto;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IInstitution;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.inventory.dto.catalog.api.ICatalog;
import com.minetro.vitax.inventory.dto.catalog.api.IContactType;
import com.minetro.vitax.inventory.dto.catalog.api.ICountry;
import com.minetro.vitax.inventory.dto.catalog.api.IGender;
import com.minetro.vitax.inventory.dto.catalog.api.IInstitutionType;
import com.minetro.vitax.inventory.dto.catalog.api.ISpecialisation;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class InventoryEntityMapper {

	/**
	 * Identification type keys are compared with String.equals, so case must match exactly.
	 */
	public static final String ORG_IDENTIFICATION_CGM_NUMBER = "cgmNr";
	public static final String ORG_IDENTIFICATION_BSNR = "BSNR";
	public static final String ORG_IDENTIFICATION_IDF = "IDF";
	public static final String ORG_IDENTIFICATION_IKNR = "IKNR";
	
	/**
	 * Returns a new list in every case, keeping input order; it is empty when the input has no
	 * entries, and a telecom with a null type or an unlisted code is left out.
	 */
	private static List<IContactDetails> toInventoryContactDetails(final List<Telecom> telecoms) {
		final List<IContactDetails> contactDetails = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(telecoms)) {
			for (final Telecom telecom : telecoms) {
				final ContactDetailsEntityDto contact = new ContactDetailsEntityDto();
				contact.setContactData(telecom.getTelecomData());

				String code = null;
				if (telecom.getType() != null)
					code = telecom.getType().getCode();

				final IContactType contactType = new ContactTypeDto();
				// EMAIL and FAX keep their names, WEB becomes HOMEPAGE, and each PHONE_ code loses
				// its underscore, for example PHONE_OFFICE becomes PHONEOFFICE.
				if ("EMAIL".equals(code))
					contactType.setIdentifier("EMAIL");
				else if ("FAX".equals(code))
					contactType.setIdentifier("FAX");
				else if ("WEB".equals(code))
					contactType.setIdentifier("HOMEPAGE");
				else if ("PHONE_PRIVATE".equals(code))
					contactType.setIdentifier("PHONEPRIVATE");
				else if ("PHONE_MOBILE".equals(code))
					contactType.setIdentifier("PHONEMOBILE");
				else if ("PHONE_OFFICE".equals(code))
					contactType.setIdentifier("PHONEOFFICE");
				else
					continue;
				// Only telecoms with a listed code reach this line; the continue above skips the
				// others before anything is added.
				contact.setContactType(contactType);
				contactDetails.add(contact);
			}
		}
		return contactDetails;
	}

	/**
	 * A null gender maps to null, not to an empty DTO.
	 */
	private static IGender toInventoryGender(final Gender gender) {
		if (gender != null) {
			final GenderDto inventoryGender = new GenderDto();
			final ICatalog catalog = new CatalogDto();
			catalog.setUid(gender.getCatalogId());
			inventoryGender.setCatalog(catalog);
			inventoryGender.setIdentifier(gender.getCode());
			inventoryGender.setName(gender.getName());
			return inventoryGender;
		}
		return null;
	}

	private static List<ISpecialisation> toInventorySpecialisation(final List<Specialisation> oldSpecialisations) {
		final List<ISpecialisation> specialisations = new ArrayList<>();
		if (CollectionUtils.isNotEmpty(oldSpecialisations)) {
			for (final Specialisation specialisation : oldSpecialisations) {
				final ISpecialisation inventorySpecialization = new SpecialisationDto();
				inventorySpecialization.setVersion(specialisation.getCatalogVersion());
				inventorySpecialization.setIdentifier(specialisation.getCode());
				inventorySpecialization.setDescription(specialisation.getName());

				final CatalogDto catalog = new CatalogDto();
				catalog.setUid(specialisation.getId());
				catalog.setCodesystem(specialisation.getCatalogId());
				inventorySpecialization.setCatalog(catalog);
				specialisations.add(inventorySpecialization);
			}
		}
		return specialisations;
	}

	private static IAddress toInventoryAddress(final Address address) {
		if (address != null) {
			final IAddress legacyAddress = new AddressEntityDto();
			legacyAddress.setStreetName(address.getStreet());
			// The house number is appended to the street after one space, so "Main St" and "12"
			// give "Main St 12"; an empty number leaves the street as it is.
			if (StringUtils.isNotEmpty(address.getHouseNumber()))
				legacyAddress.setStreetName(legacyAddress.getStreetName() + " " + address.getHouseNumber());
			legacyAddress.setZip(address.getPostalCode());
			legacyAddress.setCity(address.getCity());
			legacyAddress.setAddressLine2(address.getAddendum());
			legacyAddress.setState(address.getMunicipality());
			// The country is mapped only when present, with its catalog id going into the catalog
			// uid.
			if (address.getCountry() != null) {
				final ICountry country = new CountryDto();
				final ICatalog catalog = new CatalogDto();
				country.setIdentifier(address.getCountry().getCode());
				country.setLongName(address.getCountry().getLongName());
				country.setCodeAlpha3(address.getCountry().getIso3166Alpha3Code());
				catalog.setUid(address.getCountry().getCatalogId());
				country.setCatalog(catalog);
				legacyAddress.setCountry(country);
			}
			return legacyAddress;
		}
		return null;
	}

	public static IPatient toInventoryPatient(final Patient patient) {
		final IPatient inventoryPatient = new PatientEntityDto();
		// The cgm id must be UUID text: null makes UUID.fromString throw NullPointerException and
		// other text throws IllegalArgumentException.
		inventoryPatient.setVxPatientUid(UUID.fromString(patient.getCgmId()));
		inventoryPatient.setVxPatientNumber(patient.getCgmNumber());
		// Personal and insurance data are each optional; when one is absent, its fields are not
		// set.
		if (patient.getPersonalData() != null) {
			inventoryPatient.setFirstName(patient.getPersonalData().getGivenName());
			inventoryPatient.setMiddleName(patient.getPersonalData().getMiddleName());
			inventoryPatient.setLastName(patient.getPersonalData().getFamilyName());
			inventoryPatient.setTitle(patient.getPersonalData().getTitle());
			inventoryPatient.setSalutation(patient.getPersonalData().getSalutation());
			inventoryPatient.setGender(InventoryEntityMapper.toInventoryGender(patient.getPersonalData().getGender()));
			inventoryPatient.setAddress(InventoryEntityMapper.toInventoryAddress(patient.getPersonalData().getAddress()));
			inventoryPatient.setContactDetails(InventoryEntityMapper.toInventoryContactDetails(patient.getPersonalData().getTelecoms()));
			if (patient.getPersonalData().getDateOfBirth() != null)
				inventoryPatient.setBirthday(patient.getPersonalData().getDateOfBirth().toDate());
		}
		if (patient.getInsuranceData() != null) {
			inventoryPatient.setHealthInsuranceName(patient.getInsuranceData().getInsuranceName());
			inventoryPatient.setHealthInsuranceNumber(patient.getInsuranceData().getHealthInsuranceNumber());
			inventoryPatient.setInsurantNumber(patient.getInsuranceData().getInsurantNumber());
			inventoryPatient.setPrivateInsured(patient.getInsuranceData().isPrivateInsurance());
		}
		return inventoryPatient;
	}

	public static IInstitution toInventoryInstitution(final GenericOrganization organization) {
		final IInstitution institution = new InstitutionEntityDto();
		institution.setVxInstitutionUid(UUID.fromString(organization.getCgmUid()));
		// The uid uses the organization's id and falls back to the cgm uid when that id is null or
		// empty.
		institution.setUid(StringUtils.isEmpty(organization.getId()) ? organization.getCgmUid() : organization.getId());
		institution.setVxInstitutionNumber(getIdentifier(organization, ORG_IDENTIFICATION_CGM_NUMBER));
		// The BSNR identification wins when present, then IDF, and the result is null when neither
		// exists.
		institution.setBsnr(getMaybeIdentifier(organization,ORG_IDENTIFICATION_BSNR).orElse(getIdentifier(organization, ORG_IDENTIFICATION_IDF)));
		institution.setIknr(getIdentifier(organization, ORG_IDENTIFICATION_IKNR));
		institution.setShortName(organization.getName());
		institution.setLongName(organization.getExtendedName());
		
		InstitutionTypeDto dto = new InstitutionTypeDto(); 
		// A type of "Praxis" in any case, or a null or empty type, is written back as "SURGERY"
		// onto the passed organization itself, so the caller's object changes.
		if (StringUtils.equalsIgnoreCase(organization.getType(), "Praxis") || StringUtils.isEmpty(organization.getType()))
			organization.setType("SURGERY");
		dto.setIdentifier(organization.getType());
		
		institution.setInstitutionType(dto);
		institution.setContactDetails(toInventoryContactDetails(organization.getTelecoms()));
		// The main phone takes the first office number, then mobile, then private, and finally the
		// literal "Unknown", so it is never null; the search uses mapped identifiers such as
		// PHONEOFFICE, not platform codes.
		institution.setMainPhoneNumber(getContactData(institution.getContactDetails(), "PHONEOFFICE"));
		if (institution.getMainPhoneNumber() == null)
			institution.setMainPhoneNumber(getContactData(institution.getContactDetails(), "PHONEMOBILE"));
		if (institution.getMainPhoneNumber() == null)
			institution.setMainPhoneNumber(getContactData(institution.getContactDetails(), "PHONEPRIVATE"));
		if (institution.getMainPhoneNumber() == null)
			institution.setMainPhoneNumber("Unknown");
		institution.setAddress(InventoryEntityMapper.toInventoryAddress(organization.getAddress()));
		
		return institution;
	}

	public static String getIdentifier(GenericOrganization genericOrganization, String identifierType) {
		// Returns null when no identification has this type; when several do, the first in list
		// order wins.
		return getMaybeIdentifier(genericOrganization, identifierType).orElse(null);
	}
	
	public static String getTelecom(GenericOrganization organization, String telecomIdentifier) {
		// Matches raw platform codes such as PHONE_OFFICE, skips telecoms without a type, and
		// returns the first match's data or null.
		return organization.getTelecoms().stream().filter(t -> t.getType() != null && t.getType().getCode().equals(telecomIdentifier))
				.map(Telecom::getTelecomData).findFirst().orElse(null);
	}	

	public static Optional<String> getMaybeIdentifier(GenericOrganization genericOrganization, String identifierType) {
		// Gives an empty Optional when no identification has the given type.
		return genericOrganization.getOrganizationIdentifications().stream()
				.filter(identifier -> identifier.getType().equals(identifierType)).findFirst()
				.map(OrganizationIdentification::getIdentificationNumber);
	}

	private static String getContactData(final List<IContactDetails> contactDetails, final String type) {
		// Every entry has a contact type here because toInventoryContactDetails adds only typed
		// entries; the match ignores case.
		for (final IContactDetails det : contactDetails) {
			if (det.getContactType().getIdentifier().equalsIgnoreCase(type))
				return det.getContactData();
		}
		return null;
	}

}
