/*
 * Measurement record that overrides only the object type, reporting the height content label.
 */
package com.minetro.vitax.client.medical.data;

import com.minetro.vitax.medical.api.MedicalContentType;

public class HeightRecord extends MeasurementRecord {

  private static final long serialVersionUID = -7262366856738924990L;


  public HeightRecord() {}

  @Override
  public String getObjectType() {
    return MedicalContentType.HEIGHT.getLabel();
  }
}
