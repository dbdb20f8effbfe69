/*
 * A serializable display record that merges data from a remote Invoice or from locally stored
 * InvoiceRecording entries and derives one InvoiceRecordStatus from them. mapInvoice and
 * mapInvoiceRecording each overwrite the scalar fields and return this, so they can be chained
 * after the constructor. mapInvoiceRecording also appends each recording it maps to
 * invoiceRecordings, so after several calls the list holds every recording while the scalar fields
 * keep only the last call's values. createInvoiceRecordHeader turns the number, date and recipient
 * into a localized text; neither mapping method sets recipient, so it must be set separately.
 */
package com.minetro.vitax.client.data;

import com.jalmenex.life.client.data.invoice.Invoice;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.util.StringTools;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Entity to store invoice record information.
 */
public class InvoiceRecord implements Serializable {

	private static final long serialVersionUID = -3167275246121349215L;
	/**
	 * Created once when the class loads and shared by every instance, using the JVM default locale
	 * at that moment.
	 */
	private static DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
    private String invoiceNumber;
    private Date invoiceDate;
    private String invoiceTotal;
    private String currency;
    private Date sendDate;
    private Date receivedDate;

    private String recipientId;
    private String recipient;

    private String senderId;
    private String sender;

    private InvoiceRecordStatus status;

    /**
     * Starts at OK, so a record that was never mapped from a recording reports no client error.
     */
    private ClientErrorType clientError = ClientErrorType.OK;
    private String errorMessage;

    private Invoice invoice;
    
    private String userName;
    private String physician;
    
    /**
     * Starts as an empty list so mapInvoiceRecording can append without a null check.
     */
    private List<InvoiceRecording> invoiceRecordings = new ArrayList<InvoiceRecording>();

    /**
     * To hold all details.
     */
    private Map<String, String> details;

    public InvoiceRecord() {
        // nothing to do
    }

    /**
     * @return the invoiceNumber
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * @param invoiceNumber the invoiceNumber to set
     */
    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * @return the invoiceDate
     */
    public Date getInvoiceDate() {
        return invoiceDate;
    }

    /**
     * @param invoiceDate the invoiceDate to set
     */
    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    /**
     * @return the invoiceTotal
     */
    public String getInvoiceTotal() {
        return invoiceTotal;
    }

    /**
     * @param invoiceTotal
     *            the invoiceTotal to set
     */
    public void setInvoiceTotal(String invoiceTotal) {
        this.invoiceTotal = invoiceTotal;
    }

    /**
     * @return the sendDate
     */
    public Date getSendDate() {
        return sendDate;
    }

    /**
     * @param sendDate the sendDate to set
     */
    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * @return the recipient
     */
    public String getRecipient() {
        return recipient;
    }

    /**
     * @param recipient
     *            the recipient to set
     */
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    /**
     * @return the sender
     */
    public String getSender() {
        return sender;
    }

    /**
     * @param sender the sender to set
     */
    public void setSender(String sender) {
        this.sender = sender;
    }

    /**
     * @return the recipientId
     */
    public String getRecipientId() {
        return recipientId;
    }

    /**
     * @param recipientId
     *            the recipientId to set
     */
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * @return the senderId
     */
    public String getSenderId() {
        return senderId;
    }

    /**
     * @param senderId the senderId to set
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * @return the status
     */
    public InvoiceRecordStatus getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(InvoiceRecordStatus status) {
        this.status = status;
    }

    /**
     * @return the clientError
     */
    public ClientErrorType getClientError() {
        return clientError;
    }

