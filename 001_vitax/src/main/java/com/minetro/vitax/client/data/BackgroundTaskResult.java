/*
 * Holds the dispatch bookkeeping shared by persisted background tasks: where a task was last
 * processed, the last error, a numeric dispatch state and the id of an executor log entry. It also
 * decides whether a failed run should be retried. makeSenseToRepeat(Throwable, TaskType)
 * classifies the exception in a fixed order. Overload and two recognised message texts retry at
 * once. Network errors retry unless they are socket timeouts while synchronizing the booking
 * configuration. A list of argument, state, lookup, access and developer exceptions, and a few
 * account errors, never retry. Anything else goes to makeSenseToRepeat(int), which BackgroundTask
 * overrides, with getObjVersion passed as the repetition count.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.common.exceptions.AccessDeniedException;
import com.jalmenex.life.common.exceptions.BadStateException;
import com.jalmenex.life.common.exceptions.SystemOverloadException;
import com.minetro.vitax.client.OfficeModel;
import com.minetro.vitax.client.tasks.TaskType;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ClientRuntimeException;
import com.minetro.vitax.exceptions.ElementNotFoundException;
import com.minetro.vitax.exceptions.runtime.BadArgumentException;
import com.minetro.vitax.exceptions.runtime.BadConditionException;
import com.minetro.vitax.exceptions.runtime.BadReferenceException;
import com.minetro.vitax.exceptions.runtime.DeveloperException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.NoSuchElementException;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

/**
 * This "Base Class" is an MDO result for a DB -Entity that represents a vanilla variant of a background task
 */

@MappedSuperclass
public class BackgroundTaskResult extends ClientEntity {

    /**
     * SUID
     */
    private static final long   serialVersionUID    = 5569973761278991280L;
    /**
     * state 0 is virgin
     */
    public static final int     VIRGIN              = 0;
    /**
     * 1 means according to access state we have to upload something
     */
    public static final int     EPISODES_CHECKED    = 1;
    /**
     * 2 the access is documented
     */
    public static final int     MDOS_UPLOADED       = 2;
    /**
     * 3 the upload is complete
     */
    public static final int     UPLOAD_COMPLETE     = 3;
    /**
     * This is the error retry state
     */
    public static final int     UPLOAD_RESTS        = 9;
    /**
     * = do not retry any longer than that...
     *
     */
    public static final int     MAX_REPETITIONS     = 50;



    /**
     * This is where the last task will be processed
     */
    private String              processor;

    /**
     * Description what was wrong last time
     */
    private String              lastError;

    /**
     * Will contain the defined state
     */
    private int                 dispatchState       = VIRGIN;

    /**
     * Will contain the id in "task executer_status"-table, if a task exists even if the task is finished
     */
    private String taskExecuterLogId;

    /**
     * The setter call puts a new result in state VIRGIN (0), the same value the field initializer
     * gives.
     */
    public BackgroundTaskResult() {
        super();
        setDispatchState(VIRGIN);
    }


    public String getProcessor() {
        return processor;
    }


    public void setProcessor(String processor) {
        this.processor = processor;
    }


    public String getLastError() {
        return lastError;
    }


    public void setLastError(String lastError) {
        // Messages are cut to at most 255 characters by abbreviate, which ends shortened text with
        // "..." inside that limit. For example, a 300-character message keeps its first 252
        // characters plus "...", and null stays null.
        this.lastError = StringUtils.abbreviate(lastError, 255);
    }

    public int getDispatchState() {
        return dispatchState;
    }

    public void setDispatchState(int dispatchState) {
        this.dispatchState = dispatchState;
    }

    public String getTaskExecuterLogId() {
        return taskExecuterLogId;
    }

    public void setTaskExecuterLogId(String taskExecuterLogId) {
        this.taskExecuterLogId = taskExecuterLogId;
    }

    @Transient
    public boolean makeSenseToRepeat(Throwable exn, TaskType taskType) {
        // Order matters: these retry checks run before the never-retry list, so a
        // BadStateException whose message contains one of the two texts retries even though
        // BadStateException also appears in the list below.
        if (exn instanceof SystemOverloadException) {
            return true;
        }
        if (exn instanceof BadStateException) {
            if (StringUtils.containsIgnoreCase(exn.getLocalizedMessage(), "JBAS01104")) {
                return true;
            }
            if (StringUtils.containsIgnoreCase(exn.getLocalizedMessage(), "key type unknown")) {
                return true;
            }
        }
        // network errors are retried, except socket timeouts while synchronizing the booking configuration
        if (OfficeModel.isNetworkError(exn) && (
                !taskType.equals(TaskType.SYNCHRONIZE_ESBOOKING_CONFIGURATION)
                || !(exn.getCause() != null && exn.getCause() instanceof SocketTimeoutException)
                )) {
            // A network error for any other task type retries here. For
            // SYNCHRONIZE_ESBOOKING_CONFIGURATION it retries only when its cause is not a
            // SocketTimeoutException; otherwise it goes on to the remaining checks.
            return true;
        }

        // A NullPointerException or any listed type ends retries at once. Several simple names
        // appear twice because classes from two different packages are meant.
        if (exn instanceof NullPointerException ||
                exn instanceof BadConditionException ||
                exn instanceof BadArgumentException ||
                exn instanceof com.minetro.vitax.exceptions.runtime.BadStateException ||
                exn instanceof com.jalmenex.life.common.exceptions.BadArgumentException ||
                exn instanceof BadReferenceException ||
                exn instanceof ElementNotFoundException ||
                exn instanceof com.jalmenex.life.common.exceptions.ElementNotFoundException ||
                exn instanceof ClientException ||
                exn instanceof NoSuchElementException ||
                exn instanceof AccessDeniedException ||
                exn instanceof DeveloperException ||
                exn instanceof com.jalmenex.life.common.exceptions.DeveloperException ||
                exn instanceof BadStateException || 
                exn instanceof IllegalArgumentException) {
            return false;
        }

        // An IOException alone does not stop retries; only one whose direct cause is the jalmenex
        // DeveloperException does.
        if (exn instanceof IOException) {
            if (exn.getCause() != null && exn.getCause() instanceof com.jalmenex.life.common.exceptions.DeveloperException) {
                return false;
            }
        }
        
        // A ClientRuntimeException stops retries only for a deleted or invalid account or an
        // invalid institution key. Its other error types go on to the count check.
        if (exn instanceof ClientRuntimeException) {
            ClientRuntimeException cre = (ClientRuntimeException) exn;
            
            if (ClientErrorType.ACCOUNT_DELETED.equals(cre.getErrorType()) ||
                  ClientErrorType.ACCOUNT_INVALID.equals(cre.getErrorType()) ||
                  ClientErrorType.INVALID_INSTITUTION_KEY.equals(cre.getErrorType()) ) {
                  return false;
              }
        }

        // With MAX_REPETITIONS at 50, an object version of 50 may still retry and 51 may not,
        // unless a subclass replaces the count rule.
        return makeSenseToRepeat(getObjVersion());
    }

    @Transient
    boolean makeSenseToRepeat(int currentRepetitions) {
        // The limit is inclusive.
        return (currentRepetitions <= MAX_REPETITIONS);
    }

}
