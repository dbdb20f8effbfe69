/*
 * Static helpers for the record layer in three groups. Integer minute offsets are converted to and
 * from Joda LocalTime and snapped to a minute grid. A reflective reset nulls an object's
 * object-valued setters except named ones. Builders turn a patient's temporary registration data
 * into a patient entity DTO and into a registration DTO carrying one credential. Formatter getters
 * pick fixed date and time patterns for Germany and the US, and otherwise fall back to a caller
 * pattern or a plain 24-hour clock. No method keeps state, so calls can come in any order.
 */
package com.minetro.eservices.dao.dpo;

import com.minetro.eservices.dao.dpo.home.IEsHomePatientTemporaryDataDpo;
import com.minetro.vitax.contract.CommonCredentialsClaimType;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.inventory.dto.AddressEntityDto;
import com.minetro.vitax.inventory.dto.ContactDetailsEntityDto;
import com.minetro.vitax.inventory.dto.ContactTypeDto;
import com.minetro.vitax.inventory.dto.CountryDto;
import com.minetro.vitax.inventory.dto.CredentialClaimDto;
import com.minetro.vitax.inventory.dto.CredentialClaimTypeDto;
import com.minetro.vitax.inventory.dto.CredentialDto;
import com.minetro.vitax.inventory.dto.GenderDto;
import com.minetro.vitax.inventory.dto.PatientEntityDto;
import com.minetro.vitax.inventory.dto.PatientRegistrationDataDto;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.ICredential;
import com.minetro.vitax.util.StringTools;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Declared abstract and holding only static members, so it is used through the class name.
 */
public abstract class DpoTools {

    // ========================================================
    // Convert to or from offset values (intervals)
    // ========================================================

    public static int toOffset(final LocalTime value) {
        // A null time counts as midnight, offset 0, so toDuration with a null end yields zero or a
        // negative value.
        if (value == null) {
            return 0;
        } else {
            // Minutes since midnight; seconds and milliseconds are dropped, so 09:30:45 gives 9*60
            // + 30 = 570.
            return value.getHourOfDay() * 60 + value.getMinuteOfHour();
        }
    }

    public static int toDuration(final LocalTime from, final LocalTime until) {
        // Negative when until is earlier than from: 09:15 after 10:00 gives 555 - 600 = -45, and
        // no wrap past midnight is applied.
        return toOffset(until) - toOffset(from);
    }

    public static LocalTime toLocalTime(final int offset) {
        // Inverse of toOffset for offsets 0 to 1439: 570 becomes 570*60*1000 = 34,200,000 ms of
        // day, which is 09:30; the 1000L makes the last multiplication a long one.
        return LocalTime.fromMillisOfDay(offset * 60 * 1000L);
    }

    public static int shiftOffsetRightToGrid(final int offset, final int grid) {
        // Java's % keeps the sign of offset, so a negative offset gives m <= 0 and comes back
        // unchanged; a grid of 0 throws ArithmeticException here.
        final int m = offset % grid;
        if (m > 0) {
            // Rounds up to the next multiple: offset 571 with grid 15 gives m = 1 and 571 + 14 =
            // 585, while an aligned 570 stays 570.
            return offset + (grid - m);
        } else {
            return offset;
        }
    }

    public static int shiftOffsetLeftToGrid(int offset, final int grid) {
        // Grids of 0 and 1 skip the modulo, so a zero grid returns the offset instead of throwing,
        // unlike shiftOffsetRightToGrid.
        if (grid > 1) {
            final int m = offset % grid;
            // Rounds down for positive offsets (584 with grid 15 gives 584 - 14 = 570) but toward
            // zero for negative ones (-7 with grid 15 gives -7 - (-7) = 0).
            offset = offset - m;
        }

        return offset;
    }

