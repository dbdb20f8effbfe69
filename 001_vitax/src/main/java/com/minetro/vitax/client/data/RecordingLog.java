/*
 * JPA entity for one log line attached to a recording. It holds a level, the message text, stack
 * trace text, the class, method and line the entry came from, and the processing state as an
 * Integer rather than the ProcessingStateType enum. The setters for the message and the trace cut
 * overlong text to fit their 2048-character columns.
 */
package com.minetro.vitax.client.data;

import com.minetro.vitax.util.StringTools;

import javax.persistence.Column;
import javax.persistence.Entity;

@Entity
public class RecordingLog extends ClientEntity {

  private static final long serialVersionUID = 1651173658069493577L;

  public enum LogLevel {
    INFO, WARN, ERROR
  }

  private Integer processingState;

  private String logEntry;

  private LogLevel logLevel;

  private String logTrace;

  private String declaringClass;

  private String methodName;

  /**
   * Primitive, so it is 0 until set.
   */
  private int lineNumber;

  public LogLevel getLogLevel() {
    return logLevel;
  }

  public void setLogLevel(LogLevel logLevel) {
    this.logLevel = logLevel;
  }

  public String getDeclaringClass() {
    return declaringClass;
  }

  public void setDeclaringClass(String declaringClass) {
    this.declaringClass = declaringClass;
  }

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String methodName) {
    this.methodName = methodName;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public void setLineNumber(int lineNumber) {
    this.lineNumber = lineNumber;
  }

  public Integer getProcessingState() {
    return processingState;
  }

  public void setProcessingState(Integer processState) {
    this.processingState = processState;
  }

  @Column(length = 2048)
  public String getLogEntry() {
    return logEntry;
  }

  public void setLogEntry(String logEntry) {
    // Text over 2048 characters keeps only its first 2048, so 3000 characters become 2048; shorter
    // text is stored as it is.
    if (!StringTools.isEmpty(logEntry) && logEntry.length() > 2048) {
      this.logEntry = logEntry.substring(0, 2048);
    } else {
      this.logEntry = logEntry;
    }
  }

  @Column(length = 2048)
  public String getLogTrace() {
    return logTrace;
  }

  public void setLogTrace(String logTrace) {
    // Same 2048-character cut as the log entry, matching this column's length.
    if (!StringTools.isEmpty(logTrace) && logTrace.length() > 2048) {
      this.logTrace = logTrace.substring(0, 2048);
    } else {
      this.logTrace = logTrace;
    }
  }

}
