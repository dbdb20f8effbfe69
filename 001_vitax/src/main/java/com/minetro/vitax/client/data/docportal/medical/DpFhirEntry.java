/*
 * Carries one FHIR entry of an electronic prescription: the FHIR data text and its token.
 * DpEPrescription fills it from each ERezept entry and emits it as a child portal object linked to
 * the prescription.
 */
package com.minetro.vitax.client.data.docportal.medical;

import com.minetro.docportal.jdpconnect.ObjectstateObject;
import com.minetro.vitax.client.data.docportal.DocPortalEntity;
import com.minetro.vitax.client.data.docportal.DpName;
import com.minetro.vitax.client.data.docportal.HostActionType;
import com.minetro.vitax.client.ws.api.data.ClientException;

public class DpFhirEntry extends DocPortalEntity {

    // don't change serialVersionUID!!
    private static final long serialVersionUID = -2011906916940444565L;

    @DpName
    private String fhirData;

    @DpName
    private String token;

    public DpFhirEntry() {
        this(HostActionType.FhirEntry);
    }

    /**
     * Lets subclasses reuse the two fields under a different host action type.
     */
    protected DpFhirEntry(HostActionType objectType) {
        super(objectType);
    }

    /**
     * Fills the fields from the portal object when one is given; null leaves them unset.
     */
    public DpFhirEntry(ObjectstateObject fhirObject) throws ClientException {
        super(HostActionType.FhirEntry);
        if (fhirObject != null) {
            fromObjectstateObject(fhirObject);
        }
    }

    public String getFhirData() {
        return fhirData;
    }

    public void setFhirData(String fhirData) {
        this.fhirData = fhirData;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
