/*
 * Entity holding a weekday number and a day-time string, sent as PreferredTimeSlot unless a
 * subclass passes another action type.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpWeekDayAndDayTime extends DocPortalEntity {

  private static final long serialVersionUID = -2319573371077608940L;

  @DpName
  private Integer dayOfWeek;

  @DpName
  private String dayTime;

  public DpWeekDayAndDayTime() {
    this(HostActionType.PreferredTimeSlot);
  }

  /**
   * Lets subclasses reuse both fields under a different HostActionType.
   */
  protected DpWeekDayAndDayTime(HostActionType type) {
    super(type);
  }

  /**
   * A null object leaves both fields null. Otherwise they are filled from it, and a
   * ClientException may be thrown.
   */
  public DpWeekDayAndDayTime(ObjectstateObject object) throws ClientException {
    super(HostActionType.PreferredTimeSlot);
    if (object != null) {
      fromObjectstateObject(object);
    }
  }

  public Integer getDayOfWeek() {
    return dayOfWeek;
  }

  public void setDayOfWeek(Integer dayOfWeek) {
    this.dayOfWeek = dayOfWeek;
  }

  public String getDayTime() {
    return dayTime;
  }

  public void setDayTime(String dayTime) {
    this.dayTime = dayTime;
  }
}
