package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Objectstate wrapper for the set wait state for appointment hostaction.
 */
public class DpSetWaitstateForAppointment extends DocPortalEntity {

  /**
   * Fixed version id for Java serialization. The appointment and waiting fields carry isHostaction
   * = false, while success alone carries isObjectstate = false. This class is also the payload
   * type of DpSetWaitstateForAppointmentCfReply.
   */
  private static final long serialVersionUID = 3246567704454964985L;

  /**
   * Ais appointment id of the appointment.
   */
  @DpName(isHostaction = false)
  private String appointmentId;

  /**
   * External Ais patient id of the patient of the appointment.
   */
  @DpName(isHostaction = false)
  private String patientExtId;

  /**
   * External Ais practice id of the practice of the appointment.
   */
  @DpName(isHostaction = false)
  private String practiceExtId;
  /**
   * Waiting state.
   */
  @DpName(isHostaction = false)
  private String waitingState;
  /**
   * Waiting list.
   */
  @DpName(isHostaction = false)
  private String waitingList;
  /**
   * Waiting comment.
   */
  @DpName(isHostaction = false)
  private String waitingComment;

  /**
   * Indicates if the wait state was set successfully, or not.
   */
  @DpName(isObjectstate = false)
  private Boolean success;

  /**
   * Instantiates a new dp wait state for an appointment.
   */
  public DpSetWaitstateForAppointment() {
    // Every field starts null; the host action type is the only value set.
    super(HostActionType.SetWaitstateForAppointment);
  }
  
  /**
   * Instantiates a new dp wait state for an appointment.
   * 
   * @param object dp set wait state for appointment objectstate object
   * @throws ClientException exception
   */
  public DpSetWaitstateForAppointment(ObjectstateObject object) throws ClientException {
    super(HostActionType.SetWaitstateForAppointment);
    // A null object gives the same state as the no-argument constructor.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * getter method for appointment id.
   * @return the appointment id
   */
  public String getAppointmentId() {
    // Ids are plain strings, and no format is checked here.
    return appointmentId;
  }

  /**
   * setter method for appointment id.
   * @param appointmentId the appointment id
   */
  public void setAppointmentId(String appointmentId) {
    this.appointmentId = appointmentId;
  }

  /**
   * getter method for patient ext id.
   * @return the patient ext id
   */
  public String getPatientExtId() {
    return patientExtId;
  }

  /**
   * setter method for patient ext id.
   * @param patientExtId the patient ext id
   */
  public void setPatientExtId(String patientExtId) {
    this.patientExtId = patientExtId;
  }

  /**
   * getter method for practice ext id.
   * @return the practice ext id
   */
  public String getPracticeExtId() {
    return practiceExtId;
  }

  /**
   * setter method for practice ext id.
   * @param practiceExtId the practice ext id
   */
  public void setPracticeExtId(String practiceExtId) {
    this.practiceExtId = practiceExtId;
  }

  /**
   * getter method for waitingState.
   * @return waitingState
   */
  public String getWaitingState() {
    return waitingState;
  }

  /**
   * setter method for waitingState.
   * @param waitingState according waitstate
   */
  public void setWaitingState(String waitingState) {
    this.waitingState = waitingState;
  }

  /**
   * getter method for success.
   * @return success
   */
  public Boolean getSuccess() {
    // Boolean rather than boolean, so null means no result was set, which callers must tell apart
    // from false.
    return success;
  }

  /**
   * setter method for success.
   * @param success boolean value
   */
  public void setSuccess(Boolean success) {
    this.success = success;
  }

  /**
   * getter method for waitingList.
   * @return waitingList
   */
  public String getWaitingList() {
    return waitingList;
  }

  /**
   * setter method for waitingList.
   * @param waitingList according waitlist
   */
  public void setWaitingList(String waitingList) {
    this.waitingList = waitingList;
  }

  /**
   * getter method for waitingComment.
   * @return waitingComment
   */
  public String getWaitingComment() {
    return waitingComment;
  }

  /**
   * setter method for waitingComment.
   * @param waitingComment according waitingComment
   */
  public void setWaitingComment(String waitingComment) {
    this.waitingComment = waitingComment;
  }

}
