package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.dto.CommunicationType;
import com.jalmenex.life.mdm.core.Contact;
import com.jalmenex.life.shared.cdm.Telecom;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.ContactType;
import com.minetro.vitax.client.data.LocalCatalogService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a "helper" class between {@link Telecom} from LifeCloud and {@link ContactDetails} from
 * VitaX API and vice versa. It provides a static function to map from {@link Telecom} collection to
 * {@link ContactDetails} collection and vice versa.
 */
public class TelecomsMapper {

    /**
     * Platform communication type ids. The switch in mapToContactDetail compares against them
     * exactly, including case.
     */
    public static final String COMMUNICATION_TYPE_FAX             = "communicationtype_FAX_1";
    public static final String COMMUNICATION_TYPE_EMAIL           = "communicationtype_EMAIL_1";
    public static final String COMMUNICATION_TYPE_PHONE_MOBILE    = "communicationtype_PHONE_MOBILE_1";
    public static final String COMMUNICATION_TYPE_PHONE_PRIVATE   = "communicationtype_PHONE_PRIVATE_1";
    public static final String COMMUNICATION_TYPE_WEB             = "communicationtype_WEB_1";
    public static final String COMMUNICATION_TYPE_PHONE_OFFICE    = "communicationtype_PHONE_OFFICE_1";

    /**
     * Client contact type identifiers. Mapping towards the platform ignores case, but map(Contact,
     * List) switches on them case-sensitively.
     */
    public static final String CONTACT_TYPE_IDENTIFIER_FAX        = "FAX";
    public static final String CONTACT_TYPE_IDENTIFIER_EMAIL      = "EMAIL";
    public static final String CONTACT_TYPE_IDENTIFIER_PHONE_MOBILE    = "PHONEMOBILE";
    public static final String CONTACT_TYPE_IDENTIFIER_PHONE_PRIVATE   = "PHONEPRIVATE";
    public static final String CONTACT_TYPE_IDENTIFIER_HOMEPAGE   = "HOMEPAGE";
    /**
     * Only map(Contact, List) accepts WEB. Towards telecoms only HOMEPAGE maps to the web type,
     * and incoming web telecoms come back as HOMEPAGE.
     */
    public static final String CONTACT_TYPE_IDENTIFIER_WEB        = "WEB";
    public static final String CONTACT_TYPE_IDENTIFIER_PHONE_OFFICE    = "PHONEOFFICE";

    /**
     * Fax and email have no code constant; map(ContactDetails) then uses the contact type
     * identifier as their code.
     */
    public static final String COMMUNICATION_TYPE_CODE_PHONE_OFFICE   = "PHONE_OFFICE";
    public static final String COMMUNICATION_TYPE_CODE_PHONE_MOBILE   = "PHONE_MOBILE";
    public static final String COMMUNICATION_TYPE_CODE_PHONE_PRIVATE  = "PHONE_PRIVATE";

    private TelecomsMapper() {
        // hide this default constructor
    }

    /**
     * Maps from {@link Collection} of {@link Telecom} to {@link List} of {@link ContactDetails}.
     *
     * @param telecoms to map
     * @return a list of ContactDetails
     */
    public static List<ContactDetails> map(Collection<Telecom> telecoms) {
        // A null input yields null, not an empty list. Null telecoms, telecoms without a type and
        // unknown type ids are dropped by the filter.
        if(telecoms != null) {
            return telecoms.stream().map(TelecomsMapper::mapToContactDetail).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        } else {
            return null;
        }
    }

