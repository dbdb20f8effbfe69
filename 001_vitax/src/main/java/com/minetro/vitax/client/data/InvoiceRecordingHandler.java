package com.minetro.vitax.client.data;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpClientError;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.db.Database;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.client.ws.api.data.IClientException;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handler class to manage specific invoice recording information.
 */
public class InvoiceRecordingHandler implements Serializable {

	private static final long serialVersionUID = 2188985836519416826L;
	private static final Logger logger = LoggerFactory.getLogger(InvoiceRecordingHandler.class);
    /**
     * The single recording this handler works on. All methods except store2Database change it only
     * in memory.
     */
    private InvoiceRecording invoiceRecording;

    /**
     * Leaves invoiceRecording null; set or setInvoiceRecording must run before any other method,
     * or they throw NullPointerException.
     */
    public InvoiceRecordingHandler() {
        // nothing to do
    }

    /**
     * Create invoice recording.
     * 
     * @param initiatorClass the class which initiate this action
     * @param instUid address id of institution
     * @param patientUid destination address id
     * @param invoiceNumber the number of the invoice to handle
     * @param params map of multiple parameter
     */
    public InvoiceRecordingHandler(Class<?> initiatorClass, String instUid, String patientUid,
            String invoiceNumber, Map<String, Object> params) {
        create(initiatorClass, instUid, patientUid, invoiceNumber, params);
    }

    private void create(Class<?> initiatorClass, String instUid, String patientUid, String invoiceNumber,
            Map<String, Object> params) {
        logger.trace("create invoice with number {}", invoiceNumber);
        invoiceRecording = new InvoiceRecording();
        invoiceRecording.setVxInstitutionUid(instUid);
        invoiceRecording.setVxPatientUid(patientUid);
        invoiceRecording.setInvoiceNumber(invoiceNumber);
        // Client errors are stored as the decimal text of a ClientErrorType ordinal, e.g. OK's
        // ordinal. Reordering ClientErrorType changes what stored values mean.
        invoiceRecording.setClientError(new Integer(ClientErrorType.OK.ordinal()).toString());

        // params must really be a MultiHashMap; any other Map type throws ClassCastException here.
        add2Log(ProcessingStateType.RECEIVED,
                getInitiator(initiatorClass) + "\n"
                        + DocPortalEntity.multiHashMapToString((MultiHashMap) params, "\n"),
                RecordingLog.LogLevel.INFO, null);
        update(ProcessingStateType.RECEIVED, Recording.WorkingState.OK);
    }

    /**
     * Load an existing object from database, or create it if none is found.
     * 
     * @param recordingId id of the recording to look up
     * @param instUid address id of institution
     * @param patientUid destination address id
     * @param invoiceNumber the number of the invoice to handle
     */
    public void set(String recordingId, String instUid, String patientUid, String invoiceNumber) {
        logger.trace("find (set) invoice with number {}", invoiceNumber);
        // A found recording is used as is, and the ids and number only fill a new one. Unlike
        // create, a new one gets no log entry, client error or state.
        invoiceRecording = Database.getInstance().getInvoiceRecordingDao().find(recordingId);
        if (invoiceRecording == null) {
            invoiceRecording = new InvoiceRecording();
            invoiceRecording.setVxInstitutionUid(instUid);
            invoiceRecording.setVxPatientUid(patientUid);
            invoiceRecording.setInvoiceNumber(invoiceNumber);
        }
    }

    private void updateInvoiceData(Invoice invoice) {
        logger.trace("updateInvoiceData with number {}", invoice.getInvoiceNumber());
        if (invoice.getInvoiceAmount() != null) {
            if (invoice.getInvoiceAmount().getValue() != null) {
                // Null amount or value leaves the previous total; currency is overwritten even
                // when null, replacing the "EUR" default.
                invoiceRecording.setInvoiceTotal("" + invoice.getInvoiceAmount().getValue());
            }
            invoiceRecording.setCurrency(invoice.getInvoiceAmount().getCurrency());
        }
        invoiceRecording.setInvoiceUid(invoice.getId());
        if (invoice.getInvoiceEffectiveTime() != null) {
            DpDate dpDate = new DpDate(invoice.getInvoiceEffectiveTime());
            invoiceRecording.setInvoiceDate(dpDate.getDate());
        }
        // No provider clears the physician to null.
        invoiceRecording.setPhysician(invoice.getHealthCareProvider() != null ? invoice.getHealthCareProvider().getName() : null);
    }

