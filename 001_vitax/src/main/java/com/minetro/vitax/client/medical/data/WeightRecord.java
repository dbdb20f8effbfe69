/*
 * Reuses MeasurementRecord unchanged, except that its object type is the weight content type.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;

public class WeightRecord extends MeasurementRecord {
  private static final long serialVersionUID = 1652334248832819812L;

  @Override
  public String getObjectType() {
    return MedicalContentType.WEIGHT.getLabel();
  }
}
