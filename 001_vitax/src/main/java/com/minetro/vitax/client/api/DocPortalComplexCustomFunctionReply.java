package com.minetro.vitax.client.api;

import com.jalmenex.cgmassist.common.MultiHashMap;
import com.minetro.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Helper class base for all DocPortal CustomFunction Replies for complex connections<br>.
 * complex connection CustomFunction must not call {@link #sendReply2DocPortal(ObjectstateObject objectstate)}<br>
 * they must call {@link #sendComplexReply2DocPortal()} instead<br>
 * <br>
 *
 */
public class DocPortalComplexCustomFunctionReply<ENTITY_CLASS extends DocPortalEntity> extends DocPortalCustomFunctionReply<ENTITY_CLASS> {

    /**
     * Replies are collected here until a complex send; sending reads the list without clearing it.
     */
    private List<ObjectstateObject> replyObjects = new ArrayList<ObjectstateObject>();
    
    public DocPortalComplexCustomFunctionReply(Logger log, String callId, Class<ENTITY_CLASS> entityClass) {
        super(log, callId, entityClass);
    }



    /**
     * Blocks sending a simple reply<br>
     * Will add the reply to a list for later sending<br>
     * @param replyObject
     * @return
     */
    @Override
    public int sendReply2DocPortal(ObjectstateObject replyObject) {
        // Goes through the getter, so a list set via setReplyObjects receives the reply; 0 means
        // collected, nothing has been sent.
        getReplyObjects().add(replyObject);
        // We do not submit to DocPortal just yet
        // we collect all replies belonging to the connection
        // and send them out via sendComplexReply2DocPortal()
        // all connection internal objects wil be stored in a ComplexContainer and send with one MultiHashMap to DocPortal
        return 0;
    }



    /**
     * Internal use only!<br>
     * Called from sub-classes implementations (executeRequest())<br>
     * Blocks sending a simple reply<br>
     * Will add the reply to a list for later sending<br>
     * @param replyObject 
     * @param hideLogProperty don't log if return object has property Hidelog=1
     * @return
     */
    @Override
    public int sendReply2DocPortal(ObjectstateObject replyObject, boolean hideLogProperty) {
        // Delegates to the one-argument overload, so the reply is collected rather than sent.
        return sendReply2DocPortal(replyObject);
    }



    /**
     * 
     * @return
     */
    public int sendComplexReply2DocPortal(){
        // Keeps the top level of the reply map.
        return sendComplexReply2DocPortal(false);
    }

    /**
     *
     * @param ignoreGrandParent set to true if you can guarantee that there is no variable name in the reply objects
     * @return
     */
    public int sendComplexReply2DocPortal(boolean ignoreGrandParent) {
        Trace.enter(getLog(), "sendComplexReply2DocPortal");
        MultiHashMap<String, Object> rcMap = new MultiHashMap<String, Object>();
        // Folds all collected replies into one map; a null result is handled below.
        rcMap = toComplexReplyMultiHashMap(replyObjects, rcMap);

        // Replaces the map with the value of its first entry in iteration order, dropping the
        // outer level and any other top-level entries, e.g. {"c" -> {"a" -> 1}} becomes {"a" ->
        // 1}; the value must be a MultiHashMap.
        if(ignoreGrandParent && rcMap != null && !rcMap.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = rcMap.entrySet().iterator();
            Map.Entry<String, Object> next = iterator.next();
            if(next != null) {
                rcMap = (MultiHashMap<String, Object>)next.getValue();
            }
        }

        int rc = 0;
        // A null map skips the callback and returns 0.
        if (rcMap != null){
            rc = callCustomfunctionCallback(getCallId(), rcMap);
        }
        else{
            getLog().debug("No return for {}", this.getClass().getName());
        }
        Trace.exit(getLog(), "sendComplexReply2DocPortal: " + rc);
        return rc;
    }

    /**
     * Alternativ for sendComplexReply2DocPortal (ends with callback to docportal)<br>
     * eg. used to avoid consecutive call of {@link IPluginCallbackCustomFunctionListener#customfunctionCallback(String, String, String, com.jalmenex.cgmassist.common.MultiHashMap) }<br>
     * by sending requests to Host called with {@link IPluginCallbackCustomFunctionListener#customfunction(java.lang.String, java.lang.String, com.jalmenex.cgmassist.common.MultiHashMap)}
     * @param pluginListener
     * @param contextName
     * @param contextValue
     * @param ignoreGrandParent set to true if you can guarantee that there is no variable name in the reply objects
     * @param resultInfo
     * @return
     * @throws ClientException
     */
    public int sendComplexCustomfunction2Host(IPluginCallbackCustomFunctionListener pluginListener, String contextName, String contextValue,boolean ignoreGrandParent, String resultInfo) throws ClientException {
        // Same conversion as sendComplexReply2DocPortal, but the result goes to the host instead
        // of the callback.
        Trace.enter(getLog(), "sendComplexCustomfunction2Host:"+contextValue);
        MultiHashMap<String, Object> input = new MultiHashMap<String, Object>();
        input = toComplexReplyMultiHashMap(replyObjects, input);

        // Same first-entry unwrap as sendComplexReply2DocPortal.
        if(ignoreGrandParent && input != null && !input.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = input.entrySet().iterator();
            Map.Entry<String, Object> next = iterator.next();
            if(next != null) {
                input = (MultiHashMap<String, Object>)next.getValue();
            }
        }

        int rc = 0;
        // A null map skips the host call and returns 0.
        if (input != null){
            rc = callHostCustomfunction(pluginListener, contextName, contextValue, resultInfo, input);
        }
        else{
            getLog().debug("No customfunction sent to host {} for {}", contextName, this.getClass().getName());
        }
        Trace.exit(getLog(), "sendComplexCustomfunction2Host: " + rc);
        return rc;
    }

    /**
     * Later collected replies go into the given list.
     */
    public void setReplyObjects(List<ObjectstateObject> replyObjects) {
        this.replyObjects = replyObjects;
    }

    public List<ObjectstateObject> getReplyObjects() {
        return replyObjects;
    }

}
