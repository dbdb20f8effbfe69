/*
 * Abstract JPA mapped superclass whose fields become columns in each concrete recording entity's
 * own table. Each subclass passes a RecordingType to the constructor to mark its polymorphic kind.
 * The base class keeps institution and patient UIDs, a processing state, a working state, error
 * text and an owned list of RecordingLog entries.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@MappedSuperclass
public abstract class Recording extends ClientEntity {

  private static final long serialVersionUID = 1650440872006483446L;

  /**
   * Subclasses must supply the type here, since this class declares no no-argument constructor.
   */
  public Recording(RecordingType type) {
    this.type = type;
  }

  /** indicator to evaluate the polymorphic type*/
  public enum RecordingType {
    ESINVOICE,
  }

  public enum WorkingState {
    /**
     * Working state is kept apart from the ProcessingStateType value, so a record carries both.
     */
    OK, INPROGRESS, CANCELLED
  }

  private RecordingType type;

  private String vxInstitutionUid;

  private String vxPatientUid;

  private ProcessingStateType processingState;

  private WorkingState workingState;

  private String clientError;

  private String errorMessage;

  private List<RecordingLog> recordingLog = new ArrayList<RecordingLog>();

  public RecordingType getType() {
    return type;
  }

  public void setType(RecordingType type) {
    this.type = type;
  }

  public String getVxInstitutionUid() {
    return vxInstitutionUid;
  }

  public void setVxInstitutionUid(String vxInstitutionUid) {
    this.vxInstitutionUid = vxInstitutionUid;
  }

  public String getVxPatientUid() {
    return vxPatientUid;
  }

  public void setVxPatientUid(String vxPatientUid) {
    this.vxPatientUid = vxPatientUid;
  }

  public ProcessingStateType getProcessingState() {
    return processingState;
  }

  public void setProcessingState(ProcessingStateType processingState) {
    this.processingState = processingState;
  }

  public WorkingState getWorkingState() {
    return workingState;
  }

  public void setWorkingState(WorkingState workingState) {
    this.workingState = workingState;
  }

  public String getClientError() {
    return clientError;
  }

  public void setClientError(String clientError) {
    this.clientError = clientError;
  }

  @Column(length = 1024)
  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    // Text longer than 1024 characters is cut to its first 1024 to fit the column length declared
    // on the getter, so a 1500-character message keeps characters 0 to 1023; shorter text is
    // stored unchanged.
    if (!StringTools.isEmpty(errorMessage) && errorMessage.length() > 1024) {
      this.errorMessage = errorMessage.substring(0, 1024);
    } else {
      this.errorMessage = errorMessage;
    }
  }

  /**
   * Cascade ALL plus orphan deletion make the list own its entries: saving or deleting the
   * recording does the same to its logs, and an entry removed from the list is deleted. Logs load
   * eagerly, and SUBSELECT fetches the logs of every recording loaded by one query in a single
   * second query.
   */
  @Cascade(CascadeType.DELETE_ORPHAN)
  @OneToMany(cascade = javax.persistence.CascadeType.ALL, fetch = FetchType.EAGER)
  @Fetch(FetchMode.SUBSELECT)
  public List<RecordingLog> getRecordingLog() {
    return recordingLog;
  }

  public void setRecordingLog(List<RecordingLog> recordingLog) {
    this.recordingLog = recordingLog;
  }

}
