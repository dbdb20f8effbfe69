/*
 * Carries one document file as a medical record: its bytes with name, description, MIME type, size
 * and last modification time, and a category given both as free text and as a catalog code.
 */
package com.jalmenex.life.mdm.core;

import org.joda.time.DateTime;

/**
 * A document file with its meta data.
 */
public class Document extends Medical {
    private static final long serialVersionUID = 1L;

    private String name;
    private String description;
    private String mimetype;
    /**
     * Setter and getter hand over the array itself, not a copy, so writing into it after setting
     * changes this record.
     */
    private byte[] content;
    /**
     * Set on its own; nothing here derives it from content.length, so the two can differ.
     */
    private Integer contentSize;
    private DateTime modified;
    /**
     * The free-text category and the coded categoryCode are independent; either, both or neither
     * may be set.
     */
    private String category;
    private CodedEntry categoryCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Integer getContentSize() {
        return contentSize;
    }

    public void setContentSize(Integer contentSize) {
        this.contentSize = contentSize;
    }

    public DateTime getModified() {
        return modified;
    }

    public void setModified(DateTime modified) {
        this.modified = modified;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public CodedEntry getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(CodedEntry categoryCode) {
        this.categoryCode = categoryCode;
    }
}
