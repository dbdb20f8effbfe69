package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

/**
 * Custom send notification object enhanced with support for annotations.
 */
public class DpSendNotification extends DocPortalEntity {

  private static final long serialVersionUID = -2165851926451103015L;

  /**
   * These payload fields carry isHostaction = false. The token and backgroundTaskId fields below
   * carry isObjectstate = false instead, so place a new field in the group whose flag matches its
   * role.
   */
  @DpName(isHostaction = false)
  private String type;

  /**
   * elementType repeats the field type of each nested entity, so change both together.
   */
  @DpName(elementType = DpRecall.class, isHostaction = false)
  private DpRecall recall;

  @DpName(elementType = DpOnBoarding.class, isHostaction = false)
  private DpOnBoarding onBoarding;

  @DpName(elementType = DpRecallExtended.class, isHostaction = false)
  private DpRecallExtended recallExtended;

  /**
   * Unlike the payload fields above, token and backgroundTaskId carry isObjectstate = false. This
   * is the same flag DpSetWaitstateForAppointment puts on its success field.
   */
  @DpName(isObjectstate = false)
  private String token;

  @DpName(isObjectstate = false)
  private String backgroundTaskId;

  /**
   * Deprecated, but still annotated like the payload fields, so it stays part of the DpName
   * mapping.
   */
  @Deprecated
  @DpName(isHostaction = false)
  private String recipient;

  @Deprecated
  @DpName(isHostaction = false)
  private String recallId;

  /**
   * Instantiates a new dp send notification.
   */
  public DpSendNotification() {
    super(HostActionType.SendNotification);
  }

  /**
   * Instantiates a new dp send notification.
   * 
   * @param object the hostaction
   * @throws ClientException the client exception
   */
  public DpSendNotification(ObjectstateObject object) throws ClientException {
    super(HostActionType.SendNotification);
    // A null object leaves every field null, with only the host action type set.
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  /**
   * Gets the type.
   * 
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * Sets the type.
   * 
   * @param type the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Gets the recall object.
   * 
   * @return the recall
   */
  public DpRecall getRecall() {
    return recall;
  }

  /**
   * Sets the recall object.
   * 
   * @param recall the recall to set
   */
  public void setRecall(DpRecall recall) {
    this.recall = recall;
  }

  /**
   * Gets the on boarding object.
   * 
   * @return the onBoarding
   */
  public DpOnBoarding getOnBoarding() {
    return onBoarding;
  }

  /**
   * Sets the on boarding object.
   * 
   * @param onBoarding the onBoarding to set
   */
  public void setOnBoarding(DpOnBoarding onBoarding) {
    this.onBoarding = onBoarding;
  }

  /**
   * Gets the token.
   * 
   * @return the token
   */
  public String getToken() {
    return token;
  }

  /**
   * Sets the token.
   * 
   * @param token the token to set
   */
  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Gets the recipient.
   * 
   * @return the recipient
   */
  public String getRecipient() {
    return recipient;
  }

  /**
   * Sets the recipient.
   * 
   * @param recipient the recipient to set
   */
  public void setRecipient(String recipient) {
    this.recipient = recipient;
  }

  /**
   * Gets the recall id.
   * 
   * @return the recallId
   */
  public String getRecallId() {
    return recallId;
  }

  /**
   * Sets the recall id.
   * 
   * @param recallId the recallId to set
   */
  public void setRecallId(String recallId) {
    this.recallId = recallId;
  }

  /**
   * Gets the background task id.
   * 
   * @return the backgroundTaskId
   */
  public String getBackgroundTaskId() {
    return backgroundTaskId;
  }

  /**
   * Sets the background task id.
   * 
   * @param backgroundTaskId the backgroundTaskId to set
   */
  public void setBackgroundTaskId(String backgroundTaskId) {
    this.backgroundTaskId = backgroundTaskId;
  }

  /**
   * Gets the recall extended object.
   * 
   * @return the recallExtended
   */
  public DpRecallExtended getRecallExtended() {
    return recallExtended;
  }

  /**
   * Sets the recall extended object.
   * 
   * @param recallExtended the recallExtended to set
   */
  public void setRecallExtended(DpRecallExtended recallExtended) {
    this.recallExtended = recallExtended;
  }

}
