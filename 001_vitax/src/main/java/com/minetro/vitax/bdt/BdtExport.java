/*
 * Builds the description of one BDT export as an IniFile and writes BDT author fields through a
 * BdtWriter. Practice and patient keys go into the HAUPT section, and each treatment day gets its
 * own BEHANDLUNGSTAG section. The IniFile returned by initializeExport is passed to
 * writeTreatmentDay once per day, and finishTreatmentDay then adds the day count and writes
 * Vitax.ini into the directory from createTargetDirectory. Each directory created is recorded in
 * vxExportPaths or vxExportPath, which a caller can pass to deletePaths to remove it. On the BDT
 * side, initNextTreatment writes the patient segment and resets the free-text counter, and
 * writeAuthorData2Bdt writes institution, health professional or patient fields before closing
 * them with a 0010 record.
 */
package com.minetro.vitax.bdt;

import com.jalmenex.life.client.util.StringUtils;
import com.jalmenex.life.pki.dto.Participant;
import com.jalmenex.life.shared.cdm.Hcp;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.ContactDetails;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.LanrNumber;
import com.minetro.vitax.client.data.Patient;
import com.minetro.vitax.client.data.Specialisation;
import com.minetro.vitax.client.data.User;
import com.minetro.vitax.client.data.platform.HcpMapper;
import com.minetro.vitax.client.ws.api.data.Session;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.inventory.dto.api.IContactDetails;
import com.minetro.vitax.inventory.dto.api.IPatient;
import com.minetro.vitax.io.FileTools;
import com.minetro.vitax.io.IniFile;
import com.minetro.vitax.util.ProcessId;
import com.minetro.vitax.util.ProcessTools;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the practice and patient data for one export, writes them as a Vitax.ini description plus
 * BDT author fields, and tracks the export directories it creates.
 */
public class BdtExport {

	private static final Logger log = LoggerFactory.getLogger(BdtExport.class);
	/**
	 * Name of the ini section that receives the practice, patient and day-count keys; treatment
	 * days use their own sections instead.
	 */
	private String MAIN = "HAUPT";
	
    /**
     * SimpleDateFormat is not thread-safe, so these per-object formats should be used by one
     * thread at a time.
     */
    protected DateFormat formatSubDirName = new SimpleDateFormat("yyyyMMdd");
    protected DateFormat formatVtxName = new SimpleDateFormat("ddMMyy");
    protected DateFormat bdtDateFormat = new SimpleDateFormat("ddMMyyyy");
    protected DateFormat bdtTimeFormat = new SimpleDateFormat("HHmm");
    protected DateFormat bdtDateTimeFormat = new SimpleDateFormat("ddMMyyyyHHmmss");

    private final static String file_separator = System.getProperty("file.separator");

    /**
     * Used only when fillPaths is false, where it keeps the single most recent directory; with
     * fillPaths set, created directories are appended to vxExportPaths instead.
     */
    private String vxExportPath = null;
    private List<String> vxExportPaths = new ArrayList<>();
    
    private final Institution institution;
    private final Patient patient;
    private boolean fillPaths = false;

    /**
     * Free-text type counter, which initNextTreatment sets to 6330 at the start of each treatment.
     */
    private int nextFreeTextType = 0;

