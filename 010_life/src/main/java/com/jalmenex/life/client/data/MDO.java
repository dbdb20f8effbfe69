/*
 * Carries one record with its id, exId, type, date, creator and owner as mutable bean properties,
 * each setter storing its argument and each getter returning it unchanged. The record travels in
 * value as a plain Object and comes back out through a generic getter. The key, token and secret
 * fields are not transient, so they are written along with the record when the object is
 * serialized.
 */
package com.jalmenex.life.client.data;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A medical data object: the envelope of one medical record of a patient. The value holds the
 * record itself, a class of com.jalmenex.life.mdm chosen by the type.
 */
public class MDO implements Serializable {
    /**
     * A fixed version id lets streams written before a field was added still load, with that field
     * left at its default.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String exId;
    private String type;
    private DateTime date;
    private String creator;
    private String owner;
    private Object value;
    /**
     * The array itself is stored and returned, so changing the bytes a getter gave changes this
     * object's key.
     */
    private byte[] key;
    private byte[] adHocToken;
    private String adHocSecret;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExId() {
        return exId;
    }

    public void setExId(String exId) {
        this.exId = exId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * The record, typed as the caller expects it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // The cast is unchecked and erased, so a wrong T fails only in the caller: with an Integer
        // stored, String s = mdo.getValue() throws ClassCastException at that assignment.
        return (T) value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getAdHocToken() {
        return adHocToken;
    }

    public void setAdHocToken(byte[] adHocToken) {
        this.adHocToken = adHocToken;
    }

    public String getAdHocSecret() {
        return adHocSecret;
    }

    public void setAdHocSecret(String adHocSecret) {
        this.adHocSecret = adHocSecret;
    }
}
