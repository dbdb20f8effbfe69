/*
 * Result of an upload permission check. Each constant carries a numeric code, 0 for ALLOWED and
 * 1001 to 1004 for refusals, and shows a localized name read from the resource map under its
 * constant name.
 */
package com.minetro.vitax.client.data;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

public enum UploadAllowedError {
  ALLOWED(0),
  INSTIUTION_NOT_JOINED(1001),
  PATIENT_NOT_ACTIVE(1002),
  MISSING_INSERT_RIGHTS(1003),
  PATIENT_NOT_IDENTIFIED(1004);

  /**
   * Looked up once per constant when the enum class is first loaded, so the application instance
   * must exist by then.
   */
  final ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(UploadAllowedError.class);
  private int errorCode;

  UploadAllowedError(int errorCode){
    this.errorCode = errorCode;
  }

  public String getLocalizedName() {
    return resourceMap.getString(this.name());
  }

  /**
   * Returns the localized text, so callers that need a stable identifier must use name().
   */
  @Override
  public String toString() {
    return getLocalizedName();
  }

  public int getErrorCode() {
    return errorCode;
  }
}