    /**
     * Institution and patient may be null: writePractice then writes only the Aktion key and
     * writePatient writes nothing.
     */
    public BdtExport(Institution institution, Patient patient, Session session) {
        this.institution = institution;
        this.patient = patient;
        String apiVersion = null;
        if (session.getSystemSpecification() != null) {
            apiVersion = session.getSystemSpecification().getApiVersion();
        }
        // Every instance built by this constructor has fillPaths set, so createTargetDirectory
        // makes a new directory on every call and appends it to vxExportPaths.
        fillPaths = true;
    }

    
    /**
     * A new directory named by a random UUID is created below vitaxAus when no target is given or
     * fillPaths is set; otherwise the given directory is returned unchanged and nothing is
     * recorded.
     */
    protected File createTargetDirectory(String vitaxAus, File targetDirectory) throws IOException {
        if ((targetDirectory == null) || isFillPaths()) {
            try {
                // new uuid as long as the directory name is already taken
                boolean created;
                // mkdirs returns false both on failure and when the name already exists; an
                // existing directory means the UUID was taken, so the loop draws a new one, while
                // a missing one is a real failure.
                do {
                    targetDirectory = new File(vitaxAus, UUID.randomUUID().toString());
                    created = targetDirectory.mkdirs();
                    if (!created && !targetDirectory.exists()) {
                        throw new IOException("Could not create directory " + targetDirectory.getAbsolutePath());
                    }
                } while (!created);
            } catch (Exception exn) {
                // Any failure, including the IOException thrown just above, is rethrown with a
                // localized message from the resource map and keeps the original cause.
                throw new IOException(
                        Application.getInstance().getContext().getResourceMap(getClass())
                            .getString("VxBdtExport.IOException0"), //$NON-NLS-1$
                        exn);
            }
            // With fillPaths each call adds one entry, so repeated exports accumulate paths;
            // otherwise vxExportPath is overwritten by the latest directory.
            if (isFillPaths()) {
                getVxExportPaths().add(targetDirectory.getAbsolutePath());
            } else {
                setVxExportPath(targetDirectory.getAbsolutePath());
            }
        }
        // targetDirectory cannot be null here, because a null argument always goes through the
        // creation branch above.
        log.debug("Exporting BDT to {}", targetDirectory.getAbsolutePath());
        return targetDirectory;
    }
    

    /**
     * Uses the institution and patient given to the constructor; the returned IniFile is the one
     * the caller later passes to writeTreatmentDay and finishTreatmentDay.
     */
    protected IniFile initializeExport() throws IOException {

        IniFile iniFile = writePractice(getInstitution());
        writePatient(iniFile, getPatient());
        // A null IniFile from writePractice is turned into an IOException with a localized
        // message.
        if (iniFile == null) {
            throw new IOException(Application.getInstance().getContext().getResourceMap(
                    getClass()).getString("VxBdtExport.IOException1")); //$NON-NLS-1$
        }
        return iniFile;
    }

    /**
     * The Aktion key is always written, even without an institution; every other key is written
     * only for a non-null, non-empty value, so a missing value leaves the key out rather than
     * writing it empty.
     */
    protected IniFile writePractice(Institution institution) {
    
        IniFile iniFile = new IniFile();
        iniFile.put(MAIN, "Aktion", "bd");  

        if (institution != null) {
            if ((institution.getKvabrnr() != null) && !institution.getKvabrnr().isEmpty()) {
                iniFile.put(MAIN, "PraxisNr", institution.getKvabrnr());
            }
            if ((institution.getBsnr() != null) && !institution.getBsnr().isEmpty()) {
                iniFile.put(MAIN, "BSNR", institution.getBsnr());
            }
            if ((institution.getLongName() != null) && !institution.getLongName().isEmpty()) {
                iniFile.put(MAIN, "PraxisName", institution.getLongName());
            }
        }
        return iniFile;
    }

    /**
     * Same rule as writePractice: null or empty values leave their key out. The patient uid is
     * written via toString, and the birthday uses dd.MM.yyyy, so 5 March 1970 becomes 05.03.1970.
     */
    protected void writePatient(IniFile iniFile, Patient patient) {
        if (patient != null) {
            if (patient.getVxPatientUid() != null) {
                iniFile.put(MAIN, "PatientenNr", patient.getVxPatientUid().toString());  
            }
            if ((patient.getLastName() != null) && !patient.getLastName().isEmpty()) {
                iniFile.put(MAIN, "PatientenNachname", patient.getLastName());  
            }
            if ((patient.getFirstName() != null) && !patient.getFirstName().isEmpty()) {
                iniFile.put(MAIN, "PatientenVorname", patient.getFirstName());  
            }
            DateFormat formatBirthday = new SimpleDateFormat("dd.MM.yyyy");
            if (patient.getBirthday() != null) {
                iniFile.put(MAIN, "PatientenGebDat", formatBirthday.format(patient.getBirthday()));  
            }
            if ((patient.getInsurantNumber() != null) && !patient.getInsurantNumber().isEmpty()) {
                iniFile.put(MAIN, "PatientenVersNr", patient.getInsurantNumber());  
            }
        }
    }