    /**
     * Maps a {@link Telecom} object to a {@link com.minetro.vitax.client.data.ContactDetails} object.
     *
     * @param telecom the Telecom object to map
     * @return the new created ContactDetails object
     */
    private static ContactDetails mapToContactDetail(Telecom telecom) {
        if(telecom != null && telecom.getType() != null) {
            // get the corresponding contact type identifier
            switch (telecom.getType().getId()) {
                case COMMUNICATION_TYPE_FAX:
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_FAX, telecom.getTelecomData());
                case COMMUNICATION_TYPE_EMAIL:
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_EMAIL, telecom.getTelecomData());
                case COMMUNICATION_TYPE_PHONE_MOBILE:
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_PHONE_MOBILE, telecom.getTelecomData());
                case COMMUNICATION_TYPE_PHONE_PRIVATE:
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_PHONE_PRIVATE, telecom.getTelecomData());
                case COMMUNICATION_TYPE_WEB:
                    // The platform web type becomes the HOMEPAGE identifier, not WEB.
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_HOMEPAGE, telecom.getTelecomData());
                case COMMUNICATION_TYPE_PHONE_OFFICE:
                    return requestContactDetail(CONTACT_TYPE_IDENTIFIER_PHONE_OFFICE, telecom.getTelecomData());
            }
        }
        return null;
    }

    /**
     * Requests the corresponding contact type with the given contact type identifier from the local catalog and
     * creates a new ContactDetails object with the given contact-data and contact-type.
     *
     * @param contactTypeIdentifier to request the ContactType object from local catalog
     * @param data of the new ContactDetails object
     * @return a new ContactDetails object with the given contact-data and the corresponding contact-type
     */
    private static ContactDetails requestContactDetail(String contactTypeIdentifier, String data) {

        // The contact type is looked up in the local catalog once per mapped telecom.
        ContactType contactType = LocalCatalogService.getContactType(contactTypeIdentifier);

        ContactDetails contactDetail = new ContactDetails();
        contactDetail.setContactData(data);
        contactDetail.setContactType(contactType);
        return contactDetail;
    }

    /**
     * Maps a collection of ContactDetails objects to a collection of Telecom objects.
     *
     * @param contactDetails to map
     * @param mainPhoneNumber of the physician containing a phone number or null if no phone number is given
     * @return a collection of Telecom objects
     */
    public static Collection<Telecom> map(List<ContactDetails> contactDetails, String mainPhoneNumber) {
        List<Telecom> telecoms = new ArrayList<>();

        if(contactDetails != null) {
            // A contact detail with an unmapped type maps to null and is dropped by the filter.
            contactDetails.stream().map(TelecomsMapper::map).filter(Objects::nonNull).forEach(telecoms::add);
        }

        // Appended last as an office phone, even if contactDetails already holds one. Null and ""
        // are both skipped.
        if(StringUtils.isNotEmpty(mainPhoneNumber)) {
            telecoms.add(createMainPhoneNumberTelecom(mainPhoneNumber));
        }

        return telecoms;
    }

    /**
     * Searches for the first occurrence of telecom-data with given code in the given collection of telecoms and
     * returns the stored telecom-data.
     *
     * @param telecoms Collection to search for telecom-data
     * @param code of the stored telecom-data for which to search
     * @return the value of the first occurrence for the specified code in the given collection or null if no
     * corresponding Telecom has been found
     */
    public static String telecomDetailByCode(Collection<Telecom> telecoms, String code) {
        if(telecoms != null) {
            // Matches on the type code, not the id, and the first hit in iteration order wins. A
            // null code or a telecom without a type throws.
            Telecom t = telecoms.stream().filter(telecom -> code.equals(telecom.getType().getCode())).findFirst()
                    .orElse(null);
            if(t != null) {
                return t.getTelecomData();
            }
        }
        return null;
    }

    /**
     * Maps a ContactDetails object to a Telecom object.
     *
     * @param contactDetail to map
     * @return an according new Telecom object or null if no data could be mapped
     */
    private static Telecom map(ContactDetails contactDetail) {
        // Unlike map(Contact, List), this does not check for a missing contact type, so a null
        // type throws.
        String contactTypeIdentifier = contactDetail.getContactType().getIdentifier();

        CommunicationType type = mapContactTypeToCommunicationType(contactTypeIdentifier);

        if(type == null) {
            return null;
        }

        // Fax and email get no code in mapContactTypeToCommunicationType. The identifier is taken
        // as given, so "fax" yields the code "fax".
        if(StringUtils.isEmpty(type.getCode())) {
            type.setCode(contactTypeIdentifier);
        }

        Telecom telecom = new Telecom();
        telecom.setType(type);
        telecom.setTelecomData(contactDetail.getContactData());
        return telecom;
    }

    /**
     * Matches the given contact type identifier to a corresponding communication type object.
     *
     * @param contactTypeIdentifier to be mapped to
     * @return a new created communication type object containing the matching information
     */
    private static CommunicationType mapContactTypeToCommunicationType(String contactTypeIdentifier) {
        // Creates a new instance on each call, so map(ContactDetails) can set the code without
        // touching other telecoms. Any case matches: "Fax" and "FAX" both give the fax type.
        CommunicationType type = new CommunicationType();
        if(CONTACT_TYPE_IDENTIFIER_FAX.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_FAX);
        } else if(CONTACT_TYPE_IDENTIFIER_EMAIL.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_EMAIL);
        } else if(CONTACT_TYPE_IDENTIFIER_PHONE_MOBILE.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_PHONE_MOBILE);
            type.setCode(COMMUNICATION_TYPE_CODE_PHONE_MOBILE);
        } else if(CONTACT_TYPE_IDENTIFIER_PHONE_PRIVATE.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_PHONE_PRIVATE);
            type.setCode(COMMUNICATION_TYPE_CODE_PHONE_PRIVATE);
        } else if(CONTACT_TYPE_IDENTIFIER_HOMEPAGE.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_WEB);
            // Same value as CONTACT_TYPE_IDENTIFIER_WEB.
            type.setCode("WEB");
        } else if(CONTACT_TYPE_IDENTIFIER_PHONE_OFFICE.equalsIgnoreCase(contactTypeIdentifier)) {
            type.setId(COMMUNICATION_TYPE_PHONE_OFFICE);
            type.setCode(COMMUNICATION_TYPE_CODE_PHONE_OFFICE);
        } else {
            type = null;
        }
        return type;
    }

    /**
     * Create a new telecom object of the given main phone number of the physician. It is set to be of
     * communication type phone-office.
     *
     * @param mainPhoneNumber of the physician
     * @return a new telecom object
     */
    private static Telecom createMainPhoneNumberTelecom(String mainPhoneNumber) {
        // Same id and code that mapContactTypeToCommunicationType gives an office phone.
        CommunicationType type = new CommunicationType();
        type.setId(COMMUNICATION_TYPE_PHONE_OFFICE);
        type.setCode(COMMUNICATION_TYPE_CODE_PHONE_OFFICE);
        Telecom telecom = new Telecom();
        telecom.setType(type);
        telecom.setTelecomData(mainPhoneNumber);
        return telecom;
    }

    /**
     * Maps the given List of ContactDetails to the given Contact object.
     *
     * @param result to map the given List of ContactDetails to
     * @param contactDetails to map to the given Contact object
     */
    public static void map(Contact result, List<ContactDetails> contactDetails) {
        // A null list throws. Later entries of the same type overwrite earlier ones, and HOMEPAGE
        // and WEB both set the website, so the last one wins. Unknown identifiers are ignored, and
        // a null identifier throws in the switch.
        for(ContactDetails contactDetail : contactDetails) {
            if(contactDetail.getContactType() != null) {
                switch (contactDetail.getContactType().getIdentifier()) {
                    case CONTACT_TYPE_IDENTIFIER_PHONE_OFFICE:
                        result.setPhoneBusiness(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_PHONE_PRIVATE:
                        result.setPhonePrivate(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_PHONE_MOBILE:
                        result.setPhoneMobile(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_EMAIL:
                        result.setEmail(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_FAX:
                        result.setFax(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_HOMEPAGE:
                        result.setWebsite(contactDetail.getContactData());
                        break;
                    case CONTACT_TYPE_IDENTIFIER_WEB:
                        result.setWebsite(contactDetail.getContactData());
                        break;
                }
            }
        }
    }

}
