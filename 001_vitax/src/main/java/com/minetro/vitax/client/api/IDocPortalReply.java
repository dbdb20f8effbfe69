package com.minetro.vitax.client.api;

import com.minetro.docportal.jdpconnect.ObjectstateObject;

/**
 * Target through which a docportal call hands back its result data. For a synchronous
 * jdpinteractor call, sending is a no-op, so implementations must handle both modes.
 */
public interface IDocPortalReply {

    /**
     * If the jdpinteractor call is a Async call the implementation of this interface must send the ObjectstateObject
     * back. If the jdpinteractor call is a Sync call, calling this method would be a noop.
     *
     * @param osObj The result data that needs to be sent back.
     *
     * @return Error code returned from docportal.
     *
     * @see #sendReply2DocPortal(ObjectstateObject, boolean)
     */
    int sendReply2DocPortal(ObjectstateObject osObj);

    /**
     * If the jdpinteractor call is a Async call the implementation of this interface must send the ObjectstateObject
     * back. If the jdpinteractor call is a Sync call, calling this method would be a noop.
     *
     * @param osObj The result data that needs to be sent back.
     * @param deleteFiles Flag whether the uploaded medical data should be deleted from vitaX's cloud.
     *
     * @return Error code returned from docportal.
     */
    int sendReply2DocPortal(ObjectstateObject osObj, boolean deleteFiles);
}
