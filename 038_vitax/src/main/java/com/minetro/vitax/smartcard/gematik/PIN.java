package com.minetro.vitax.smartcard.gematik;

/**
 * Enumerates different usable PIN values (i.e. password references)
 */
public enum PIN {
  /**
   * Card Holder Authentication
   */
  CH (1, true),
  
  /**
   * Application: Patienten Stammdaten (PD)
   */
  HOME (2, true),
  
  /**
   * Application: Notfalldaten (ED)
   */
  NFD (3, true),
  
  /**
   * Application: Datenkörper (ED)
   */
  DPE (4, true),
  
  /**
   * Application: Geschützte Versichertendaten (VD)
   */
  GDD (5, true),
  
  /**
   * Application: Notfalldaten (ED), reading
   */
  NFD_READ (7, true),
  
  /**
   * global PIN for OSE domain
   */
  OSE (9, true),

  /**
   * PIN AMTS
   */
  AMTS (12, true),
  
  /**
   * PIN AMTS for a representative
   */
  AMTS_REP (13, true)
  ;
  
  private int id;
  private boolean global;

  private PIN(int id, boolean global) {
    this.id = id;
    this.global = global;
  }

  /**
   * @return the password reference of this PIN
   */
  public int getRefPassword() {
    // Every constant is global, so each reference equals its id: AMTS gives 12.
    return (global ? 0 : 0x80) + id; 
  }
}
