/*
 * Holds an invoice host action exchanged with DocPortal: a list of institution ids, a patient id,
 * an invoice number, a from/until date range, a status type and an info text. An instance is
 * either built empty and filled through setters, or filled from an ObjectstateObject by the
 * inherited fromObjectstateObject.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.utility.DpDate;
import com.minetro.vitax.client.ws.api.data.ClientException;
import com.minetro.vitax.util.StringTools;

import java.util.ArrayList;
import java.util.List;

public class DpEsInvoice extends DocPortalEntity {

    private static final long serialVersionUID = 3277071732936786572L;

    public DpEsInvoice() {
        super(HostActionType.EsInvoice);
    }

    /**
     * A null order is skipped, which leaves the defaults: an empty institution list and fresh
     * DpDate values for from and until.
     */
    public DpEsInvoice(ObjectstateObject order) throws ClientException {
        super(HostActionType.EsInvoice);

        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * The annotation names each element vxInstitutionUid rather than after the field, and reads
     * each element as a String.
     */
    @DpName(name = "vxInstitutionUid", elementType = String.class, isHostaction = false)
    private List<String> institutionIds = new ArrayList<>();

    @DpName(isHostaction = false)
    private String vxPatientUid;

    @DpName(isHostaction = false)
    private String invoiceNumber;

    @DpName(isHostaction = false)
    private DpDate from = new DpDate();

    @DpName(isHostaction = false)
    private DpDate until = new DpDate();

    @DpName(isObjectstate = false)
    private String statusType;

    @DpName(isObjectstate = false)
    private String infoText;

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Trims surrrounding whitespace only when StringTools.isEmpty reports a non-empty value, so "
     * R-17 " is stored as "R-17" and null is stored unchanged.
     */
    public void setInvoiceNumber(String invoiceNumber) {
        if (!StringTools.isEmpty(invoiceNumber)) {
            invoiceNumber = invoiceNumber.trim();
        }
        this.invoiceNumber = invoiceNumber;
    }

    public String getVxPatientUid() {
        return vxPatientUid;
    }

    public void setVxPatientUid(String vxPatientUid) {
        this.vxPatientUid = vxPatientUid;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public DpDate getFrom() {
        return from;
    }

    public void setFrom(DpDate from) {
        this.from = from;
    }

    public DpDate getUntil() {
        return until;
    }

    public void setUntil(DpDate until) {
        this.until = until;
    }

    /**
     * Returns the field itself, not a copy, so adding to the returned list changes this entity.
     */
    public List<String> getInstitutionIds() {
        return institutionIds;
    }

    public void setInstitutionIds(List<String> institutionIds) {
        this.institutionIds = institutionIds;
    }

}
