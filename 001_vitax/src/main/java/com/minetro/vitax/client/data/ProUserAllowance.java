/*
 * Serializable bean linking one user id to a list of calendar ids; both stay null until their
 * setters run, because neither field has an initial value.
 */
package com.minetro.vitax.client.data;

import java.io.Serializable;
import java.util.List;

public class ProUserAllowance implements Serializable {

  private static final long serialVersionUID = 7213190329422965272L;

  private String proUserId;
  private List<String> calendarExIds;

  public String getProUserId() {
    return proUserId;
  }

  public void setProUserId(String proUserId) {
    this.proUserId = proUserId;
  }

  public List<String> getCalendarExIds() {
    return calendarExIds;
  }

  public void setCalendarExIds(List<String> ids) {
    this.calendarExIds = ids;
  }

}
