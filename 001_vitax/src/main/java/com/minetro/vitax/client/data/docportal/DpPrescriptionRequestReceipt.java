/*
 * Holds a prescription-request receipt exchanged with DocPortal and turns it into a
 * PrescriptionRequest. An instance is built empty or filled from an ObjectstateObject through the
 * inherited fromObjectstateObject, which works on the @DpName fields. toPrescriptionRequest then
 * needs a status and a non-empty request uid before it copies the fields across, so both must be
 * set before it is called.
 */
package com.minetro.vitax.client.data.docportal;

import com.jalmenex.life.client.data.prescription.PrescriptionDeliveryType;
import com.jalmenex.life.client.data.prescription.PrescriptionRequest;
import com.jalmenex.life.prescription.dto.PrescriptionStatus;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.util.StringTools;

public class DpPrescriptionRequestReceipt extends DocPortalEntity {

  private static final long serialVersionUID = -6067040213009240065L;

  public DpPrescriptionRequestReceipt() {
    super(HostActionType.PrescriptionRequestReceipt);
  }

  /**
   * A null object gives a receipt with only the defaults: deliveryType is PICKUP and every other
   * field is null.
   */
  public DpPrescriptionRequestReceipt(ObjectstateObject object) throws ClientException {
    super(HostActionType.PrescriptionRequestReceipt);

    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  @DpName
  private String prescriptionRequestUid;

  @DpName(isHostaction = false)
  private String notePhysician;

  /**
   * Starts as PICKUP, so a receipt whose delivery type is never set still passes PICKUP on when
   * its status is ISSUED.
   */
  @DpName
  private PrescriptionDeliveryType deliveryType = PrescriptionDeliveryType.PICKUP;

  @DpName
  private String deliveryTypeValue;
  @DpName
  private PrescriptionStatus prescriptionRequestStatus;

  public PrescriptionStatus getPrescriptionRequestStatus() {
    return this.prescriptionRequestStatus;
  }

  public void setPrescriptionRequestStatus(PrescriptionStatus prescriptionRequestStatus) {
    this.prescriptionRequestStatus = prescriptionRequestStatus;
  }

  /**
   * The status is checked before the uid, so a receipt missing both fails with
   * INVALID_CONTENT_FORMAT, not MISSING_ESPRESCRIPTIONKEY. The method declares no throws clause,
   * so these exceptions are unchecked and callers are not forced to catch them.
   */
  public PrescriptionRequest toPrescriptionRequest() {
    if (this.getPrescriptionRequestStatus() == null) {
      throw new ClientRuntimeException(ClientErrorType.INVALID_CONTENT_FORMAT,
        "Illegal status of prescription request: " + this.getPrescriptionRequestStatus());
    }

    if (StringTools.isEmpty(this.getPrescriptionRequestUid())) {
      throw new ClientRuntimeException(ClientErrorType.MISSING_ESPRESCRIPTIONKEY);
    }

    PrescriptionRequest prescriptionRequest = new PrescriptionRequest();
    prescriptionRequest.setId(this.getPrescriptionRequestUid());
    prescriptionRequest.setNotePhysician(this.getNotePhysician());

    prescriptionRequest.setStatus(this.getPrescriptionRequestStatus());

    // Only an ISSUED status carries the delivery type over; for any other status setDeliveryType
    // is not called. The deliveryTypeValue below is copied for every status.
    if (this.getPrescriptionRequestStatus() == PrescriptionStatus.ISSUED) {
      prescriptionRequest.setDeliveryType(this.getDeliveryType());
    }

    prescriptionRequest.setDeliveryTypeValue(this.getDeliveryTypeValue());

    return prescriptionRequest;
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
   * Setter for prescriptionRequestUid.
   *
   * @param prescriptionRequestUid is the data aim to be set
   */
  public void setPrescriptionRequestUid(String prescriptionRequestUid) {
    this.prescriptionRequestUid = prescriptionRequestUid;
  }

  /**
   * Getter for notePhysician.
   *
   * @return notePhysician
   */
  public String getNotePhysician() {
    return notePhysician;
  }

  /**
   * Setter for notePhysician.
   *
   * @param notePhysician is the data aim to be set
   */
  public void setNotePhysician(String notePhysician) {
    this.notePhysician = notePhysician;
  }

  public PrescriptionDeliveryType getDeliveryType() {
    return deliveryType;
  }

  public void setDeliveryType(PrescriptionDeliveryType deliveryType) {
    this.deliveryType = deliveryType;
  }

  public String getDeliveryTypeValue() {
    return deliveryTypeValue;
  }

  public void setDeliveryTypeValue(String deliveryTypeValue) {
    this.deliveryTypeValue = deliveryTypeValue;
  }
}
