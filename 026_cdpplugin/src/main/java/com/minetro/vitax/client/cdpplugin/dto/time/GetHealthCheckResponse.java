/*
 * Holds a health check reply made of a status text, a message, a timestamp and a cache test mode
 * flag. Unlike the other reply types here, it does not extend TimeObject. Its public no-arg
 * constructor leaves the texts and the date null and the flag false.
 */
package com.minetro.vitax.client.cdpplugin.dto.time;

import com.minetro.vitax.client.cdpplugin.dto.LifeDateFormat;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class GetHealthCheckResponse {
  private final String status;

  private final String message;

  /**
   * Jackson reads and writes this field under the JSON name ts instead of timestamp.
   */
  @JsonProperty("ts")
  @LifeDateFormat(format = LifeDateFormat.DateFormat.ISO_8601_DATE_FORMAT)
  private final Date timestamp;

  private final boolean cacheTestMode;

  public GetHealthCheckResponse(String status, String message, Date timestamp, boolean cacheTestMode) {
    this.status = status;
    this.message = message;
    this.timestamp = timestamp;
    this.cacheTestMode = cacheTestMode;
  }

  public GetHealthCheckResponse() {
    status = null;
    message = null;
    timestamp = null;
    cacheTestMode = false;
  }

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public Date getTimestamp() {
    return timestamp;
  }

  /**
   * Returns cache test mode
   *
   * @return cache test mode
   */
  @SuppressWarnings("unused")
  public boolean isCacheTestMode() {
    return cacheTestMode;
  }

  /**
   * Labels status and message as serverStatus and serverMessage, not by their field names, so log
   * text shows those labels.
   */
  @Override
  public String toString() {
    return "GetHealthCheckResponse{" +
      "serverStatus='" + status + '\'' +
      ", serverMessage='" + message + '\'' +
      ", timestamp=" + timestamp +
      ", cacheTestMode=" + cacheTestMode +
      '}';
  }
}
