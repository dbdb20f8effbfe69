/*
 * Holds a block of free text as a medical record, labelled by a category and a type, both plain
 * strings with no fixed set of values enforced here.
 */
package com.jalmenex.life.mdm.core;

/**
 * Free text of a category (for example "LABORATORY", "FINDINGS") and a type.
 */
public class FreeText extends Medical {
    private static final long serialVersionUID = 1L;

    private String text;
    private String category;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
