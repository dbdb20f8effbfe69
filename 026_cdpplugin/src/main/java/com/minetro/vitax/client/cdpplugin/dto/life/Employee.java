/*
 * Holds one employee's personal, address and contact data as an immutable value, set in a single
 * constructor call and read back through plain getters. The constructor changes only a few inputs.
 * A null form of address becomes an empty string. First and last name go through
 * ValidationUtils.buildNonEmptyStringValue with "Unbekannt" as the second argument. Each street
 * field is passed with the other street parameter as its second argument. Every other value,
 * including the date of birth and the language list, is stored exactly as passed.
 */
package com.minetro.vitax.client.cdpplugin.dto.life;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.minetro.vitax.client.cdpplugin.dto.ValidationUtils;

import java.util.List;

import org.joda.time.LocalDate;

@SuppressWarnings({ "unused" })
public class Employee extends LifeObject {

    private final String formOfAddress;
    private final String title;
    private final String firstName;
    private final String nameAffix;
    private final String lastName;
    private final String streetAndStreetNumber;
    private final String streetName;
    private final String streetFlatNumber;
    private final String postalCode;
    private final String city;
    private final String state;
    private final String countryCode;
    private final String phoneNumber;
    private final String mobileNumber;
    private final String faxNumber;
    private final String emailAddress;
    private final String sex;
    // The date of birth is a Joda LocalDate, so it carries no time of day and no zone, unlike the
    // java.util.Date fields in the sibling classes. The annotation attaches the LIFE_DATE_FORMAT
    // constant to this field.
    @LifeDateFormat(format = LifeDateFormat.DateFormat.LIFE_DATE_FORMAT)
    private final LocalDate dayOfBirth;
    // The caller's list is stored, not a copy, so later changes to that list show through
    // getLanguageCodes.
    private final List<String> languageCodes;


    // Being private, this constructor can be reached only from inside the class or by reflection.
    // It sends every argument as null through the main constructor, so each final field is
    // assigned and the same defaults apply: formOfAddress becomes "", and both names get the
    // "Unbekannt" argument.
    @SuppressWarnings("unused")
    private Employee() {
        this(null, null, null, null, null, null, null, null, null,
             null, null, null, null, null, null, null, null, null, null);
    }


    public Employee(String formOfAddress,
                    String title,
                    String firstName,
                    String nameAffix,
                    String lastName,
                    String streetAndStreetNumber,
                    String streetName,
                    String streetFlatNumber,
                    String postalCode,
                    String city,
                    String state,
                    String countryCode,
                    String phoneNumber,
                    String mobileNumber,
                    String faxNumber,
                    String emailAddress,
                    String sex,
                    LocalDate dayOfBirth,
                    List<String> languageCodes) {

        // Only null is replaced here; an empty or blank string is kept as given. The other plain
        // fields keep null when null is passed.
        this.formOfAddress = formOfAddress == null ? "" : formOfAddress;
        this.title = title;
        this.firstName = ValidationUtils.buildNonEmptyStringValue(firstName, "Unbekannt");
        this.nameAffix = nameAffix;
        this.lastName = ValidationUtils.buildNonEmptyStringValue(lastName, "Unbekannt");
        // Both street calls read the constructor parameters, never the fields, so the order of
        // these two assignments does not change either result. For example, streetAndStreetNumber
        // null with streetName "Main St 4" calls the helper with (null, "Main St 4") here and with
        // ("Main St 4", null) on the next line.
        this.streetAndStreetNumber = ValidationUtils.buildNonEmptyStringValue(streetAndStreetNumber, streetName);
        this.streetName = ValidationUtils.buildNonEmptyStringValue(streetName, streetAndStreetNumber);
        this.streetFlatNumber = streetFlatNumber;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.mobileNumber = mobileNumber;
        this.faxNumber = faxNumber;
        this.emailAddress = emailAddress;
        this.sex = sex;
        this.dayOfBirth = dayOfBirth;
        this.languageCodes = languageCodes;
    }


    public String getFormOfAddress() {
        return formOfAddress;
    }


    public String getTitle() {
        return title;
    }


    public String getFirstName() {
        return firstName;
    }


    public String getNameAffix() {
        return nameAffix;
    }


    public String getLastName() {
        return lastName;
    }


    public String getStreetAndStreetNumber() {
        return streetAndStreetNumber;
    }


    public String getStreetName() {
        return streetName;
    }


    public String getStreetFlatNumber() {
        return streetFlatNumber;
    }


    public String getPostalCode() {
        return postalCode;
    }


    public String getCity() {
        return city;
    }


    public String getState() {
        return state;
    }


    public String getCountryCode() {
        return countryCode;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }


    public String getMobileNumber() {
        return mobileNumber;
    }


    public String getFaxNumber() {
        return faxNumber;
    }


    public String getEmailAddress() {
        return emailAddress;
    }


    public String getSex() {
        return sex;
    }


    public LocalDate getDayOfBirth() {
        return dayOfBirth;
    }


    public List<String> getLanguageCodes() {
        return languageCodes;
    }


    // The text ends with super.toString(), which here is LifeObject's fixed text, so the output
    // closes with "super.toString()=LifeObject []]".
    @Override
    public String toString() {
        return "Employee [formOfAddress=" + formOfAddress + ", title=" + title + ", firstName=" + firstName + ", nameAffix="
               + nameAffix + ", lastName=" + lastName + ", streetAndStreetNumber=" + streetAndStreetNumber + ", streetName="
               + streetName + ", streetFlatNumber=" + streetFlatNumber + ", postalCode=" + postalCode + ", city=" + city
               + ", countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + ", mobileNumber=" + mobileNumber + ", faxNumber="
               + faxNumber + ", emailAddress=" + emailAddress + ", sex=" + sex + ", dayOfBirth=" + dayOfBirth + ", languageCodes="
               + languageCodes + ", super.toString()=" + super.toString() + "]";
    }
}
