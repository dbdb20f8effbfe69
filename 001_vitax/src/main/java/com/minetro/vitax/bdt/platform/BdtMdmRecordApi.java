/*
 * Builds a BdtMdmRecordConverter from an export directory. readData reads an ini file for the
 * originating institution, the patient and a count of treatment-day packets, then
 * readTreatmentContent processes one BDT file per packet. Each packet gets its own converter, with
 * the packet's directory as search path. Every packet converter shares the patient and the
 * MdmRecordData of the returned converter, so all packets add to one result.
 */
package com.minetro.vitax.bdt.platform;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.client.api.V2SimplifyAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.io.IniFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BdtMdmRecordApi extends V2SimplifyAPI {

    private final static Logger log = LoggerFactory.getLogger(BdtMdmRecordApi.class);

    public BdtMdmRecordConverter readData(Institution institution, UUID vxPatientUid, File dataDir, boolean encrypted) throws IOException, ParseException {

        IniFile vxIni = this.readIniFile(dataDir);
        Contact originator = this.readInstitutionSection(vxIni);
        Patient patientData = this.readPatientSection(vxIni);

        int packetCount = this.readCountOfTreatmentDays(vxIni);

        // Catalogs are passed as null and no search path is given; the packet converters below add
        // their own directory.
        BdtMdmRecordConverter medicalData = new BdtMdmRecordConverter(institution, null, originator);

        // The caller's UUID is set before init because the handlers read getVxPatientUid() as a
        // string.
        patientData.setVxPatientUid(vxPatientUid);
        medicalData.init(patientData);
        medicalData.setInPatient(this.isInPatient());

        this.readPatientFile(dataDir, vxIni, medicalData);
        this.readTreatmentContent(institution, dataDir, encrypted, vxIni, originator, packetCount, medicalData);

        return medicalData;
    }

    protected void readTreatmentContent(Institution institution, File dataDir, boolean encrypted, IniFile vxIni, Contact originator, int packetCount, BdtMdmRecordConverter medicalData) throws IOException, ParseException {

        // Sections are numbered from 1, so a count of zero or less processes nothing.
        for (int i = 1; i <= packetCount; i++) {
            String section = "BEHANDLUNGSTAG"+i;
            String date = vxIni.get(section, "Datum");
            log.debug("Processing packet {}: {}", i, date);

            // A section without Datum is skipped, because that value names both the packet
            // subdirectory and the processing date.
            if (date == null)  continue;

            File packetDir = new File(dataDir, date);
            File bdtFile = new File(packetDir, vxIni.get(section, "File"));
            this.readAttachmentSection(vxIni, section, packetDir);

            BdtStream bdt = new BdtStream(new FileInputStream(bdtFile), encrypted);
            try {
                BdtMdmRecordConverter content = new BdtMdmRecordConverter(institution, null, originator, packetDir);
                content.init(medicalData.getPatient());
                if (medicalData.getMedicalContent()!=null) content.setMedicalContent(medicalData.getMedicalContent());
                // Datum must be in yyyyMMdd form, or parse throws ParseException before process
                // runs; the finally block still closes the stream.
                content.process(bdt, new SimpleDateFormat("yyyyMMdd").parse(date));
            } finally {
                bdt.close();
            }
        }
    }
}
