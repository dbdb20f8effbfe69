package com.minetro.vitax.client.api;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.IConnector;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.DocPortal;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpClientError;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.client.ws.api.data.ErrorObject;
import com.minetro.vitax.util.Trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Base of all replies to a custom function call of DocPortal.<br>
 * A reply answers exactly one call id: the objects handed to {@link #sendReply2DocPortal(ObjectstateObject)} are
 * turned into a custom parameter map and passed back with the custom function callback of the connector.
 *
 * @param <ENTITY_CLASS> the DocPortal entity this reply carries
 */
public class DocPortalCustomFunctionReply<ENTITY_CLASS extends DocPortalEntity> implements IDocPortalReply {

    private final Logger log;

    private final String callId;

    private final Class<ENTITY_CLASS> entityClass;

    private boolean ignoreHostActionProperty;

    public DocPortalCustomFunctionReply(Logger log, String callId, Class<ENTITY_CLASS> entityClass) {
        this.log = log;
        this.callId = callId;
        this.entityClass = entityClass;
    }

    public Logger getLog() {
        return log;
    }

    public String getCallId() {
        return callId;
    }

    public Class<ENTITY_CLASS> getEntityClass() {
        return entityClass;
    }

    public boolean isIgnoreHostActionProperty() {
        return ignoreHostActionProperty;
    }

    public void setIgnoreHostActionProperty(boolean ignoreHostActionProperty) {
        this.ignoreHostActionProperty = ignoreHostActionProperty;
    }

    /**
     * Sends the object as the answer of this call id.
     *
     * @param replyObject the answer
     * @return 0 on success, else the error code of the connector
     */
    @Override
    public int sendReply2DocPortal(ObjectstateObject replyObject) {
        return sendReply2DocPortal(replyObject, false);
    }

    /**
     * Sends the object as the answer of this call id.
     *
     * @param replyObject the answer
     * @param hideLogProperty don't log the values of the answer
     * @return 0 on success, else the error code of the connector
     */
    @Override
    public int sendReply2DocPortal(ObjectstateObject replyObject, boolean hideLogProperty) {
        return sendNow(replyObject, hideLogProperty);
    }

    /**
     * Sends the object as the answer of this call id at once, also in replies that collect their objects
     * ({@link DocPortalComplexCustomFunctionReply}): an error ends the call.
     */
    private int sendNow(ObjectstateObject replyObject, boolean hideLogProperty) {
        final MultiHashMap<String, Object> rcMap = toComplexReplyMultiHashMap(Collections.singletonList(replyObject),
                new MultiHashMap<String, Object>());
        if (!hideLogProperty && log.isTraceEnabled()) {
            DocPortalEntity.printMultiHashMap(rcMap, "", log);
        }
        return callCustomfunctionCallback(callId, rcMap);
    }

    /**
     * Answers the call with an OK: the return code and the object that was handled.
     *
     * @param functionReturnCode return code of the handling function
     * @param object the handled object
     * @return 0 on success, else the error code of the connector
     */
    public int createReturnObjectAndSendOk(int functionReturnCode, ObjectstateObject object) {
        final ObjectstateObject result = new ObjectstateObject(object.getObjectId(), object.getObjectName(), object.getObjectState());
        result.setParentObject(object.getParentObjectName(), object.getParentObjectId());
        for (String name : object.getObjectPropertyNames()) {
            for (String value : object.getObjectPropertyValues(name)) {
                result.addProperty(name, value);
            }
        }
        result.addProperty("returncode", Integer.toString(functionReturnCode));
        return sendReply2DocPortal(result);
    }

    /**
     * Answers the call with the last error DocPortal reported for the origin of the cause object, or the text of the
     * return code.
     *
     * @param functionReturnCode the return code of the custom function, which was not OK
     * @param causeObject the object that caused the error
     * @return 0 on success, else the error code of the connector
     */
    public int createAndSendDpErrorCustomFunction(int functionReturnCode, ObjectstateObject causeObject) {
        final String originId = causeObject.getObjectAnnotationValue(DocPortalEntity.ORIGIN_ID);
        final ErrorObject error = DocPortal.getInstance().getDocPortalAPI().getLastError(originId);
        final DpClientError dpClientError = new DpClientError(causeObject, error, functionReturnCode, callId);
        log.warn("Custom function {} failed: {} {}", callId, dpClientError.getDpError().getModuleErrorCode(),
                dpClientError.getDpError().getErrorMessage());
        return sendNow(dpClientError.createObjectStateObject(), false);
    }

    /**
     * Answers the call with a client side failure.
     *
     * @param exn the client-side exception
     * @return 0 on success, else the error code of the connector
     */
    public int createAndSendClientErrorCustomFunction(ClientException exn) {
        final DpClientError dpClientError = new DpClientError(exn, callId);
        log.warn("Custom function {} failed: {}", callId, dpClientError.getDpError().getErrorMessage());
        return sendNow(dpClientError.createObjectStateObject(), false);
    }

    /**
     * Folds the objects into one custom parameter map: every object becomes a map of its properties under its object
     * name; an object whose parent is in the list is put into the map of its parent, the others into
     * <code>rcMap</code>.
     *
     * @param objects the objects to fold, parents before or after their children
     * @param rcMap the map the top level objects are added to
     * @return <code>rcMap</code>
     */
    public MultiHashMap<String, Object> toComplexReplyMultiHashMap(List<ObjectstateObject> objects, MultiHashMap<String, Object> rcMap) {
        final Map<String, MultiHashMap<String, Object>> maps = new LinkedHashMap<String, MultiHashMap<String, Object>>();
        final Map<ObjectstateObject, MultiHashMap<String, Object>> byObject = new HashMap<ObjectstateObject, MultiHashMap<String, Object>>();
        for (ObjectstateObject object : objects) {
            final MultiHashMap<String, Object> map = new MultiHashMap<String, Object>();
            for (String name : object.getObjectPropertyNames()) {
                for (String value : object.getObjectPropertyValues(name)) {
                    map.put(name, value);
                }
            }
            byObject.put(object, map);
            if (object.getObjectId() != null) {
                maps.put(object.getObjectName() + "|" + object.getObjectId(), map);
            }
        }
        for (ObjectstateObject object : objects) {
            MultiHashMap<String, Object> parent = null;
            if (object.getParentObjectName() != null && object.getParentObjectId() != null) {
                parent = maps.get(object.getParentObjectName() + "|" + object.getParentObjectId());
            }
            if (parent == null || parent == byObject.get(object)) {
                parent = rcMap;
            }
            parent.put(object.getObjectName(), byObject.get(object));
        }
        return rcMap;
    }

    /**
     * @return the properties of the object as a custom parameter map under its object name
     */
    public MultiHashMap<String, Object> createParamMapFromObjectstateObject(ObjectstateObject object) {
        return toComplexReplyMultiHashMap(Collections.singletonList(object), new MultiHashMap<String, Object>());
    }

    /**
     * Passes the map back to DocPortal as the result of the call id.
     *
     * @return 0 on success, else the error code of the connector
     */
    protected int callCustomfunctionCallback(String callId, MultiHashMap<String, Object> rcMap) {
        Trace.enter(log, "callCustomfunctionCallback", callId);
        final IConnector connector = DocPortal.getInstance().getConnector();
        if (connector == null) {
            log.warn("No connection to DocPortal, reply for {} not sent", callId);
            return ClientErrorType.LOST_CONNECTION.ordinal();
        }
        final int rc = connector.getCustomfunctionApi().callCustomfunctionCallback(callId, rcMap);
        Trace.exit(log, "callCustomfunctionCallback: " + rc);
        return rc;
    }

    /**
     * Calls the custom function <code>function</code> of the host <code>host</code> with the map; the host's answer
     * goes to the listener.
     *
     * @return 0 on success, else the error code of the connector
     * @throws ClientException if there is no connection to DocPortal
     */
    public int callHostCustomfunction(IPluginCallbackCustomFunctionListener listener, String host, String function,
            String resultInfo, MultiHashMap<String, Object> input) throws ClientException {
        final IConnector connector = DocPortal.getInstance().getConnector();
        if (connector == null) {
            throw new ClientException(ClientErrorType.LOST_CONNECTION);
        }
        final StringBuffer hostCallId = new StringBuffer();
        final int rc = connector.createCustomFunctionCall(listener, host, function, input, hostCallId);
        log.debug("Customfunction {} sent to host {} ({}): rc={}, callId={}", function, host, resultInfo, rc, hostCallId);
        return rc;
    }
}
