/*
 * Builds an address-book Contact from a messaging Participant by looking up the institution,
 * health care professional or patient behind the participant's id. It then copies name, address
 * and phone or email details from that record. The static map entry point dispatches on the
 * participant type, and getContactInfo renders a Contact's name and address as newline-separated
 * text.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.client.data.TelecomCode;
import com.jalmenex.life.common.exceptions.ElementNotFoundException;
import com.jalmenex.life.mdm.core.Contact;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.util.StringTools;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactMapper {
  private static final Logger log = LoggerFactory.getLogger(ContactMapper.class);

  public static Contact map(OfficeModel office, Participant source) {
    return new ContactMapper().execute(office, source);
  }

  /**
   * Ids of types I, D and P must parse as UUIDs. A lookup that fails with the vitax
   * ElementNotFoundException is rethrown as the platform ElementNotFoundException, carrying the
   * same unsupported-type message as the default branch.
   */
  private Contact execute(OfficeModel office, Participant participant) {
    Contact result = new Contact();
    result.setRefParticipant(participant.getId());
    try {
      switch (participant.getType()) {
      case I:
        copyInstitution(result, office.findInstitutionByUid(UUID.fromString(participant.getId())));
        break;

      case D:
        copyHcp(result, office.getHcpMasterData(UUID.fromString(participant.getId())));
        break;

      case P:
        copyPatient(result, office.getPatientByParticipant(UUID.fromString(participant.getId())));
        break;

      // System participants get only a fixed name and no reference type.
      case S:
        result.setName("System");
        break;

      default:
        throw new ElementNotFoundException("Unsupported participant type " + participant.getType());
      }
    } catch (com.minetro.vitax.exceptions.ElementNotFoundException e) {
      throw new ElementNotFoundException("Unsupported participant type " + participant.getType());
    }
    return result;
  }

  /**
   * A null Hcp leaves the contact with only its participant reference. Otherwise the Hcp is first
   * converted to a User, so name, address and telecoms come from the User-based mappers.
   */
  private static void copyHcp(Contact result, Hcp source) {
    if (source != null) {
      User user = HcpMapper.map(source);
      result.setReferenceType(Contact.ReferenceType.HCP);
      result.setName(user.getFullName());

      if (user.getAddress() != null) {
        result.setAddress(AddressMapper.map2MdmCoreAddress(user.getAddress()));
      }

      if (user.getContactDetails() != null) {
        TelecomsMapper.map(result, user.getContactDetails());
      }
    }
  }

  /**
   * Reference type stays PRACTICE unless the type identifier names a Contact.ReferenceType
   * constant. For example, 'dentist' stays PRACTICE through the case-insensitive skip. Because
   * valueOf is case-sensitive, an identifier that doesn't exactly match a constant is caught,
   * logged and also stays PRACTICE.
   */
  private static void copyInstitution(Contact contact, Institution institution) {
    // set default reference type to 'PRACTICE'
    contact.setReferenceType(Contact.ReferenceType.PRACTICE);

    try {
      // try to map the institution type to a contact reference type
      if (institution.getInstitutionType() != null) {
        // do not map 'SURGERY' and 'DENTIST'
        if (!"SURGERY".equalsIgnoreCase(institution.getInstitutionType().getIdentifier())
            && !"DENTIST".equalsIgnoreCase(institution.getInstitutionType().getIdentifier())) {
          contact.setReferenceType(
              Contact.ReferenceType.valueOf(institution.getInstitutionType().getIdentifier()));
        }
      }
    } catch (IllegalArgumentException exn) {
      log.warn("Could not map reference type of institution - {}. Reference type will be ignored.",
          institution.getInstitutionType().getIdentifier());
    }

    // Short name wins; the long name is used only when the short one is null or empty.
    if (StringUtils.isNotEmpty(institution.getShortName())) {
      contact.setName(institution.getShortName());
    } else {
      contact.setName(institution.getLongName());
    }
    contact.setAddress(AddressMapper.map2MdmCoreAddress(institution.getAddress()));
    TelecomsMapper.map(contact, institution.getContactDetails());
    // Runs after TelecomsMapper so a non-empty main phone number replaces any business phone taken
    // from the contact details.
    if (StringUtils.isNotEmpty(institution.getMainPhoneNumber())) {
      contact.setPhoneBusiness(institution.getMainPhoneNumber());
    }
  }

  private static void copyPatient(Contact result, IPatient source) {
    result.setReferenceType(Contact.ReferenceType.PATIENT);
    result.setName(source.getFullName());
    result.setAddress(AddressMapper.map(source.getAddress()));
    copyTelecom(result, source.getContactDetails());
  }

  /**
   * Matches each detail's type identifier against TelecomCode names. Unknown or missing types are
   * ignored, and a later entry of the same type overwrites an earlier one.
   */
  private static void copyTelecom(Contact result, List<IContactDetails> contactDetailsList) {
    for (final IContactDetails contactDetail : contactDetailsList) {
      if (contactDetail.getContactType() == null) {
        continue;
      }
      if (TelecomCode.PHONE_PRIVATE.name().equals(contactDetail.getContactType().getIdentifier())) {
        result.setPhonePrivate(contactDetail.getContactData());
      } else if (TelecomCode.PHONE_OFFICE.name().equals(contactDetail.getContactType().getIdentifier())) {
        result.setPhoneBusiness(contactDetail.getContactData());
      } else if (TelecomCode.PHONE_MOBILE.name().equals(contactDetail.getContactType().getIdentifier())) {
        result.setPhoneMobile(contactDetail.getContactData());
      } else if (TelecomCode.EMAIL.name().equals(contactDetail.getContactType().getIdentifier())) {
        result.setEmail(contactDetail.getContactData());
      }
    }
  }

  /**
   * Return the address information of given contact as 'human-readable string'.
   *
   * @param contact for which the address info should fetched
   * @return builded string
   */
  public static String getContactInfo(Contact contact) {
    // An empty contact yields an empty string; the address part is added with a newline separator.
    StringBuilder result = new StringBuilder();
    if (StringUtils.isNotEmpty(contact.getName())) {
      result.append(contact.getName());
    }
    if (contact.getAddress() != null) {
      StringTools.appendWords(result, "\n", AddressMapper.getAddressInfo(contact.getAddress(), "\n"));
    }
    return result.toString();
  }
}
