/*
 * Builds the platform Pharmacy or GenericOrganization from a client Institution and copies profile
 * data from a Pharmacy back onto an existing Institution. Both outbound methods take
 * identifications from InstitutionMapper.getOrganizationIdentifications, so a pharmacy's bsnr goes
 * out as type "IDF", and contacts and address go through TelecomsMapper and AddressMapper.
 * InstitutionMapper.toOrganization calls mapInstitution2GenericOrganization for pharmacy
 * institutions.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.pharmacy.dto.Pharmacy;
import com.jalmenex.life.shared.cdm.GenericOrganization;
import com.minetro.vitax.client.data.Institution;

import org.apache.commons.lang3.StringUtils;

public class PharmacyMapper {

    private PharmacyMapper() {
    }

    /**
     * Maps a {@link Institution} to a {@link Pharmacy}.
     *
     * @param institution The {@link Institution}
     * @return The Pharmacy
     */
    public static Pharmacy mapInstitution2Pharmacy(Institution institution) {
        Pharmacy pharmacy = new Pharmacy();

        // The same UID string serves as both cgmUid and id; without a UID both stay unset.
        if (institution.getVxInstitutionUid() != null) {
            pharmacy.setCgmUid(institution.getVxInstitutionUid().toString());
            pharmacy.setId(institution.getVxInstitutionUid().toString());
        }

        pharmacy.setExtendedName(institution.getLongName());
        if (StringUtils.isNotEmpty(institution.getLongName())) {
            // Name is the long name cut to at most 50 characters, as in the practice mapper.
            pharmacy.setName(institution.getLongName()
                    .substring(0, Math.min(50, institution.getLongName().length())));
        }

        pharmacy.setTelecoms(TelecomsMapper.map(institution.getContactDetails(), institution.getMainPhoneNumber()));
        pharmacy.setAddress(AddressMapper.map(institution.getAddress()));

        pharmacy.setOrganizationIdentifications(InstitutionMapper.getOrganizationIdentifications(institution));

        pharmacy.setOwnerName(institution.getResponsiblePerson());

        return pharmacy;
    }

    /**
     * Maps a {@link Institution} to a {@link GenericOrganization}.
     *
     * @param institution The {@link Institution}
     * @return The Pharmacy
     */
    public static GenericOrganization mapInstitution2GenericOrganization(Institution institution) {
        GenericOrganization pharmacy = new GenericOrganization();

        if (institution.getVxInstitutionUid() != null) {
            pharmacy.setCgmUid(institution.getVxInstitutionUid().toString());
        }

        if (StringUtils.isNotEmpty(institution.getLongName())) {
            pharmacy.setName(institution.getLongName()
                    .substring(0, Math.min(50, institution.getLongName().length())));
        }

        // Unlike mapInstitution2Pharmacy, id here is the institution's own uid rather than its
        // VxInstitutionUid. The type comes from the institution type's identifier, so the
        // institution type must be set.
        pharmacy.setId(institution.getUid());
        pharmacy.setOrganizationIdentifications(InstitutionMapper.getOrganizationIdentifications(institution));
        pharmacy.setType(institution.getInstitutionType().getIdentifier());
        pharmacy.setExtendedName(institution.getLongName());
        pharmacy.setTelecoms(TelecomsMapper.map(institution.getContactDetails(), institution.getMainPhoneNumber()));
        pharmacy.setAddress(AddressMapper.map(institution.getAddress()));

        return pharmacy;
    }


    /**
     * Replaces the specified institution with relevant profile data.
     *
     * @param institution the institution
     * @param pharmacy    the pharmacy
     * @return the institution
     */
    public static Institution replaceWithRelevantProfileData(Institution institution, final Pharmacy pharmacy) {

        // only update "descriptive" data
        institution.setLongName(pharmacy.getExtendedName());
        // Long name comes from the extended name, falling back to the plain name when that is
        // empty; the short name changes only for a non-empty name. The institution is changed in
        // place and returned.
        if (StringUtils.isEmpty(institution.getLongName())) {
            institution.setLongName(pharmacy.getName());
        }
        if (StringUtils.isNotEmpty(pharmacy.getName())) {
            institution.setShortName(pharmacy.getName());
        }
        // Current and profile addresses both go to AddressMapper.map, which returns the address to
        // store.
        institution.setAddress(AddressMapper.map(institution.getAddress(), pharmacy.getAddress()));

        return institution;
    }

}
