/*
 * Reads an invoice attachment delivered through the document portal and pulls key invoice data out
 * of its XML. loadAttachment turns the portal document's file into an AttachmentFile and removes
 * the file afterwards if the document requests it. parseIrmXml runs an event handler over XML
 * bytes and fills an InvoiceRequestMessage, using the boolean fields to carry parse state from one
 * start or end event to the next. The message lives in a field that is created during parsing and
 * not cleared afterwards, and copyAttachment stores a copy of the document only when a debug
 * option is on.
 */
package com.minetro.vitax.client.data.docportal.handler;

import com.jalmenex.life.client.data.AttachmentFile;
import com.minetro.vitax.client.VxClient;
import com.minetro.vitax.client.data.InvoiceRequestMessage;
import com.minetro.vitax.client.data.docportal.medical.DpPatientFileDocument;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;
import com.minetro.vitax.xml.AbstractHandler;
import com.minetro.vitax.xml.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DpInvoiceAttachmentHandler {
    private static final Logger log = LoggerFactory.getLogger(DpInvoiceAttachmentHandler.class);

    private DpPatientFileDocument dpDocument;
    private InvoiceRequestMessage irmData = null;
    /**
     * Scope flags: healthCareOrganization and inPatientStay stay true while the parser is inside
     * that element, so nested addr and effectiveTime children are read only in that context.
     */
    private boolean healthCareOrganization = false;
    /**
     * One-shot flags: each is set when its start tag is seen and cleared by the next end event,
     * which copies the element's text into the matching field.
     */
    private boolean name = false;
    private boolean streetAddressLine = false;
    private boolean postalCode = false;
    private boolean city = false;
    private boolean inPatientStay = false;

    public DpInvoiceAttachmentHandler(DpPatientFileDocument dpDocument) {
        this.dpDocument = dpDocument;
    }

    /**
     * Diese Methode lädt den hinterlegten Rechnungsanhang und gibt diesen zurück.
     * 
     * @return Das abgespeicherte Rechnungsdokument oder null, wenn keine Datei vorhanden ist.
     */
    public AttachmentFile loadAttachment() throws IOException, ClientException {
        // Returns null when determineFile finds no file; the file is deleted only after its bytes
        // have been read into the attachment.
        AttachmentFile attachment = null;
        File file = DpDocumentHandler.determineFile(dpDocument);
        if (file != null) {
            attachment = loadFile(file);
            if (dpDocument.isDeleteAfterReceive()) {
                file.delete();
            }
        }
        return attachment;
    }

    private AttachmentFile loadFile(File file) throws IOException {
        AttachmentFile attachment = new AttachmentFile();
        attachment.setName(file.getName());
        // The MIME type is worked out from the file together with the type recorded on the portal
        // document.
        attachment.setMimetype(DpDocumentHandler.getMimeType(file, dpDocument.getMimeType()));
        attachment.setContent(DpDocumentHandler.readFile(file));
        return attachment;
    }

    /**
     * Null content yields null without touching irmData. Otherwise the returned message is the
     * shared field, which stays null on a fresh instance when the XML has no child under an
     * InvoiceRequestMessage element.
     */
    public InvoiceRequestMessage parseIrmXml(byte[] content) throws IOException {
        if (content != null) {
            ByteArrayInputStream in = new ByteArrayInputStream(content);
            XMLReader r = new XMLReader(false);
            parseIRM(r, in);
            in.close();

            return getIrmData();
        }

        return null;
    }

    private InvoiceRequestMessage getIrmData() {
        return irmData;
    }

    private void setIrmData(InvoiceRequestMessage irmData) {
        this.irmData = irmData;
    }

    private void parseIRM(XMLReader r, ByteArrayInputStream in) throws IOException {
        // eleStack holds the names of open elements. Because start inspects it before pushing and
        // end before popping, peek gives the parent in start and the element being closed in end.
        final Stack<String> eleStack = new Stack<>();
        r.parse(in, new AbstractHandler("InvoiceRequestMessage") {

            @Override
            protected void start(String tagname, Attributes atts) throws SAXException {
                if (!eleStack.isEmpty()) {
                    if ("InvoiceRequestMessage".equalsIgnoreCase(eleStack.peek())) {
                        // The message object is created lazily, at the first child of an
                        // InvoiceRequestMessage element.
                        if (getIrmData() == null) {
                            DpInvoiceAttachmentHandler.this.setIrmData(new InvoiceRequestMessage());
                        }

                        if ("id".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.getIrmData().setInvoiceNumber(atts.getValue("extension"));
                        } else if ("effectiveTime".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.getIrmData().setInvoiceDate(atts.getValue("value"));
                        } else if ("amt".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.getIrmData().setCurrency(atts.getValue("currency"));
                            DpInvoiceAttachmentHandler.this.getIrmData().setInvoiceTotal(atts.getValue("value"));
                        }
                    } else if ("healthCareOrganization".equalsIgnoreCase(eleStack.peek())) {
                        DpInvoiceAttachmentHandler.this.healthCareOrganization = true;
                        if ("name".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.name = true; // Wert des nächsten Tag
                        }
                    } else if (DpInvoiceAttachmentHandler.this.healthCareOrganization
                            && "addr".equalsIgnoreCase(eleStack.peek())) {
                        if ("streetAddressLine".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.streetAddressLine = true; // Wert des nächsten Tag
                        } else if ("postalCode".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.postalCode = true; // Wert des nächsten Tag
                        } else if ("city".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.city = true; // Wert des nächsten Tag
                        }
                    } else if ("invoiceItem".equalsIgnoreCase(eleStack.peek())) {
                        // Each invoice item's effectiveTime widens the treatment period: the
                        // smallest value becomes the start and the largest the end. The comparison
                        // is lexicographic on strings, so values must share one width to sort in
                        // time order. For items valued "30", "10", "20" the period ends as "10" to
                        // "30".
                        if ("effectiveTime".equalsIgnoreCase(tagname)) {
                            String value = atts.getValue("value");
                            if (!StringTools.isEmpty(value)) {
                                if (StringTools.isEmpty(DpInvoiceAttachmentHandler.this.getIrmData()
                                        .getTreatmentPeriodFrom())
                                        || value.compareTo(DpInvoiceAttachmentHandler.this.getIrmData()
                                                .getTreatmentPeriodFrom()) < 0) {
                                    DpInvoiceAttachmentHandler.this.getIrmData().setTreatmentPeriodFrom(value);
                                }
                                if (StringTools.isEmpty(DpInvoiceAttachmentHandler.this.getIrmData()
                                        .getTreatmentPeriodUntil())
                                        || value.compareTo(DpInvoiceAttachmentHandler.this.getIrmData()
                                                .getTreatmentPeriodUntil()) > 0) {
                                    DpInvoiceAttachmentHandler.this.getIrmData().setTreatmentPeriodUntil(value);
                                }
                            }
                        }
                    } else if ("inPatientStay".equalsIgnoreCase(eleStack.peek())) {
                        DpInvoiceAttachmentHandler.this.inPatientStay = true;
                    } else if (DpInvoiceAttachmentHandler.this.inPatientStay
                            && "effectiveTime".equalsIgnoreCase(eleStack.peek())) {
                        if ("low".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.getIrmData().setInPatientFrom(atts.getValue("value"));
                        } else if ("high".equalsIgnoreCase(tagname)) {
                            DpInvoiceAttachmentHandler.this.getIrmData().setInPatientEnd(atts.getValue("value"));
                        }
                    }
                }
                eleStack.push(tagname);
            }

            @Override
            protected void end(String tagname) throws SAXException {
                // Only the first set one-shot flag is served per end event, and each is cleared
                // once used. The scope flags are cleared only at the end of their own element, and
                // only when no one-shot flag is pending.
                if (getIrmData() != null) {
                    if (DpInvoiceAttachmentHandler.this.name) {
                        DpInvoiceAttachmentHandler.this.getIrmData().getNames().add(this.getValue());
                        DpInvoiceAttachmentHandler.this.name = false;
                    } else if (DpInvoiceAttachmentHandler.this.streetAddressLine) {
                        DpInvoiceAttachmentHandler.this.getIrmData().setStreet(this.getValue());
                        DpInvoiceAttachmentHandler.this.streetAddressLine = false;
                    } else if (DpInvoiceAttachmentHandler.this.postalCode) {
                        DpInvoiceAttachmentHandler.this.getIrmData().setZip(this.getValue());
                        DpInvoiceAttachmentHandler.this.postalCode = false;
                    } else if (DpInvoiceAttachmentHandler.this.city) {
                        DpInvoiceAttachmentHandler.this.getIrmData().setCity(this.getValue());
                        DpInvoiceAttachmentHandler.this.city = false;
                    } else if ("healthCareOrganization".equalsIgnoreCase(eleStack.peek())) {
                        DpInvoiceAttachmentHandler.this.healthCareOrganization = false;
                    } else if ("inPatientStay".equalsIgnoreCase(eleStack.peek())) {
                        DpInvoiceAttachmentHandler.this.inPatientStay = false;
                    }
                }
                eleStack.pop();
            }

        });
    }

    public void copyAttachment(String subPath) throws IOException, ClientException {
        // Copying does nothing unless getClientConfigOption for Debug and saveInvoiceAttachments
        // returns "true", ignoring case; null or any other value skips the copy.
        if (!"true".equalsIgnoreCase(VxClient.getClientConfigOption("Debug", "saveInvoiceAttachments"))) {
            return;
        }

        DpDocumentHandler.copyDocument(this.dpDocument, "invoice", subPath);
    }
}
