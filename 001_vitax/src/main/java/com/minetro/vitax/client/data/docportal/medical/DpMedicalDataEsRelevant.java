/*
 * Abstract base for medical records that adds a free-text comment field. Its two static helpers
 * work from an ObjectstateObject's name. isEsFindingRelevant checks that name, ignoring case,
 * against a fixed set of HostActionType names. solveEntity builds the matching concrete record
 * from the object. Subclasses pass the HostActionType that identifies their kind up through the
 * constructor.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DpMedicalDataEsRelevant extends DpMedicalData {

    private static final long serialVersionUID = 6086147538261766220L;
    private static final Logger log = LoggerFactory.getLogger(DpMedicalDataEsRelevant.class);

    /**
     * Mapped under the name "comment" through DpName with scanable set to false; subclasses
     * inherit it along with the getter and setter below.
     */
    @DpName(name = "comment", scanable = false)
    private String comment;

    /**
     * Hands the record's HostActionType straight to DpMedicalData; subclasses supply the value
     * that identifies their record kind.
     */
    public DpMedicalDataEsRelevant(HostActionType objectType) {
        super(objectType);
    }

    /**
     * Each check calls equalsIgnoreCase on the enum's name rather than on objectName, so a null
     * name yields false instead of throwing. A name that differs from a listed one only in letter
     * case still matches.
     */
    public static boolean isEsFindingRelevant(String objectName) {
        return HostActionType.AnamneseRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientCaveRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileFindingsRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileSymptomsRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileTreatmentRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileDocument.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.PatientFileLaboratoryRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.BiometricRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.BodyTemperatureRecord.getName().equalsIgnoreCase(objectName)
                || HostActionType.SmokingEpisodeRecord.getName().equalsIgnoreCase(objectName);
    }

    /**
     * Creates the medical data entity matching the object's name, or null if none matches
     * or creation fails.
     */
    public static DpMedicalData solveEntity(ObjectstateObject object) {
        // Any exception from a record constructor below is caught, logged at warn level with the
        // object name, and turned into a null result, so callers must check for null.
        try {
            // Branches are tried in order, each comparing names case-insensitively; the first
            // match builds the record from the whole object, and a name matching none of the eight
            // falls through to null.
            if (HostActionType.AnamneseRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpAnamneseRecord(object);

            } else if (HostActionType.PatientCaveRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientCaveRecord(object);

            } else if (HostActionType.PatientFileFindingsRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileFindingsRecord(object);

            } else if (HostActionType.PatientFileSymptomsRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileSymptomsRecord(object);

            } else if (HostActionType.PatientFileTreatmentRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileTreatmentRecord(object);

            } else if (HostActionType.PatientFileDocument.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileDocument(object);

            } else if (HostActionType.PatientFileDiagnosisRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileDiagnosisRecord(object);

            } else if (HostActionType.PatientFileLaboratoryRecord.getName().equalsIgnoreCase(object.getObjectName())) {
                return new DpPatientFileLaboratoryRecord(object);

            }
        } catch (Exception exn) {
            log.warn("Error in solveEntity of {}", object.getObjectName(), exn);
        }
        return null;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