    /**
     * For anzahlBehandlungsTage = 2 the section is BEHANDLUNGSTAG2, and Datum is the
     * subdirectory's own name, so whatever that directory is called appears as the date.
     */
    protected void writeTreatmentDay(IniFile iniFile, int anzahlBehandlungsTage, File subDirectory, String vtxName, List<String> attachmentList) {
        String DAY_X = "BEHANDLUNGSTAG" + String.valueOf(anzahlBehandlungsTage); 
        iniFile.put(DAY_X, "Datum", subDirectory.getName());  
        iniFile.put(DAY_X, "File", vtxName);  
    
        // Attachments are numbered from 1: two entries give AnzahlAnhang=2, Anhang1 and Anhang2,
        // and an empty list writes none of these keys.
        if (attachmentList.size() > 0) {
            iniFile.put(DAY_X, "AnzahlAnhang", Integer.toString(attachmentList.size()));
            int attachmentNumber = 0;
            for(String attachment: attachmentList) {
                ++attachmentNumber;
                iniFile.put(DAY_X, "Anhang" + attachmentNumber, attachment);         
            }
        }
    }

    /**
     * Writes the day count into HAUPT before writing the file, so Vitax.ini only holds the count
     * when this comes after the last writeTreatmentDay; the count is written as given and not
     * checked against the day sections.
     */
    protected void finishTreatmentDay(IniFile iniFile, File targetDirectory, int anzahlBehandlungsTage) throws IOException {
        iniFile.put(MAIN, "AnzahlBehandlungstage", String.valueOf(anzahlBehandlungsTage));   
        iniFile.write(new File(targetDirectory, "Vitax.ini"), false, false);
    }

    /**
     * Reset the free text id to 6330 and add the given patient id in the patient segment of the output stream.
     * @param out stream to write to.
     * @param patientId the patient id needed in the patient segment.
     */
    protected void initNextTreatment(BdtWriter out, String patientId) {
        setNextFreeTextType(6330);
        this.writePatientSegment2Bdt(out, patientId);
    }

    /**
     * Delete the directories reachable from the given inputs: If more than one path was used (<code>fillPaths</code>), then
     * all listed directories will be removed, otherwise only the path given by <code>vxExportPath</code>.
     * @param vitaxAus the prefix-path of the directories.
     * @param fillPaths indicates if multiple directories were used during the export.
     * @param vxExportPath the path to delete if only a single directory was used.
     * @param vxExportPaths the list of directories to delete if multiple directories were used.
     */
    protected void deletePaths(String vitaxAus,boolean fillPaths,String vxExportPath,List<String>vxExportPaths) {
        // Relative entries are resolved against vitaxAus, absolute ones (as recorded by the export)
        // are taken as they are; paths that no longer exist are skipped. This uses the arguments,
        // not the fields of this object.
        if (fillPaths) {
            for (String exportPath : vxExportPaths) {
                File f = new File(exportPath).isAbsolute() ? new File(exportPath) : new File(vitaxAus, exportPath);
                if (f.exists()) {
                    FileTools.deleteRecursive(f);
                }
            } 
        } else {
            File f = new File(vxExportPath).isAbsolute() ? new File(vxExportPath) : new File(vitaxAus, vxExportPath);
            if (f.exists()) {
                FileTools.deleteRecursive(f);
            }
        }
    }

