package com.minetro.vitax.client.data;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.invoice.InvoiceDocument;

/**
 * A file stored on the platform as part of a document, listed for selection; its content is read from the platform
 * by root, document and file id on behalf of its creator.
 */
public class FileRecord {

	private String name;
	private String description;
	private int contentSize;
	private String creatorId;
	private String rootId;
	private String documentId;
	private String fileId;

	/**
	 * Takes the data of one file of an invoice document: the invoice is the root, the document is named by its
	 * description and the file by its internal id.
	 */
	public void mapInvoiceFile(Invoice invoice, InvoiceDocument invoiceDocument, AttachmentFile invoiceFile) {
		setName(invoiceFile.getName());
		setDescription(invoiceDocument.getDescription());
		setContentSize(invoiceFile.getContentSize());
		setCreatorId(invoice.getCreatorId());
		setRootId(invoice.getId());
		setDocumentId(invoiceDocument.getDescription());
		setFileId(invoiceFile.getInternalId());
	}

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

	public int getContentSize() {
		return contentSize;
	}

	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getRootId() {
		return rootId;
	}

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
