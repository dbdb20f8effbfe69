package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.dto.Gender;
import com.jalmenex.life.shared.cdm.Person;
import com.minetro.eservices.contract.pro.IEsPatientProDpo;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.docportal.DpPatient;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDate;

/**
 * Each static entry point creates a fresh mapper instance, so no state is shared between calls.
 */
public class PatientMapper {

    private PatientMapper() {

    }


    /**
     * Maps a {@link Patient} to a {@link Person}.
     *
     * @param patient the patient
     * @return the person
     */
    public static Person mapPatient2Person(Patient patient) {
        PatientMapper mapper = new PatientMapper();
        return mapper.mapPatient(patient);
    }

    /**
     * Maps a {@link IEsPatientProDpo} to a {@link com.jalmenex.life.shared.cdm.Patient}.
     *
     * @param legacy the legacy
     * @return the com . cgm . life . shared . cdm . patient
     */
    public static com.jalmenex.life.shared.cdm.Patient mapLegacyPatient(IEsPatientProDpo legacy) {
        PatientMapper mapper = new PatientMapper();
        return mapper.toPatient(legacy);
    }

    /**
     * Maps a {@link Patient} to {@link com.jalmenex.life.shared.cdm.Patient}
     *
     * @param legacy the client {@link Patient}.
     * @return the com . cgm . life . shared . cdm . patient
     */
    public static com.jalmenex.life.shared.cdm.Patient mapClientPatientData(Patient legacy) {
        PatientMapper mapper = new PatientMapper();
        return mapper.toPatient(legacy);
    }

    /**
     * Maps a {@link com.jalmenex.life.shared.cdm.Patient} to {@link Patient}.
     *
     * @param cdmPatient the cdm patient
     * @param country    the country used if the patient address has none
     * @return the client patient
     */
    public static com.minetro.vitax.client.data.Patient mapClientPatientData(com.jalmenex.life.shared.cdm.Patient cdmPatient,
                                                                                Country country) {
        PatientMapper mapper = new PatientMapper();
        return mapper.toClientPatient(cdmPatient, country);
    }

    /**
     * Returns null for a null patient. The patient must have a gender, because convert2Gender
     * reads its identifier. The birthday is only set when present.
     */
    public Person mapPatient(Patient patient) {

        if (patient == null) {
            return null;
        }

        Person person = new Person();
        person.setGivenName(patient.getFirstName());
        person.setFamilyName(patient.getLastName());
        person.setTitle(patient.getTitle());
        person.setMiddleName(patient.getMiddleName());
        person.setSalutation(patient.getSalutation());
        if (patient.getBirthday() != null) {
            person.setDateOfBirth(new LocalDate(patient.getBirthday()));
        }
        person.setGender(convert2Gender(patient.getGender()));
        person.setAddress(AddressMapper.map(patient.getAddress()));
        // No main phone number is passed for patients.
        person.setTelecoms(TelecomsMapper.map(patient.getContactDetails(), null));

        return person;
    }

    /**
     * Only the code is carried over; the id and catalog fields stay unset.
     */
    private Gender convert2Gender(com.minetro.vitax.client.data.Gender sex) {
        Gender gender = new Gender();
        gender.setCode(sex.getIdentifier());
        return gender;
    }

    /**
     * The conversion runs through DpPatient in both directions.
     */
    public com.jalmenex.life.shared.cdm.Patient toPatient(IEsPatientProDpo legacy) {
        if (legacy == null) {
            return null;
        }

        DpPatient dpPatient = new DpPatient();
        dpPatient.toDpPatient(legacy);
        return dpPatient.toPatient();
    }

    private com.jalmenex.life.shared.cdm.Patient toPatient(Patient legacy) {
        if (legacy == null) {
            return null;
        }

        DpPatient dpPatient = new DpPatient();
        dpPatient.toDpPatient(legacy);
        return dpPatient.toPatient();
    }

    /**
     * The converted patient gets placeholder address values so it can be stored locally.
     */
    private Patient toClientPatient(com.jalmenex.life.shared.cdm.Patient cdmPatient, Country country) {
        if (cdmPatient == null) {
            return null;
        }

        DpPatient dpPatient = new DpPatient();
        dpPatient.toDpPatient(cdmPatient);
        Patient patient = dpPatient.createPatient();
        preventClientDbException(patient, country);

        return patient;
    }

    /**
     * Empty street and city become "-", and an empty zip becomes "00000". A null default country
     * leaves the address without a country.
     */
    private void preventClientDbException(Patient patient, Country country) {
        if (patient.getAddress() == null) {
            patient.setAddress(new Address());
        }
        if (StringUtils.isEmpty(patient.getAddress().getStreetName())) {
            patient.getAddress().setStreetName("-");
        }
        if (StringUtils.isEmpty(patient.getAddress().getZip())) {
            patient.getAddress().setZip("00000");
        }
        if (StringUtils.isEmpty(patient.getAddress().getCity())) {
            patient.getAddress().setCity("-");
        }
        // If the patient address has no country, the given default country is used.
        if (patient.getAddress().getCountry() == null) {
            // This empty Country only makes the identifier check below null-safe; it is then
            // replaced by the default.
            patient.getAddress().setCountry(new Country());
        }
        if (StringUtils.isEmpty(patient.getAddress().getCountry().getIdentifier())) {
            patient.getAddress().setCountry(country);
        }

    }

}
