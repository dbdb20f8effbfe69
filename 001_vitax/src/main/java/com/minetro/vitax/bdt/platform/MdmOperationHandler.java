/*
 * Fills an Operation supplied by the caller from BDT lines. The read override returns null for
 * each mapped type and returns any other line unchanged.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Operation;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Institution;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;

public class MdmOperationHandler extends BdtMdmRecordHandler {

    private final Operation operation;

    public MdmOperationHandler(VxBdtConverter converter,
                               Institution currentInstitution,
                               String patientUid,
                               Date currentDate,
                               Logger log,
                               Operation operation) {
        super(converter, currentInstitution, patientUid, currentDate, log);
        // The operation is held rather than created, so the caller sees every update.
        this.operation = operation;
    }

    @Override
    protected BdtLine read(BdtStream in, BdtLine line, int previousType) throws ParseException, IOException {

        String content = line.getContent();
        switch (line.getType()) {
            //OPS
            case 3761:{
                // Description and number are concatenated across repeated lines, so multi-line
                // values are kept.
                operation.setDescription(this.concat(operation.getDescription(),content));
                break;
            }
            //OP-Bericht/Nummer
            case 5036:{
                operation.setNumber(this.concat(operation.getNumber(),content));
                break;
            }
            //Datum und Uhrzeit der Wundnaht
            case 5037:{
                // Suture time, complications and side each take the latest line's content as text,
                // without parsing, and replace any earlier value.
                operation.setTransectionSutureTime(content);
                break;
            }
            //Besondere Vorkommnisse, Komplikationen
            case 5038: {
                operation.setComplications(content);
                break;
            }
            //Seite, Körperseite, jeweils Kurztext (l,r,b) Hinweis: Explizite Angabe entfällt in den meisten Dokumenten
            case 5041:{
                // The side is stored as given; nothing limits it to l, r or b.
                operation.setSide(content);
                break;
            }
            default:
                return line;
        }
        return null;
    }
}
