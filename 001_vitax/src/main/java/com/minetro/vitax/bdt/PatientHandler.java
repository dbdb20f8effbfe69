/*
 * Fills the converter's current patient, reached through getPatient(), from patient BDT lines. The
 * line type chooses the field: names, birthday, title, insurance data and address parts, with
 * gender and insurant status looked up through DAOs and countries through CountryConverter. The
 * constructor makes sure an Address exists, so the address cases can set fields on it directly.
 */
package com.minetro.vitax.bdt;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.client.data.Address;
import com.minetro.vitax.client.data.Country;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.converter.CountryConverter;
import com.minetro.vitax.client.db.Database;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PatientHandler extends BdtHandler {


    public PatientHandler(VxBdtConverter converter, Institution currentInstitution, Date currentDate, Contact originator) {
        super(converter, currentInstitution, currentDate, originator);
        if (getPatient().getAddress() == null)
            getPatient().setAddress(new Address());
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException {
        // do not overwrite already imported data of this patient
        if (getPatient().getVxPatientUid() != null)
            return null;

        try {
            String content = line.getContent();
            switch (line.getType()) {
                // name
                case 3101:
                    getPatient().setLastName(content);
                    break;
                case 3102:
                    getPatient().setFirstName(content);
                    break;
                // birthday
                case 3103:
                    // The birthday must be day, month and four-digit year with no separators, so
                    // "24121980" becomes 24 December 1980. SimpleDateFormat is lenient by default,
                    // so "32011980" rolls over to 1 February 1980 instead of failing.
                    getPatient().setBirthday(new SimpleDateFormat("ddMMyyyy").parse(content));
                    break;
                // title
                case 3104:
                    getPatient().setTitle(content);
                    break;
                // kv nummer
                case 3105:
                    getPatient().setInsurantNumber(content);
                    break;
                // address
                case 3107:
                    getPatient().getAddress().setStreetName(content);
                    break;
                // status
                case 3108:
                    getPatient().setInsurantStatus(Database.getInstance().getInsurantStatusDao().findByIdentifier(content));
                    break;
                // gender
                case 3110:
                    getPatient().setGender(Database.getInstance().getGenderDao().findByIdentifier(content));
                    break;
                case 3112:
                    getPatient().getAddress().setZip(content);
                    break;
                case 3113:
                    getPatient().getAddress().setCity(content);
                    break;
                case 3114:
                    getPatient().getAddress().setCountry(findCountry(content));
                    break;
                case 3125:
                    getPatient().setSocialSecurityNumber(content);
                    break;
                case 3627:
                    getPatient().setNationality(findCountry(content));
                    break;
            }
        } catch (ParseException e) {
            // A birthday that cannot be parsed is rethrown and reaches the caller. Every other
            // exception only skips the current line.
            throw e;
        } catch (Exception e) {
        }
        return null;
    }


    private Country findCountry(String countryCode) {
        // Passes a null context and the raw code to CountryConverter, with Country as the target
        // type and String as the source type.
        return (Country) new CountryConverter().convert(null, countryCode, Country.class, String.class);
    }


}
