package com.minetro.vitax.client.medical.api;

import com.minetro.vitax.resources.Label;

/**
 * {@link MedicalExportStatus} is the status of a medical export.
 */
public enum MedicalExportStatus implements Label {

  READY2EXPORT, SUCCESSFUL, NEEDLESS, NOTIMPLEMENTED, FAILED;

  @Override
  public String getLabel() {
    // The label is the constant name, so renaming a constant changes its label.
    return name();
  }

  @Override
  public String getBundle() {
    return "MedicalExportStatus";
  }

  @Override
  public String getPackage() {
    return "client";
  }
}
