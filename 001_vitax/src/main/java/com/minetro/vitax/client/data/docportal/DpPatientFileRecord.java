/*
 * One line of a patient file for the outgoing-only PatientFileRecord action, holding the line's
 * position and its text.
 */
package com.minetro.vitax.client.data.docportal;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpPatientFileRecord extends DocPortalEntity {

    private static final long serialVersionUID = 1926755200903044694L;

    public DpPatientFileRecord() {
        super(OnlyOutgoingActionType.PatientFileRecord);
    }

    /**
     * A null object leaves both lineOrder and content null.
     */
    public DpPatientFileRecord(ObjectstateObject order) throws ClientException {
        super(OnlyOutgoingActionType.PatientFileRecord);
        if (order != null) {
            fromObjectstateObject(order);
        }
    }

    /**
     * Builds a record directly from its values without going through fromObjectstateObject, so
     * this constructor never throws ClientException.
     */
    public DpPatientFileRecord(Integer lineOrder, String content) {
        super(OnlyOutgoingActionType.PatientFileRecord);
        this.lineOrder = lineOrder;
        this.content = content;
    }

    /**
     * Boxed so that an unset position stays null rather than becoming 0.
     */
    @DpName(name = "lineOrder", isObjectstate = false)
    private Integer lineOrder;

    @DpName(name = "content", isObjectstate = false)
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getLineOrder() {
        return lineOrder;
    }

    public void setLineOrder(Integer lineOrder) {
        this.lineOrder = lineOrder;
    }
}
