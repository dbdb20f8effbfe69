/*
 * Bean pairing a patient id with a list of string ids.
 */
package com.minetro.vitax.client.data;

import java.util.ArrayList;
import java.util.List;

public class PreferredViewerOtpContent {
  /**
   * Empty mutable list unless the two-argument constructor or the setter replaces it.
   */
  private List<String> mdoIds = new ArrayList<String>();
  private String patientId;

  public PreferredViewerOtpContent() {
  }

  /**
   * Stores the caller's list reference as it is, null included, so later changes to that list show
   * here.
   */
  public PreferredViewerOtpContent(List<String> mdoIds, String patientId) {
    this.mdoIds = mdoIds;
    this.patientId = patientId;
  }

  public String getPatientId() {
    return patientId;
  }

  public void setPatientId(String patientId) {
    this.patientId = patientId;
  }

  public List<String> getMdoIds() {
    return mdoIds;
  }

  public void setMdoIds(List<String> mdoIds) {
    this.mdoIds = mdoIds;
  }
}
