package com.minetro.docportal.jdpconnect;

import com.jalmenex.cgmassist.common.MultiHashMap;

import java.util.Iterator;

public class ServerPlugin extends Plugin implements IServerPlugin {

    public ServerPlugin(IConnector connector) {
        super(connector);
    }

    /**
     * Requests the parent object for a given object
     * @param object The object to get the patent for
     * @return The parent object as a ObjectstateObject
     */
    public ObjectstateObject getParent(ObjectstateObject object){
        // The child's "originid" annotation is passed as the host id when requesting the parent.
        return getObject(object.getParentObjectName(), object.getParentObjectId(),
                object.getObjectAnnotationValue("originid"));
    }

    /**
     * Request an object from a destination/subject
     * @param name Object name, for example Company or Person
     * @param id The object id
     * @param hostid The host id
     * @return The object as {@link ObjectstateObject}
     */
    public ObjectstateObject getObject(String name, String id, String hostid)
    {
        MultiHashMap<String, Object> inpData = new MultiHashMap<String, Object>();
        MultiHashMap<String, Object> outData = new MultiHashMap<String, Object>();
        inpData.put("name", name);
        inpData.put("id", id);
        inpData.put("hostid", hostid);
        // Requests all data. The reply's keys are read below as plain fields and as "p:" or "a:"
        // prefixed entries.
        inpData.put("option", "all");

        this.connector.createCustomFunctionCallSynchron("dpserverplugin", "getobjectdata", inpData, outData);

        Iterator keys = outData.keySet().iterator();
        try {
            // Only the first value of state, name and id is used. A missing key throws, and the
            // catch below returns null.
            String ostate = outData.getValues("state").toArray()[0].toString();
            String oname = outData.getValues("name").toArray()[0].toString();
            String oid = outData.getValues("id").toArray()[0].toString();
            ObjectstateObject object = new ObjectstateObject(oid, oname, ostate);

            // The parent is set only when both the parentid and parentname entries are non-null.
            Object parentid = outData.get("parentid");
            Object parentname = outData.get("parentname");

            if (parentid != null && parentname != null) {
                object.setParentObject(parentname.toString(), parentid.toString());
            }

            while (keys.hasNext()) {
                String key = keys.next().toString();

                Iterator values = outData.getValues(key).iterator();
                while (values.hasNext()) {
                    String value = values.next().toString();


                    // The prefix is stripped, so "p:city" becomes property "city" and "a:x"
                    // becomes annotation "x". Other keys, such as state, name and id, are not
                    // copied here.
                    if(key.startsWith("p:")) {
                        object.addProperty(key.substring(2), value);
                    } else if(key.startsWith("a:")) {
                        object.addAnnotation(key.substring(2), value);
                    }
                }
            }
            return object;
        }
        catch (Exception c) {
            return null;
        }
    }
}
