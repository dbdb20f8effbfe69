/*
 * Serializable form of one encrypted medical data object as MedicalDataService creates, updates
 * and returns it. It holds identity and metadata (id, exId, type, date, creator, owner), the data
 * bytes and several key byte arrays. The same class also serves getMdoKeys, whose entries come
 * without data, so data may be null while the key fields are set.
 */
package com.jalmenex.life.medicaldata.dto;

import java.io.Serializable;

import org.joda.time.DateTime;

public class MedicalDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * All byte arrays in this class are stored and returned by reference, without copying.
     */
    private byte[] currentUserKey;
    private byte[] currentUserSymmetricKey;
    private String exId;
    private String type;
    private DateTime date;
    private String creator;
    private String owner;
    /**
     * The content bytes. For document entries, MedicalDataService.getContent(id) also fetches the
     * content on its own.
     */
    private byte[] data;
    private byte[] ownerKey;
    /**
     * Read alongside createAdHocEntry and getAdHocEntry in MedicalDataService, which take or
     * return this class.
     */
    private byte[] adHocKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public byte[] getCurrentUserKey() {
        return currentUserKey;
    }

    public void setCurrentUserKey(byte[] currentUserKey) {
        this.currentUserKey = currentUserKey;
    }

    public byte[] getCurrentUserSymmetricKey() {
        return currentUserSymmetricKey;
    }

    public void setCurrentUserSymmetricKey(byte[] currentUserSymmetricKey) {
        this.currentUserSymmetricKey = currentUserSymmetricKey;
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

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getOwnerKey() {
        return ownerKey;
    }

    public void setOwnerKey(byte[] ownerKey) {
        this.ownerKey = ownerKey;
    }

    public byte[] getAdHocKey() {
        return adHocKey;
    }

    public void setAdHocKey(byte[] adHocKey) {
        this.adHocKey = adHocKey;
    }
}
