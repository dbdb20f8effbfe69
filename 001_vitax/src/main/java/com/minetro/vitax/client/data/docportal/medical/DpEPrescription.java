/*
 * Converts an electronic prescription between the MDM record form (an MDO holding an ERezept) and
 * the portal object form. fromMdmRecordData copies date, comment, format and token, turns each
 * ERezept entry into a DpFhirEntry, and writes the Base64-encoded PDF to a local file described by
 * a DpPatientFileDocument. toObjectstateObjects then flattens the prescription into one parent
 * object followed by child objects for the FHIR entries and the PDF, all linked to the parent's
 * name and id. toMdmRecordData goes the other way through DpEPrescriptionHandler, keyed on the
 * prescription date.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.mdm.core.prescription.ERezept;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.data.docportal.handler.DpDocumentHandler;
import com.minetro.vitax.client.data.docportal.handler.DpEPrescriptionHandler;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.medical.api.MdmRecordData;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpEPrescription extends DpMedicalData {

    private static final Logger log = LoggerFactory.getLogger(DpEPrescription.class);

    // don't change serialVersionUID!!
    private static final long serialVersionUID = -7890661183084666107L;

    @DpName
    private DpDateTime date = new DpDateTime();

    @DpName
    private String comment;

    /**
     * Stays null until fromMdmRecordData meets an ERezept with at least one entry;
     * toObjectstateObjects treats null and empty alike.
     */
    @DpName(name = "fhirEntry", elementType = DpFhirEntry.class)
    private List<DpFhirEntry> fhirEntries;

    /**
     * Default for newly created prescriptions; fromMdmRecordData overwrites it with the ERezept's
     * format, even when that is null.
     */
    @DpName
    private String format = "erezept_2020";

    /**
     * Set only after the decoded PDF has been written to disk, and reset to null if the write
     * fails, so toObjectstateObjects emits a file child only for a PDF that exists locally.
     */
    @DpName(name = "file", dpObjectstateName = "PatientFile.Document", sdkTypes = "core.document", elementType = DpPatientFileDocument.class, categories = "Document")
    private DpPatientFileDocument pdfFile;

    @DpName
    private String token;

    public DpEPrescription() {
        super(HostActionType.EPrescription);
    }

    /**
     * Fills the fields from the portal object when one is given; with null the instance keeps its
     * defaults, like the no-argument constructor.
     */
    public DpEPrescription(ObjectstateObject objectstateObject) throws ClientException {
        super(HostActionType.EPrescription);
        if (objectstateObject != null) {
            fromObjectstateObject(objectstateObject);
        }
    }

    @Override
    public void toMdmRecordData(ObjectstateObject objectstateObject, Institution institution, String vxPatientId, MdmRecordData medicalData) throws ClientException {
        // Creation only: when an existing portal object is passed nothing is mapped. The handler
        // builds the record for the patient and institution using the prescription date, then
        // copies this instance's fields into it.
        if (objectstateObject == null) {
            log.trace("Create ePrescription with date {}", getTreatmentDate());
            DpEPrescriptionHandler.createMdmRecordData(institution, vxPatientId, getDate().getDateTime(), medicalData).mapMdmRecordData(this);
        }
    }

    @Override
    public void fromMdmRecordData(MDO mdm) {
        // set basic attributes
        setMdoId(mdm.getId());
        setDataRecordID(mdm.getExId());

        // The ids above are set before this check, so a record of the wrong value type still keeps
        // its MDO id and exId.
        if (mdm.getValue() != null && mdm.getValue() instanceof ERezept) {
            ERezept eRezept = (ERezept) mdm.getValue();
            if (eRezept.getDate() != null) {
                setDate(new DpDateTime(eRezept.getDate()));
            }
            setComment(eRezept.getComment());
            setFormat(eRezept.getFormat());
            setToken(eRezept.getToken());

            if (CollectionUtils.isNotEmpty(eRezept.getEntries())) {
                for (ERezept.Entries entry : eRezept.getEntries()) {
                    // The list is created lazily and entries are appended, so calling this method
                    // twice on the same instance adds the entries a second time.
                    if (getFhirEntries() == null) {
                        setFhirEntries(new ArrayList<>());
                    }
                    DpFhirEntry fhirEntry = new DpFhirEntry();
                    fhirEntry.setFhirData(entry.getFhirData());
                    fhirEntry.setToken(entry.getToken());

                    getFhirEntries().add(fhirEntry);
                }
            }

            // When the record gives a positive PDF size but carries no PDF bytes, the content is
            // fetched through the medical service; this needs setMdmRecordService to have been
            // called first, since that setter is the only way the service field gets a value.
            if (hasPdfSize(eRezept.getPdfSize()) && eRezept.getPdf() == null) {
                eRezept.setPdf(getMdmRecordService().getMedicalService().getPartialMdoContent(mdm.getId(), 0, eRezept.getPdfSize(), eRezept.getPdfSize()));
            }
            if (hasPdfSize(eRezept.getPdfSize()) && eRezept.getPdf() != null) {
                // The stored PDF bytes are UTF-8 text of Base64; they are decoded back to the
                // binary PDF before writing.
                InputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(new String(eRezept.getPdf(), Charset.forName("UTF-8"))));
                File documentPath = DpPatientFileDocument.determineDocumentFilePath(mdm.getOwner());

                setPdfFile(new DpPatientFileDocument());
                // A random UUID name keeps PDFs written into the same owner directory from
                // colliding.
                getPdfFile().setName(UUID.randomUUID() + ".pdf");
                getPdfFile().setPath(documentPath.getAbsolutePath());
                getPdfFile().setDeleteAfterReceive(true);

                if (mdm.getDate() != null) {
                    getPdfFile().setDate(new DpDateTime(mdm.getDate()).getDpDate());
                }

                File documentFile = new File(getPdfFile().getPath(), getPdfFile().getName());
                // If the write fails, the failure is logged and pdfFile is cleared.
                try {
                    DpPatientFileDocument.writeFile(inputStream, documentFile);
                    // The MIME type is determined from the written file, with application/pdf
                    // passed as the second argument.
                    getPdfFile().setMimeType(DpDocumentHandler.getMimeType(documentFile, "application/pdf"));
                } catch (IOException e) {
                    log.warn("Can not write eRezept document {} to {}", getPdfFile().getName(), getPdfFile().getPath(), e);
                    setPdfFile(null);
                }
            }

        } else {
            // Reached when the value is null or not an ERezept; both log lines fire and all
            // content fields keep their previous values.
            log.info("Unknown class {} for medicalContentType {}", mdm.getClass().toString(), mdm.getType());
            log.warn("Import for mdo {} with class {} failed!!", mdm.getType(), mdm.getClass().toString());
        }

    }

    @Override
    public List<ObjectstateObject> toObjectstateObjects(String objectId, String originId, String objectState) {
        List<ObjectstateObject> results = new ArrayList<>();
        // The parent object comes first in the list; each child below is linked back to it through
        // getObjectName and getObjectId.
        results.add(super.toObjectstateObject(objectId, originId, objectState));

        if (CollectionUtils.isNotEmpty(this.getFhirEntries())) {
            for (DpFhirEntry fhirEntry : this.getFhirEntries()) {
                // Each child gets a fresh random id while sharing the caller's origin id and
                // object state.
                ObjectstateObject fhirEntryDeObject = fhirEntry.toObjectstateObject(UUID.randomUUID().toString(), originId, objectState);
                fhirEntryDeObject.setParentObject(this.getObjectName(), this.getObjectId());
                results.add(fhirEntryDeObject);
            }
        }

        if (this.pdfFile != null) {
            ObjectstateObject fileObjectstateObject = this.pdfFile.toObjectstateObject(UUID.randomUUID().toString(), originId, objectState);
            fileObjectstateObject.setParentObject(this.getObjectName(), this.getObjectId());
            results.add(fileObjectstateObject);
        }

        return results;
    }

    @Override
    public Calendar getTreatmentDate() {
        // Returns null when the prescription date is empty, so callers must handle a missing
        // treatment date.
        return DpDateTime.isNotEmpty(getDate()) ? this.getDate().getCalendar() : null;
    }

    @Override
    public void fromMdmRecordAssociationsData(MDO dataRecord, List<MDO> associations) {
        // No associations
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<DpFhirEntry> getFhirEntries() {
        return fhirEntries;
    }

    public void setFhirEntries(List<DpFhirEntry> fhirEntries) {
        this.fhirEntries = fhirEntries;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public DpPatientFileDocument getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(DpPatientFileDocument pdf) {
        this.pdfFile = pdf;
    }

    public DpDateTime getDate() {
        return date;
    }

    public void setDate(DpDateTime date) {
        this.date = date;
    }

    /**
     * True only for a positive size: null gives false, 0 gives false, 2048 gives true.
     */
    public static boolean hasPdfSize(Integer pdfSize) {
        return pdfSize != null && pdfSize > 0;
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
