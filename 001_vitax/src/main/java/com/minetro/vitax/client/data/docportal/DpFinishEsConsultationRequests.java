/*
 * Carries the finish-consultation-requests host action, whose only data is a list of message ids.
 * The second constructor fills that list from a received ObjectstateObject, and with null it
 * leaves the list unset.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.List;

public class DpFinishEsConsultationRequests extends DocPortalEntity {
  /**
   * serialVersionUID for serializable Objects.
   */
  private static final long serialVersionUID = 8704307157524275325L;

  public DpFinishEsConsultationRequests() {
    super(HostActionType.FinishEsConsultationRequests);
  }

  public DpFinishEsConsultationRequests(final ObjectstateObject object)
      throws ClientException {
    super(HostActionType.FinishEsConsultationRequests);
    if (object != null) {
      this.fromObjectstateObject(object);

    }
  }

  @DpName(name = "messageId", isHostaction = false)
  private List<String> messageIds;

  public void setMessageIds(List<String> messageIds) {
    this.messageIds = messageIds;
  }

  public List<String> getMessageIds() {
    return messageIds;
  }

}