    /**
     * @param clientError the clientError to set
     */
    public void setClientError(ClientErrorType clientError) {
        this.clientError = clientError;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<InvoiceRecording> getInvoiceRecordings() {
        return invoiceRecordings;
    }

    public void setInvoiceRecordings(List<InvoiceRecording> invoiceRecordings) {
        this.invoiceRecordings = invoiceRecordings;
    }
    
    public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
    public String getPhysician() {
		return physician;
	}

	public void setPhysician(String physician) {
		this.physician = physician;
	}

	/**
     * Map invoice data to this invoice record.
     * 
     * @param invoice invoice entity with data
     * @return this record filled with the invoice data
     */
    public InvoiceRecord mapInvoice(Invoice invoice) {
        setInvoiceNumber(invoice.getInvoiceNumber());
        // Keeps a reference to the source invoice so callers can reach fields this record does not
        // copy.
        setInvoice(invoice);
        if (invoice.getInvoiceEffectiveTime() != null) {
            setInvoiceDate(invoice.getInvoiceEffectiveTime().toDate());
        }
        // Status precedence is SENT, then READ when the invoice was viewed, then CANCELLED, which
        // overrides both; an invoice that is both viewed and cancelled ends as CANCELLED.
        setStatus(InvoiceRecordStatus.SENT);
        if (invoice.getViewed()) {
            setStatus(InvoiceRecordStatus.READ);
        }
        if (invoice.getCancelled()) {
            setStatus(InvoiceRecordStatus.CANCELLED);
        }
        // Total and currency are copied only when an amount object exists; a null value still lets
        // the currency through while the total keeps its previous value.
        if (invoice.getInvoiceAmount() != null) {
            if (invoice.getInvoiceAmount().getValue() != null) {
                // String concatenation turns the numeric amount into text, e.g. 12.5 becomes
                // "12.5".
                setInvoiceTotal("" + invoice.getInvoiceAmount().getValue());
            }
            setCurrency(invoice.getInvoiceAmount().getCurrency());
        }
        setRecipientId(invoice.getOwnerId());
        // Both send and received date come from the invoice creation time, since the invoice
        // offers no separate receipt time here.
        if (invoice.getCreatedOn() != null) {
            setSendDate(invoice.getCreatedOn().toDate());
            setReceivedDate(invoice.getCreatedOn().toDate());
        }
        setSenderId(invoice.getCreatorId());
        if (invoice.getHealthCareProvider() != null) {
        	setPhysician(invoice.getHealthCareProvider().getName());
        }
        return this;
    }

    /**
     * Map invoice recording data to this invoice record.
     * 
     * @param rec invoice recording entity with data
     * @return this record filled with the recording data
     */
    public InvoiceRecord mapInvoiceRecording(InvoiceRecording rec) {
        setInvoiceNumber(rec.getInvoiceNumber());
        setInvoiceDate(rec.getInvoiceDate());
        setUserName(rec.getCreatedBy());
        
        // An empty error code is written back into the recording as "0", so this call changes the
        // passed entity as well as this record.
        if (StringTools.isEmpty(rec.getClientError())) {
            rec.setClientError("0");
        }
        
        setErrorMessage(rec.getErrorMessage());

        try {
        	// The stored code is read as an index into ClientErrorType.values(); text such as
        	// "abc" throws NumberFormatException and an index past the last constant throws
        	// ArrayIndexOutOfBoundsException, and both end as UNKNOWN.
        	ClientErrorType clientErrorType = ClientErrorType.values()[Integer.parseInt(rec.getClientError())];
        	setClientError(clientErrorType);
        } catch (Exception exn) {
            setClientError(ClientErrorType.UNKNOWN);
        }
        
        // The error-based status is only a fallback: any of the four processing states in the
        // switch replaces it. For example, a non-OK code with state DELIVERED yields SENT, while
        // with state RECEIVED the ERROR status stays.
        setStatus(InvoiceRecordStatus.DISPATCH);
        if (!ClientErrorType.OK.equals(getClientError())) {
            setStatus(InvoiceRecordStatus.ERROR);
        }

        switch (rec.getProcessingState()) {
            case DISPATCH:
                setStatus(InvoiceRecordStatus.DISPATCH);
                break;
            case DELIVERED:
                setStatus(InvoiceRecordStatus.SENT);
                break;
            case RECEIPTED:
                setStatus(InvoiceRecordStatus.READ);
                break;
            case CANCELLED:
                setStatus(InvoiceRecordStatus.CANCELLED);
                break;
            default:
                break;
        }

        // Unlike mapInvoice, these setters copy nulls too, replacing values left by an earlier
        // mapping.
        setInvoiceTotal(rec.getInvoiceTotal());
        setCurrency(rec.getCurrency());
        setRecipientId(rec.getVxPatientUid());
        setSendDate(rec.getCreatedOn());
        setSenderId(rec.getVxInstitutionUid());
        setPhysician(rec.getPhysician());
        // Each mapped recording is kept, so repeated calls collect the whole history for this
        // invoice.
        getInvoiceRecordings().add(rec);

        return this;
    }

    public Date getReceivedDate() {
        return receivedDate;
    }

    public void setReceivedDate(Date receivedDate) {
        this.receivedDate = receivedDate;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @param currency the currency to set
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Generate invoice data header text.
     * 
     * @return invoice data header text
     */
    public String createInvoiceRecordHeader() {
        // Fetched from the running Application on every call, so this method needs the application
        // context to be initialized.
        ResourceMap resourceMap = Application.getInstance().getContext()
                .getResourceMap(InvoiceRecord.class);
        StringBuilder builder = new StringBuilder();

        StringTools.appendWord(builder, resourceMap.getString("invoice.text"));
        StringTools.appendWord(builder, this.getInvoiceNumber());
        // The date phrase is left out entirely when no invoice date is known, giving just the
        // invoice label, the number, the "to" label and the recipient.
        if (this.getInvoiceDate() != null) {
            StringTools.appendWord(builder, resourceMap.getString("from.text"));
            // The date is passed as epoch milliseconds, which DateFormat.format accepts as a
            // Number and formats as a date.
            StringTools.appendWord(builder, dateFormat.format(this.getInvoiceDate().getTime()));
        }
        StringTools.appendWord(builder, resourceMap.getString("to.text"));
        StringTools.appendWord(builder, this.getRecipient());

        return builder.toString();
    }
}
