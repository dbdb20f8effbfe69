/*
 * Parses a fixed-layout prescription receipt into date, drug, issuer, key, deletion flag, OID,
 * schema version, type and algorithm, all set once in the constructor and returned by getters.
 */
package com.minetro.vitax.smartcard.gematik;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * This encapsulates the metadata of a prescription receipt stored on a smartcard.
 */
public class PrescriptionTicket {
  private Calendar date;
  {
    date = Calendar.getInstance();
  }
  private String drug;
  private String issuer;
  private byte[] key;
  boolean deletionMark;
  private byte[] oid;
  private Version xsdVersion;
  private int prescriptionType;
  private int algorithmID;
  
  /**
   * Indexes up to byte 163 directly, so a receipt shorter than 164 bytes throws
   * ArrayIndexOutOfBoundsException; the time of day in date stays from creation.
   */
  public PrescriptionTicket(byte[] receipt) {
    date.set(Calendar.YEAR, (int)EGK.decodeBCD(receipt, 0, 2));
    date.set(Calendar.MONTH, (int)EGK.decodeBCD(receipt, 2, 1) - 1);
    date.set(Calendar.DAY_OF_MONTH, (int)EGK.decodeBCD(receipt, 3, 1));
    drug = EGK.decodeAlpha(receipt, 4, 70);
    issuer = EGK.decodeAlpha(receipt, 74, 34);
    // Ranges are end-exclusive: key takes 32 bytes (108–139), oid 16 (141–156) and the version 5
    // (157–161).
    key = Arrays.copyOfRange(receipt, 108, 140);
    // True only when the byte is 0x31; any other value gives false.
    deletionMark = receipt[140] == 0x31;
    oid = Arrays.copyOfRange(receipt, 141, 157);
    xsdVersion = new Version(Arrays.copyOfRange(receipt, 157, 162));
    prescriptionType = receipt[162];
    algorithmID = receipt[163];
  }

  public Calendar getDate() {
    return date;
  }

  public String getDrug() {
    return drug;
  }

  public String getIssuer() {
    return issuer;
  }

  /**
   * Returns the internal array, so writes by a caller change this ticket.
   */
  public byte[] getKey() {
    return key;
  }
  
  public boolean isDeletionMark() {
    return deletionMark;
  }
  
  public byte[] getOid() {
    return oid;
  }
  
  public Version getXsdVersion() {
    return xsdVersion;
  }
  
  public int getPrescriptionType() {
    return prescriptionType;
  }
  
  public int getAlgorithmID() {
    return algorithmID;
  }

  public String toString() {
    return DateFormat.getDateInstance(DateFormat.SHORT).format(date.getTime()) + ": " + drug;
  }
}
