/*
 * Builds the platform GenericOrganization or Practice from a client Institution and copies profile
 * data from a Practice back onto an Institution. Both outbound paths share mapInstitutionData for
 * UID, identifications, names, telecoms and address. The GenericOrganization path then sets a
 * type, while the Practice path adds specialisations and specialisation groups resolved by code in
 * the catalog service from OfficeModel. InstitutionMapper.toOrganization calls
 * mapInstitution2GenericOrganization for institutions that aren't pharmacies.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.api.CatalogService;
import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.catalogs.dto.Specialisation;
import com.jalmenex.life.catalogs.dto.SpecialisationGroup;
import com.jalmenex.life.practice.dto.Practice;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.Organization;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class PracticeMapper {

	private PracticeMapper() {
	}

	/**
	 * Maps the Institution to a GenericOrganization.
	 *
	 * @param institution the institution
	 * @return the generic organization
	 */
	public static GenericOrganization mapInstitution2GenericOrganization(Institution institution) {
		GenericOrganization practice = new GenericOrganization();

		mapInstitutionData(practice, institution);

		// Without an institution type the organization is typed "SURGERY", the same default
		// InstitutionMapper uses when mapping back.
		if (institution.getInstitutionType() != null) {
			practice.setType(institution.getInstitutionType().getIdentifier());
		} else {
			practice.setType("SURGERY");
		}

		return practice;
	}

	/**
	 * Maps an {@link Institution} to an {@link Practice}.
	 *
	 * @param institution The {@link Institution}
	 * @return The {@link Practice}
	 */
	public static Practice mapInstitution2Practice(Institution institution) {
		Practice practice = new Practice();

		mapInstitutionData(practice, institution);
		// Specialisations need catalog lookups, so only the Practice path runs them.
		mapInstitutionSpecialisation2Practice(institution, practice);

		return practice;
	}

	/**
	 * Takes the Organization supertype so both GenericOrganization and Practice can share it. The
	 * long name goes to extendedName whole, and name gets at most its first 50 characters.
	 */
	private static void mapInstitutionData(Organization practice, Institution institution) {
		if (institution.getVxInstitutionUid() != null) {
			practice.setCgmUid(institution.getVxInstitutionUid().toString());
		}

		practice.setOrganizationIdentifications(InstitutionMapper.getOrganizationIdentifications(institution));

		practice.setExtendedName(institution.getLongName());
		if (StringUtils.isNotEmpty(institution.getLongName())) {
			practice.setName(institution.getLongName()
					.substring(0, Math.min(50, institution.getLongName().length())));
		}
		practice.setTelecoms(TelecomsMapper.map(institution.getContactDetails(), institution.getMainPhoneNumber()));
		practice.setAddress(AddressMapper.map(institution.getAddress()));
	}

	public static void mapInstitutionSpecialisation2Practice(Institution institution, Practice practice) {
		practice.setSpecialisationGroups(getSpecialisationGroups(institution.getSpecialisationGroupIds()));
		practice.setSpecialisations(getSpecialisations(institution.getSpecialisationIds()));
	}

	/**
	 * Returns an empty list for null or empty input. Each code is looked up in the
	 * "arztnrfachgruppe_Id" catalog and codes with no entry are dropped, so the result can be
	 * shorter than the input; only the entry id and catalog id are set.
	 */
	private static Collection<Specialisation> getSpecialisations(List<String> specialisations) {
		if (CollectionUtils.isEmpty(specialisations)) {
			return new ArrayList<>();
		}

		List<Specialisation> mappedSpecialisations = new ArrayList<>();
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(specialisations)) {
			CatalogService catalogService = OfficeModel.getInstance(null).getCatalogService();
			for (String code : specialisations) {
				Specialisation specialisation = new Specialisation();
				CatalogEntry entry = catalogService.findByCode("arztnrfachgruppe_Id", code);
				if (entry != null) {
					specialisation.setId(entry.getId());
					specialisation.setCatalogId("arztnrfachgruppe_Id");
					mappedSpecialisations.add(specialisation);
				}
			}
		}
		return mappedSpecialisations;
	}

	/**
	 * Works like getSpecialisations but against the "specialisationgroup_Id" catalog; null or
	 * empty input gives an empty list.
	 */
	private static Collection<SpecialisationGroup> getSpecialisationGroups(List<String> specialisationGroups) {
		if (specialisationGroups == null) {
			return new ArrayList<>();
		}

		List<SpecialisationGroup> mappedGroups = new ArrayList<>();
		if (org.apache.commons.collections.CollectionUtils.isNotEmpty(specialisationGroups)) {
			CatalogService catalogService = OfficeModel.getInstance(null).getCatalogService();
			for (String code : specialisationGroups) {
				SpecialisationGroup specialisationGroup = new SpecialisationGroup();
				CatalogEntry entry = catalogService.findByCode("specialisationgroup_Id", code);
				if (entry != null) {
					specialisationGroup.setId(entry.getId());
					specialisationGroup.setCatalogId("specialisationgroup_Id");
					mappedGroups.add(specialisationGroup);
				}
			}
		}
		return mappedGroups;
	}

	/**
	 * Replaces the specified institution with relevant profile data.
	 *
	 * @param institution the institution
	 * @param practice    the practice
	 * @return the institution
	 */
	public static Institution replaceWithRelevantProfileData(Institution institution, final Practice practice) {

		// only update "descriptive" data
		institution.setLongName(practice.getExtendedName());
		// Long name comes from the extended name, falling back to the name; the short name is
		// replaced only by a non-empty name, and the address is rebuilt from the current and
		// profile addresses by AddressMapper.map. The same institution is changed and returned.
		if (StringUtils.isEmpty(institution.getLongName())) {
			institution.setLongName(practice.getName());
		}
		if (StringUtils.isNotEmpty(practice.getName())) {
			institution.setShortName(practice.getName());
		}
		institution.setAddress(AddressMapper.map(institution.getAddress(), practice.getAddress()));

		return institution;
	}

}
