package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileMedicationRecord;
import com.minetro.vitax.client.data.docportal.utility.DpDateTime;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class belongs to prescription-request element inside the DocPortal and VitaX communication.
 */
public class DpPrescriptionRequest extends DocPortalEntity {
  /** serialVersionUID */
  private static final long serialVersionUID = -2851669866209853095L;

  /**
   * Constructor.
   */
  public DpPrescriptionRequest() {
    // Delegates to the typed constructor, so every no-arg instance has the PrescriptionRequest
    // type.
    this(HostActionType.PrescriptionRequest);
  }

  /**
   * Constructor with HostActionType.
   *
   * @param type is the message type
   */
  public DpPrescriptionRequest(HostActionType type) {
    // Allows the same fields to be sent under another host action type.
    super(type);
  }

  /**
   * Constructor.
   *
   * @param object is an object with prescriptions data.
   * @throws ClientException is thrown if the input value could not set to this class.
   */
  public DpPrescriptionRequest(ObjectstateObject object) throws ClientException {
    super(HostActionType.PrescriptionRequest);

    // A null object is accepted and leaves the defaults: PICKUP delivery, a new insertion
    // DpDateTime and an empty medication list.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /** The unique ID of the prescription. */
  @DpName
  private String prescriptionRequestUid;

  /** The note of the patient. */
  @DpName(isObjectstate = false)
  private String notePatient;

  /** The note of the physician. */
  @DpName(isHostaction = false)
  private String notePhysician;

  /** Method of delivery - PICKUP or DELIVER */
  @DpName
  private PrescriptionDeliveryType deliveryType = PrescriptionDeliveryType.PICKUP;

  /**
   * Contains the creation date of the order.
   */
  @DpName
  private DpDateTime insertionDateTime = new DpDateTime();

  /**
   * A unique identifier of the patient.
   */
  @DpName
  private String vxPatientUid;

  // sub data
  /**
   * The address of the patient (whereto will be delivered).
   */
  @DpName(name = "deliveryAddress", elementType = DpAddress.class, isObjectstate = false)
  private DpAddress deliveryAddress = null;

  /**
   * The list of the medications (patient-file.medication-record).
   */
  @DpName(name = "medicationRecord", dpObjectstateName = "PatientFile.MedicationRecord",
      elementType = DpPatientFileMedicationRecord.class, isObjectstate = false)
  private List<DpPatientFileMedicationRecord> medicationRecords =
      new ArrayList<DpPatientFileMedicationRecord>();


  /**
   * Setter for prescriptionRequestUid.
   *
   * @param prescriptionRequestUid is the data aim to be set
   */
  public void setPrescriptionRequestUid(String prescriptionRequestUid) {
    this.prescriptionRequestUid = prescriptionRequestUid;
  }

  /**
   * Getter for prescriptionRequestUid.
   *
   * @return prescriptionRequestUid
   */
  public String getPrescriptionRequestUid() {
    return prescriptionRequestUid;
  }

  /**
   * @param notePatient the notePatient to set
   */
  public void setNotePatient(String notePatient) {
    this.notePatient = notePatient;
  }

  /**
   * @return the notePatient
   */
  public String getNotePatient() {
    return notePatient;
  }

  /**
   * @param notePhysician the notePhysician to set
   */
  public void setNotePhysician(String notePhysician) {
    this.notePhysician = notePhysician;
  }

  /**
   * @return the notePhysician
   */
  public String getNotePhysician() {
    return notePhysician;
  }

  /**
   * Setter for deliveryType.
   *
   * @param deliveryType is the data aim to be set
   */
  public void setDeliveryType(PrescriptionDeliveryType deliveryType) {
    this.deliveryType = deliveryType;
  }

  /**
   * Getter for deliveryType.
   *
   * @return deliveryType
   */
  public PrescriptionDeliveryType getDeliveryType() {
    return deliveryType;
  }

  /**
   * Setter for insertionDateTime.
   *
   * @param insertionDateTime is the data aim to be set
   */
  public void setInsertionDateTime(DpDateTime insertionDateTime) {
    this.insertionDateTime = insertionDateTime;
  }

  /**
   * Getter for insertionDateTime.
   *
   * @return insertionDateTime
   */
  public DpDateTime getInsertionDateTime() {
    return insertionDateTime;
  }

  /**
   * Setter for vxPatientUid.
   * @param vxPatientUid is the data aim to be set
   */
  public void setVxPatientUid(String vxPatientUid) {
    this.vxPatientUid = vxPatientUid;
  }

  /**
   * Getter for vxPatientUid.
   * @return vxPatientUid
   */
  public String getVxPatientUid() {
    return vxPatientUid;
  }


  /**
   * Getter for deliveryAddress.
   * @return deliveryAddress
   */
  public DpAddress getDeliveryAddress() {
    return deliveryAddress;
  }

  /**
   * Getter for medicationRecords.
   * @return medicationRecords
   */
  public List<DpPatientFileMedicationRecord> getMedicationRecords() {
    return medicationRecords;
  }

  /**
   * Takes all prescription-information from DpoPrescription structure and maps it to DocPortal
   * structure.
   *
   * @param dpo DpoPrescription structure to get prescription-information from
   */
  public void mapDpoData(PrescriptionRequest dpo) {
    // The dpo must not be null. Calling this more than once on the same instance keeps values from
    // earlier calls wherever the dpo has no value for them.
    this.setPrescriptionRequestUid(dpo.getId());

    this.setNotePatient(dpo.getNotePatient());

    this.setNotePhysician(dpo.getNotePhysician());

    // Copied even when null, which replaces the PICKUP default.
    this.setDeliveryType(dpo.getDeliveryType());

    if (dpo.getPatient() != null) {
      this.setVxPatientUid(dpo.getPatient().getCgmId());
    }

    // Without a creation date, the insertionDateTime set at construction is kept.
    if (dpo.getCreatedOn() != null) {
      DpDateTime dateTime = new DpDateTime(dpo.getCreatedOn());
      this.setInsertionDateTime(dateTime);
    }

    DpPatientFileMedicationRecord medicationRecord = new DpPatientFileMedicationRecord();
    medicationRecord.mapDpMedication(dpo);
    // Each call appends one record rather than replacing the list, so two calls leave two records.
    // The list must be non-null. After setMedicationRecords(null) this throws a
    // NullPointerException.
    medicationRecords.add(medicationRecord);

    // Without a dpo address, any address set earlier is kept.
    if (dpo.getDeliveryAddress() != null) {
      this.deliveryAddress = new DpAddress();
      this.deliveryAddress.mapDpAddress(dpo.getDeliveryAddress());
    }

    this.deliveryTypeValue = dpo.getDeliveryTypeValue();
  }

  /**
   * Setter for deliveryAddress.
   * @param deliveryAddress is the data aim to be set
   */
  public void setDeliveryAddress(DpAddress deliveryAddress) {
    this.deliveryAddress = deliveryAddress;
  }

  /**
   * Setter for medicationRecords.
   * @param medicationRecords is the data aim to be set
   */
  public void setMedicationRecords(List<DpPatientFileMedicationRecord> medicationRecords) {
    this.medicationRecords = medicationRecords;
  }

  /**
   * Setter for deliveryTypeValue
   */
  public void setDeliveryTypeValue(String deliveryTypeValue) {
    this.deliveryTypeValue = deliveryTypeValue;
  }

  /**
   * Getter for deliveryTypeValue
   */
  public String getDeliveryTypeValue() {
    return deliveryTypeValue;
  }

  /**
   * Holds the delivery detail as a plain string alongside the deliveryType enum. mapDpoData copies
   * it straight from the dpo.
   */
  @DpName
  private String deliveryTypeValue;

}
