/*
 * A serializable bean that describes one attached file by name, MIME type, size and either its
 * bytes or the internal id of stored content. ContentSize is kept apart from content, so it can
 * hold a size while the bytes are not loaded. Nothing here keeps the two in step.
 */
package com.jalmenex.life.client.data;

import java.io.Serializable;

/**
 * A file attached to a message, questionnaire or invoice. internalId references the stored content
 * when it is not loaded.
 */
public class AttachmentFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mimetype;
    /**
     * Stored and returned by reference, so changes to the array after setContent show through
     * getContent.
     */
    private byte[] content;
    /**
     * This is a primitive int, so it is 0 rather than null when unset, and it cannot express sizes
     * beyond Integer.MAX_VALUE.
     */
    private int contentSize;
    private String internalId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimetype() {
        return mimetype;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getInternalId() {
        return internalId;
    }

    public void setInternalId(String internalId) {
        this.internalId = internalId;
    }
}
