/*
 * Carries a failed ISO 7816 status word as a CardException, with a short English description
 * looked up in a fixed table. Callers pass the SW from a ResponseAPDU; the one-argument
 * constructor finds the text, while the two-argument one takes the caller's own. getMessage
 * returns the description alone, and getLocalizedMessage prefixes the code in hex.
 */
package com.minetro.vitax.smartcard;

import java.util.HashMap;
import java.util.Map;

import javax.smartcardio.CardException;

/**
 * A simple exception from the smartcard that in addition to the normal {@link #getMessage() message} offers a textual
 * {@link #getDescription() description} and an {@link #getErrorCode() error code}.
 */
public class SmartcardException extends CardException {
  private static final long serialVersionUID = 495503204580062516L;

  /**
   * HashMap.put replaces an earlier value, so 0x6882 maps to "Final command expected" and 0x6981
   * to "No key selected".
   */
  private static final Map<Integer, String> ERROR_CODES = new HashMap<Integer, String>();
  static {
    ERROR_CODES.put(0x6282, "End of file");
    ERROR_CODES.put(0x6283, "File deactivated");
    ERROR_CODES.put(0x6285, "File is terminated");
    ERROR_CODES.put(0x6287, "Record deactivated");

    ERROR_CODES.put(0x6400, "Execution error (state unchanged)");
    ERROR_CODES.put(0x6500, "Execution error (state changed)");
    ERROR_CODES.put(0x6581, "Memory failure");
    ERROR_CODES.put(0x6700, "Wrong record length");

    ERROR_CODES.put(0x6882, "Secure Messaging is not supported");
    ERROR_CODES.put(0x6882, "Final command expected");
    ERROR_CODES.put(0x6981, "Wrong file type");
    ERROR_CODES.put(0x6981, "No key selected");
    ERROR_CODES.put(0x6982, "Security status not satisfied");
    ERROR_CODES.put(0x6983, "Authentication method blocked");
    ERROR_CODES.put(0x6984, "Data invalid");
    ERROR_CODES.put(0x6985, "Conditions of use not satisfied");
    ERROR_CODES.put(0x6986, "No current EF");
    ERROR_CODES.put(0x6987, "Missing data objects for Secure Messaging");
    ERROR_CODES.put(0x6988, "Incorrect or insufficient Secure Messaging");
    ERROR_CODES.put(0x6A80, "Incorrect parameters in data field");
    ERROR_CODES.put(0x6A81, "Unsupported function or algorithm");
    ERROR_CODES.put(0x6A82, "File not found");
    ERROR_CODES.put(0x6A83, "Record not found");
    ERROR_CODES.put(0x6A84, "Out of memory");
    ERROR_CODES.put(0x6A86, "Incorrect parameters P1/P2");
    ERROR_CODES.put(0x6A87, "Lc is inconsistent with P1/P2");
    ERROR_CODES.put(0x6A88, "Password or private key not found");

    ERROR_CODES.put(0x6B00, "Offset too big");
    ERROR_CODES.put(0x6C00, "Wrong length (Le) byte");
    ERROR_CODES.put(0x6D00, "Unsupported instruction (INS) byte");
    ERROR_CODES.put(0x6E00, "Wrong class (CLA) byte");

    // Listed though every caller in this package throws only on codes other than 0x9000.
    ERROR_CODES.put(0x9000, "OK");
  }

  private final int errorCode;

  private final String description;

  public SmartcardException(int error) {
    // Codes missing from the table, such as 0x6A85, get the description "Unknown error".
    this(error, getDescription(error));
  }

  public SmartcardException(int error, String description) {
    // The description doubles as the standard exception message.
    super(description);
    this.errorCode = error;
    this.description = description;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String getLocalizedMessage() {
    // Integer.toHexString gives lowercase digits without padding, e.g. "Error 0x6a82: File not
    // found"; Throwable.toString uses this text.
    return "Error 0x" + Integer.toHexString(getErrorCode()) + ": " + description;
  }

  private static String getDescription(int code) {
    String description = ERROR_CODES.get(code);
    if (description == null)
      return "Unknown error";
    return description;
  }
}
