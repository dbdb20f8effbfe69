/*
 * Entity of kind HostActionType.ProcessEsPrescriptionRequests that carries
 * DpPrescriptionRequestReceipt objects and a skipNotification flag, filled from a received
 * objectstate object when the constructor gets one that is not null.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

import java.util.ArrayList;
import java.util.List;

public class DpProcessEsPrescriptionRequests extends DocPortalEntity {

    private static final long serialVersionUID = -115459755776855590L;

    public DpProcessEsPrescriptionRequests() {
        super(HostActionType.ProcessEsPrescriptionRequests);
    }

    public DpProcessEsPrescriptionRequests(final ObjectstateObject object) throws ClientException {
        super(HostActionType.ProcessEsPrescriptionRequests);
        if (object != null) {
            this.fromObjectstateObject(object);
        }
    }

    /**
     * Starts as an empty list rather than null. Like skipNotification, it is annotated with
     * isHostaction = false.
     */
    @DpName(name = "prescriptionRequestReceipt", elementType = DpPrescriptionRequestReceipt.class, isHostaction = false)
    private List<DpPrescriptionRequestReceipt> prescriptionRequestReceipts = new ArrayList<>();

    /**
     * Stays false when the entity is built with the no-argument constructor or from a null object.
     */
    @DpName(isHostaction = false)
    private boolean skipNotification = false;

    public void setPrescriptionRequestReceipts(final List<DpPrescriptionRequestReceipt> prescriptionRequestReceipts) {
        this.prescriptionRequestReceipts = prescriptionRequestReceipts;
    }

    public List<DpPrescriptionRequestReceipt> getPrescriptionRequestReceipts() {
        return this.prescriptionRequestReceipts;
    }

    public boolean isSkipNotification() {
        return this.skipNotification;
    }

    public void setSkipNotification(final boolean skipNotification) {
        this.skipNotification = skipNotification;
    }

}