    /**
     * Store information in this request object.
     * 
     * @param invoice the invoice entity related to this recording
     * @param status the status of processing to store
     * @param work the workstate to store
     */
    public void info(Invoice invoice, String msg, ProcessingStateType status, Recording.WorkingState work) {
        logger.trace("store invoice info with number {}", invoice.getInvoiceNumber());
        updateInvoiceData(invoice);
        add2Log(status, msg, RecordingLog.LogLevel.INFO, null);
        update(status, work);
    }

    /***
     * update invoice to update internal data structure.
     * 
     * @param invoice invoice to use
     * @param status the status of processing to store
     * @param work the workstate to store
     */
    public void update(Invoice invoice, ProcessingStateType status, Recording.WorkingState work) {
        logger.trace("update invoice info with number {}", invoice.getInvoiceNumber());
        updateInvoiceData(invoice);
        update(status, work);
    }

    /***
     * update invoice to update internal data structure.
     * 
     * @param status the status of processing to store
     * @param work the workstate to store
     */
    public void update(ProcessingStateType status, Recording.WorkingState work) {
        // A null status is still stored; only the trace line is skipped.
        if (status != null) {
            logger.trace("store invoice status {}", status.name());
        }
        invoiceRecording.setProcessingState(status);
        invoiceRecording.setWorkingState(work);
    }

    /**
     * Store request to database.
     */
    public void store2Database() {
        try {
            // The instance the DAO returns replaces the held one. On failure the error is only
            // logged, the held recording stays as it was, and callers are not told.
            invoiceRecording = Database.getInstance().getInvoiceRecordingDao().update(invoiceRecording);
        } catch (Exception exn) {
            logger.error("Update invoiceRecording failed!!", exn);
        }
    }

    /**
     * Store info in this request object.
     * 
     * @param log the local log to write info to
     * @param msg the local log message
     * @param status the status of processing to store
     * @param work the workstate to store
     */
    public void info(Logger log, String msg, ProcessingStateType status, Recording.WorkingState work) {
        if (log != null) {
            log.info(msg);
        }
        // Resets the client error to OK and puts msg into the error message, so an earlier error
        // is cleared.
        invoiceRecording.setClientError(new Integer(ClientErrorType.OK.ordinal()).toString());
        invoiceRecording.setErrorMessage(msg);
        add2Log(status, msg, RecordingLog.LogLevel.INFO, null);
        update(status, work);
    }

    /**
     * Store the error in this request object.
     * 
     * @param error the error to store
     * @param status the status of processing to store
     */
    public void error(DpClientError error, ProcessingStateType status) {
        // Stores the module error code as is, not an ordinal. InvoiceRecord.mapInvoiceRecording
        // reads it as an ordinal and falls back to UNKNOWN for non-numeric or out-of-range codes.
        invoiceRecording.setClientError(error.getDpError().getModuleErrorCode());
        invoiceRecording.setErrorMessage(error.getDpError().getErrorMessage());
        add2Log(status,
                invoiceRecording.getClientError() + " - " + invoiceRecording.getErrorMessage(),
                RecordingLog.LogLevel.ERROR, null);
        // Keeps the current processing state and marks the work CANCELLED; the status argument
        // only goes into the log entry.
        update(invoiceRecording.getProcessingState(), Recording.WorkingState.CANCELLED);
    }

    /**
     * Store the error in this request object.
     * 
     * @param error the error to store
     */
    public void error(Throwable error, Logger log, String logMsg) {
        if (log != null) {
            log.error(logMsg); // NOSONAR
        }
        // Client exceptions store their own error type and the caller's message. Anything else
        // stores UNKNOWN and the exception's message.
        if (error instanceof ClientException || error instanceof ClientRuntimeException) {
            invoiceRecording.setClientError(new Integer(((IClientException) error).getErrorType().ordinal())
                    .toString());
            invoiceRecording.setErrorMessage(logMsg);
        } else {
            invoiceRecording.setClientError(new Integer(ClientErrorType.UNKNOWN.ordinal()).toString());
            invoiceRecording.setErrorMessage(error.getLocalizedMessage());
        }
        add2Log(invoiceRecording.getProcessingState(),
                invoiceRecording.getClientError() + " - " + invoiceRecording.getErrorMessage(),
                RecordingLog.LogLevel.ERROR, stackTraceToString(error));
        update(invoiceRecording.getProcessingState(), Recording.WorkingState.CANCELLED);
    }

