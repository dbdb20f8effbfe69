/*
 * Three transmission units: MDO, DAY and MDO_TYPE.
 */
package com.minetro.vitax.client.data;

public enum TransmissionUnit {
  MDO, DAY, MDO_TYPE;

}
