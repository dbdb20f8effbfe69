/*
 * Serializable holder for one email attachment, filled either through the three-argument
 * constructor or through the empty constructor and setters; the getters return what was stored,
 * with no checks or defaults.
 */
package com.minetro.eservices.dao.entity.api;

import java.io.Serializable;

/**
 * File attached to an email: MIME type, file name and content. The content array is kept as given.
 */
public class EsEmailAttachment implements Serializable {
    /**
     * Fixed serialization id; changing it makes attachments serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = 2286104816391548217L;

    private String mimeType;
    private String filename;
    private byte[] attachment;

    public EsEmailAttachment() {
    }

    public EsEmailAttachment(String mimeType, String filename, byte[] attachment) {
	this.mimeType = mimeType;
	this.filename = filename;
	this.attachment = attachment;
    }

    public String getMimeType() {
	return mimeType;
    }

    public void setMimeType(String mimeType) {
	this.mimeType = mimeType;
    }

    public String getFilename() {
	return filename;
    }

    public void setFilename(String filename) {
	this.filename = filename;
    }

    public byte[] getAttachment() {
	return attachment;
    }

    public void setAttachment(byte[] attachment) {
	this.attachment = attachment;
    }
}
