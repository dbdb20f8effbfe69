/*
 * Copies institution fields from BDT lines into the Institution passed at construction. It handles
 * only a fixed set of line types and returns null in every case, so it never hands a line back to
 * its caller. Contact details for fax and e-mail are built from contact types that Database looks
 * up by identifier.
 */
package com.minetro.vitax.bdt;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.db.Database;

import java.util.Date;

public class InstitutionHandler extends BdtHandler {

    private final Institution institution;

    public InstitutionHandler(VxBdtConverter converter, Institution currentInstitution, Date currentDate, Contact originator) {
        super(converter, currentInstitution, currentDate, originator);
        this.institution = currentInstitution;
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) {
        // an already stored institution is not overwritten
        if (institution.getVxInstitutionUid() != null)
            return null;

        try {
            String content = line.getContent();
            switch (line.getType()) {
                // identity data
                case 201:
                    institution.setBsnr(content);
                    break;
                case 202:
                    if (content.equals("7")) {
                    }
                    break;
                case 203:
                    // Repeated 203 lines are passed with the current long name to concat, so
                    // continuation lines join into one name.
                    institution.setLongName(concat(institution.getLongName(), content));
                    break;
                case 205:
                    institution.getAddress().setStreetName(content);
                    break;
                case 208:
                    institution.setMainPhoneNumber(content);
                    break;
                case 209:
                    institution.addContactDetail(new ContactDetails(Database.getInstance().getContactTypeDao().findByIdentifier("FAX"), content));
                    break;
                case 218:
                    institution.addContactDetail(new ContactDetails(Database.getInstance().getContactTypeDao().findByIdentifier("EMAIL"), content));
                    break;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
