/*
 * Decodes one fixed-layout card log record into a timestamp plus component, actor, data and access
 * fields, all set once by the constructor and read through getters; toString prints only the
 * minute-resolution time and the actor name.
 */
package com.minetro.vitax.smartcard.gematik;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogEntry {

  private Calendar timestamp;
  {
    timestamp = Calendar.getInstance();
  }
  private long componentID;
  private long actorID;
  private String actorName;
  private int actorType;
  private String dataType;
  private int dataSubtype;
  private int dataOID;
  private String accessType;
  private int actionCode;
  
  public LogEntry(byte[] data) {
    timestamp.set(Calendar.YEAR, (int)EGK.decodeBCD(data, 0, 2));
    // The stored month is 1-based and Calendar.MONTH is 0-based, so a BCD 12 becomes 11.
    timestamp.set(Calendar.MONTH, (int)EGK.decodeBCD(data, 2, 1) - 1);
    timestamp.set(Calendar.DAY_OF_MONTH, (int)EGK.decodeBCD(data, 3, 1));
    timestamp.set(Calendar.HOUR_OF_DAY, (int)EGK.decodeBCD(data, 4, 1));
    timestamp.set(Calendar.MINUTE, (int)EGK.decodeBCD(data, 5, 1));
    componentID = EGK.decodeBCD(data, 6, 10);
    actorID = EGK.decodeBCD(data, 16, 10);
    actorName = EGK.decodeAlpha(data, 26, 10);
    actorType = data[36];
    dataType = EGK.decodeAlpha(data, 37, 3);
    dataSubtype = data[40];
    // Shifts the signed byte into 0–255, e.g. 0xC8 reads as -56 and becomes 200; actorType above
    // keeps the signed value.
    if (dataSubtype < 0) dataSubtype += 256;
    dataOID = EGK.getShort(data, 41);
    accessType = EGK.decodeAlpha(data, 43, 1);
    actionCode = EGK.getShort(data, 44);
  }

  /**
   * Returns the internal Calendar, so changes made by a caller alter this entry.
   */
  public Calendar getTimestamp() {
    return timestamp;
  }

  public long getComponentID() {
    return componentID;
  }

  public long getActorID() {
    return actorID;
  }

  public String getActorName() {
    return actorName;
  }

  public int getActorType() {
    return actorType;
  }

  public String getDataType() {
    return dataType;
  }

  public int getDataSubtype() {
    return dataSubtype;
  }

  public int getDataOID() {
    return dataOID;
  }

  public String getAccessType() {
    return accessType;
  }

  public int getActionCode() {
    return actionCode;
  }
  
  public String toString() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp.getTime()) +
            "  " + actorName;
  }
}
