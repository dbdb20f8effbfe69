package com.minetro.vitax.smartcard;

/**
 * Selects the byte layout that SmartCard.pin2bytes produces for a PIN.
 */
public enum PinFormat {
  /**
   * PIN is ASCII encoded.
   */
  ASCII,

  /**
   * PIN is BCD encoded and padded with 0xFF.
   */
  BCD,

  /**
   * ISO 9564 format 1 encoding of PIN, padded with random bytes
   */
  FORMAT1,

  /**
   * ISO 9564 format 2 encoding of PIN, padded with 0xFF
   */
  FORMAT2,
}
