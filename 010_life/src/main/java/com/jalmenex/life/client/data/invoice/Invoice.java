/*
 * Holds an invoice as mutable bean properties: identifiers, owner and creator, number and year,
 * document type and entry channel, provider, amount, dates, flags and attached documents. Each
 * setter stores its argument and each getter returns it unchanged, so nothing here derives one
 * field from another or checks that they agree.
 */
package com.jalmenex.life.client.data.invoice;

import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.MonetaryAmount;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * An invoice sent to a patient.
 */
public class Invoice implements Serializable {
    /**
     * A fixed version id keeps older serialized invoices readable after fields change, with
     * missing ones loaded as null.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String ownerId;
    private String creatorId;
    /**
     * invoiceNumber and externalInvoiceId are two separate strings that the class never compares
     * or links.
     */
    private String invoiceNumber;
    private String externalInvoiceId;
    /**
     * A String set on its own, not taken from invoiceEffectiveTime, so the two can differ.
     */
    private String yearOfInvoice;
    /**
     * documentType and entryChannel use the enums of this package and are null until set.
     */
    private DocumentType documentType;
    private InvoiceEntryChannel entryChannel;
    private Author healthCareProvider;
    /**
     * Held as a MonetaryAmount reference; the object set is the one returned.
     */
    private MonetaryAmount invoiceAmount;
    /**
     * A LocalDate with no time or zone, unlike createdOn, which is a full DateTime.
     */
    private LocalDate invoiceEffectiveTime;
    /**
     * Nothing checks that the start comes before inPatientStayEnd, and either may be null alone.
     */
    private LocalDate inPatientStayStart;
    private LocalDate inPatientStayEnd;
    private DateTime createdOn;
    /**
     * Boxed flags, here and for viewed: null until set, and unboxing null throws
     * NullPointerException.
     */
    private Boolean cancelled;
    private Boolean viewed;
    /**
     * invoiceDocument and invoiceRequestMessage share the InvoiceDocument type but are separate
     * fields.
     */
    private InvoiceDocument invoiceDocument;
    private InvoiceDocument invoiceRequestMessage;
    /**
     * Null until set; unlike the files of InvoiceDocument, no add method creates this list, so
     * callers must pass one to setAdditionalDocuments before adding through the getter.
     */
    private List<InvoiceDocument> additionalDocuments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getExternalInvoiceId() {
        return externalInvoiceId;
    }

    public void setExternalInvoiceId(String externalInvoiceId) {
        this.externalInvoiceId = externalInvoiceId;
    }

    public String getYearOfInvoice() {
        return yearOfInvoice;
    }

    public void setYearOfInvoice(String yearOfInvoice) {
        this.yearOfInvoice = yearOfInvoice;
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public InvoiceEntryChannel getEntryChannel() {
        return entryChannel;
    }

    public void setEntryChannel(InvoiceEntryChannel entryChannel) {
        this.entryChannel = entryChannel;
    }

    public Author getHealthCareProvider() {
        return healthCareProvider;
    }

    public void setHealthCareProvider(Author healthCareProvider) {
        this.healthCareProvider = healthCareProvider;
    }

    public MonetaryAmount getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(MonetaryAmount invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public LocalDate getInvoiceEffectiveTime() {
        return invoiceEffectiveTime;
    }

    public void setInvoiceEffectiveTime(LocalDate invoiceEffectiveTime) {
        this.invoiceEffectiveTime = invoiceEffectiveTime;
    }

    public LocalDate getInPatientStayStart() {
        return inPatientStayStart;
    }

    public void setInPatientStayStart(LocalDate inPatientStayStart) {
        this.inPatientStayStart = inPatientStayStart;
    }

    public LocalDate getInPatientStayEnd() {
        return inPatientStayEnd;
    }

    public void setInPatientStayEnd(LocalDate inPatientStayEnd) {
        this.inPatientStayEnd = inPatientStayEnd;
    }

    public DateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(DateTime createdOn) {
        this.createdOn = createdOn;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public void setCancelled(Boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Boolean getViewed() {
        return viewed;
    }

    public void setViewed(Boolean viewed) {
        this.viewed = viewed;
    }

    public InvoiceDocument getInvoiceDocument() {
        return invoiceDocument;
    }

    public void setInvoiceDocument(InvoiceDocument invoiceDocument) {
        this.invoiceDocument = invoiceDocument;
    }

    public InvoiceDocument getInvoiceRequestMessage() {
        return invoiceRequestMessage;
    }

    public void setInvoiceRequestMessage(InvoiceDocument invoiceRequestMessage) {
        this.invoiceRequestMessage = invoiceRequestMessage;
    }

    public List<InvoiceDocument> getAdditionalDocuments() {
        return additionalDocuments;
    }

    public void setAdditionalDocuments(List<InvoiceDocument> additionalDocuments) {
        this.additionalDocuments = additionalDocuments;
    }
}
