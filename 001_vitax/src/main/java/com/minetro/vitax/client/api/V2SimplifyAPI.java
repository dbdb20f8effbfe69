/*
 * Reads the parts of a V2 data packet described by its Vitax.ini: a section's attachment list, the
 * referenced patient BDT file, the treatment-day count, patient identity and, for migration
 * packets, the originating practice. File names taken from the ini are resolved through
 * resolveInDirectory, which refuses names that point outside the packet or data directory.
 * readInstitutionSection also sets the inPatient flag as a side effect, so isInPatient reflects
 * only the most recent call to it. Apart from that flag the class keeps no state, and the readers
 * are independent of each other.
 */
package com.minetro.vitax.client.api;

import com.jalmenex.life.mdm.core.Contact;
import com.minetro.vitax.bdt.BdtStream;
import com.minetro.vitax.bdt.VxBdtConverter;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.io.IniFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class V2SimplifyAPI {
    private static final Logger log = LoggerFactory.getLogger(V2SimplifyAPI.class);

    /**
     * Set by readInstitutionSection; it stays false until that method reads a migration packet
     * whose practice number starts with '3'.
     */
    private boolean inPatient;

    protected Map<String, File> readAttachmentSection(IniFile vxIni,String section, File packetDir) {
        Map<String, File> attachments = new HashMap<>();
        
        // A missing AnzahlAnhang means zero attachments; a non-numeric value throws
        // NumberFormatException out of the method, unlike a bad attachment entry.
        String sNumAttachments = vxIni.get(section, "AnzahlAnhang");
        int numAttachments = 0;
        if (sNumAttachments != null) {
            numAttachments = Integer.parseInt(sNumAttachments);
        }

        // Entries are numbered from 1, so AnzahlAnhang=2 reads Anhang1 and Anhang2; missing
        // entries are skipped silently.
        for (int j = 1; j <= numAttachments; j++) {
            String attachment = vxIni.get(section, "Anhang" + j);

            if (attachment != null) {
                try {
                    // The map is keyed by the name exactly as written in the ini; if the same name
                    // appears under two numbers, only one map entry remains.
                    attachments.put(attachment, resolveInDirectory(packetDir, attachment));
                } catch (IOException exn) {
                    // A name that resolves outside packetDir, or whose canonical path cannot be
                    // determined, is logged and left out instead of aborting the whole section.
                    log.warn("Skipping attachment {}", attachment, exn);
                }
            }
        }
        return attachments;
    }

    protected void readPatientFile(File dataDir, IniFile vxIni, VxBdtConverter medicalData) throws IOException, ParseException {
        // Without a PATFILE FileName entry the method does nothing, and medicalData is left
        // unchanged.
        String patFileName = vxIni.get("PATFILE", "FileName");

        if (patFileName != null) {
            // Unlike attachments, a name resolving outside dataDir aborts here with an
            // IOException.
            BdtStream patFile = new BdtStream(new FileInputStream(resolveInDirectory(dataDir, patFileName)), false);

            try {
                medicalData.process(patFile);
            } finally {
                patFile.close();
            }
        }
    }

    protected int readCountOfTreatmentDays(IniFile vxIni) throws IOException {
        int packetCount = 0;
        try {
            // A missing key hands null to parseInt, which throws, so absence and non-numeric text
            // both end in the same localised IOException; "3" yields 3.
            packetCount = Integer.parseInt(vxIni.get("HAUPT", "AnzahlBehandlungstage"));
        } catch (Exception exn) {
            throw new IOException(Application.getInstance().getContext().getResourceMap(V2SimplifyAPI.class).getString("V2SimplifyAPI.IllegalCount.Text"));
        }
        return packetCount;
    }

    protected Patient readPatientSection(IniFile vxIni) throws ParseException {
        Patient patientData = new Patient();
        patientData.setFirstName(vxIni.get("HAUPT", "PatientenVorname"));
        patientData.setLastName(vxIni.get("HAUPT", "PatientenNachname"));

        // An empty or missing birthday leaves it unset; any other text must match dd.MM.yyyy or a
        // ParseException propagates. The default lenient parser rolls an out-of-range day or month
        // over into the next month or year instead of failing.
        String strBirthday = vxIni.get("HAUPT", "PatientenGebDat"); // Format TT.MM.JJJJ
        if (strBirthday != null && !strBirthday.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            Date birthday = format.parse(strBirthday);
            patientData.setBirthday(birthday);
        }

        patientData.setInsurantNumber(vxIni.get("HAUPT", "PatientenVersNr"));
        return patientData;
    }

    protected Contact readInstitutionSection(IniFile vxIni) {
        // The flag is reset first so a previous packet's in-patient state never carries over to
        // this one.
        setInPatient(false);
        Contact originator = null;

        // Only V2 migration packets carry the originating practice; a practice
        // VX number starting with '3' marks an in-patient institution.
        String action = vxIni.get("HAUPT", "Aktion");
        // For any other or missing Aktion the method returns null and the flag stays false.
        if (action != null && action.equalsIgnoreCase("V2MIGRATION")) {
            String authorVxNrV2 = vxIni.get("HAUPT", "PraxisVxNr");
            // Example: PraxisVxNr "312345" sets the flag, while "212345" or an empty value does
            // not.
            if (authorVxNrV2 != null && !authorVxNrV2.isEmpty() && authorVxNrV2.charAt(0) == '3') {
                setInPatient(true);
            }

            String authorNameV2 = vxIni.get("HAUPT", "PraxisName");
            // The contact is created even without a PraxisName entry, in which case its name is
            // null.
            originator = new Contact();
            originator.setName(authorNameV2);
        }
        return originator;
    }

    private static File resolveInDirectory(File baseDir, String name) throws IOException {
        // Canonicalising the base resolves symlinks and '..' so the prefix check compares real
        // paths. Path.startsWith compares whole name elements, so a sibling such as packet2 does
        // not pass for base packet. Example: "../other.bdt" canonicalises into the parent
        // directory and is rejected.
        File base = baseDir.getCanonicalFile();
        File file = new File(base, name);
        if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("File " + name + " is not located in " + base);
        }
        // Returns the file built from the canonical base and the raw name, not its canonical form.
        return file;
    }

    protected IniFile readIniFile(File dataDir) throws IOException {
        // The ini is always looked up under the fixed name Vitax.ini inside dataDir.
        return IniFile.read(new File(dataDir, "Vitax.ini"));
    }

    public boolean isInPatient() {
        return inPatient;
    }

    public void setInPatient(boolean inPatient) {
        this.inPatient = inPatient;
    }
}
