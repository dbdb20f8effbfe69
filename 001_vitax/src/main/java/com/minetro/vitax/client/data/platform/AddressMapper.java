/*
 * Converts addresses between the client's own Address type, the PDS Address from the shared model
 * and the mdm core Address, copying field by field. Mapping from the client type or IAddress
 * builds a fresh target, while the two PDS-to-client overloads share execute, which can fill an
 * existing client address in place. None of the methods keep state. getAddressInfo builds a
 * one-line text from an mdm core address.
 */
package com.minetro.vitax.client.data.platform;

import com.jalmenex.life.catalogs.dto.Country;
import com.jalmenex.life.shared.cdm.Address;
import com.minetro.vitax.client.data.converter.CountryConverter;
import com.minetro.vitax.inventory.dto.api.IAddress;
import com.minetro.vitax.util.StringTools;

import org.apache.commons.lang3.StringUtils;

public class AddressMapper {

    private AddressMapper() {
        // It's an utility class
    }

    /**
     * Translate a self managed PIM-Address to a PDS-Address.
     *
     * @param toMap
     * @return a new simplified Address
     */
    public static Address map(com.minetro.vitax.client.data.Address toMap) {
        // A null input gives an empty Address rather than null, so callers can always call its
        // setters.
        if (toMap == null) {
            return new Address();
        }
        Address mapped = new Address();
        // The whole street name goes into street and no house number is set, so a street and
        // number joined by execute stay joined here.
        mapped.setStreet(toMap.getStreetName());
        mapped.setPostalCode(toMap.getZip());
        mapped.setCity(toMap.getCity());
        mapped.setMunicipality(toMap.getState());
        mapped.setAddendum(toMap.getAddressLine2());

        // A Country is always attached; when the source has none, its code is null instead of the
        // country being left out.
        Country country = new Country();
        country.setCode(toMap.getCountry() == null ? null : toMap.getCountry().getIdentifier());
        mapped.setCountry(country);

        return mapped;
    }

    /**
     * Translate a PDS-Address into the a given PIM-address.
     *
     * @param address
     * @param source
     * @return
     */
    public static com.minetro.vitax.client.data.Address map(com.minetro.vitax.client.data.Address address,
                                                               Address source) {
        // Writes into the given address and returns it; a null address is replaced by a new one
        // inside execute.
        return execute(address, source);
    }

    /**
     * Translate a PDS-Address into a self managed PIM-Address.
     *
     * @param source
     * @return
     */
    public static com.minetro.vitax.client.data.Address map(Address source) {
        return execute(new com.minetro.vitax.client.data.Address(), source);
    }

    /**
     * Country is copied by name here, not by identifier as in the PDS mapping; a null input gives
     * an empty result.
     */
    public static com.jalmenex.life.mdm.core.Address map(IAddress address) {
        if (address == null) {
            return new com.jalmenex.life.mdm.core.Address();
        }
        com.jalmenex.life.mdm.core.Address result = new com.jalmenex.life.mdm.core.Address();
        result.setCity(address.getCity());
        result.setCountry(address.getCountry() == null ? null : address.getCountry().getName());
        result.setZip(address.getZip());
        result.setStreet(address.getStreetName());
        result.setState(address.getState());
        result.setAddendum(address.getAddressLine2());
        return result;
    }

    /**
     * Same field copy as map(IAddress), but from the client Address type.
     */
    public static com.jalmenex.life.mdm.core.Address map2MdmCoreAddress(com.minetro.vitax.client.data.Address address) {
        if (address == null) {
            return new com.jalmenex.life.mdm.core.Address();
        }
        com.jalmenex.life.mdm.core.Address result = new com.jalmenex.life.mdm.core.Address();
        result.setCity(address.getCity());
        result.setCountry(address.getCountry() == null ? null : address.getCountry().getName());
        result.setZip(address.getZip());
        result.setStreet(address.getStreetName());
        result.setState(address.getState());
        result.setAddendum(address.getAddressLine2());
        return result;
    }

    private static com.minetro.vitax.client.data.Address execute(com.minetro.vitax.client.data.Address iAddress,
                                                                    Address pAddress) {
        // Fields of an existing iAddress are overwritten only when pAddress is non-null; a null
        // pAddress returns iAddress unchanged.
        if (iAddress == null) {
            iAddress = new com.minetro.vitax.client.data.Address();
        }
        if (pAddress != null) {
            iAddress.setCity(pAddress.getCity());
            iAddress.setZip(pAddress.getPostalCode());
            iAddress.setState(pAddress.getMunicipality());
            iAddress.setAddressLine2(pAddress.getAddendum());
            iAddress.setStreetName(pAddress.getStreet());
            // The house number is joined to the street with one space, e.g. street "Main" and
            // number "5" give "Main 5".
            if (StringUtils.isNotEmpty(pAddress.getHouseNumber())) {
                iAddress.setStreetName(iAddress.getStreetName() + " " + pAddress.getHouseNumber());
            }
            // The country code goes through CountryConverter; when the PDS address has no country,
            // the target keeps its old one.
            if (pAddress.getCountry() != null) {
                iAddress.setCountry((com.minetro.vitax.client.data.Country) new CountryConverter()
                        .convert(null, pAddress.getCountry().getCode(), com.minetro.vitax.client.data.Country.class,
                                String.class));
            }
        }
        return iAddress;
    }

    /**
     * The address must not be null, since its getters are called directly. The postal code is
     * written only together with a non-empty city, e.g. an empty buffer, zip "12345" and city
     * "Town" give "12345 Town".
     */
    public static String getAddressInfo(com.jalmenex.life.mdm.core.Address address, String delimeter) {
        StringBuilder b = new StringBuilder();
        StringTools.appendWords(b, delimeter, address.getStreet());
        if (StringUtils.isNotEmpty(address.getCity())) {
            if (b.length() > 0) {
                b.append(delimeter);
            }
            if (StringUtils.isNotEmpty(address.getZip())) {
                b.append(address.getZip()).append(" ");
            }
            b.append(address.getCity());
        }
        return b.toString();
    }
}
