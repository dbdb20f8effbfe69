/*
 * Kinds of process; Onboarding is the only constant.
 */
package com.minetro.vitax.client.data;

public enum ProcessType {

  Onboarding

}
