package com.minetro.vitax.smartcard.gematik;

/**
 * Enumerates the different algorithms available on the eGK
 * 
 *
 */
public enum AlgorithmIdentifier {
  /**
   * DES to be used with role authentication
   */
  DES_ROLE_AUTHENTICATION(0),
  
  /**
   * DES to be used with SM session keys
   */
  DES_SESSION_KEY_FOR_SM(0),
  
  /**
   * RSA for client authentication
   */
  RSA_CLIENT_AUTHENTICATION(5),
  
  /**
   * RSA for role authentication
   */
  RSA_ROLE_AUTHENTICATION(0),
  
  /**
   * RSA for session keys
   */
  RSA_SESSION_KEY_FOR_SM(0x54),
  
  /**
   * decryption according to RSAES-PKCS1-v1_5
   */
  RSA_DECIPHER_PKCS1_V1_5(0x81),
  
  /**
   * decryption according to RSAES-OAEP
   */
  RSA_DECIPHER_OAEP(0x85),
  
  /**
   * encryption according to RSAES-PKCS1-v1_5
   */
  RSA_ENCIPHER_PKCS1_V1_5(0x01),
  
  /**
   * encryption according to RSAES-OAEP
   */
  RSA_ENCIPHER_OAEP(0x05),
  
  /**
   * signature according to RSASSA-PSS
   */
  SIGN_PSS(0x05),
  
  /**
   * signature according to RSASSA-PKCS1-v1_5
   */
  SIGN_PKCS1_V1_5(0x02),
  
  /**
   * signature according to ISO 9796-2 (DS 2)
   */
  SIGN_9796_2_DS2(0x07)
  ;
  
  private final int id;
  
  /**
   * Ids repeat: four constants use 0, and RSA_ENCIPHER_OAEP and SIGN_PSS share 0x05. So an id
   * cannot be mapped back to a single constant.
   */
  private AlgorithmIdentifier(int id) {
    this.id = id;
  }

  /**
   * @return the algorithm id
   */
  public int getId() {
    return id;
  }
}
