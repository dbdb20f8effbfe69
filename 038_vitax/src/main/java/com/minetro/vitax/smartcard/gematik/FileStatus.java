package com.minetro.vitax.smartcard.gematik;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * An object of this class carries the information about the status of an EF
 * 
 *
 */
public class FileStatus {
  private boolean transactionInProgress;
  private Calendar timestamp;
  private Version version;
  
  /**
   * Layout: byte 0 is the transaction flag, bytes 1-14 an ASCII yyyyMMddHHmmss time, bytes 15-19
   * the version. Needs 20 bytes. A malformed time throws ParseException.
   */
  public FileStatus(byte[] status) throws ParseException {
    // Only ASCII '1' (0x31) means a transaction is in progress; any other byte means none.
    transactionInProgress = status[0] == 0x31;
    timestamp = Calendar.getInstance();
    timestamp.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(new String(status, 1, 14)));
    version = new Version(Arrays.copyOfRange(status, 15, 20));
  }

  /**
   * @return a flag that can be used to figure out whether an update
   * transaction is currently in progress
   */
  public boolean isTransactionInProgress() {
    return transactionInProgress;
  }
  
  /**
   * @return time of last modification or creation
   */
  public Calendar getTimestamp() {
    // Returns the stored Calendar itself; a caller that changes it changes this status.
    return timestamp;
  }

  /**
   * @return current version
   */
  public Version getVersion() {
    return version;
  }
}
