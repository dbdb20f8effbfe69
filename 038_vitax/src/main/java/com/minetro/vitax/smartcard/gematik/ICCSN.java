package com.minetro.vitax.smartcard.gematik;

/**
 * This class encapsulates the unique ICC identification number
 * 
 *
 */
public class ICCSN {
  private String mii;
  private String country;
  private int brokenCountry;
  private String issuer;
  private int brokenIssuer;
  private String cardNumber;
  
  /**
   * Expects exactly 12 bytes: tag 0x5a, length byte 0x0a, then 10 value bytes. The checks run in
   * that order.
   */
  ICCSN(byte[] iccsn) {
    if (iccsn.length != 12) throw new IllegalArgumentException("Illegal length for ICCSN");
    if (iccsn[0] != 0x5a) throw new IllegalArgumentException("Illegal DER-TLV tag for ICCSN");
    if (iccsn[1] != 0x0a) throw new IllegalArgumentException("Illegal length byte for ICCSN");
    
    mii = EGK.getNibbleString(iccsn, 2, 0, 2);
    // Reads these nibbles as one binary number rather than as digits. If bytes 3 and 4 are 0x27
    // and 0x60, this gives 0x276 = 630, while the nibbles as digits are 2, 7, 6.
    brokenCountry = (EGK.getByte(iccsn, 3) << 4) + (EGK.getByte(iccsn, 4) >>> 4); 
    // Low nibble of byte 4 and bytes 5 and 6 form a 20-bit binary value, again not digits.
    brokenIssuer = ((EGK.getByte(iccsn, 4) & 0xf) << 16) + (EGK.getByte(iccsn, 5) << 8) +
      EGK.getByte(iccsn, 6); 
    country = EGK.getNibbleString(iccsn, 3, 0, 3);
    issuer = EGK.getNibbleString(iccsn, 3, 3, 8);

    // each nibble of the remaining bytes is one digit of the card number
    cardNumber = "";
    // Bytes 7-11 give two digits each, so the card number always has 10 characters. Nibbles above
    // 9 become ':' through '?'.
    for (int i = 7; i < iccsn.length; i++) {
      int n = EGK.getByte(iccsn, i);
      cardNumber += (char)((n >>> 4) + '0');
      cardNumber += (char)((n & 0xf) + '0');
    }
  }

  /**
   * @return Retrieves the MII prefix for the ICC serial number
   */
  public String getMII() {
    return mii;
  }

  /**
   * @return Retrieves the country code of the ICC serial number
   * 
   * <p>
   * The 3 digits following the MII are the country code. A value parsed
   * the broken way is available from {@link #getBrokenCountry()}.
   * </p>
   */
  public String getCountry() {
    return country;
  }
  
  /**
   * @return Returns the (possibly broken) issue country of the ICC serial number
   * 
   * <p>
   * Refer to {@link #getCountry()}
   * </p>
   */
  public int getBrokenCountry() {
    return brokenCountry;
  }

  /**
   * @return Retrieves the issuer of the ICC serial number
   * 
   * <p>
   * The following digits are the issuer as defined by the country
   * in the {@link #getCountry()} value.
   * </p>
   */
  public String  getIssuer() {
    return issuer;
  }

  /**
   * @return Returns the (possibly broken) issuer of the ICC serial number
   * 
   * <p>
   * Refer to {@link #getIssuer()}
   * </p>
   */
  public int getBrokenIssuer() {
    return brokenIssuer;
  }
  
  /**
   * @return Retrieves the card number in the ICC serial number
   * 
   * <p>
   * The final digits are the individual card's serial number, stored
   * as one digit per nibble.
   * </p>
   */
  public String getCardNumber() {
    return cardNumber;
  }
  
  public String toString() {
    return "ICCSN (type=" + getMII() + ",country=" + getCountry() +
      ", issuer=" + getIssuer() + ", sn=" + getCardNumber() + ")";
  }
}
