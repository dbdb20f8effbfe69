/*
 * Fills a Diagnosis supplied by the caller from BDT lines. The read override maps each handled
 * type onto the diagnosis and returns null. It returns any other type unchanged, and also a 3650
 * or 6000 line not preceded by one of the same type. Coded text and ICD code share one coded
 * entry, which is created by whichever of them arrives first.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Diagnosis;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.platform.MdmUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;

public class MdmDiagnosisHandler extends BdtMdmRecordHandler {

    private final Diagnosis diagnosis;

    public MdmDiagnosisHandler(VxBdtConverter converter,
                               Institution currentInstitution,
                               String patientUid,
                               Date currentDate,
                               Logger log,
                               Diagnosis diagnosis) {
        super(converter, currentInstitution, patientUid, currentDate, log);
        this.diagnosis = diagnosis;
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

        String content = line.getContent();
        switch (line.getType()) {
            //Diagnose Innovation
            case 3650:
            case 6000: {
                // Text lines count only in a run. For example, with previousType 6000, the first
                // accepted 6000 line creates the coded entry with its content as description, and
                // each further one is concatenated onto it. If an ICD line came first, the text
                // joins that entry's description.
                if (line.getType() == previousType) {
                    if (diagnosis.getDiagnosisCode() == null) {
                        diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry(null, content, null));
                    } else {
                        diagnosis.getDiagnosisCode().setDescription(this.concat(diagnosis.getDiagnosisCode().getDescription(), content));
                    }
                } else {
                    return line;
                }
                break;
            }
            //ICD
            case 6001: {
                this.updateByIcd(content, diagnosis);
                break;
            }
            //Diagnosesicherheit
            case 6003: {
                // Letters are matched case-insensitively; any other value leaves the status
                // unchanged.
                if (content.equalsIgnoreCase("g")) {
                    this.diagnosis.setStatus(Diagnosis.Status.CONFIRMED);
                } else if (content.equalsIgnoreCase("a")) {
                    this.diagnosis.setStatus(Diagnosis.Status.NOT_CONFIRMED);
                } else if (content.equalsIgnoreCase("v")) {
                    this.diagnosis.setStatus(Diagnosis.Status.SUSPECTED);
                } else if (content.equalsIgnoreCase("z")) {
                    this.diagnosis.setStatus(Diagnosis.Status.NO_SYMPTOMS);
                }
                break;
            }
            //Diagnoseseite
            case 6004: {
                // As with the status, only r, l or b in either case set the laterality; other
                // values are ignored.
                if (content.equalsIgnoreCase("r")) {
                    this.diagnosis.setLaterality(Diagnosis.Laterality.RIGHT);
                } else if (content.equalsIgnoreCase("l")) {
                    this.diagnosis.setLaterality(Diagnosis.Laterality.LEFT);
                } else if (content.equalsIgnoreCase("b")) {
                    this.diagnosis.setLaterality(Diagnosis.Laterality.BILATERAL);
                }
                break;
            }
            //Diagnosetext
            case 6006: {
                // Unlike the coded text, a later 6006 line replaces the earlier text.
                diagnosis.setDiagnosisText(content);
                break;
            }

            default:
                return line;
        }
        return null;
    }

    /**
     * An ICD line sets the code and the ICD10 catalog on an existing entry, keeping its
     * description. If no entry exists, it creates one with no description.
     */
    private void updateByIcd(String content, Diagnosis diagnosis) {
        if (diagnosis.getDiagnosisCode() == null) {
            diagnosis.setDiagnosisCode(MdmUtils.createCodedEntry(content, null, "ICD10"));
        } else {
            diagnosis.getDiagnosisCode().setCode(content);
            diagnosis.getDiagnosisCode().setCatalogName("ICD10");
        }
    }
}