    /**
     * Calls every public single-argument setter whose parameter type is not primitive with null.
     * The setters of the named fields and setObjVersion are spared. Primitive properties and
     * setters with other argument counts are never touched.
     */
    public static void nullFieldsExcept(final Object o, final String... fields) {
        List<String> setters = new ArrayList<>(fields.length + 1);
        // setObjVersion is kept in every call, so the object version survives the reset.
        setters.add("setObjVersion");

        for (String field : fields) {
            // Only the first letter is upper-cased, so "firstName" maps to getFirstName and
            // setFirstName; an empty name throws from substring before the check below.
            field = field.substring(0, 1).toUpperCase() + field.substring(1);

            try {
                // Each kept field needs a public no-argument get accessor; a boolean read through
                // an is accessor fails this lookup and raises BadConditionException.
                o.getClass().getMethod("get" + field);
            } catch (Exception e) {
                throw new BadConditionException(I18nMessages.getString("DpoTools.FileNotFoundException"), e);
            }

            setters.add("set" + field);
        }

        // getMethods returns public methods including inherited ones, so setters declared in
        // superclasses are cleared as well.
        for (Method method : o.getClass().getMethods()) {

            // Matching is by method name only, so every overload of a kept setter is skipped, and
            // any public method whose name starts with "set" is a candidate.
            if (method.getName().startsWith("set") && !setters.contains(method.getName())) {
                if (method.getParameterTypes().length == 1 && !method.getParameterTypes()[0].isPrimitive()) {
                    try {
                        // The array wrapper passes one null argument rather than a null argument
                        // array; a setter that throws on null surfaces as BadConditionException.
                        method.invoke(o, new Object[] { null });
                    } catch (Exception e) {
                        throw new BadConditionException(I18nMessages.getString("DpoTools.UnexpectedSetterBehaviourException"), e);
                    }
                }
            }
        }
    }

    public static DateTimeFormatter getFullDateFormat() {
        // No locale is set, so Joda prints day and month names in the JVM default locale while the
        // ", den" literal stays fixed.
        return DateTimeFormat.forPattern("EEEE', den' dd. MMMM yyyy");
    }

    public static DateTimeFormatter getFullDateFormat(Locale locale, String dateFormatString) {
        // Locale.equals needs an exact match: Locale.GERMANY is de_DE, so plain German or de_AT
        // goes to the fallback branch.
        if (Locale.GERMANY.equals(locale)) {
            return DateTimeFormat.forPattern("EEEE', den' dd. MMMM yyyy").withLocale(Locale.GERMANY);
        } else if (Locale.US.equals(locale)) {
            return DateTimeFormat.forPattern("EEEE, MMMM dd, yyyy").withLocale(Locale.US);
        } else {
            // Only this branch uses dateFormatString, prefixing it with the full day name; the
            // German and US branches ignore it.
            return DateTimeFormat.forPattern("EEEE, " + dateFormatString).withLocale(locale);
        }
    }

    public static DateTimeFormatter getTimeFormat() {
        // 24-hour clock with the literal " Uhr", so 14:05 prints as "14:05 Uhr".
        return DateTimeFormat.forPattern("HH:mm' Uhr'");
    }

    public static DateTimeFormatter getTimeFormat(Locale locale) {
        if (Locale.GERMANY.equals(locale)) {
            return DateTimeFormat.forPattern("HH:mm' Uhr'").withLocale(Locale.GERMANY);
        } else if (Locale.US.equals(locale)) {
            // The US gets a 12-hour clock with an AM/PM marker, so 14:05 prints as "02:05 PM";
            // other locales get plain "14:05".
            return DateTimeFormat.forPattern("hh:mm a").withLocale(Locale.US);
        } else {
            return DateTimeFormat.forPattern("HH:mm").withLocale(locale);
        }
    }

