/*
 * Fills an AntibodyAnalysis supplied by the caller from BDT lines. The read override consumes only
 * type 3776 lines, concatenating their content onto the result, and returns every other line
 * unchanged.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.AntibodyAnalysis;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;

public class MdmAntibodyAnalysisHandler extends BdtMdmRecordHandler {

    private final AntibodyAnalysis antibodyAnalysis;

    public MdmAntibodyAnalysisHandler(VxBdtConverter converter,
                                      Institution currentInstitution,
                                      String patientUid,
                                      Date currentDate,
                                      Logger log,
                                      AntibodyAnalysis antibodyAnalysis) {
        super(converter, currentInstitution, patientUid, currentDate, log);
        // The analysis is held rather than created, so the caller owns the object and sees every
        // update.
        this.antibodyAnalysis = antibodyAnalysis;
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

        String content = line.getContent();
        switch (line.getType()) {
            //@todo: implement
            //Analyse
            case 3776:
                // Repeated 3776 lines extend the result through concat instead of replacing it, so
                // multi-line text is kept.
                antibodyAnalysis.setResult(this.concat(antibodyAnalysis.getResult(), content));
                break;

            default:
                return line;
        }
        return null;
    }
}
