/*
 * Persists a postal address as a JPA entity and supports bound views: the setters for street, zip,
 * city, state and country call ClientEntity's firePropertyChange with null as the old value. The
 * country is a many-to-one link to a Country entity loaded eagerly, and getCountryName reads its
 * name through that link. getInfo builds a one-line address from street, zip and city with a
 * caller-chosen delimiter, and getFullAddress calls it with a comma. The length checks sit on the
 * getters together with the mapping annotations.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.util.StringTools;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.Length;

@Entity(name = "Address")
public class Address extends ClientEntity {

    private static final long    serialVersionUID           = 1L;
    private String               streetName;
    private String               zip;
    private String               city;
    private String               state;
    private Country              country;
    private String addressLine2;

    private static final String  PROPERTYNAME_STREET_NAME   = "streetName";
    private static final String  PROPERTYNAME_ZIP           = "zip";
    private static final String  PROPERTYNAME_CITY          = "city";
    private static final String  PROPERTYNAME_STATE         = "state";
    /**
     * These constants are public so outside code can name the properties; setCountry fires its
     * event under the value "country".
     */
    public  static final String  PROPERTYNAME_COUNTRY_CODE  = "country";
    public  static final String  PROPERTYNAME_COUNTRY_NAME  = "countryName";
    public  static final String  PROPERTYNAME_FULL_ADDRESS  = "fullAddress";

    @Length(min = 1, max = 50)
    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
        // The previous value is not passed, so listeners receive null as the old value and only
        // see the new one.
        firePropertyChange(PROPERTYNAME_STREET_NAME, null, this.streetName);
    }

    @Length(min = 1, max = 10)
    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
        firePropertyChange(PROPERTYNAME_ZIP, null, this.zip);
    }

    @Length(min = 1, max = 50)
    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        firePropertyChange(PROPERTYNAME_CITY, null, this.city);
    }

    @Length(max = 50)
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
        firePropertyChange(PROPERTYNAME_STATE, null, this.state);
    }

    @ManyToOne(cascade = CascadeType.REFRESH, fetch = FetchType.EAGER)
    @JoinColumn(name = "Country_ID")
    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
        firePropertyChange(PROPERTYNAME_COUNTRY_CODE, null, this.country);
    }

    @Transient
    public String getCountryName() {
        // Returns null when no country is set, so callers must handle a missing country name.
        if (getCountry() != null) {
            return getCountry().getName();
        }
        return null;
    }

    @Transient
    public String getInfo(String delimeter) {
        // The street part comes from appendWords. If the city is empty, nothing more is added and
        // any zip is dropped. Otherwise the delimiter is added only when the builder already holds
        // text, then the zip and a space if a zip is present, then the city. For example, with
        // nothing appended for the street, zip 12345 and city Berlin, the result is "12345 Berlin"
        // with no leading delimiter.
        StringBuilder b = new StringBuilder();
        StringTools.appendWords(b, delimeter, new String[] { getStreetName() });
        if (StringUtils.isNotEmpty(getCity())) {
            if (b.length() > 0) {
                b.append(delimeter);
            }
            if (StringUtils.isNotEmpty(getZip())) {
                b.append(getZip()).append(" ");
            }
            b.append(getCity());
        }
        return b.toString();
    }

    @Transient
    public String getFullAddress() {
        return getInfo(", ");
    }

    @Length(max = 50)
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * Unlike the other setters, this one fires no property change, so listeners are not told about
     * updates to the second line.
     */
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }
}
