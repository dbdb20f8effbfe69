/*
 * Converts a document-portal patient file document into an MDM record and offers static file
 * helpers around such documents. mapMdmRecordData builds a DocumentRecord from the document's
 * fields, loads its content from disk and parses it as XML or JSON by mime type. For AMTS and ABDA
 * CAVE check results it replaces the stored value with an AMTS record, whose type and format
 * depend on a client config option and the mime type. The static helpers locate and read document
 * files, detect mime types with mime-util, copy a document below the application's log directory
 * and fetch the invoice consent PDF, optionally writing debug copies of it. The static initializer
 * sets the unknown-type marker that getMimeType compares against, so the two strings must stay
 * identical.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.catalogs.dto.CatalogEntry;
import com.jalmenex.life.client.data.MDO;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.VxLauncher;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpAuthor;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.medical.data.AMTSRecord;
import com.minetro.vitax.client.medical.data.DocumentRecord;
import com.minetro.vitax.client.medical.data.MedicationAMTSRecord;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.medical.api.MedicalContentType;
import com.minetro.vitax.util.StringTools;

import eu.medsea.util.MimeUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances carry institution, patient uid, current time and MDM record data through the
 * superclass; everything else here is static.
 */
public class DpDocumentHandler extends DpMedicalHandler {

    private static final Logger log = LoggerFactory.getLogger(DpDocumentHandler.class);

    static {
        // mime-util reports an unrecognised type as application/octet-stream unless told otherwise.
        MimeUtil.setUnknownMimeType("application/x-unknown-mime-type");
    }

    /**
     * The constructor is private, so within this class this factory is the only way to get a
     * handler; it returns the handler itself, not a record.
     */
    public static DpDocumentHandler createMdmRecordData(Institution currentInstitution, String patientId, DateTime currentDateTime, MdmRecordData mdmRecordData) {
        return new DpDocumentHandler(currentInstitution, patientId, currentDateTime, mdmRecordData);
    }

    private DpDocumentHandler(Institution currentInstitution, String vxPatientUid, DateTime currentDateTime, MdmRecordData medicalData) {
        super(currentInstitution, vxPatientUid, currentDateTime, medicalData);
    }

