/*
 * Error report that ClientLogService.logErrors accepts in collections. It carries the error type,
 * message, stack trace lines, a Joda DateTime timestamp, a cgmId, the related system's name and
 * version, a silent flag and a Severity. fromException fills in the type, message, stack trace and
 * timestamp from a caught exception. The cgmId, system name and version, silent flag and severity
 * are left null for the caller to set.
 */
package com.jalmenex.life.auditlog.dto;

import com.jalmenex.life.common.dto.Severity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ClientError implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String message;
    private List<String> stackTrace;
    private DateTime timestamp;
    private String cgmId;
    private String relatedSystemName;
    /**
     * This is a Boolean wrapper, so it may be null, and fromException leaves it unset.
     */
    private Boolean silent;
    private Severity severity;
    private String relatedSystemVersion;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(List<String> stackTrace) {
        this.stackTrace = stackTrace;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public String getCgmId() {
        return cgmId;
    }

    public void setCgmId(String cgmId) {
        this.cgmId = cgmId;
    }

    public String getRelatedSystemName() {
        return relatedSystemName;
    }

    public void setRelatedSystemName(String relatedSystemName) {
        this.relatedSystemName = relatedSystemName;
    }

    public Boolean getSilent() {
        return silent;
    }

    public void setSilent(Boolean silent) {
        this.silent = silent;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    /**
     * Error report of the exception: its class name, message, stack trace and the current time.
     */
    public static ClientError fromException(Exception exception) {
        ClientError clientError = new ClientError();
        // Uses the runtime class's fully qualified name, so a subclass such as
        // IllegalStateException reports its own name rather than a base type.
        clientError.setType(exception.getClass().getName());
        // Throwable.getLocalizedMessage returns null when the exception was built without a
        // message, and that null is stored as is.
        clientError.setMessage(exception.getLocalizedMessage());
        List<String> trace = new ArrayList<>();
        // Each frame becomes its toString text, such as Foo.bar(Foo.java:42), and frames stay in
        // order from the innermost call outward. An exception with no frames gives an empty list,
        // and frames of a cause are not copied.
        for (StackTraceElement element : exception.getStackTrace()) {
            trace.add(element.toString());
        }
        clientError.setStackTrace(trace);
        // The timestamp records when the report was built, not when the exception was thrown.
        clientError.setTimestamp(DateTime.now());
        return clientError;
    }

    public String getRelatedSystemVersion() {
        return relatedSystemVersion;
    }

    public void setRelatedSystemVersion(String relatedSystemVersion) {
        this.relatedSystemVersion = relatedSystemVersion;
    }
}