    /**
     * Builds a new patient entity DTO from the temporary registration data; temporaryData is only
     * read.
     */
    public static PatientEntityDto convertPatientEntity(IEsHomePatientTemporaryDataDpo temporaryData) {

        final PatientEntityDto patient = new PatientEntityDto();
        patient.setTitle(temporaryData.getTitle());
        patient.setSalutation(temporaryData.getSalutation());
        patient.setFirstName(temporaryData.getFirstname());
        patient.setLastName(temporaryData.getSurname());

        final CountryDto countryDto = new CountryDto();

        // When StringTools.isEmpty reports the code empty, the identifier "UNKNOWN" is used; the
        // address carries nothing but this country.
        if (StringTools.isEmpty(temporaryData.getCountryCode())) {
            countryDto.setIdentifier("UNKNOWN");
        } else {
            countryDto.setIdentifier(temporaryData.getCountryCode());
        }
        final AddressEntityDto address = new AddressEntityDto();
        address.setCountry(countryDto);
        patient.setAddress(address);

        // The birthday becomes the instant at the start of its day before it is wrapped in
        // java.util.Date; a null birthday throws NullPointerException here.
        final long instantMillis = DateTimeUtils.getInstantMillis(temporaryData.getBirthday().toDateTimeAtStartOfDay());

        patient.setBirthday(new Date(instantMillis));

        final GenderDto genderDto = new GenderDto();

        // A null gender falls back to "UNKNOWN"; otherwise the enum constant's name is the
        // identifier.
        String gender = "UNKNOWN";
        if (temporaryData.getPatientGender() != null) {
            gender = temporaryData.getPatientGender().name();
        }
        genderDto.setIdentifier(gender);
        patient.setGender(genderDto);

        final List<IContactDetails> contactDetails = new ArrayList<>();

        // Phone and mobile entries are added only when they are non-null and non-empty;
        // whitespace-only values still pass.
        if (temporaryData.getPhone() != null && !temporaryData.getPhone().isEmpty()) {

            final ContactDetailsEntityDto dto = new ContactDetailsEntityDto();
            final ContactTypeDto cType = new ContactTypeDto();

            cType.setIdentifier("PHONEPRIVATE");
            dto.setContactType(cType);
            dto.setContactData(temporaryData.getPhone());

            contactDetails.add(dto);
        }

        // The email entry is always added, even for a null email, so the list holds one to three
        // entries in the order private phone, email, mobile.
        final ContactDetailsEntityDto dto2 = new ContactDetailsEntityDto();
        final ContactTypeDto cType2 = new ContactTypeDto();
        cType2.setIdentifier("EMAIL");
        dto2.setContactType(cType2);
        dto2.setContactData(temporaryData.getEmail());
        contactDetails.add(dto2);

        if (temporaryData.getMobilePhone() != null && !temporaryData.getMobilePhone().isEmpty()) {

            final ContactDetailsEntityDto dto3 = new ContactDetailsEntityDto();
            final ContactTypeDto cType3 = new ContactTypeDto();

            cType3.setIdentifier("PHONEMOBILE");
            dto3.setContactType(cType3);
            dto3.setContactData(temporaryData.getMobilePhone());

            contactDetails.add(dto3);
        }

        patient.setContactDetails(contactDetails);
        patient.setPrivateInsured(temporaryData.isPrivateInsured());
        patient.setHealthInsuranceName(temporaryData.getHealthInsuranceName());
        patient.setRegionalHealthInsuranceNumber(temporaryData.getRegionalHealthInsuranceNumber());

        return patient;
    }

    /**
     * Builds registration data holding a single credential whose claim is the patient's email.
     */
    public static PatientRegistrationDataDto convertPatRegData(IEsHomePatientTemporaryDataDpo temporaryData, boolean acceptGbts) {

        final PatientRegistrationDataDto patRegData = new PatientRegistrationDataDto();

        // When acceptGbts is false, none of these flags are set and they keep whatever a new
        // PatientRegistrationDataDto holds. When true, cardOrdered and migrationPatient are false
        // and the other seven flags are true.
        if (acceptGbts) {

            patRegData.setAcceptGbt(true);
            patRegData.setAcceptLicense(true);
            patRegData.setAcceptPrivacy(true);
            patRegData.setAcceptNewsletter(true);
            patRegData.setAcceptSurvey(true);
            patRegData.setConfirmPrint(true);
            patRegData.setAutoActivation(true);
            patRegData.setCardOrdered(false);
            patRegData.setMigrationPatient(false);
        }

        final CredentialClaimTypeDto crClTy = new CredentialClaimTypeDto();
        crClTy.setIdentifier(CommonCredentialsClaimType.UnPw.getCode());

        final CredentialClaimDto crdClaim = new CredentialClaimDto();
        // Java's UTF-16 charset writes a byte-order mark and big-endian units, so "abc" becomes 2
        // + 3*2 = 8 bytes; a null email throws NullPointerException.
        crdClaim.setClaim(temporaryData.getEmail().getBytes(Charset.forName("UTF-16")));
        crdClaim.setClaimType(crClTy);

        final CredentialDto cred = new CredentialDto();
        // Each credential field takes the matching value from temporaryData without checks, so
        // null values pass through as they are.
        cred.setCryptedIntermediateKey(temporaryData.getCIntermediatePrivateKey());
        cred.setCryptedIntermediateKeyFormat(temporaryData.getCIntermediatePrivateKeyFormat());
        cred.setDomainParameters(temporaryData.getCredentialDomainParameters());
        cred.setPublicKey(temporaryData.getCredentialPublicKey());
        cred.setPublicKeyFormat(temporaryData.getCredentialPublicKeyFormat());
        cred.setAlgorithm(temporaryData.getCredentialType());
        cred.setIntermediatePublicKey(temporaryData.getIntermediatePublicKey());
        cred.setIntermediatePublicKeyFormat(temporaryData.getIntermediatePublicKeyFormat());
        cred.setPrivateKeyDerivationSecret(temporaryData.getCredentialT2());
        cred.setPrivateKeyDerivationSecretFormat(temporaryData.getCredentialT2Format());
        cred.setUid(temporaryData.getCredentialUid());
        cred.setCredentialClaim(crdClaim);

        final List<ICredential> credentials = new ArrayList<ICredential>();
        credentials.add(cred);
        patRegData.setCredentials(credentials);

        return patRegData;
    }
}
