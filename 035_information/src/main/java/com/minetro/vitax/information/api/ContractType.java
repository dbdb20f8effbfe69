/*
 * Enumerates six contract types; getContractTypeName returns the constant's own name, for example
 * "CONTRACT_PRO".
 */
package com.minetro.vitax.information.api;

@Deprecated
public enum ContractType {

  CONTRACT_PRO,
  CONTRACT_HOME,
  PROJECT_TRIER,
  CONTRACT_ESERVICES,
  CONTRACT_KVSA,
  CONTRACT_REFUGEE;

  public String getContractTypeName() {
    return this.name();
  }

}
