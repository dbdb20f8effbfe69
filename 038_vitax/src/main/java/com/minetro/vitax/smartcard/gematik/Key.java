package com.minetro.vitax.smartcard.gematik;

/**
 * Enumerates some symmetric and asymmetric keys stored on the eGK
 * 
 *
 */
public enum Key {
  // Symmetric keys
  /**
   * Symmetric key AES128, CMS session key
   */
  SK_CMS_AES128 (19, true),
  
  /**
   * Symmetric key AES256, CMS session key 
   */
  SK_CMS_AES256 (24, true),
  
  /**
   * Symmetric key AES128, VSD session key
   */
  SK_VSD_AES128 (18, true),
  
  /**
   * Symmetric key AES256, VSD session key 
   */
  SK_VSD_AES256 (25, true),
  
  // Asymmetric keys
  /**
   * private asymmetric key for eGK card client ECC authentication with elliptic curve 256 
   */
  PrK_eGK_AUT_CVC_E256 (9, true),
  
  /**
   * private key of the card holder for authentication
   */
  PrK_CH_AUT (0x02, false),

  /**
   * private key of the card holder for authentication (AUTN variant)
   */
  PrK_CH_AUTN (0x06, false),

  /**
   * private key of the card holder for decryption
   */
  PrK_CH_ENC (0x03, false),
  
  /**
   * private key of the card holder for decryption (ENCV variant)
   */
  PrK_CH_ENCV (0x07, false)
  ;

  /**
   * Global keys use id unchanged; other keys get 0x80 added.
   */
  private int id;
  private boolean global;
  
  private Key(int id, boolean global) {
    this.id = id;
    this.global = global;
  }

  /**
   * PrK_CH_AUT (0x02, not global) gives 0x82; SK_CMS_AES128 (19, global) gives 19.
   */
  int getRefKey() {
    return (global ? 0 : 0x80) + id;
  }
}
