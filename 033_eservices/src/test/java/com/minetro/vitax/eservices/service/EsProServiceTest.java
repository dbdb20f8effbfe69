/*
 * Checks reminder merging and change detection on an EsProService built directly from a test
 * session. The reminders used differ only in channel and in whether the practice created them.
 */
package com.minetro.vitax.eservices.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmenex.life.client.data.appointment.Reminder;
import com.minetro.eservices.api.EsPro;
import com.minetro.vitax.business.config.BusinessConfig;
import com.minetro.vitax.business.config.BusinessConfigOptions;
import com.minetro.vitax.business.session.BusinessSessionInformation;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EsProServiceTest {

    /**
     * Value is fixed at 1, so two reminders differ only in channel text and creator flag.
     */
    private static Reminder reminder(String channel, boolean byPractice) {
        Reminder reminder = new Reminder();
        reminder.setChannel(channel);
        reminder.setValue(1);
        reminder.setCreatedByPractice(byPractice);
        return reminder;
    }

    @Test
    void practiceRemindersAreReplacedByTheValidNewOnes() {
        // Set before the service is constructed.
        BusinessConfig.getInstance().set(BusinessConfigOptions.PLATFORM_SERVER, "http://localhost:1");
        EsPro esPro = new EsProService(new BusinessSessionInformation("test", "1.0"));
        Reminder patientOwn = reminder("EMAIL", false);
        Reminder newEmail = reminder("email", true);
        List<Reminder> toAdjust = new ArrayList<>(List.of(patientOwn, reminder("SMS", true)));

        // the SMS reminder is dropped: the patient has no mobile number
        assertTrue(esPro.mergePracticeReminders("patient@example.org", null, toAdjust, List.of(newEmail, reminder("SMS", true))));
        // List equality is order sensitive: the patient's own reminder stays first, followed by
        // the new email.
        assertEquals(List.of(patientOwn, newEmail), toAdjust);

        assertTrue(esPro.checkChangedPracticeReminders(List.of(newEmail), List.of(reminder("SMS", true))));
        // EMAIL and email count as the same channel, so no change is reported.
        assertFalse(esPro.checkChangedPracticeReminders(List.of(newEmail), List.of(reminder("EMAIL", true))));
    }
}
