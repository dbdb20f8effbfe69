package com.minetro.vitax.smartcard.gematik;

/**
 * Enumerates different tags that can be used for key usage description
 * 
 *
 */
public enum KeyUsage {
  /**
   * key may be used for authentication
   */
  AUTH(0xa4),
  
  /**
   * key may be used for signature
   */
  SIGN(0xb6),
  
  /**
   * key may be used for decryption
   */
  DECRYPT (0xb8)
  ;
  
  private final int code;
  
  private KeyUsage(int code) {
    this.code = code;
  }
  
  /**
   * Each usage has a distinct tag, so a tag identifies exactly one usage.
   */
  public int getCode() {
    return code;
  }
}
