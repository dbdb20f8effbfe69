package com.jalmenex.life.messaging.api;

import com.jalmenex.life.messaging.dto.PushRequestObject;
import com.jalmenex.life.messaging.dto.PushResponseObject;

import java.util.concurrent.TimeoutException;

/**
 * Remote DirectConnectionService of the platform, reached through BackendProxyFactory.createProxy.
 */
public interface DirectConnectionService {

    /** Waits up to timeout milliseconds for the next request pushed to this participant. */
    PushRequestObject pollRequest(long timeout) throws TimeoutException;

    void sendResponse(PushResponseObject response);
}
