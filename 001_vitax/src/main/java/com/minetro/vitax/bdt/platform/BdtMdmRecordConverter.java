/*
 * Reads one BDT stream into the converter. process scans the lines, and each line of type 8000
 * opens a segment. The segment's content, parsed as an integer, selects the handler that consumes
 * the segment. Each handler's read(in, 8000) returns the line after its segment, and the loop
 * examines that line next without rereading it. Medical data from the record handlers lands in
 * medicalContent, which BdtMdmRecordApi shares across packets.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.bdt.BdtLine;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.InstitutionHandler;
import com.minetro.vitax.bdt.PatientHandler;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.business.api.CatalogManager;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.medical.api.MdmRecordData;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdtMdmRecordConverter extends VxBdtConverter {

    private final static Logger log = LoggerFactory.getLogger(BdtMdmRecordConverter.class);

    /**
     * Created eagerly so handlers can add to it at once; setMedicalContent replaces it so that
     * several converters share one collection.
     */
    private MdmRecordData medicalContent = new MdmRecordData();

    public BdtMdmRecordConverter(Institution institution, CatalogManager catalogs, Contact originator, File... searchPath) {
        super(institution, catalogs, originator, searchPath);
    }

    @Override
    public void init(Patient patient) {
        // A null patient leaves any earlier one in place. The segment handlers below still need a
        // patient with a vx UID set.
        if (patient!=null) this.setPatient(patient);
    }

    @Override
    public VxBdtConverter process(BdtStream in, Date currentDate) throws NumberFormatException, IOException, ParseException {

        BdtLine line = in.read();
        while (line!=null) {
            if (line.getType()==8000) {
                // Throws NumberFormatException when the 8000 content is not a plain integer. For
                // example, a content of 6100 selects the patient handler.
                int segmentType = Integer.parseInt(line.getContent());
                switch (segmentType) {
                    case 10:
                        // An institution is created on demand so that InstitutionHandler always
                        // has an object to fill.
                        if (this.getInstitution()==null) this.setInstitution(new Institution());
                        line = new InstitutionHandler(this, this.getInstitution(), currentDate, this.getOriginator()).read(in, 8000);
                        break;

                    case 22:
                        line = this.readHeader(in);
                        break;
                    case 23:
                        line = this.readFooter(in);
                        break;

                    case 101: // Behandlungsdokumentation
                    case 102:
                    case 103:
                    case 104:
                    case 190: // PDF-Daten
                    case 191:
                    case 199:
                    case 6200:
                        // All these segment types share BdtMdmRecordContentHandler, which receives
                        // the patient UID as a string.
                        line = new BdtMdmRecordContentHandler(this, this.getInstitution(), this.getPatient().getVxPatientUid().toString(), currentDate, log).read(in, 8000);
                        break;

                    case 170: // Notfalldaten
                        line = new BdtMdmEmergencyDataHandler(this, this.getInstitution(), this.getPatient().getVxPatientUid().toString(), currentDate, log).read(in, 8000);
                        break;

                    case 6100: // Patient
                        line = new PatientHandler(this, this.getInstitution(), currentDate, this.getOriginator()).read(in, 8000);
                        break;
                    // Only the 8000 line itself is consumed here. The segment's other lines reach
                    // the else branch below and are read past one by one.
                    case 6400:
                        // no action needed
                        line = in.read();
                        break;

                    default:
                        // @todo: Implement all possible segments
                        log.info("Skipping segment: {}", line);
                        // Unknown segments are still read by BdtMdmRecordHandler rather than
                        // skipped, so its addMedical override routes anything it produces into
                        // medicalContent.
                        line = new BdtMdmRecordHandler(this, this.getInstitution(), this.getPatient().getVxPatientUid().toString(), currentDate, log).read(in, 8000);
                        break;
                }
            } else {
                // Lines outside a segment start are skipped until the next 8000 line, or until
                // read returns null at the end of the stream.
                line = in.read();
            }
        }

        return this;
    }

    public void setMedicalContent(MdmRecordData medicalContent) {
        this.medicalContent = medicalContent;
    }

    public MdmRecordData getMedicalContent() {
        return this.medicalContent;
    }
}
