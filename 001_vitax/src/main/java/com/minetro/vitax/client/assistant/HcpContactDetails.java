/*
 * Holds a user's four contact values (office, private and mobile phone, plus email) as bindable
 * properties, and converts them to and from the user's list of ContactDetails.
 * loadHcpContactDetails reads that list by contact type identifier. setHcpContactDetails replaces
 * the list with entries rebuilt from the current values through the contact type cache.
 */
package com.minetro.vitax.client.assistant;

import com.minetro.vitax.client.cache.CacheManager;
import com.minetro.vitax.client.data.ClientEntity;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.exceptions.ElementNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HcpContactDetails extends ClientEntity {

    private static final long serialVersionUID = 5257331724860589341L;

    private static final Logger log = LoggerFactory.getLogger(HcpContactDetails.class);

    /**
     * Fields start as empty strings, so an entity with no matching contact entries reports empty
     * values rather than null.
     */
    private String phonePrivate = "";
    private String phoneMobile = "";
    private String phoneOffice = "";
    private String email = "";

    public static final String PROPERTYNAME_PHONEPRIVATE = "phonePrivate";
    public static final String PROPERTYNAME_PHONEOFFICE = "phoneOffice";
    public static final String PROPERTYNAME_PHONEMOBILE = "phoneMobile";
    public static final String PROPERTYNAME_EMAIL = "email";

    public HcpContactDetails() {
    }

    /**
     * @param hcp the user whose contact details are taken over, may be null
     */
    public HcpContactDetails(User hcp) {
        super();
        if (hcp != null) {
            // Values are loaded into a separate instance and copied into the fields directly, so
            // the property change events fired while loading go to that instance and not to this
            // one.
            HcpContactDetails loaded = loadHcpContactDetails(hcp);
            phonePrivate = loaded.getPhonePrivate();
            phoneMobile = loaded.getPhoneMobile();
            phoneOffice = loaded.getPhoneOffice();
            email = loaded.getEmail();
        }
    }

    /**
     * @return the phonePrivate
     */
    public String getPhonePrivate() {
        return phonePrivate;
    }

    /**
     * @param phonePrivate the phonePrivate to set
     */
    public void setPhonePrivate(String phonePrivate) {
        this.phonePrivate = phonePrivate;
        // The old value is given as null, not the previous field value; the other three setters do
        // the same.
        firePropertyChange(PROPERTYNAME_PHONEPRIVATE, null, this.phonePrivate);
    }

    /**
     * @return the phoneMobile
     */
    public String getPhoneMobile() {
        return phoneMobile;
    }

    /**
     * @param phoneMobile the phoneMobile to set
     */
    public void setPhoneMobile(String phoneMobile) {
        this.phoneMobile = phoneMobile;
        firePropertyChange(PROPERTYNAME_PHONEMOBILE, null, this.phoneMobile);
    }

    /**
     * @return the phoneOffice
     */
    public String getPhoneOffice() {
        return phoneOffice;
    }

    /**
     * @param phoneOffice the phoneOffice to set
     */
    public void setPhoneOffice(String phoneOffice) {
        this.phoneOffice = phoneOffice;
        firePropertyChange(PROPERTYNAME_PHONEOFFICE, null, this.phoneOffice);
    }

    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
        firePropertyChange(PROPERTYNAME_EMAIL, null, this.email);
    }

    /**
     * hcp must be non-null. Entries of other contact types are ignored, and when a type occurs
     * more than once the last entry in the list wins; a null list yields an instance with all four
     * values empty.
     */
    public static HcpContactDetails loadHcpContactDetails(User hcp) {
        HcpContactDetails contacts = new HcpContactDetails();

        List<ContactDetails> contactDetails = hcp.getContactDetails();
        if (contactDetails != null) {
            for (ContactDetails cd : contactDetails) {
                switch (cd.getContactType().getIdentifier()) {
                    case "PHONEOFFICE":
                        contacts.setPhoneOffice(cd.getContactData());
                        break;
                    case "PHONEPRIVATE":
                        contacts.setPhonePrivate(cd.getContactData());
                        break;
                    case "PHONEMOBILE":
                        contacts.setPhoneMobile(cd.getContactData());
                        break;
                    case "EMAIL":
                        contacts.setEmail(cd.getContactData());
                        break;
                }
            }
        }
        return contacts;
    }

    public void setHcpContactDetails(User hcp) {

        if (hcp.getContactDetails() != null) {
            // The existing list is cleared in place, so every entry, including those of types this
            // class does not handle, is dropped. The four values are then added back in office,
            // private, mobile, email order.
            hcp.getContactDetails().clear();
        } else {
            hcp.setContactDetails(new ArrayList<>());
        }

        addContactDetails(hcp.getContactDetails(), "PHONEOFFICE", getPhoneOffice());
        addContactDetails(hcp.getContactDetails(), "PHONEPRIVATE", getPhonePrivate());
        addContactDetails(hcp.getContactDetails(), "PHONEMOBILE", getPhoneMobile());
        addContactDetails(hcp.getContactDetails(), "EMAIL", getEmail());
    }

    private void addContactDetails(Collection<ContactDetails> contactDetails, String type,
            String value) {
        // Null or empty values add no entry; a type missing from the contact type cache is only
        // logged, so that value is lost without any error reaching the caller.
        if (value != null && !value.isEmpty()) {
            try {
                contactDetails.add(new ContactDetails(CacheManager.getContactTypeCache().get(type), value));
            } catch (ElementNotFoundException e) {
                log.warn("HcpRegistrationAssistant.ErrorContactType.Text{}", type);
            }
        }
    }
}
