package com.jalmenex.life.messaging.helper;

import com.jalmenex.life.communication.dto.MessagingTemplateVariable;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.messaging.dto.FillerString;
import com.jalmenex.life.shared.cdm.Person;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the template fillers that describe the receiver of a mailing.
 */
public final class FillerHelper {
    private FillerHelper() {
    }

    /**
     * Receiver first and last name of the person as a new, modifiable map; names that are not set
     * are left out, and a null person gives an empty map.
     */
    public static Map<String, FillerEntry> mapPatientFillers(Person person) {
        Map<String, FillerEntry> fillers = new HashMap<>();
        if (person != null) {
            if (person.getGivenName() != null) {
                fillers.put(MessagingTemplateVariable.RECEIVER_FIRST_NAME.getValue(), new FillerString(person.getGivenName()));
            }
            if (person.getFamilyName() != null) {
                fillers.put(MessagingTemplateVariable.RECEIVER_LAST_NAME.getValue(), new FillerString(person.getFamilyName()));
            }
        }
        return fillers;
    }
}
