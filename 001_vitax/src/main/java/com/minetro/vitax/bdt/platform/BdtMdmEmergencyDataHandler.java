/*
 * Handles the lines of a BDT segment sent here for emergency data. Its read override has no case
 * of its own, so every line goes to BdtMdmRecordContentHandler.read unchanged.
 */
package com.minetro.vitax.bdt.platform;

import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;

public class BdtMdmEmergencyDataHandler extends BdtMdmRecordContentHandler {

    public BdtMdmEmergencyDataHandler(VxBdtConverter converter,
                                      Institution currentInstitution,
                                      String patientUid,
                                      Date currentDate,
                                      Logger log) {
        super(converter, currentInstitution, patientUid, currentDate, log);
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

        // Only the default branch exists, so for every line type the result and side effects are
        // exactly those of the parent's read.
        switch (line.getType()) {

            //@todo: implement
            default:
                return super.read(in, line, previousType);
        }
    }
}
