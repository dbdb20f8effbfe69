/*
 * Holds medical content for import and export: an author, one medication plan, and lists of
 * dispense records, statements, e-prescriptions and documents, each tied by annotation to an
 * object-state name, type strings and categories. mapMdmRecords runs every MDO against all
 * property descriptions through the inherited mapMdmRecord. Through add2ExportData this class
 * collects the MDOs that should be exported. getAllObjectstateObjects goes the other way: it reads
 * each host-action property through its getter and turns each entity value into records with fresh
 * random ids. mapAuthor builds the author and ties it to another content object as its parent.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.MDO;
import com.jalmenex.life.pki.dto.Participant;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.data.docportal.medical.DpEPrescription;
import com.minetro.vitax.client.data.docportal.medical.DpMedicalData;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationDispense;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationPlan;
import com.minetro.vitax.client.data.docportal.medical.DpMedicationStatement;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.medical.api.MdmRecordService;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpForeignMedicalContent extends DpMdos {

  private static final long serialVersionUID = -7153751396684733091L;

  private static final Logger log = LoggerFactory.getLogger(DpForeignMedicalContent.class);

  public DpForeignMedicalContent() {
    super(HostActionType.ForeignMedicalContent);
  }

  @DpName(name = "author", elementType = DpAuthor.class, isObjectstate = false)
  private DpAuthor author;

  @DpName(name = "medicationPlan", dpObjectstateName = "MedicationPlan", sdkTypes = "core.bmp.medicationplan, core.bmp.electronicmedicationplan",
      categories = "MEDICATION_PLAN, ELECTRONIC_MEDICATION_PLAN", elementType = DpMedicationPlan.class, isObjectstate = false)
  private DpMedicationPlan medicationPlan;

  @DpName(name = "medicationDispenseRecord", dpObjectstateName = "MedicationDispense", sdkTypes = "core.medicationdispense",
      categories = "MEDICATION_DISPENSE", elementType = DpMedicationDispense.class, isObjectstate = false)
  private List<DpPatientFileMedicationRecord> medicationDispenseRecords;

  @DpName(name = "medicationStatementRecord", dpObjectstateName = "MedicationStatement", sdkTypes = "core.medicationstatement",
      categories = "MEDICATION_STATEMENT", elementType = DpMedicationStatement.class, isObjectstate = false)
  private List<DpMedicationStatement> medicationStatementRecord;

  @DpName(name = "ePrescription", dpObjectstateName = "EPrescription", sdkTypes = "core.prescription.ERezept",
      categories = "PRESCRIPTION", elementType = DpEPrescription.class, isObjectstate = false)
  private List<DpEPrescription> ePrescriptionRecord;

  @DpName(name = "document", dpObjectstateName = "PatientFile.Document", sdkTypes = "core.document",
      elementType = DpPatientFileDocument.class, categories = "Document", isObjectstate = false)
  private List<DpPatientFileDocument> documents;

  /**
   * Set author for <code>DpForeignMedicalContent</code>.
   *
   * @param author
   */
  public void setAuthor(DpAuthor author) {
    this.author = author;
  }

  public DpAuthor getAuthor() {
    return author;
  }

  public DpMedicationPlan getMedicationPlan() {
    return medicationPlan;
  }

  public void setMedicationPlan(DpMedicationPlan medicationPlan) {
    this.medicationPlan = medicationPlan;
  }

  public List<DpPatientFileMedicationRecord> getMedicationDispenseRecords() {
    return medicationDispenseRecords;
  }

  public void setMedicationDispenseRecords(List<DpPatientFileMedicationRecord> medicationDispenseRecords) {
    this.medicationDispenseRecords = medicationDispenseRecords;
  }

  public List<DpMedicationStatement> getMedicationStatementRecord() {
    return medicationStatementRecord;
  }

  public void setMedicationStatementRecord(List<DpMedicationStatement> medicationStatementRecord) {
    this.medicationStatementRecord = medicationStatementRecord;
  }

  public List<DpEPrescription> getePrescriptionRecord() {
    return ePrescriptionRecord;
  }

  public void setePrescriptionRecord(List<DpEPrescription> ePrescriptionRecord) {
    this.ePrescriptionRecord = ePrescriptionRecord;
  }

  public List<DpPatientFileDocument> getDocuments() {
    return documents;
  }

  public void setDocuments(List<DpPatientFileDocument> documents) {
    this.documents = documents;
  }

  @Override
  public void mapMdmRecords(MdmRecordService mdmRecordService, Collection<MDO> mdos)
      throws ClientException {
    // The descriptions are fetched once and reused for every MDO, so each record is checked
    // against every annotated property.
    Map<String, DpPropertyDescription> properties = getPropertyDescriptions();
    for (MDO mdo : mdos) {
      mapMdmRecord(mdmRecordService, mdo, properties.values());
    }
  }

  /**
   * Collects records for every property whose description is marked as a host action. A list value
   * gives records for each element, and a single value gives records for itself. Values that are
   * not DocPortalEntity instances, including null, give nothing.
   */
  public Collection<? extends ObjectstateObject> getAllObjectstateObjects()
      throws ClientException {
    List<ObjectstateObject> results = new ArrayList<>();
    Collection<DpPropertyDescription> properties = getPropertyDescriptions().values();
    for (DpPropertyDescription desc : properties) {
      if (desc.isHostaction()) {
        try {
          Class<?> returnType = desc.getReadMethod().getReturnType();
          // The declared return type of the getter, not the runtime value, decides whether the
          // value is treated as a list.
          if (List.class.isAssignableFrom(returnType)) {
            Object object;
            try {
              object = desc.getReadMethod().invoke(this);
            } catch (Exception exn) {
              throw new ClientException(ClientErrorType.UNKNOWN,
                  "No getter found");
            }
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) object;
            // A null list is skipped, so an unset record list adds no records.
            if (items != null) {
              for (Object data : items) {
                // Elements of other types are dropped without an error.
                if (data instanceof DocPortalEntity) {
                  results.addAll(toObjectstate((DocPortalEntity) data));
                }
              }
            }
          } else {
            Object object;
            try {
              object = desc.getReadMethod().invoke(this);
            } catch (Exception exn) {
              throw new ClientException(ClientErrorType.UNKNOWN,
                  "No getter found");
            }
            if (object instanceof DocPortalEntity) {
              results.addAll(toObjectstate((DocPortalEntity) object));
            }
          }
        } catch (Exception exn) {
          // This catch also catches the ClientException thrown by the inner catch blocks, so a
          // failing getter reaches the caller as this UNKNOWN error with this message.
          throw new ClientException(ClientErrorType.UNKNOWN,
              "Unable to copy value. This should never happen.");
        }
      }
    }
    return results;
  }

  /**
   * Each call gets a new random object id, passes an empty origin id and keeps the entity's own
   * object state. Calling this twice on the same entity therefore gives different ids.
   */
  private Collection<? extends ObjectstateObject> toObjectstate(DocPortalEntity entity) {
    return entity.toObjectstateObjects(UUID.randomUUID().toString(), "", entity.getObjectState());
  }

  /**
   * The new author gets a random id and the state "new", and its parent is dpImportData's object
   * id and name. It is then filled from the office and participant and stored on this instance,
   * not on dpImportData.
   */
  public void mapAuthor(OfficeModel office, Participant vxAuthor, DpForeignMedicalContent dpImportData) {
    DpAuthor dpAuthor = new DpAuthor();
    dpAuthor.mapDpEntity(UUID.randomUUID().toString(), "new", dpImportData.getObjectId(),
        dpImportData.getObjectName());
    dpAuthor.mapDpAuthor(office, vxAuthor);
    setAuthor(dpAuthor);
  }

  /**
   * Filled only by add2ExportData and never cleared in this class, so mapping the same instance
   * again appends the MDOs a second time.
   */
  private Collection<MDO> exportMdmRecords = new ArrayList<>();

  @Override
  protected void add2ExportData(MDO mdo, DpMedicalData dpEntity) {
    exportMdmRecords.add(mdo);
  }

  public Collection<MDO> getExportMdmRecords() {
    return exportMdmRecords;
  }

}
