/*
 * Reuses MeasurementRecord's behaviour and only reports the waist circumference content type as
 * its object type.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;

public class WaistCircumferenceRecord extends MeasurementRecord {
  private static final long serialVersionUID = 1681513839384203481L;

  @Override
  public String getObjectType() {
    return MedicalContentType.WAIST_CIRCUMFERENCE.getLabel();
  }
}