    protected void writeAuthorData2Bdt(OfficeModel office, Participant vxAuthor, BdtWriter bdtWriter) throws IOException {
        try {
            switch (vxAuthor.getType())
            {
            case I:
                this.writeInstitution2Bdt(
                    office.findInstitutionByUid(UUID.fromString(vxAuthor.getId())), bdtWriter);
                break;
                
            case D:
                this.writeHcp2Bdt(
                    office.getHcpMasterData(UUID.fromString(vxAuthor.getId())), bdtWriter);
                break;
                
            case P:
                writePatient2Bdt(
                    office.getIPatient(UUID.fromString(vxAuthor.getId())), bdtWriter);
                break;
            }
            
            // Also reached for a type without a matching case, in which case the 0010 record is
            // written without any author fields having been added here.
            bdtWriter.writeRecord2BdtFile("0010");
        }
        catch (ElementNotFoundException e) {
            // do nothing
        }
    }

    /**
     * Field 202 gets 7 when the institution type identifier equals HOSPITAL in any case, and 1
     * otherwise, including when no type is set. Zip and city share field 206, joined by a space,
     * and are written when either one is non-empty. Among the contact details, FAX entries go to
     * 209 and EMAIL entries to 218; other types are ignored.
     */
    private void writeInstitution2Bdt(Institution institution, BdtWriter bdtWriter) {
        bdtWriter.bdtWrite(201, institution.getBsnr());

        if ((institution.getInstitutionType() != null) && institution.getInstitutionType().getIdentifier().equalsIgnoreCase("HOSPITAL")) {
            bdtWriter.bdtWrite(202, "7");
        }
        else {
            bdtWriter.bdtWrite(202, "1");
        }
        
        bdtWriter.bdtWrite(203, institution.getLongName());
        if (institution.getAddress() != null) {
            bdtWriter.bdtWrite(205, institution.getAddress().getStreetName());
            if (!institution.getAddress().getZip().isEmpty() || !institution.getAddress().getCity().isEmpty()) {
                bdtWriter.bdtWrite(206, institution.getAddress().getZip() + " " + institution.getAddress().getCity());
            }
        }
        bdtWriter.bdtWrite(208, institution.getMainPhoneNumber());
        if(institution.getContactDetails() != null){
            for (ContactDetails detail : institution.getContactDetails()) {
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("FAX")) {
                    bdtWriter.bdtWrite(209, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("EMAIL")) {
                    bdtWriter.bdtWrite(218, detail.getContactData());
                }
            }
        }
        
    }
    
    /**
     * The master data is first mapped to a User. Field 202 is 6, the full name goes to both 203
     * and 211, and each LANR adds a 212 and each speciality a 204. Office, mobile and private
     * phones all go to 208, so several numbers give several 208 fields in list order.
     */
    private void writeHcp2Bdt(Hcp hcp, BdtWriter bdtWriter) {
        User user = HcpMapper.map(hcp);
        bdtWriter.bdtWrite(202, "6");
        bdtWriter.bdtWrite(203, user.getFullName());
        if (user.getLanrs() != null) {
            for (LanrNumber lanr : user.getLanrs()) {
                bdtWriter.bdtWrite(212, lanr.getLanr());
            }
        }
        bdtWriter.bdtWrite(211, user.getFullName()); 
        if (user.getSpecialities() != null){
            for (Specialisation speciality : user.getSpecialities()) {
                bdtWriter.bdtWrite(204, speciality.getIdentifier());
            }
        }
        
        if(user.getContactDetails() != null){
            
            for (ContactDetails detail : user.getContactDetails()){
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEOFFICE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEMOBILE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEPRIVATE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("FAX")) {
                    bdtWriter.bdtWrite(209, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("EMAIL")) {
                    bdtWriter.bdtWrite(218, detail.getContactData());
                }
            }
        }        
    }
    
