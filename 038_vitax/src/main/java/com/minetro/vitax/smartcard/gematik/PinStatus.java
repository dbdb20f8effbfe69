package com.minetro.vitax.smartcard.gematik;

/**
 * Enumerate different PIN status codes
 *
 * <p>
 * Generation mechanisms:<ul>
 * <li><b>NONE</b> PIN is not set
 * <li><b>RANDOM</b> PIN is randomly generated
 * <li><b>DERIVED</b> PIN is derived from personal data
 * <li><b>EMPTY</b> PIN is empty
 * <li><b>FIXED</b> PIN is a fixed value
 * <li><b>ZERO</b> PIN is zero</ul>
 */
public enum PinStatus {
  UNKNOWN (0xff),
  NONE (0x80),
  NO_VERIFICATION_NEEDED (0),
  RANDOM (1),
  DERIVED (2),
  EMPTY_1 (7),
  EMPTY_2 (4),
  FIXED (5),
  ZERO (0xf)
  ;

  private int code;
  
  private PinStatus(int code) {
    this.code = code;
  }
  
  /**
   * Codes not listed, and 0xff itself, return UNKNOWN. Codes 7 and 4 both mean an empty PIN but
   * map to separate constants.
   */
  public static PinStatus find(int code) {
    for (var status : values()) {
      if (status.code == code) return status;
    }
    return UNKNOWN;
  }
}
