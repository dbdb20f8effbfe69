/*
 * Converts between the client Institution and the shared GenericOrganization in both directions,
 * along with the list of typed identification numbers that goes with it. Outbound, toOrganization
 * picks the pharmacy or practice mapper by isPharmacy, and both of those call
 * getOrganizationIdentifications(Institution) to build the id list. Inbound,
 * mapGenericOrganization2Institution copies names, contacts and address, resolves the institution
 * type through LocalCatalogService, then reads the ids back with the two-argument
 * getOrganizationIdentifications. The type strings "BSNR", "IDF", "cgmNr" and "IKNR" must match on
 * both sides so a value survives a round trip.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.jalmenex.life.shared.cdm.OrganizationIdentification;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LocalCatalogService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstitutionMapper {

	private static final Logger log = LoggerFactory.getLogger(InstitutionMapper.class);

	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private InstitutionMapper() {
	}

	public static GenericOrganization toOrganization(Institution institution) {
		if (institution.isPharmacy()) {
			return PharmacyMapper.mapInstitution2GenericOrganization(institution);
		} else {
			return PracticeMapper.mapInstitution2GenericOrganization(institution);
		}
	}

	public static Collection<OrganizationIdentification> getOrganizationIdentifications(Institution institution) {
		final List<OrganizationIdentification> identifications = new ArrayList<>();

		// bsnr is written as type "IDF" for a pharmacy and "BSNR" otherwise, and the reverse
		// mapping reads both back into bsnr. Null or empty numbers are skipped, so the list may be
		// empty but is never null.
		if (StringUtils.isNotEmpty(institution.getBsnr())) {
			OrganizationIdentification identification = new OrganizationIdentification();
			if (institution.isPharmacy()) {
				identification.setType("IDF");
			} else {
				identification.setType("BSNR");
			}
			identification.setIdentificationNumber(institution.getBsnr());
			identifications.add(identification);
		}

		if (StringUtils.isNotEmpty(institution.getVxInstitutionNumber())) {
			OrganizationIdentification identification = new OrganizationIdentification();
			identification.setType("cgmNr");
			identification.setIdentificationNumber(institution.getVxInstitutionNumber());
			identifications.add(identification);
		}

		if (StringUtils.isNotEmpty(institution.getIknr())) {
			OrganizationIdentification identification = new OrganizationIdentification();
			identification.setType("IKNR");
			identification.setIdentificationNumber(institution.getIknr());
			identifications.add(identification);
		}

		return identifications;
	}

	public static Institution mapGenericOrganization2Institution(GenericOrganization organization) {
		Institution institution = new Institution();
		if (organization.getCgmUid() != null) {
			// cgmUid must be a UUID string, otherwise UUID.fromString throws
			// IllegalArgumentException out of this method.
			institution.setVxInstitutionUid(UUID.fromString(organization.getCgmUid()));
		}
		institution.setLongName(organization.getExtendedName());
		if (StringUtils.isNotEmpty(organization.getExtendedName())) {
			// Short name is the first 50 characters of the extended name: a 72-character name is
			// cut to 50, a 30-character one is kept whole.
			institution.setShortName(organization.getExtendedName()
					.substring(0, Math.min(50, organization.getExtendedName().length())));
		}
		institution.setContactDetails(TelecomsMapper.map(organization.getTelecoms()));
		institution.setAddress(AddressMapper.map(organization.getAddress()));

		if (StringUtils.isNotEmpty(organization.getType())) {
			// The lookup uses the upper-cased type, so "pharmacy" looks up "PHARMACY"; any
			// exception is only logged and leaves the type unset for the fallback below.
			try {
				institution.setInstitutionType(LocalCatalogService.getInstitutionType(StringUtils.upperCase(organization.getType())));
			} catch (Exception exn) {
				log.warn("Unknown organization type {}", organization.getType());
			}
		}

		// Fallback when no type was resolved: "PHARMACY" in any letter case gives the pharmacy
		// type, and everything else, including a null type, gives "SURGERY".
		if (institution.getInstitutionType() == null) {
			if (StringUtils.equalsIgnoreCase(organization.getType(), "PHARMACY")) {
				institution.setInstitutionType(LocalCatalogService.getInstitutionType("PHARMACY"));
			} else {
				institution.setInstitutionType(LocalCatalogService.getInstitutionType("SURGERY"));
			}
		}

		getOrganizationIdentifications(institution, organization);
		return institution;
	}

	/**
	 * Matching is case-insensitive, unknown types are ignored, and a later entry of the same type
	 * overwrites an earlier one. Both "BSNR" and "IDF" land in bsnr, so if both are present the
	 * last one in the list wins.
	 */
	public static void getOrganizationIdentifications(Institution institution, GenericOrganization organization) {
		if (organization.getOrganizationIdentifications() != null) {
			for (OrganizationIdentification ident : organization.getOrganizationIdentifications()) {
				if (StringUtils.equalsIgnoreCase(ident.getType(), "BSNR")) {
					institution.setBsnr(ident.getIdentificationNumber());
				} else if (StringUtils.equalsIgnoreCase(ident.getType(), "cgmNr")) {
					institution.setVxInstitutionNumber(ident.getIdentificationNumber());
				} else if (StringUtils.equalsIgnoreCase(ident.getType(), "IKNR")) {
					institution.setIknr(ident.getIdentificationNumber());
				} else if (StringUtils.equalsIgnoreCase(ident.getType(), "IDF")) {
					institution.setBsnr(ident.getIdentificationNumber());
				}
			}
		}
	}

}