    /**
     * Works like writeHcp2Bdt with 202 set to 0 and 211 set to the fixed text Patient; address
     * fields follow the same rule as in writeInstitution2Bdt.
     */
    private void writePatient2Bdt(IPatient patient, BdtWriter bdtWriter) {
        bdtWriter.bdtWrite(202, "0");
        bdtWriter.bdtWrite(203, patient.getFullName());
        bdtWriter.bdtWrite(211, "Patient");
        
        if (patient.getAddress() != null) {
            bdtWriter.bdtWrite(205, patient.getAddress().getStreetName());

            if (!patient.getAddress().getZip().isEmpty() || !patient.getAddress().getCity().isEmpty()) {
                bdtWriter.bdtWrite(206, patient.getAddress().getZip() + 
                        " " + patient.getAddress().getCity());
            }
        }
        if(patient.getContactDetails() != null){
            
            for (IContactDetails detail : patient.getContactDetails()){
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEOFFICE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEMOBILE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("PHONEPRIVATE")) {
                    bdtWriter.bdtWrite(208, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("FAX")) {
                    bdtWriter.bdtWrite(209, detail.getContactData());
                }
                if (detail.getContactType().getIdentifier().equalsIgnoreCase("EMAIL")) {
                    bdtWriter.bdtWrite(218, detail.getContactData());
                }
            }
        }        
    }

    /**
     * BdtHandler.read consumes these 3000 lines without acting on them when reading a stream back.
     */
    protected void writePatientSegment2Bdt(BdtWriter bdtWriter, String patientId) {
        bdtWriter.bdtWrite(3000, patientId);
    }

    protected void writeTreatmentData2Bdt(String recordType, BdtWriter bdtWriter) throws IOException {
        bdtWriter.writeRecord2BdtFile(recordType);
    }
    
    public String getVxExportPath() {
        return vxExportPath;
    }

    public void setVxExportPath(String vxExportPath) {
        this.vxExportPath = vxExportPath;
    }

    public void setVxExportPaths(List<String> vxExportPaths) {
        this.vxExportPaths = vxExportPaths;
    }

    public List<String> getVxExportPaths() {
        return vxExportPaths;
    }

    public Patient getPatient() {
        return patient;
    }

    public Institution getInstitution() {
        return institution;
    }

    public int getNextFreeTextType() {
        return nextFreeTextType;
    }

    public void setNextFreeTextType(int nextFreeTextType) {
        this.nextFreeTextType = nextFreeTextType;
    }
    
    public static String getExportRoot() {
        return getExportRootPath(0);
    }


    /**
     * The root is resolved in three steps. First comes the VITAXAUS registry value, then the PATH
     * value with vitaxaus appended, so a PATH of C:\Client gives C:\Client\vitaxaus on Windows.
     * Last comes the java.io.tmpdir system property. The registry is only read when ProcessTools
     * reports the process DLL is available; otherwise the temporary directory is used directly.
     */
    public static String getExportRootPath(int userSpecific) {
        String vitaxAus = null;
        String section = "SOFTWARE\\vita-X AG\\vita-X Client"; 
        if (ProcessTools.hasProcessDLL()) {
            vitaxAus = ProcessId.getInstance().getRegistryStringValue(userSpecific, section, "VITAXAUS");
        }
        if (StringUtils.isEmpty(vitaxAus) && ProcessTools.hasProcessDLL()) {
            vitaxAus = ProcessId.getInstance().getRegistryStringValue(userSpecific, section, "PATH");
            if ((vitaxAus != null) && !vitaxAus.isEmpty()) {
                vitaxAus += file_separator + "vitaxaus";
            }
        }
        if (StringUtils.isEmpty(vitaxAus)) {
            vitaxAus = System.getProperty("java.io.tmpdir");
        }

        return vitaxAus;
    }

    /**
     * Return if multiple export paths should be used.
     * If true, all export directories should be reachable by the unique name of the export directory,
     * whereas the prefix is the root directory (as returned from the {@link #getExportRoot()}-method.
     * If false, then only a single directory has been used.
     *
     * @return if multiple export paths should be used.
     */
    public boolean isFillPaths() {
        return fillPaths;
    }

}
