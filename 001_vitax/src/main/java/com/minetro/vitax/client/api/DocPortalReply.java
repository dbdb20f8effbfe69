package com.minetro.vitax.client.api;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;

/**
 * <b>Description:</b>
 * <p>
 * Handles the callbacks of {@link ClientAPI} to answer directly to open DocPortal session.
 * </p>
 */
public class DocPortalReply implements IDocPortalReply {

    /**
     * Gets instance of {@link DocPortal} and calls {@link DocPortal#sendData(ObjectstateObject)}. No precondition needed.
     * 
     * @param replyObject
     *            is the started {@linkplain ObjectstateObject}
     * @return returns 0 in case of success see {@link DocPortal#sendData(ObjectstateObject)}
     */
    @Override
    public int sendReply2DocPortal(final ObjectstateObject replyObject) {
        // DocPortal's sendData result is passed through unchanged as the reply status.
        return DocPortal.getInstance().sendData(replyObject);
    }

    /**
     * Gets instance of {@link DocPortal} and calls {@link DocPortal#sendData(ObjectstateObject)}. No precondition needed.
     * 
     * @param replyObject
     *            is the started {@linkplain ObjectstateObject}
     * @param hideLogProperties
     *            not used here
     * @return returns 0 in case of success see {@link DocPortal#sendData(ObjectstateObject)}
     */
    @Override
    public int sendReply2DocPortal(final ObjectstateObject replyObject, boolean hideLogProperties) {
        // The hideLogProperties flag is ignored. Both overloads send the same object in the same
        // way.
        return sendReply2DocPortal(replyObject);
    }
}
