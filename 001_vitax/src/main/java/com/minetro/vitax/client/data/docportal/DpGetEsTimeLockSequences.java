/*
 * Carries the host action that asks for time-lock sequences within a date range from from to
 * until. Both dates start as fresh DpDate instances, and the ObjectstateObject constructor
 * overwrites them from a record unless that record is null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpGetEsTimeLockSequences extends DocPortalEntity {

  private static final long serialVersionUID = 4488632583003154895L;

  public DpGetEsTimeLockSequences() {
    super(HostActionType.GetEsTimeLockSequence);
  }

  public DpGetEsTimeLockSequences(ObjectstateObject order)
      throws ClientException {
    super(HostActionType.GetEsTimeLockSequence);
    if (order != null) {
      this.fromObjectstateObject(order);
    }
  }

  @DpName(isHostaction = false)
  private DpDate from = new DpDate();

  @DpName(isHostaction = false)
  private DpDate until = new DpDate();

  public DpDate getFrom() {
    return from;
  }

  public void setFrom(DpDate from) {
    this.from = from;
  }

  public DpDate getUntil() {
    return until;
  }

  public void setUntil(DpDate until) {
    this.until = until;
  }

}
