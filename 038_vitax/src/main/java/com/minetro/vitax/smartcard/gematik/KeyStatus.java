/*
 * Translates a card status word into a named key status; any code not listed maps to UNKNOWN.
 */
package com.minetro.vitax.smartcard.gematik;

public enum KeyStatus {
  UNKNOWN (0xffff),
  
  OK (0x9000),
  
  NO_AUTHENTICATION (0x63cf),
  
  /**
   * Key could not be found
   */
  KEY_NOT_FOUND (0x6a88),
  
  /**
   * Security status not satisfied
   */
  SECURITY_STATUS_NOT_SATISFIED (0x6982)
  ;
  
  private int code;
  
  private KeyStatus(int code) {
    this.code = code;
  }
  
  /**
   * Scans values() in order, e.g. find(0x6a88) yields KEY_NOT_FOUND and find(0x6300) yields
   * UNKNOWN.
   */
  public static KeyStatus find(int code) {
    for (var status : values()) {
      if (status.code == code) return status;
    }
    return UNKNOWN;
  }
}
