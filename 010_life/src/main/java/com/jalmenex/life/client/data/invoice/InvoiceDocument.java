/*
 * Pairs a description with a list of files, which can be replaced whole or grown one file at a
 * time.
 */
package com.jalmenex.life.client.data.invoice;

import com.jalmenex.life.client.data.AttachmentFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A document of an invoice and its files.
 */
public class InvoiceDocument implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private List<AttachmentFile> invoiceFiles;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<AttachmentFile> getInvoiceFiles() {
        return invoiceFiles;
    }

    public void setInvoiceFiles(List<AttachmentFile> invoiceFiles) {
        this.invoiceFiles = invoiceFiles;
    }

    public void addInvoiceFile(AttachmentFile invoiceFile) {
        // Creates the list on first add, so adding to a fresh document works without
        // setInvoiceFiles.
        if (invoiceFiles == null) {
            invoiceFiles = new ArrayList<>();
        }
        // Adds to whatever list is held, so a list given to setInvoiceFiles is changed in place.
        invoiceFiles.add(invoiceFile);
    }
}
