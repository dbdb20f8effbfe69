package com.minetro.vitax.smartcard.gematik;

import java.text.DateFormat;
import java.util.Calendar;

public class Agreement {
  
  private String service;
  private String issuer;
  private Calendar timestamp;
  private int status;
  
  /**
   * Layout: service in 4 characters, issuer in 60 characters at 4, BCD year (2 bytes) at 64, month
   * at 66, day at 67, status at 68. Needs at least 69 bytes.
   */
  Agreement(byte[] badaCob) {
    service = EGK.decodeAlpha(badaCob, 0, 4);
    issuer = EGK.decodeAlpha(badaCob, 4, 60);
    // Time-of-day fields keep the moment of construction; only the date is set.
    timestamp = Calendar.getInstance();
    timestamp.set(Calendar.YEAR, (int)EGK.decodeBCD(badaCob, 64, 2));
    // Calendar months start at 0, so BCD month 1 becomes JANUARY.
    timestamp.set(Calendar.MONTH, (int)EGK.decodeBCD(badaCob, 66, 1) - 1);
    timestamp.set(Calendar.DAY_OF_MONTH, (int)EGK.decodeBCD(badaCob, 67, 1));
    status = badaCob[68];
    // Bytes are signed; a stored 0xff reads as -1 and becomes 255.
    if (status < 0) status += 256;
  }
  
  /**
   * @return The name of the service
   */
  public String getService() {
    return service;
  }
  
  /**
   * @return The issuer of that agreement
   */
  public String getIssuer() {
    return issuer;
  }
  
  /**
   * @return A copy of the date of the agreement
   */
  public Calendar getTimestamp() {
    return (Calendar)timestamp.clone();
  }
  
  /**
   * @return The status byte of the agreement (0-255)
   */
  public int getStatus() {
    return status;
  }

  public String toString() {
    return service + " (issued by " + issuer + " on " + DateFormat.getDateInstance(DateFormat.SHORT).format(timestamp.getTime()) + "): " + status;
  }
}
