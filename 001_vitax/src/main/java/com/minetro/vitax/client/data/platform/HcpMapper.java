/*
 * Converts between the client User and the shared Hcp model in both directions, carrying names,
 * address, telecoms, the vitax HCP id and number, LANRs and specialities. The class is a
 * static-only utility, and its two map overloads form a round trip, turning the UUID id into its
 * string form and back.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.shared.cdm.Hcp;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.User;

import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

public class HcpMapper {

    private HcpMapper() {
    }

    public static Hcp map(@Nonnull User user) {
        Person person = new Person();
        person.setGivenName(user.getFirstName());
        person.setMiddleName(user.getMiddleName());
        person.setFamilyName(user.getLastName());
        person.setSalutation(user.getSalutation());
        person.setTitle(user.getTitle());
        person.setAddress(AddressMapper.map(user.getAddress()));
        person.setTelecoms(TelecomsMapper.map(user.getContactDetails(), null));

        Hcp mapped = new Hcp();
        mapped.setPersonalData(person);
        // The lanr and speciality lists must be non-null because they are streamed directly; an
        // empty list maps to an empty list.
        mapped.setCgmId(user.getVxHcpUid() == null ? null : user.getVxHcpUid().toString());
        mapped.setCgmNumber(user.getVxHcpNumber());
        mapped.setLanrs(user.getLanrs()
          .stream()
          .map(LanrNumber::getLanr)
          .collect(Collectors.toList()));
        mapped.setSpecialities(user.getSpecialities()
          .stream()
          .map(SpecialisationMapper::map)
          .collect(Collectors.toList()));
        return mapped;
    }

    public static User map(@Nonnull Hcp hcp) {
        User user = new User();
        // A non-null cgmId must be a valid UUID string, or fromString throws.
        user.setVxHcpUid(hcp.getCgmId() == null ? null : UUID.fromString(hcp.getCgmId()));
        user.setVxHcpNumber(hcp.getCgmNumber());
        user.setLanrs(hcp.getLanrs()
          .stream()
          .map(LanrNumber::new)
          .collect(Collectors.toList()));
        user.setSpecialities(hcp.getSpecialities()
          .stream()
          .map(SpecialisationMapper::map)
          .collect(Collectors.toList()));

        // Personal data must be present; unlike the id, it has no null check.
        Person personalData = hcp.getPersonalData();
        user.setFirstName(personalData.getGivenName());
        user.setMiddleName(personalData.getMiddleName());
        user.setLastName(personalData.getFamilyName());
        user.setSalutation(personalData.getSalutation());
        user.setTitle(personalData.getTitle());
        user.setAddress(AddressMapper.map(personalData.getAddress()));
        user.setContactDetails(TelecomsMapper.map(personalData.getTelecoms()));
        return user;
    }
}