    /**
     * The order matters here: content is loaded and parsed before the category is tested, so
     * whatever those steps leave in the record's category decides whether the AMTS branch replaces
     * the stored value.
     */
    public void mapMdmRecordData(DpPatientFileDocument dpDocument) throws IOException {
        // Convert our document to a mdm-record. Just cast everything 1:1...
        MDO mdmRecord = createMdmRecordData(new MDO(), "core.document", getVxPatientUid(), dpDocument.getDataRecordID());

        // An appointment link is added only for a non-empty uid; null and "" both skip it.
        if (StringUtils.isNotEmpty(dpDocument.getAppointmentUid())) {
            getMdmRecordData().addAppointmentLinkage(mdmRecord, dpDocument.getAppointmentUid());
        }

        DocumentRecord value = new DocumentRecord();
        if (DpDateTime.isNotEmpty(dpDocument.getValueDate())) {
            value.setDate(dpDocument.getValueDate().getDateTime());
        }
        value.setDescription(dpDocument.getDescription());
        value.setMimetype(dpDocument.getMimeType());
        if (!dpDocument.getModified().isEmpty()) {
            value.setModified(new DateTime(dpDocument.getModified().getDpDateTime().getDate()));
        }
        value.setName(dpDocument.getName());
        // The category is reset to the UNKNOWN label before content is loaded, so any later
        // category test sees either this default or a value set by the following calls.
        value.setCategory(MedicalContentType.UNKNOWN.getLabel());
        // Content is read from the document's path and name; the delete-after-receive flag is
        // passed through to the record.
        value.loadContent(dpDocument.getPath(), dpDocument.getName(), dpDocument.isDeleteAfterReceive());
        value.checkValidMimeType();

        value.setComment(dpDocument.getComment());

        // Parse xml or json content depending on the mime type
        if (StringUtils.isNotEmpty(value.getMimetype())) {
            // Suffix matching is case-insensitive, so "text/xml", "application/xml" and
            // "Application/JSON" are all recognised; any other mime type is loaded but not parsed.
            if (value.getMimetype().toLowerCase().endsWith("xml")) {
                value.parseXml();
            } else if (value.getMimetype().toLowerCase().endsWith("json")) {
                value.parseJson();
            }
        }

        // Special handling for amts-check-results...
        if (MedicalContentType.AMTS_CHECK_RESULT.name().equals(value.getCategory()) || MedicalContentType.ABDA_CAVE_CHECK_RESULT.name().equals(value.getCategory())) {
            // There are two version's of our amts-records. The "old" uses xml-data only, the "new" ones use json or xml...

            // In case our client config specifies "Amk.AMTS=true" we handle the documents as "old" amts-records...
            if ("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "Amk.AMTS"))) {
                // The old format is chosen only when the "Amk.AMTS" option equals "true" ignoring
                // case; a missing option compares as not equal, so it falls through to the new
                // format.
                AMTSRecord amts = getAmkAmtsRecord(dpDocument, mdmRecord, value);
                mdmRecord.setValue(amts);
            } else {
                // OK, we use the "new" format, chosen by the mime type of the document.
                if (value.getMimetype().toLowerCase().endsWith("json")) {
                    mdmRecord.setValue(getJsonMedicationAmtsRecord(dpDocument, mdmRecord, value));
                } else {
                    mdmRecord.setValue(getXmlMedicationAmtsRecord(dpDocument, mdmRecord, value));
                }
            }
        } else {
            mdmRecord.setValue(value);
        }
        // Assign the document category, using the catalog entry if one is found
        if (StringUtils.isNotEmpty(dpDocument.getCategory())) {
            // A catalog hit stores a coded entry with the catalog's code and name; otherwise the
            // raw category string from the document overwrites the category on the DocumentRecord.
            CatalogEntry documentCategory = OfficeModel.getInstance(null).findDocumentCategory(dpDocument.getCategory());
            if (documentCategory != null) {
                value.setCategoryCode(MdmUtils.createCodedEntry(documentCategory.getCode(), null, null, null, null, documentCategory.getName()));
            } else {
                value.setCategory(dpDocument.getCategory());
            }
        }
    }