    /**
     * Store the warning in this request object temporary.
     * 
     * @param error the error to store
     */
    public void warn(Throwable error, Logger log, String logMsg) {
        if (log != null) {
            log.warn(logMsg);
        }
        if (error instanceof ClientException || error instanceof ClientRuntimeException) {
            invoiceRecording.setClientError(new Integer(((IClientException) error).getErrorType().ordinal())
                    .toString());
            invoiceRecording.setErrorMessage(logMsg);
        } else {
            invoiceRecording.setClientError(new Integer(ClientErrorType.UNKNOWN.ordinal()).toString());
            invoiceRecording.setErrorMessage(error.getLocalizedMessage());
        }

        // Logs the exception's own message rather than logMsg, and leaves the work INPROGRESS so
        // processing can continue.
        add2Log(invoiceRecording.getProcessingState(), error.getLocalizedMessage(), RecordingLog.LogLevel.WARN,
                stackTraceToString(error));
        update(invoiceRecording.getProcessingState(), Recording.WorkingState.INPROGRESS);
    }

    /**
     * Only the frames are kept: no exception type, message or cause.
     */
    private String stackTraceToString(Throwable e) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : e.getStackTrace()) {
            sb.append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    private StackTraceElement getCalledMethodFromStackTrace() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                // skip the getStackTrace frame and frames of this handler to find the caller
                if (!element.getMethodName().equalsIgnoreCase("getStackTrace") &&
                        !element.getClassName().equalsIgnoreCase(getClass().getName())) {
                    return element;
                }
            }
        }
        return null;
    }

    private void add2Log(ProcessingStateType processingStateType, String msg, RecordingLog.LogLevel level,
            String logTrace) {
        RecordingLog log = new RecordingLog();

        if (processingStateType != null) {
            // The state is stored as an ordinal. Null becomes 0, which cannot be told apart from
            // the first ProcessingStateType constant.
            log.setProcessingState(processingStateType.ordinal());
        } else {
            log.setProcessingState(0);
        }

        log.setLogEntry(msg);
        log.setLogLevel(level);
        // The first frame outside this class, i.e. the code that called info, error, warn or
        // update. Without one, no location is recorded.
        StackTraceElement calledFrom = getCalledMethodFromStackTrace();
        if (calledFrom != null) {
            log.setDeclaringClass(calledFrom.getClassName());
            log.setMethodName(calledFrom.getMethodName());
            log.setLineNumber(calledFrom.getLineNumber());
        }

        if (!StringTools.isEmpty(logTrace)) {
            log.setLogTrace(logTrace);
        }

        // The log list is created lazily, so recordings loaded without one still accept entries.
        if (invoiceRecording.getRecordingLog() == null) {
            invoiceRecording.setRecordingLog(new ArrayList<RecordingLog>());
        }
        invoiceRecording.getRecordingLog().add(log);
    }

    private String getInitiator(Class<?> initiatorClass) {
        StringBuilder sb = new StringBuilder();
        try {
            for (StackTraceElement stackTrace : Thread.currentThread().getStackTrace()) {
                // Class names match ignoring case, and the first matching frame wins. For example,
                // it yields "run (Foo)". A null initiatorClass throws inside the try and ends as
                // "Initiator unknown!".
                if (stackTrace.getClassName().equalsIgnoreCase(initiatorClass.getName())) {
                    sb.append(stackTrace.getMethodName()).append(" (").append(stackTrace.getClassName()).append(")");
                    break;
                }
            }
        } catch (Exception ignoredExn) {
            // nothing to do
        }
        if (sb.length() == 0) {
            sb.append("Initiator unknown!");
        }
        return sb.toString();
    }

    /**
     * @return the invoiceRecording
     */
    public InvoiceRecording getInvoiceRecording() {
        return invoiceRecording;
    }

    /**
     * @param invoiceRecording the invoiceRecording to set
     */
    public void setInvoiceRecording(InvoiceRecording invoiceRecording) {
        this.invoiceRecording = invoiceRecording;
    }
}
