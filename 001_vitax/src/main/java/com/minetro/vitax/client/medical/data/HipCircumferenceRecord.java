/*
 * Measurement record that overrides only the object type, reporting the hip circumference content
 * label.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;

public class HipCircumferenceRecord extends MeasurementRecord {

  private static final long serialVersionUID = -6365242259716508865L;


  public HipCircumferenceRecord() {}

  @Override
  public String getObjectType() {
    return MedicalContentType.HIP_CIRCUMFERENCE.getLabel();
  }
}
