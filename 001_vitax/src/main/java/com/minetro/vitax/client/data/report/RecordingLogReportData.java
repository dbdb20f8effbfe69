/*
 * Wraps one recording log together with its invoice record as a row bean for a report, forwarding
 * log fields and turning the log level and the stored processing state into names. The invoice
 * record is shared by every row built for the same list and only supplies the invoice number.
 */
package com.minetro.vitax.client.data.report;

import com.minetro.vitax.client.data.InvoiceRecord;
import com.minetro.vitax.client.data.ProcessingStateType;
import com.minetro.vitax.client.data.RecordingLog;
import com.minetro.vitax.util.StringTools;

import java.util.Date;

public class RecordingLogReportData {

    private InvoiceRecord invoiceRecord;
    private RecordingLog  recordingLog = null;

    public RecordingLogReportData(final InvoiceRecord invoiceRecord, final RecordingLog recordingLog) {
        this.invoiceRecord = invoiceRecord;
        this.recordingLog = recordingLog;
    }

    public String getUid() {
        return recordingLog.getUid();
    }

    public int getObjVersion() {
        return recordingLog.getObjVersion();
    }

    public Date getCreatedOn() {
        return recordingLog.getCreatedOn();
    }

    public String getCreatedBy() {
        return recordingLog.getCreatedBy();
    }

    public String getLogLevelString() {
        // Null when the log has no level, otherwise the enum constant's name.
        return recordingLog.getLogLevel() != null ? getLogLevel().name() : null;
    }

    public String getDeclaringClass() {
        return recordingLog.getDeclaringClass();
    }

    public String getMethodName() {
        return recordingLog.getMethodName();
    }

    public int getLineNumber() {
        return recordingLog.getLineNumber();
    }

    /**
     * The stored processing state is an ordinal into ProcessingStateType: for example 0 gives the
     * name of its first constant, null gives ???, and a value outside the constant range throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getProcessingStateString() {
        if (recordingLog.getProcessingState() == null) {
            return "???";
        }
        return ProcessingStateType.values()[recordingLog.getProcessingState()].name();
    }

    public String getLogEntry() {
        return recordingLog.getLogEntry();
    }

    public String getLogTrace() {
        return recordingLog.getLogTrace();
    }

    /**
     * Joins entry and trace with one newline, adding the trace only when StringTools does not
     * report it empty; otherwise the result is the entry alone.
     */
    public String getLogEntryTrace() {
        final StringBuilder builder = new StringBuilder();

        builder.append(getLogEntry());

        if (!StringTools.isEmpty(getLogTrace())) {
            builder.append("\n").append(getLogTrace());
        }

        return builder.toString();
    }

    public RecordingLog.LogLevel getLogLevel() {
        return recordingLog.getLogLevel();
    }

    /**
     * Unlike the string form, a null stored state maps to CHECKED rather than a placeholder.
     */
    public ProcessingStateType getProcessingState() {
        if (recordingLog.getProcessingState() != null) {
            return ProcessingStateType.values()[recordingLog.getProcessingState()];
        }
        return ProcessingStateType.CHECKED;
    }

    public String getInvoiceNumber() {
        return invoiceRecord.getInvoiceNumber();
    }
}
