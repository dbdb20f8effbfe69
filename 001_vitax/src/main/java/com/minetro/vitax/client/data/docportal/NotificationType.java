/*
 * Notification kinds whose getName() is exactly the constant identifier.
 */
package com.minetro.vitax.client.data.docportal;

public enum NotificationType {
  DCM_RECALL,
  RECALL,
  ONBOARDING,
  RECALL_EXTENDED;

  public String getName() {
    return this.name();
  }
}
