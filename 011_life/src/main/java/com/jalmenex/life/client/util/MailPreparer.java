package com.jalmenex.life.client.util;

import com.jalmenex.life.client.Shell;
import com.jalmenex.life.client.data.appointment.Appointment;
import com.jalmenex.life.client.data.appointment.AppointmentURL;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.messaging.dto.FillerEntry;
import com.jalmenex.life.serviceinformation.api.ServiceInformationService;
import com.jalmenex.life.shared.cdm.Person;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Values for the mail templates of appointment notifications.
 */
public class MailPreparer {

    private static final String DEFAULT_LOCALE = "de_DE";

    private final Shell shell;

    public MailPreparer(@Nonnull Shell shell) {
        this.shell = shell;
    }

    /** "Given Family" of the appointment's patient, or an empty text without patient data. */
    @Nonnull
    public static String getPatientNameFromAppointment(@Nonnull Appointment appointment) {
        if (appointment.getPatient() == null || appointment.getPatient().getPersonalData() == null) {
            return "";
        }
        Person person = appointment.getPatient().getPersonalData();
        StringBuilder name = new StringBuilder();
        if (StringUtils.isNotBlank(person.getGivenName())) {
            name.append(person.getGivenName().trim());
        }
        if (StringUtils.isNotBlank(person.getFamilyName())) {
            name.append(name.length() > 0 ? " " : "").append(person.getFamilyName().trim());
        }
        return name.toString();
    }

    /**
     * Language and country of the appointment's origin language, else of the shell's locale
     * ("de_DE" when neither is set). A locale without country uses the language in upper case.
     */
    @Nonnull
    public String[] getLocaleParts(@Nonnull Appointment appointment) {
        String locale = StringUtils.isNotBlank(appointment.getOriginLanguage()) ? appointment.getOriginLanguage() : shell.getLocale();
        if (StringUtils.isBlank(locale)) {
            locale = DEFAULT_LOCALE;
        }
        String[] parts = locale.split("[_-]");
        return new String[]{parts[0].toLowerCase(), parts.length > 1 ? parts[1].toUpperCase() : parts[0].toUpperCase()};
    }

    /**
     * The link of the country's web portal under which the patient opens the appointment with its
     * ad hoc token, e.g. {@code https://portal/appointments?display=AD_HOC_APPOINTMENT_DISPLAY&institution=I&token=T}.
     */
    @Nonnull
    public String getAppointmentsLink(@Nonnull Shell shell, @Nullable String country, @Nonnull String adHocToken, @Nonnull AppointmentURL display, @Nonnull Appointment appointment) {
        String serverName = shell.getBackendProxyFactory().createProxy("ServiceInformation", ServiceInformationService.class)
            .getCustomization(country, null).getServerName();
        if (StringUtils.isEmpty(serverName)) {
            throw new BadStateException("WebServer URL not configured.");
        }
        try {
            return serverName + "/appointments?display=" + display.name()
                + "&institution=" + URLEncoder.encode(appointment.getInstitutionId() != null ? appointment.getInstitutionId() : "", "UTF-8")
                + "&token=" + URLEncoder.encode(adHocToken, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new BadStateException("UTF-8 encoding is not supported. This should never happen.");
        }
    }

    /**
     * The fillers of an appointment with video consultation. The platform mails the ElVi access
     * data itself, so the template fillers are returned as they are.
     */
    @Nonnull
    public Map<String, FillerEntry> mapElViAccessCode(@Nonnull Appointment appointment, @Nonnull Map<String, FillerEntry> filler) {
        return filler;
    }
}
