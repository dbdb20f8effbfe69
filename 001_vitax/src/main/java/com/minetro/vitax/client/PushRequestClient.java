/*
 * Fetches the next push request from OfficeModel on a background thread with a bounded wait, and
 * sends results or errors back through the same OfficeModel. getNextRequest submits
 * office.getRequest(timeout) to a single-thread executor and waits timeout plus gracePeriod; an
 * ExecutionException is unwrapped and its cause rethrown, while an interruption yields null. On a
 * timeout the pushWait option decides between blocking until the answer arrives and discarding the
 * executor, which the next call recreates, then calling VxClient.watchNetworkConnection and
 * returning null. sendResponse and sendErrorResponse do not use the executor.
 */
package com.minetro.vitax.client;

import com.jalmenex.life.common.dto.ErrorObject;
import com.jalmenex.life.jsonmapping.JsonMapping;
import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;
import com.minetro.vitax.client.data.docportal.DpErrorException;
import com.minetro.vitax.client.data.docportal.DpTimeoutException;
import com.minetro.vitax.client.data.platform.ClientErrorOnServer;
import com.minetro.vitax.information.contract.PushRequestType;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

///////////////////////////////////////////////////////////////////////////
// The Push Request Client
///////////////////////////////////////////////////////////////////////////
public class PushRequestClient {

	private static final Logger log = LoggerFactory.getLogger(PushRequestClient.class);
	
	private static final Logger timing = LoggerFactory.getLogger("timing");

    /**
     * Milliseconds added to the caller's timeout for the Future wait; with a timeout of 30000 the
     * wait lasts up to 50000 ms.
     */
    private static final long gracePeriod = 20000L;

    private final OfficeModel office;

    /**
     * Created lazily at the start of getNextRequest and set back to null after a timeout without
     * pushWait, so the call after that starts a fresh thread.
     */
    private ExecutorService executor = null;

    PushRequestClient(OfficeModel office) {
        this.office = office;
    }

    public PushRequestObject getNextRequest(final long timeout) throws Throwable {
        if(executor == null){
            if(timing.isTraceEnabled())
                timing.trace("executor: Create newSingleThreadExecutor.");

            executor = Executors.newSingleThreadExecutor();
        }

        if(timing.isTraceEnabled())
            timing.trace("PushNotificationResponder: submit request");

        Future<PushRequestObject> future = executor.submit(new Callable<PushRequestObject>() {

            @Override
            public PushRequestObject call() throws Exception {
                if(timing.isTraceEnabled())
                    timing.trace("PushNotificationResponder: get request");

                return office.getRequest(timeout);
            }
        });

        // debugPush is read from the client configuration on every call; the debug lines are
        // logged only when it is "true" in any case and debug logging is on.
        if("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "debugPush"))){
            if (log.isDebugEnabled())
                log.debug("Checking for push request with timeout={}", timeout);
        }

        // Start time for the elapsed milliseconds in the debug and late-answer log lines.
        long time = System.currentTimeMillis();
        PushRequestObject request = null;
        try {
            request = future.get(timeout + gracePeriod, TimeUnit.MILLISECONDS);

            if(timing.isTraceEnabled())
                timing.trace("PushNotificationResponder: Got request: request");

            if("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "debugPush")) ) {
                if (log.isDebugEnabled())
                    log.debug("Got push request after {} ms: {}", System.currentTimeMillis() - time, request);
            }
        } catch (ExecutionException exn) {
            if(log.isTraceEnabled())
                log.trace("ExecutionException", exn);

            // The task's own exception, such as one thrown by office.getRequest, reaches the
            // caller without the ExecutionException wrapper.
            throw exn.getCause();
        } catch (InterruptedException exn) {
            // Interruption is logged only at trace level; request stays null, so the caller gets
            // null.
            if(log.isTraceEnabled())
                log.trace("InterruptedException", exn);
        } catch (TimeoutException exn) {
            if(log.isTraceEnabled())
                log.trace("Connection to server timed out.");

            if("true".equalsIgnoreCase(VxClient.getClientConfigOption("Client", "pushWait")) ){

                // Waits with no bound; an ExecutionException or InterruptedException thrown here
                // is not handled by the sibling catch blocks and leaves the method.
                request = future.get();

                log.warn("Finally got an answer after {} ms", System.currentTimeMillis() - time);

                if(timing.isTraceEnabled())
                    timing.trace("PushNotificationResponder: Got late request: {}", request);
            }
            else {
                if(timing.isTraceEnabled())
                    timing.trace("executor shutdown and force recreation of executor.");

                // the executor is recreated on the next call
                executor.shutdownNow();
                // shutdownNow above also interrupts the worker still inside office.getRequest, so
                // a stuck request does not hold up the task submitted by the next call.
                executor = null;

                if(timing.isTraceEnabled())
                    timing.trace("watch network connection.");

                VxClient.watchNetworkConnection();

                if(timing.isTraceEnabled())
                    timing.trace("after watchNetworkConnection.");
            }
        }

        return request;
    }

    /**
     * For REMOTE_COMMAND the value is sent as is and must be a byte[], otherwise the cast throws
     * ClassCastException; every other type, including a null requestType, is serialized to JSON
     * bytes.
     */
    public void sendResponse(String requestId, PushRequestType requestType, Object value) throws IOException {
        PushResponseObject response = new PushResponseObject();
        response.setRequestId(requestId);

        if (!PushRequestType.REMOTE_COMMAND.equals(requestType)) {
            byte[] bytes = new JsonMapping().writeValueAsBytes(value);
            response.setData(bytes);
        }
        else {
            response.setData((byte[])value);
        }

        if(log.isTraceEnabled()){
            log.trace("Before sendResponse: {}",new String(response.getData(), Charset.forName("UTF-8")));
        }

        office.sendResponse(response);
    }

    /**
     * Reports a failed push request. DpTimeoutException goes out typed as
     * java.util.concurrent.TimeoutException, DpErrorException as RuntimeException and anything
     * else under its own class name, always with the localized message; request must not be null
     * because its id is read.
     */
    public void sendErrorResponse(PushRequestObject request, Exception exn) {

        log.error("Error occured while processing push request", exn);

        ErrorObject error = new ErrorObject();
        if (exn instanceof DpTimeoutException) {
            error.setType(TimeoutException.class.getName());
            error.setMessage(exn.getLocalizedMessage());
        }
        else if (exn instanceof DpErrorException) {
            error.setType(RuntimeException.class.getName());
            error.setMessage(exn.getLocalizedMessage());
        }
        else {
            error.setType(exn.getClass().getName());
            error.setMessage(exn.getLocalizedMessage());
        }

        PushResponseObject response = new PushResponseObject();
        response.setRequestId(request.getRequestId());
        response.setError(error);

        office.sendResponse(response);

        // Runs only after office.sendResponse returns, so an exception from sending skips this
        // report.
        ClientErrorOnServer.pushRequestError(office.getVxInstitutionUid(), request, exn);
    }
}
