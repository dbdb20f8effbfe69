/*
 * Turns an upload action read from DocPortal into a platform Invoice and then checks that invoice
 * before it is sent on. mapAttachments sorts the incoming child objects into the IRM file, the
 * invoice images and the invoice details. mapInvoice then takes issuer, amount, number and dates
 * either from the parsed IRM XML, when an irmFile is present, or from invoiceDetails, and it
 * requires at least one invoice image to build the invoice document. validate works on the Invoice
 * that mapInvoice returned, so the expected order of calls is mapAttachments, then mapInvoice,
 * then validate.
 */
package com.minetro.vitax.client.data.docportal;

import static org.apache.commons.lang3.StringUtils.isEmpty;
import static org.apache.commons.lang3.StringUtils.isNotEmpty;

import com.jalmenex.life.client.data.AttachmentFile;
import com.jalmenex.life.client.data.invoice.DocumentType;
import com.jalmenex.life.client.data.invoice.Invoice;
import com.jalmenex.life.client.data.invoice.InvoiceDocument;
import com.jalmenex.life.client.data.invoice.InvoiceEntryChannel;
import com.jalmenex.life.mdm.core.Address;
import com.jalmenex.life.mdm.core.Author;
import com.jalmenex.life.mdm.core.MonetaryAmount;
import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.api.ClientAPI;
import com.minetro.vitax.client.data.Institution;
import com.minetro.vitax.client.data.InvoiceRequestMessage;
import com.minetro.vitax.client.data.docportal.handler.DpInvoiceAttachmentHandler;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.data.platform.MdmUtils;
import com.minetro.vitax.client.ws.api.data.ClientErrorType;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.exceptions.runtime.BadStateException;
import com.minetro.vitax.util.StringTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jdesktop.application.Application;
import org.joda.time.format.DateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DpUploadEsInvoice extends DocPortalEntity {

	private static final Logger log = LoggerFactory.getLogger(DpUploadEsInvoice.class);
	private static final long serialVersionUID = 7251241257093215894L;

	@DpName(isHostaction = false)
	private String vxInstitutionUid;
	
	@DpName(isHostaction = false)
	private String vxPatientUid;
	
	@DpName(isHostaction = false)
	private String invoiceNumber;

	/**
	 * Filled by mapAttachments from a child object named "irmFile" (any letter case); when set,
	 * mapInvoice takes its data from this file and ignores invoiceDetails.
	 */
	@DpName(name="irmFile", elementType = DpPatientFileDocument.class, isHostaction = false)
	private DpPatientFileDocument irmFile;

	@DpName(name="invoiceDetails", elementType = DpInvoiceDetails.class, isHostaction = false)
	private DpInvoiceDetails invoiceDetails;
	
	/**
	 * Stays null until mapAttachments meets the first "invoiceImage" child; later images are
	 * appended in the order they arrive.
	 */
	@DpName(name="invoiceImage", elementType = DpPatientFileDocument.class, isHostaction = false)
	private List<DpPatientFileDocument> invoiceImages;

	public DpUploadEsInvoice() {
		super(HostActionType.UploadEsInvoice);
	}
	/**
	 * Create an instance of an upload action for an invoice.
	 * 
	 * @param order The object state object from which all data are taken.
	 * @throws ClientException If errors occur.
	 */
	public DpUploadEsInvoice(ObjectstateObject order) throws ClientException {
		super(HostActionType.UploadEsInvoice);
		if (order != null) {
			fromObjectstateObject(order);
		}
	}
    

	/**
	 * @return the vxPatientUid
	 */
	public String getVxPatientUid() {
		return vxPatientUid;
	}

	/**
	 * @param vxPatientUid the vxPatientUid to set
	 */
	public void setVxPatientUid(String vxPatientUid) {
		this.vxPatientUid = vxPatientUid;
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
		// Only non-empty values are trimmed, so null and "" are stored as given; "  R-17 " is
		// stored as "R-17", and "   " is stored as "".
		if (isNotEmpty(invoiceNumber)) {
			invoiceNumber = invoiceNumber.trim();
		}
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * @return the irmFile
	 */
	public DpPatientFileDocument getIrmFile() {
		return irmFile;
	}

	/**
	 * @param irmFile the irmFile to set
	 */
	public void setIrmFile(DpPatientFileDocument irmFile) {
		this.irmFile = irmFile;
	}

	/**
	 * @return the invoiceImages
	 */
	public List<DpPatientFileDocument> getInvoiceImages() {
		return invoiceImages;
	}

	/**
	 * @param invoiceImages the invoiceImages to set
	 */
	public void setInvoiceImages(List<DpPatientFileDocument> invoiceImages) {
		this.invoiceImages = invoiceImages;
	}
	/**
	 * @param attachments canonical data for all attachments.
	 * @throws ClientException thrown if an attachment cannot be mapped.
	 */
	public void mapAttachments(Collection<ObjectstateObject> attachments) throws ClientException {
		// Children with any other object name are skipped. A second irmFile or details child
		// replaces the first, while images accumulate.
		for(ObjectstateObject attachment:attachments) {
			if ("irmFile".equalsIgnoreCase(attachment.getObjectName())) {
				setIrmFile(new DpPatientFileDocument(attachment));
			} else if ("invoiceImage".equalsIgnoreCase(attachment.getObjectName())) {
				if (getInvoiceImages() == null) {
					setInvoiceImages(new ArrayList<DpPatientFileDocument>());
				}
				getInvoiceImages().add(new DpPatientFileDocument(attachment));
			} else if (StringUtils.equalsIgnoreCase(HostActionType.InvoiceDetails.getName(), attachment.getObjectName())) {
				setInvoiceDetails(new DpInvoiceDetails(attachment));
			}
		}
	}
	/**
	 * Looks up message text in the application resource map for this class; the empty argument
	 * array means placeholders are filled later by StringTools.formatMessage at the call sites.
	 */
	private String getMsgString(String propertyName) {
		return Application.getInstance().getContext().getResourceMap(getClass()).getString(propertyName, new Object[] {});
	}

	/**
	 * Map this upload action to an invoice.
	 * 
	 * @param vxInstitutionUid the uid of the institution creating the invoice
	 * @return the mapped invoice
	 * @throws Exception if the invoice data or attachments cannot be mapped
	 */
	public Invoice mapInvoice(String vxInstitutionUid) throws Exception {
		Invoice invoice = new Invoice();
		invoice.setOwnerId(getVxPatientUid());
		invoice.setCreatorId(vxInstitutionUid);
		try {
			// invoiceType defaults to the OTHER_INVOICE name, and an unknown type name also falls
			// back to OTHER_INVOICE instead of failing the upload.
			invoice.setDocumentType(DocumentType.valueOf(getInvoiceType()));
		} catch (IllegalArgumentException e) {
			log.error("You are using a wrong invoiceType ({}). We take teh default type {}", getInvoiceType(), DocumentType.OTHER_INVOICE.name());
			invoice.setDocumentType(DocumentType.OTHER_INVOICE);
		}
		invoice.setEntryChannel(InvoiceEntryChannel.EINVOICE);
		if (getIrmFile() != null) {
			DpInvoiceAttachmentHandler irmHandler = new DpInvoiceAttachmentHandler(getIrmFile());
			invoice.setInvoiceRequestMessage(mapIrmFile2Invoice(irmHandler));
			// parseIrmFile reads the file content that mapIrmFile2Invoice has just stored on the
			// invoice, so these two steps must stay in this order.
			parseIrmFile(invoice, irmHandler);
		} else {
			if (getInvoiceDetails() == null) {
				throw new ClientException(ClientErrorType.MISSING_DOCUMENT, "Neither irmFile nor invoiceDetails are present!");
			}
			invoice.setInvoiceRequestMessage(null);
			// On this path the invoice number comes from this action itself, so the number
			// comparison in validate can only fail on the IRM path, where the number comes from
			// the XML.
			invoice.setInvoiceNumber(getInvoiceNumber());
			invoice.setExternalInvoiceId(getInvoiceNumber());
			mapInvoiceDetails2Invoice(invoice, getInvoiceDetails());
		}
		// Runs on both paths; without any invoice image it throws MISSING_DOCUMENT, so an invoice
		// is never returned without an invoice document.
		invoice.setInvoiceDocument(mapAttachments2Invoice());
		return invoice;
	}
	
	private void mapInvoiceDetails2Invoice(Invoice invoice, DpInvoiceDetails invoiceDetails) {
		Author author = new Author();
		author.setName(invoiceDetails.getInvoiceIssuer());
		invoice.setHealthCareProvider(author);

		MonetaryAmount invoiceAmount = new MonetaryAmount();
		invoiceAmount.setCurrency(invoiceDetails.getCurrency());
		if (isNotEmpty(invoiceDetails.getInvoiceTotal())) {
			// Commas become dots, so "1234,50" gives the value 1234.50; other text the BigDecimal
			// constructor cannot read throws NumberFormatException, which this method does not
			// catch.
			invoiceAmount.setValue(new BigDecimal(invoiceDetails.getInvoiceTotal().replaceAll(",", ".")));
		}
		invoice.setInvoiceAmount(invoiceAmount);
		if (DpDate.isNotEmpty(invoiceDetails.getInvoiceDate())) {
			invoice.setInvoiceEffectiveTime(invoiceDetails.getInvoiceDate().getLocalDate());
			// The year is taken from the parsed local date and stored as a decimal string;
			// validate rejects an invoice without it.
			invoice.setYearOfInvoice(Integer.toString(invoice.getInvoiceEffectiveTime().getYear()));
		}
		try {
			// Inpatient dates win: the treatment period is used only when both inpatient dates are
			// empty. A failure here is only logged, and any date already set before the failure
			// stays on the invoice.
			if (DpDate.isEmpty(invoiceDetails.getInPatientFrom()) && DpDate.isEmpty(invoiceDetails.getInPatientEnd())) {
				if (!DpDate.isEmpty(invoiceDetails.getTreatmentPeriodFrom())) {
					invoice.setInPatientStayStart(invoiceDetails.getTreatmentPeriodFrom().getLocalDate());
				}
				if (!DpDate.isEmpty(invoiceDetails.getTreatmentPeriodUntil())) {
					invoice.setInPatientStayEnd(invoiceDetails.getTreatmentPeriodUntil().getLocalDate());
				}
			} else {
				if (!DpDate.isEmpty(invoiceDetails.getInPatientFrom())) {
					invoice.setInPatientStayStart(invoiceDetails.getInPatientFrom().getLocalDate());
				}
				if (!DpDate.isEmpty(invoiceDetails.getInPatientEnd())) {
					invoice.setInPatientStayEnd(invoiceDetails.getInPatientEnd().getLocalDate());
				}
			}
		} catch (Exception exn) {
			log.error("Illegal date in invoiceDetails, must be yyyyMMdd: getTreatmentPeriodFrom-{}, getTreatmentPeriodUntil-{}, getInPatientFrom-{}, getInPatientEnd-{} ", 
					invoiceDetails.getTreatmentPeriodFrom(), invoiceDetails.getTreatmentPeriodUntil(), invoiceDetails.getInPatientFrom(), invoiceDetails.getInPatientEnd());
		}
	}
	
	private InvoiceDocument mapAttachments2Invoice() throws Exception {
		InvoiceDocument invoiceDocument = null;
		// A null or empty image list goes to the else branch and throws MISSING_DOCUMENT.
		if (this.getInvoiceImages() != null && this.getInvoiceImages().size() > 0) {
			for(DpPatientFileDocument image:this.getInvoiceImages()) {
				try {
					DpInvoiceAttachmentHandler handler = new DpInvoiceAttachmentHandler(image);
					if (invoiceDocument == null) {
						invoiceDocument = new InvoiceDocument();
					}
					if (invoiceDocument.getInvoiceFiles() == null) {
						invoiceDocument.setInvoiceFiles(new ArrayList<AttachmentFile>());
					}
					// Each new description is joined with " | ", but the check is a substring
					// match, so a description "X-ray" is skipped when "X-ray left" is already in
					// the text.
					if (isNotEmpty(image.getDescription()) && (StringUtils.isEmpty(invoiceDocument.getDescription()) || !invoiceDocument.getDescription().contains(image.getDescription()))) {
						if (isNotEmpty(invoiceDocument.getDescription())) {
							invoiceDocument.setDescription(invoiceDocument.getDescription() + " | " + image.getDescription());
						} else {
							invoiceDocument.setDescription(image.getDescription());
						}
					}				
					// Each image is copied under the invoice number and then loaded; a failure on
					// any one image is logged with its name and cause and rethrown, so it stops
					// the whole mapping.
					handler.copyAttachment(this.getInvoiceNumber());
					invoiceDocument.getInvoiceFiles().add(handler.loadAttachment());
				} catch(Exception exn) {
					log.error(StringTools.formatMessage(getMsgString("attachmentError.txt"), new Object[] {image.getName(), exn.getCause()}));
					throw exn;
				}
			}
		} else {
			throw new ClientException(ClientErrorType.MISSING_DOCUMENT, getMsgString("missingAttachment.txt"));			
		}
		return invoiceDocument;
	}
	
	private void parseIrmFile(Invoice invoice, DpInvoiceAttachmentHandler irmHandler) throws Exception {
		try {
			InvoiceDocument invoiceRequestMessage = invoice.getInvoiceRequestMessage();
			// Guards against a call without the request message that mapIrmFile2Invoice stores;
			// only the first stored file is parsed below.
			if (invoiceRequestMessage == null || invoiceRequestMessage.getInvoiceFiles() == null || invoiceRequestMessage.getInvoiceFiles().size() == 0) {
				throw new BadStateException("This should never happen because we mapped the diocument before");
			}
			InvoiceRequestMessage irmData = irmHandler.parseIrmXml(invoiceRequestMessage.getInvoiceFiles().get(0).getContent());
			Address addr = new Address();
			addr.setCity(irmData.getCity());
			addr.setZip(irmData.getZip());
			addr.setStreet(irmData.getStreet());
			Author author = new Author();
			author.setAddress(addr);
			// The first name becomes the author name and each later name is added to the comment
			// with a space between; names "A", "B", "C" give name "A" and comment "B C".
			for(String name:irmData.getNames()) {
				if (StringUtils.isEmpty(author.getName())) {
					author.setName(name);
				} else {
					StringBuilder comment = new StringBuilder();
					if (isNotEmpty(author.getComment())) {
						comment.append(author.getComment());
						comment.append(" ");
					}
					comment.append(name);
					author.setComment(comment.toString());
				}
			}
			invoice.setHealthCareProvider(author);

			MonetaryAmount invoiceAmount = new MonetaryAmount();
			invoiceAmount.setCurrency(irmData.getCurrency());
			// Unlike the details path no commas are replaced; a null or non-numeric total throws,
			// which the outer catch logs and rethrows.
			invoiceAmount.setValue(new BigDecimal(irmData.getInvoiceTotal()));
			invoice.setInvoiceAmount(invoiceAmount);
			invoice.setInvoiceNumber(irmData.getInvoiceNumber());
			invoice.setExternalInvoiceId(irmData.getInvoiceNumber());
			// Only dates of exactly eight characters are parsed as yyyyMMdd, and the year is their
			// first four characters; any other length leaves the date and year unset, so validate
			// later fails with MISSING_INVOICE_DATE.
			if (!StringUtils.isEmpty(irmData.getInvoiceDate()) && irmData.getInvoiceDate().length() == 8) {
				invoice.setInvoiceEffectiveTime(DateTimeFormat.forPattern("yyyyMMdd").parseLocalDate(irmData.getInvoiceDate()));
		        invoice.setYearOfInvoice(irmData.getInvoiceDate().substring(0, 4));
			}
	        try {
				// Same rule as the details path, with inpatient dates before the treatment period;
				// each string is converted through DpDate, and a bad date is only logged, so the
				// upload goes on without it.
				if (StringUtils.isEmpty(irmData.getInPatientFrom()) && StringUtils.isEmpty(irmData.getInPatientEnd())) {
					if (isNotEmpty(irmData.getTreatmentPeriodFrom())) {
						invoice.setInPatientStayStart((new DpDate(irmData.getTreatmentPeriodFrom())).getLocalDate());
					}
					if (isNotEmpty(irmData.getTreatmentPeriodUntil())) {
						invoice.setInPatientStayEnd(new DpDate(irmData.getTreatmentPeriodUntil()).getLocalDate());
					}
				} else {
					if (isNotEmpty(irmData.getInPatientFrom())) {
						invoice.setInPatientStayStart((new DpDate(irmData.getInPatientFrom())).getLocalDate());
					}
					if (isNotEmpty(irmData.getInPatientEnd())) {
						invoice.setInPatientStayEnd(new DpDate(irmData.getInPatientEnd()).getLocalDate());
					}
				}
			} catch (Exception exn) {
				log.error("Illegal Invoice date, must be yyyyMMdd: getTreatmentPeriodFrom-{}, getTreatmentPeriodUntil-{}, getInPatientFrom-{}, getInPatientEnd-{} ", 
						irmData.getTreatmentPeriodFrom(), irmData.getTreatmentPeriodUntil(), irmData.getInPatientFrom(), irmData.getInPatientEnd());
			}
		} catch(Exception exn) {
			// Any failure in parsing or mapping is logged with the irmFile and the cause, then
			// rethrown to mapInvoice.
			log.error(StringTools.formatMessage(getMsgString("xmlParseError.txt"), new Object[] {getIrmFile(), exn.getCause()}));
			throw exn;
		}
		return;
	}
	
	/**
	 * Copies the IRM attachment under the invoice number, loads it and wraps it as the single file
	 * of the request message, with the irmFile description.
	 */
	private InvoiceDocument mapIrmFile2Invoice(DpInvoiceAttachmentHandler irmHandler) throws Exception {
		try {
			InvoiceDocument invoiceDocument = new InvoiceDocument();
			irmHandler.copyAttachment(this.getInvoiceNumber());
			AttachmentFile irmAttachment = irmHandler.loadAttachment();
			// A fixed name is used whatever the uploaded file was called.
			irmAttachment.setName("irm.xml");
			invoiceDocument.addInvoiceFile(irmAttachment);
			invoiceDocument.setDescription(getIrmFile().getDescription());
			return invoiceDocument;
		} catch(Exception exn) {
			log.error(StringTools.formatMessage(getMsgString("fileLoadError.txt"), new Object[] {getIrmFile(), exn.getCause()}));
			throw exn;
		}
	}

	/**
	 * Validate the invoice: the invoiceNumber must be present and match the one of the invoice, the invoice must have
	 * a yearOfInvoice and an amount, and the irmFile and attachments together must not exceed the upload limit.
	 * @throws ClientException Thrown on any error.
	 */
	public void validate(Invoice invoice) throws ClientException {
		
		// A whitespace-only number passes this first check because isEmpty looks only at length;
		// the trim below turns it into "" and the second check then rejects it.
		if (isEmpty(getInvoiceNumber()) || isEmpty(invoice.getInvoiceNumber())) {
			throw new ClientException(ClientErrorType.MISSING_INVOICE_NUMBER,getMsgString("missingInvoiceNumber.txt"));
		} else {
			// setInvoiceNumber trims again; the invoice number is trimmed here as well because the
			// IRM path copies it from the XML without trimming.
			setInvoiceNumber(getInvoiceNumber().trim());
			invoice.setInvoiceNumber(invoice.getInvoiceNumber().trim());
		}
		if (isEmpty(getInvoiceNumber()) || isEmpty(invoice.getInvoiceNumber())) {
			throw new ClientException(ClientErrorType.MISSING_INVOICE_NUMBER,getMsgString("missingInvoiceNumber.txt"));
		}if (!getInvoiceNumber().equals(invoice.getInvoiceNumber())) {
			throw new ClientException(ClientErrorType.DIFFERENT_INVOICE_NUMBER, StringTools.formatMessage(getMsgString("differentInvoiceNumber.txt"), new Object[] {getInvoiceNumber(), invoice.getInvoiceNumber()}));
		} else if (isEmpty(invoice.getYearOfInvoice())) {
			throw new ClientException(ClientErrorType.MISSING_INVOICE_DATE, StringTools.formatMessage(getMsgString("missingInvoiceDate.txt"), new Object[] {getInvoiceNumber()}));
		} else if (invoice.getInvoiceAmount() == null || !MdmUtils.hasValue(invoice.getInvoiceAmount().getValue())) {
			throw new ClientException(ClientErrorType.VALIDATION_ERROR, StringTools.formatMessage(getMsgString("missingInvoiceAmount.txt"), new Object[] {getInvoiceNumber()}));
		} else {
			// When no provider name is known, the long name of the institution from the
			// vxInstitutionUid field is used; any failure, such as a null or malformed uid or a
			// failed lookup, is swallowed and leaves the provider without a name.
			if (invoice.getHealthCareProvider() == null || isEmpty(invoice.getHealthCareProvider().getName())) {
				// We set the name of the institution as health care provider if none is given.
				try {
					log.debug("No value for invoiceIssuer. So wie try to get the name of the institution.");
					Institution institution = ClientAPI.getInstitution(UUID.fromString(vxInstitutionUid));
					if (invoice.getHealthCareProvider() == null) {
						invoice.setHealthCareProvider(new Author());
					}
					invoice.getHealthCareProvider().setName(institution.getLongName());
				} catch (Exception e) {
				}
			}
			// Counts the content length of the first request message file plus every invoice file
			// that has content; files with null content add nothing.
			int size = 0;
			if (invoice.getInvoiceRequestMessage() != null && invoice.getInvoiceRequestMessage().getInvoiceFiles().size() > 0 && invoice.getInvoiceRequestMessage().getInvoiceFiles().get(0).getContent() != null) {
				size = invoice.getInvoiceRequestMessage().getInvoiceFiles().get(0).getContent().length;
			} 
			if (invoice.getInvoiceDocument() != null && invoice.getInvoiceDocument().getInvoiceFiles() != null) {
				for(AttachmentFile attachment:invoice.getInvoiceDocument().getInvoiceFiles()) {
					if (attachment.getContent() != null) {
						size += attachment.getContent().length;
					}
				}
			}
			// 10 MB limit for irmFile and attachments together
			if (size > 10485760) {
				// The limit is 10 × 1024 × 1024 bytes; a total of exactly 10485760 bytes still
				// passes.
				throw new ClientException(ClientErrorType.UPLOAD_LIMIT_EXCEEDED);
			}
		}
	}
	
	/**
	 * @return the synchronously
	 */
	public boolean isSynchronously() {
		return synchronously;
	}
	/**
	 * @param synchronously the synchronously to set
	 */
	public void setSynchronously(boolean synchronously) {
		this.synchronously = synchronously;
	}
	
	/**
	 * Defaults to false unless set when the action is read or through the setter.
	 */
	@DpName(name="synchronously", isHostaction = false)
	private boolean synchronously=false;
	

	/**
	 * Defaults to the OTHER_INVOICE name; mapInvoice turns this string into a DocumentType.
	 */
	@DpName(name="invoiceType", isHostaction = false)
	private String invoiceType=DocumentType.OTHER_INVOICE.name();
	
	/**
	 * @return the vxInstitutionUid
	 */
	public String getVxInstitutionUid() {
		return vxInstitutionUid;
	}

	/**
	 * @param vxInstitutionUid the vxInstitutionUid to set
	 */
	public void setVxInstitutionUid(String vxInstitutionUid) {
		this.vxInstitutionUid = vxInstitutionUid;
	}


	/**
	 * @return the invoiceType
	 */
	public String getInvoiceType() {
		return invoiceType;
	}

	/**
	 * @param invoiceType the invoiceType to set
	 */
	public void setInvoiceType(String invoiceType) {
		// Any string is accepted here; mapInvoice maps names it does not know to OTHER_INVOICE.
		this.invoiceType = invoiceType;
	}

	/**
	 * @return the invoiceDetails
	 */
	public DpInvoiceDetails getInvoiceDetails() {
		return invoiceDetails;
	}

	/**
	 * @param invoiceDetails the invoiceDetails to set
	 */
	public void setInvoiceDetails(DpInvoiceDetails invoiceDetails) {
		this.invoiceDetails = invoiceDetails;
	}
}