    /**
     * Builds the new-format record from JSON content: it retypes the MDO to
     * "core.medication.amts", decodes the content as UTF-8 unchanged, and uses the document
     * comment or, if that is empty, its description. A failure to map the originator is only
     * logged, so the record is still returned without one. Categories other than the two check
     * types leave the format unset.
     */
    private MedicationAMTSRecord getJsonMedicationAmtsRecord(DpPatientFileDocument dpDocument, MDO mdmRecord, DocumentRecord value) {

        log.debug("Special document handling. Convert Json document {} to core.medication.AMTS check result...", value.getName());

        MedicationAMTSRecord amts = new MedicationAMTSRecord();
        mdmRecord.setType("core.medication.amts");
        amts.setResultData(new String(value.getContent(), Charset.forName("UTF-8")));

        amts.setComment(StringUtils.isNotEmpty(dpDocument.getComment()) ? dpDocument.getComment() : dpDocument.getDescription());
        if (DpDateTime.isNotEmpty(dpDocument.getCreated())) {
            amts.setDate(dpDocument.getCreated().getDateTime());
        }
        try {
            amts.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(), true));
        } catch (Exception exn) {
            log.error("Couldn't determine originator of medication.AMTS-Check (Json)!", exn);
        }

        if (MedicalContentType.AMTS_CHECK_RESULT.name().equals(value.getCategory())) {
            // AMTS check results become "ifox_json"; ABDA CAVE results share "abda" with the XML
            // and old formats.
            amts.setFormat("ifox_json");
        } else if (MedicalContentType.ABDA_CAVE_CHECK_RESULT.name().equals(value.getCategory())) {
            amts.setFormat("abda");
        }
        return amts;
    }

    /**
     * Same steps as the JSON variant, except that the decoded XML has its double quotes rewritten
     * and the format is "ifox_xml" for AMTS results.
     */
    private MedicationAMTSRecord getXmlMedicationAmtsRecord(DpPatientFileDocument dpDocument, MDO mdmRecord, DocumentRecord value) {

        log.debug("Special document handling. Convert Xml document {} to core.medication.AMTS check result...", value.getName());

        MedicationAMTSRecord amts = new MedicationAMTSRecord();
        mdmRecord.setType("core.medication.amts");

        String xmlContent = new String(value.getContent(), Charset.forName("UTF-8"));
        // Replace double quotes with single quotes
        xmlContent = xmlContent.replaceAll("\"", "'");
        // The rewrite affects every double quote, including those in text content, so an attribute
        // such as x="1" is stored as x='1'.
        amts.setResultData(xmlContent);

        amts.setComment(StringUtils.isNotEmpty(dpDocument.getComment()) ? dpDocument.getComment() : dpDocument.getDescription());
        if (DpDateTime.isNotEmpty(dpDocument.getCreated())) {
            amts.setDate(dpDocument.getCreated().getDateTime());
        }
        try {
            amts.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(), true));
        } catch (Exception exn) {
            log.error("Couldn't determine originator of medication.AMTS-Check (Xml)!", exn);
        }

        if (MedicalContentType.AMTS_CHECK_RESULT.name().equals(value.getCategory())) {
            amts.setFormat("ifox_xml");
        } else if (MedicalContentType.ABDA_CAVE_CHECK_RESULT.name().equals(value.getCategory())) {
            amts.setFormat("abda");
        }
        return amts;
    }

    /**
     * Builds the old-format record: type "amk.amts", XML content with double quotes turned into
     * single quotes, format "ifox" or "abda". It changes the MDO's type itself, but the caller
     * must still store the returned record as the value.
     */
    public AMTSRecord getAmkAmtsRecord(DpPatientFileDocument dpDocument, MDO mdmRecord, DocumentRecord value) {
        log.debug("Special document handling. Convert document {} to amk.AMTS check result...", value.getName());

        AMTSRecord amts = new AMTSRecord();

        String xmlContent = new String(value.getContent(), Charset.forName("UTF-8"));
        // Replace double quotes with single quotes
        xmlContent = xmlContent.replaceAll("\"", "'");

        amts.setXmlData(xmlContent);
        mdmRecord.setType("amk.amts");

        amts.setComment(StringUtils.isNotEmpty(dpDocument.getComment()) ? dpDocument.getComment() : dpDocument.getDescription());
        if (DpDateTime.isNotEmpty(dpDocument.getCreated())) {
            amts.setDate(dpDocument.getCreated().getDateTime());
        }
        try {
            amts.setOriginator(DpAuthor.mapAuthor(getCurrentInstitution(), true));
        } catch (Exception exn) {
            log.error("Couldn't determine originator of medication.AMTS-Check", exn);
        }

        if (MedicalContentType.AMTS_CHECK_RESULT.name().equals(value.getCategory())) {
            amts.setFormat("ifox");
        } else if (MedicalContentType.ABDA_CAVE_CHECK_RESULT.name().equals(value.getCategory())) {
            amts.setFormat("abda");
        }

        return amts;
    }

    /**
     * Checks run in this order: a null document or empty name, then a missing file, then a path
     * that exists but is not a regular file; all three raise MISSING_DOCUMENT. If the path is
     * null, java.io.File resolves the name alone, relative to the working directory.
     */
    public static File determineFile(DpPatientFileDocument dpDocument) throws ClientException {

        if (dpDocument == null || StringUtils.isEmpty(dpDocument.getName())) {
            throw new ClientException(ClientErrorType.MISSING_DOCUMENT, getMsgString("MISSING_DOCUMENT_NAME.txt"));
        }
        File f = new File(dpDocument.getPath(), dpDocument.getName());
        if (!f.exists()) {
            throw new ClientException(ClientErrorType.MISSING_DOCUMENT, StringTools.formatMessage(getMsgString("MISSING_DOCUMENT.txt"),dpDocument.getName(),  dpDocument.getPath()));
        }
        if (f.isFile()) {
            return f;
        } else {
            // A directory with the document's name ends up here and gets the same message as a
            // missing file.
            throw new ClientException(ClientErrorType.MISSING_DOCUMENT, StringTools.formatMessage(getMsgString("MISSING_DOCUMENT.txt"), dpDocument.getName(),  dpDocument.getPath()));
        }
    }


    /**
     * A null file returns null rather than throwing. The buffer is sized from the file length at
     * call time, cast to int, so the file must fit into one int-sized array.
     */
    public static byte[] readFile(File f) throws IOException {
        if (f != null) {
            byte[] data = new byte[(int) f.length()];
            FileInputStream in = null;
            DataInputStream dataInputStream = null;
            try {
                in = new FileInputStream(f);
                dataInputStream = new DataInputStream(in);
                // readFully blocks until the whole buffer is filled and throws EOFException if the
                // file has become shorter than the length measured above.
                dataInputStream.readFully(data);
            } finally {
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            return data;
        }
        return null;
    }

    /**
     * The default replaces the detected type only when mime-util reports the marker set in the
     * static block. For example, an unrecognised file with default "application/pdf" yields
     * "application/pdf", but with a null or empty default it yields
     * "application/x-unknown-mime-type".
     */
    public static String getMimeType(File file, String defaultMimeType) {
        String magicMimeFile = MimeUtil.getMimeType(file);
        if (magicMimeFile.equals("application/x-unknown-mime-type") && !StringUtils.isEmpty(defaultMimeType)) {
            return defaultMimeType;
        }
        return magicMimeFile;
    }

    /**
     * Copies the specified document into the application's log directory, below the module
     * identified by moduleName and the subPath. If the target directories do not yet exist, they will be created.
     * 
     * @param dpDocument The document to copy
     * @param moduleName The name of the module; The target directory for the 
     *                   document copy will be: <application directory>/log/<moduleName>/<subPath>
     * @param subPath     The moduleSubPath directory where the copy of the document will be placed.
     * @throws java.io.IOException if the copy failed
     */
    public static void copyDocument(DpPatientFileDocument dpDocument, String moduleName, String subPath) throws IOException, ClientException {

        // Unlike determineFile, there is no regular-file check here, so a directory source passes
        // and is copied recursively by copyFile.
        if (dpDocument == null || StringUtils.isEmpty(dpDocument.getName())) {
            throw new ClientException(ClientErrorType.MISSING_DOCUMENT, getMsgString("MISSING_DOCUMENT_NAME.txt"));
        }
        File source = new File(dpDocument.getPath(), dpDocument.getName());
        if (!source.exists()) {
            throw new ClientException(ClientErrorType.MISSING_DOCUMENT, StringTools.formatMessage(getMsgString("MISSING_DOCUMENT.txt"),dpDocument.getName(),  dpDocument.getPath()));
        }
        // Makes sure the log/moduleName/subPath directory exists
        File logPath = new File(VxLauncher.getApplicationDirectory(), "log");
        File modulePath = new File(logPath, moduleName);
        // Only subPath goes through safeFileName; moduleName is used as given. For example, module
        // "m" and subPath "s" give <application directory>/log/m/<safe s>.
        File targetPath = new File(modulePath, VxLauncher.safeFileName(subPath));
        if (!targetPath.exists()) {
            targetPath.mkdirs();
        }
        // Because targetPath is a directory, copyFile places the source inside it under its own
        // name.
        copyFile(source, targetPath);
    }

    /**
     * Three cases: a directory source is mirrored into dst child by child; a file copied onto an
     * existing directory lands inside it under the source's name; otherwise the bytes are moved
     * channel to channel and the source's timestamp is kept. A directory dst that cannot be
     * created raises IOException before any child is copied.
     */
    private static void copyFile(File src, File dst) throws java.io.IOException {
        if (src.isDirectory()) {
            if (!dst.isDirectory()) {
                dst.mkdirs();
                if (!dst.isDirectory()) {
                    throw new java.io.IOException("Could not create target directory \"" + dst.getPath() + "\"");
                }
            }
            File children[] = src.listFiles();
            // listFiles returns null on an I/O error or if src is not a listable directory, so
            // such a directory is created but left empty.
            if (children != null) {
                for (File child : children) {
                    copyFile(child, new File(dst, child.getName()));
                }
            }
        } else if (dst.isDirectory()) {
            copyFile(src, new File(dst, src.getName()));
        } else {
            FileInputStream source = new FileInputStream(src);
            try {
                FileChannel sourceFileChannel = source.getChannel();
                long size = sourceFileChannel.size();
                FileOutputStream destination = new FileOutputStream(dst);
                try {
                    FileChannel destinationFileChannel = destination.getChannel();
                    sourceFileChannel.transferTo(0, size, destinationFileChannel);
                } finally {
                    destination.close();
                }
                // The timestamp is set only after the destination stream has been closed, so
                // writing no longer changes it afterwards.
                dst.setLastModified(src.lastModified());
            } finally {
                source.close();
            }
        }
    }

    /**
     * Looks up a message in this class's resource map of the running Swing Application Framework
     * application, so an Application instance must exist.
     */
    private static String getMsgString(String propertyName) {
        return Application.getInstance().getContext().getResourceMap(DpDocumentHandler.class).getString(propertyName);
    }
    
    
    /**
     * Fetches the patient invoice consent form PDF from the access control service. If enabled in the debug
     * configuration, writes it to <document root>/invoiceConsent-<PATIENT ID>.pdf and/or as base64 text to
     * <document root>/invoiceConsentBase64-<PATIENT ID>.txt
     * @param vxInstitutionUid
     * @param patientUid
     * @return - Null if the consent form could not be read successfully.
     */
    public static byte[] readInvoiceConsentFile(UUID vxInstitutionUid, UUID patientUid){
        // Stays null unless the service returns bytes. Because any exception is caught below, a
        // failure while writing a debug file still returns the PDF that was already fetched.
        byte[] consentPdf = null;
        
        try {
            consentPdf = OfficeModel.getInstance(vxInstitutionUid).getAccessControlService().getConsentPdf(patientUid.toString());
            if (consentPdf == null){
                log.debug("No invoice consent form loaded from the LIFE server");
            } else {                
                // Each debug file has its own option and they are checked independently, so none,
                // one or both files may be written per call.
                if ("true".equalsIgnoreCase( (VxClient.getClientConfigOption("Debug", "CreateInvoiceConsentFile")))){
                    String consentDirectory = DpPatientFileDocument.getDocumentRootPath();
                    String documentName     = "invoiceConsent-" + patientUid.toString() + ".pdf";
                    log.debug("Create invoice consent file {} in {}", documentName, consentDirectory);
                    FileOutputStream out = new FileOutputStream(new File(consentDirectory, documentName));
                    InputStream fileData = new ByteArrayInputStream(consentPdf);
                    try{
                        byte[] buffer = new byte[65536];
                        int bytesRead;
                        // On a ByteArrayInputStream, read returns -1 only once all bytes are
                        // consumed, so the loop copies the whole array in chunks of up to 64 KiB.
                        while((bytesRead = fileData.read(buffer)) >= 0)
                            out.write(buffer, 0, bytesRead);
                    } finally {
                        out.close();
                    } 

                }
                // The Base64 text file is written from the same in-memory bytes as the PDF file,
                // into the same document root, under a name that also contains the patient uid.
                if ("true".equalsIgnoreCase( (VxClient.getClientConfigOption("Debug", "CreateInvoiceBase64File")))){                
                    String consentDirectory = DpPatientFileDocument.getDocumentRootPath();
                    String documentName     = "invoiceConsentBase64-" + patientUid.toString() + ".txt";
                    log.debug("Create base64-file {} of invoice consent in {}", documentName, consentDirectory);
                    File file = new File(consentDirectory,documentName);
                    FileOutputStream out = new FileOutputStream(file);
                    String base64Str = Base64.encodeBase64String(consentPdf);
                    try{
                        PrintStream stream= new PrintStream(out);
                        stream.print(base64Str);                        
                    } catch (Exception e){
                        log.error("Error writing base64 consent file of patient {}", patientUid.toString());
                    } finally {
                        out.close();
                    }
                }
            }

        } catch (Exception e) {
            // Only the localized message is logged, not the stack trace; a null patientUid would
            // throw again inside this handler.
            log.error("Error reading consent pdf of patient {}. Error {}.", patientUid.toString(), e.getLocalizedMessage());
        }
        
        return consentPdf;

    }
    
}
