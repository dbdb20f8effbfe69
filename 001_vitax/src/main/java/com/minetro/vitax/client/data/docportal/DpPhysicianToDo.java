package com.minetro.vitax.client.data.docportal;

import com.minetro.vitax.client.data.docportal.utility.DpDate;

/**
 * This class belongs to physician-to-do element inside the DocPortal and VitaX communication. This
 * class extends the DpIvModule class.
 */
public class DpPhysicianToDo extends DpIvModule {
  /** serialVersionUID */
  private static final long serialVersionUID = -4994966906991338414L;

  /**
   * Constructor. The type is always PhysicianToDo.
   */
  public DpPhysicianToDo(OnlyOutgoingActionType type) {
    super(OnlyOutgoingActionType.PhysicianToDo);
  }

  /**
   * A condition to show which to-do data who is finished.
   */
  @DpName
  private String finished;

  /**
   * A condition to show which to-do data who should be displayed as headline.
   */
  @DpName
  private String headLine;

  /**
   * The maturity of the to-do data.
   */
  @DpName
  private DpDate maturity = new DpDate();

  /**
   * The to-do string e.g. "New appointment request".
   */
  @DpName
  private String toDo;

  /**
   * The to-do data string e.g. value of a vital parameter in JSON format
   * Example:"
   *      {
   *          "typeOfVitalParameter": "TemperatureParam",
   *          "vitalParameterValue": "37",
   *          "unit": "°C",
   *          "filterCharacteristic": "NotSpecified"
   *       }
   * "
   */
  @DpName
  private String toDoData;

  /**
   * The id of the to-do entry.
   */
  @DpName
  private String toDoId;

  /**
   * Getter for finished.
   *
   * @return finished
   */
  public String getFinished() {
    // finished and headLine are held as strings and passed through unchanged. No boolean parsing
    // happens here.
    return finished;
  }

  /**
   * Setter for finished.
   *
   * @param finished is the data aim to be set
   */
  public void setFinished(String finished) {
    this.finished = finished;
  }

  /**
   * Getter for headLine.
   *
   * @return headLine
   */
  public String getHeadLine() {
    return headLine;
  }

  /**
   * Setter for headLine.
   *
   * @param headLine is the data aim to be set
   */
  public void setHeadLine(String headLine) {
    this.headLine = headLine;
  }

  /**
   * Getter for toDo.
   *
   * @return toDo
   */
  public String getToDo() {
    return toDo;
  }

  /**
   * Setter for toDo.
   *
   * @param toDo is the data aim to be set
   */
  public void setToDo(String toDo) {
    this.toDo = toDo;
  }

  /**
   * Getter for toDoData.
   *
   * @return toDoData
   */
  public String getToDoData() {
    return toDoData;
  }

  /**
   * Setter for toDoData.
   *
   * @param toDoData is the data aim to be set
   */
  public void setToDoData(String toDoData) {
    this.toDoData = toDoData;
  }

  /**
   * Getter for toDoId.
   *
   * @return toDoId
   */
  public String getToDoId() {
    return toDoId;
  }

  /**
   * Setter for toDoId.
   *
   * @param toDoId is the data aim to be set
   */
  public void setToDoId(String toDoId) {
    this.toDoId = toDoId;
  }


  /**
   * Replaces the default DpDate set at construction. A null is accepted, and the getter then
   * returns null.
   */
  public void setMaturity(DpDate maturity) { this.maturity = maturity; }

  /**
   * Returns the held DpDate itself, so changes made through it change this entity.
   */
  public DpDate getMaturity() { return maturity; }

}
